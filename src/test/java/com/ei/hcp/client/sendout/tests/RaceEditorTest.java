/*
 * Drives the race screen through workbench commands and the RaceSupport helpers, then checks the
 * editor, the current activity held by Application and the race detail read back from the sendout
 * race service. Meeting tests go through the date, competitor type and meeting chooser; race tests
 * open a race directly by its id. Saves go through the workbench save command, and a race is
 * reopened after close to prove what was stored. Every test opens its own editors and relies on
 * closeEditors to discard them afterwards.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.command.handler.OpenAdjacentRaceHandler;
import com.ei.hcp.client.command.handler.OpenMeetingFormAnalysisHandler;
import com.ei.hcp.client.command.handler.OpenMeetingResultsHandler;
import com.ei.hcp.client.command.handler.OpenRaceResultsHandler;
import com.ei.hcp.client.editor.analyse.GenericRaceFormAnalysisEditor;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.CurrentActivity.ActivityType;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditorControl;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditor;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;

/**
 * As SENDOUT: the meeting handlers open the race screen on the meeting's first race with the
 * activity set (a meeting without races is reported), and Next Race and Previous Race step through
 * its races in the same screen; a rating and comments edited on the screen and saved are on the
 * service and shown again on reopening; edits outside the field table (confidence, start time) tell
 * the workbench the editor is dirty, so Ctrl+S saves them, and a picked start time stays on the
 * race's own day; a screen opened with no runner selected picks the first four unscratched runners.
 */
public class RaceEditorTest {

	/**
	 * Runs after every test, pass or fail; the false flag closes dirty editors without saving or
	 * prompting, so no save dialog blocks the next test.
	 */
	@After
	public void closeEditors() {
		RaceSupport.closeAll();
	}

	/**
	 * Wentworth Park's races run 10101 to 10106, so the screen must open on 10101 as the form
	 * analysis subclass.
	 */
	@Test
	public void meetingFormAnalysisOpensTheFirstRaceWithTheActivitySet() {
		GenericRaceEditor editor = RaceSupport.openMeeting(OpenMeetingFormAnalysisHandler.ID, "Wentworth Park");
		assertTrue(editor instanceof GenericRaceFormAnalysisEditor);
		assertActivity(editor, ActivityType.ANALYSE_RACE);
	}

	/**
	 * Same meeting and state as the form analysis case; only the editor class and the activity
	 * type differ.
	 */
	@Test
	public void meetingResultsOpensTheFirstRaceWithTheActivitySet() {
		GenericRaceEditor editor = RaceSupport.openMeeting(OpenMeetingResultsHandler.ID, "Wentworth Park");
		assertTrue(editor instanceof ResultAnalysisEditor);
		assertActivity(editor, ActivityType.ENTER_RESULTS);
	}

	/**
	 * Two days back The Meadows has no races, so the handler shows an error titled Meeting Results
	 * instead of opening a screen.
	 */
	@Test
	public void meetingResultsOfAMeetingWithoutRacesIsReported() {
		UI.executeCommand(OpenMeetingResultsHandler.ID);
		Shell chooser = UI.shell("Date, Competitor Type, Meeting");
		// Control 0 of the chooser is the date; combo index 1 is the meeting list, the same index
		// openMeeting uses.
		ChooserSupport.setDate(chooser, 0, new LocalDate().minusDays(2));
		UI.select(ChooserSupport.combo(chooser, 1), "The Meadows");
		ChooserSupport.close(chooser, "OK");
		assertTrue(GuideSupport.closeError("Meeting Results").contains("The meeting The Meadows has no races."));
		// A null active editor shows the error path opened nothing, not even an empty screen.
		assertNull(UI.sync(() -> UI.page().getActiveEditor()));
	}

	/**
	 * Next from 10101 lands on 10102 and Previous returns to 10101; the second half checks the
	 * last race.
	 */
	@Test
	public void nextAndPreviousRaceStepThroughTheMeetingInTheSameScreen() {
		RaceSupport.openMeeting(OpenMeetingResultsHandler.ID, "Wentworth Park");
		GenericRaceEditor second = step(OpenAdjacentRaceHandler.NEXT_ID);
		assertTrue(second instanceof ResultAnalysisEditor);
		assertEquals(10102L, second.getRaceId());
		assertEquals(10101L, step(OpenAdjacentRaceHandler.PREVIOUS_ID).getRaceId());

		// 10106 is the meeting's last race, so Next has nowhere to go: the active editor stays on
		// 10106 and the editor count does not grow.
		RaceSupport.openRace(OpenRaceResultsHandler.ID, 10106L);
		int editors = UI.sync(() -> UI.page().getEditorReferences().length);
		assertEquals(10106L, step(OpenAdjacentRaceHandler.NEXT_ID).getRaceId());
		assertEquals(editors, UI.sync(() -> UI.page().getEditorReferences().length).intValue());
	}

	/** Runs Next Race or Previous Race as its menu entry does; returns the race screen then on top. */
	private static GenericRaceEditor step(String commandId) {
		// settle runs before the active editor is read, so the editor the command brought up is
		// the one returned.
		UI.executeCommand(commandId);
		UI.settle();
		return UI.sync(() -> (GenericRaceEditor) UI.page().getActiveEditor());
	}

	/**
	 * Both meeting handlers must leave the same state: race 10101 open, the racing perspective,
	 * meeting 101 with 10101 selected and all six races in order.
	 */
	private static void assertActivity(GenericRaceEditor editor, ActivityType type) {
		assertEquals(10101L, editor.getRaceId());
		assertEquals("com.ei.hcp.client.perspective.racing", UI.sync(() -> UI.page().getPerspective().getId()));
		CurrentActivity activity = Application.getCurrentActivity();
		assertEquals(type, activity.getActivityType());
		assertEquals(101L, activity.getMeeting().getId());
		assertEquals(Long.valueOf(10101L), activity.getSelectedRaceId());
		assertEquals(Arrays.asList(10101L, 10102L, 10103L, 10104L, 10105L, 10106L), RaceSupport.raceIds(activity.getRaces()));
	}

	@Test
	public void aRatingAndCommentsSavedAreShownOnReopening() {
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10401L);
		assertNull(RaceSupport.editCell(editor, 3, GenericRaceEditorControl.COL_RATING, "91"));
		assertNull(RaceSupport.editCell(editor, 3, GenericRaceEditorControl.COL_COMMENT, "Wet track suits"));
		Text line1 = RaceSupport.text(editor, "Race comment");
		// The first button beside the race comment field is the send-race-comment toggle, which
		// the reopened isSendRaceComment check confirms was stored.
		UI.click(UI.first(UI.sync(() -> line1.getParent()), Button.class));
		UI.run(() -> line1.setText("FAVOURITE TO LEAD"));
		assertTrue(UI.sync(() -> editor.isDirty()));

		RaceSupport.save(editor);
		assertFalse(UI.sync(() -> editor.isDirty()));
		// Only the prefix up to mode= is matched, so any ratings mode passes.
		assertTrue(UI.standInCalls().contains("saveRace race=10401 mode="));
		assertEquals(91, RaceSupport.stored(10401L, 3).getRating().getRating());

		RaceSupport.close(editor);
		GenericRaceEditor reopened = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10401L);
		assertEquals(91, RaceSupport.runner(reopened, 3).getRating().getRating());
		assertEquals("Wet track suits", RaceSupport.runner(reopened, 3).getComment().getUpdatedComment());
		assertEquals("FAVOURITE TO LEAD", reopened.getSendout().getRaceCommentLine1());
		assertTrue(reopened.getSendout().isSendRaceComment());
		// Loading saved values on reopening must not count as an edit.
		assertFalse(UI.sync(() -> reopened.isDirty()));
	}

	@Test
	public void aScreenOpenedWithNoRunnerSelectedPicksNoScratchedRunner() {
		// Randwick race 4: seven runners; saved with none selected and all but three scratched
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10404L);
		// Field numbers 1 to 3 stay unscratched and 4 to 7 are scratched, with nobody selected;
		// the edits go straight to the model, not through the table.
		UI.run(() -> {
			for (ISendoutCandidate runner : editor.getSendout().getField().getFullField()) {
				runner.setSelectedForSendout(false);
				runner.updateScratched(runner.getFieldNumber() > 3);
			}
		});
		RaceSupport.save(editor);
		RaceSupport.close(editor);

		GenericRaceEditor reopened = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10404L);
		// With no runner saved as selected, opening picks the first four unscratched runners; only
		// three exist, so exactly runners 1 to 3 end selected and no scratched one.
		for (ISendoutCandidate runner : reopened.getSendout().getField().getFullField()) {
			assertEquals("runner " + runner.getFieldNumber(), runner.getFieldNumber() <= 3, runner.isSelectedForSendout());
		}
	}

	@Test
	public void confidenceAndStartTimeEditsMarkTheEditorDirtyForCtrlS() {
		// The Meadows race 2, tomorrow
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10502L);
		// Kept so the picked start time can be checked to stay on this date.
		LocalDate raceDay = editor.getSendout().getClientStartTime().toLocalDate();
		// Saving first clears any dirty state from opening, so a dirty event seen later comes from
		// the edits below.
		RaceSupport.save(editor);
		AtomicBoolean told = new AtomicBoolean();
		// The listener latches: once a PROP_DIRTY event arrives, told stays true whatever property
		// events follow.
		UI.run(() -> editor.addPropertyListener((source, id) -> told.set(told.get() || id == IEditorPart.PROP_DIRTY)));

		Text confidence = RaceSupport.text(editor, "Race Confidence");
		UI.run(() -> {
			confidence.setText("75");
			// FocusOut is fired as a user leaving the field would, and the dirty event is expected
			// from it.
			UI.fire(confidence, SWT.FocusOut);
		});
		assertTrue(told.get());
		RaceSupport.save(editor);
		assertEquals(Integer.valueOf(75), RaceSupport.detail(10502L).getRaceConfidence().getRaceConfidence());

		told.set(false);
		// split with limit -1 keeps trailing empty strings, so the piece count is occurrences plus
		// one (two saves give three pieces); comparing counts before and after avoids depending on
		// earlier saves.
		int saves = UI.standInCalls().split("saveRace race=10502 ", -1).length;
		// The first text field is the start time; a left mouse down on it opens the Race Start
		// Time picker.
		Text start = RaceSupport.texts(editor).get(0);
		// Sent asynchronously so the test thread is free to find and close the picker while it is
		// open.
		UI.async(() -> {
			Event click = new Event();
			click.button = 1;
			start.notifyListeners(SWT.MouseDown, click);
		});
		Shell picker = UI.shell("Race Start Time");
		// OK accepts the picker's preset time; the test needs only the dirty event and the race
		// date kept.
		UI.click(UI.button(picker, "OK"));
		UI.waitClosed(picker);
		assertTrue(told.get());
		RaceSupport.save(editor);
		// Exactly one more saveRace for 10502 shows the start time edit let Ctrl+S save.
		assertEquals(saves + 1, UI.standInCalls().split("saveRace race=10502 ", -1).length);
		RaceSupport.close(editor);
		GenericRaceEditor reopened = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10502L);
		assertEquals(raceDay, reopened.getSendout().getClientStartTime().toLocalDate());
	}
}

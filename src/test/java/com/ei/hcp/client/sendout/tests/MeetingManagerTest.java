/*
 * Presses each button of a meeting manager opened through its menu command, then checks the
 * service calls, dialogs and stored data that follow. The methods run in name order and share the
 * service's state. After b finds the runner without a comment, c generates comments, so validation
 * then passes. The @After method closes every editor, so each test opens its own manager.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.MeetingSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.meeting.MeetingManagementEditorInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The meeting manager opened through its command: its buttons validate and generate the meeting's
 * comments and auto-scratch its withdrawn runners on the service (Cannington 102; by race on
 * Wentworth Park 101). Validation runs before generation, hence the ordered names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MeetingManagerTest {

	/**
	 * The labels in the order the board shows them. The first test compares this list with the
	 * board. MeetingButtonsViewerTest reuses it and treats the entries starting with "Auto
	 * generate" as the comment-generation buttons.
	 */
	static final List<String> ACTIONS = Arrays.asList("Validate all meeting comments", "Auto generate all meeting comments",
			"Auto generate all meeting comments by race", "Add meeting quaddie", "Edit meeting quaddie overview", "Delete meeting quaddie",
			"Auto-scratch this meeting", "Auto-scratch this meeting by race", "Create Quaddie GUG", "Preview Quaddie GUG", "Upload Quaddie GUG");

	@After
	public void closeEditors() {
		// Closes editors without saving, so the next test's openManager waits on a fresh active
		// editor rather than this test's one.
		closeAll();
	}

	@Test
	public void a_opensTheManagerOfAGreyhoundMeetingWithItsElevenButtons() {
		openManager(TODAY, "Cannington");
		assertEquals("com.ei.hcp.client.perspective.meetingManagement",
				UI.sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId()));
		assertEquals(102, ((MeetingManagementEditorInput) UI.sync(() -> editor().getEditorInput())).getMeeting().getId());
		// The board is the parent of the first action's label, so every label and button below is
		// taken from that one composite.
		Composite board = UI.sync(() -> label(ACTIONS.get(0)).getParent());
		List<String> labels = new ArrayList<String>();
		for (Label label : UI.all(board, Label.class)) {
			labels.add(UI.sync(label::getText));
		}
		assertEquals(ACTIONS, labels);
		List<Button> buttons = UI.all(board, Button.class);
		// One button per label. All eleven are enabled here, whereas MeetingButtonsViewerTest
		// expects the two generation buttons disabled.
		assertEquals(11, buttons.size());
		for (Button button : buttons) {
			assertTrue(UI.sync(button::isEnabled));
		}
	}

	@Test
	public void b_validateNamesTheRunnerWithoutAComment() {
		openManager(TODAY, "Cannington");
		press("Validate all meeting comments");
		String message = answer("Check Meeting Comments", "OK");
		// Runner 5 of race 3 has no comment yet. Test c generates one for it, and validation then
		// succeeds.
		assertTrue(message, message.contains("Race 3 (5 Rapid Spirit)"));
	}

	@Test
	public void c_generateStoresACommentForEveryRunnerAndByRaceRunsEachRace() {
		openManager(TODAY, "Cannington");
		// Counts the calls before pressing, so waitForCall looks only at calls made from this
		// press on.
		int since = calls().size();
		press("Auto generate all meeting comments");
		waitForCall(since, "autoGenerateMeetingComments meeting=102 ");
		assertNoDialog();
		// Runner 1020305 of race 10203 is the "Race 3 (5 Rapid Spirit)" runner that test b named,
		// and it now has a non-blank comment.
		assertFalse(runner(10203, 1020305).getComment().getComment().trim().isEmpty());
		assertTrue(Application.getServiceProxy().getAutomationService()
				.validateMeetingComments(Application.getUser().getLoggedOnUserDto(), 102).isResultTrue());

		press("Auto generate all meeting comments by race");
		// The by-race button makes one call per race, 10201 to 10205. Each wait scans from the
		// same since, so the order of the calls does not matter.
		for (long race = 10201; race <= 10205; race++) {
			waitForCall(since, "autoGenerateRaceComments race=" + race + " ");
		}
		assertNoDialog();
	}

	@Test
	public void d_autoScratchScratchesTheMeetingsWithdrawnRunner() {
		openManager(TODAY, "Cannington");
		int since = calls().size();
		press("Auto-scratch this meeting");
		// The meeting call reports the runner it scratched as race:number, here runner 3 of race
		// 10204.
		assertTrue(waitForCall(since, "autoScratchForMeeting meeting=102 ").contains(" scratched=10204:3 "));
		assertNoDialog();
		assertTrue(runner(10204, 1020403).isScratched());
	}

	@Test
	public void e_autoScratchByRaceScratchesTheWithdrawnRunnerOfEachRace() {
		openManager(TODAY, "Wentworth Park");
		int since = calls().size();
		press("Auto-scratch this meeting by race");
		for (long race = 10101; race <= 10106; race++) {
			String call = waitForCall(since, "autoScratchForRace race=" + race + " ");
			// Across the six races 10101 to 10106, only race 10102 reports a scratch (its runner
			// 6). Each of the others must report none.
			assertEquals(call, race == 10102, call.contains(" scratched=10102:6 "));
		}
		assertNoDialog();
		assertTrue(runner(10102, 1010206).isScratched());
	}
}

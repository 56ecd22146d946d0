/*
 * Drives the meeting and race deletion dialogs through UI to check the chooser rules. The type
 * combo must list exactly the three racing types, and the selected type must narrow the meeting
 * lists from the first showing. No path short of a confirmed, complete pick may reach the
 * service's delete calls. Deletions are counted from the service's recorded calls before and
 * after, so any delete a cancel triggers shows up as a changed count. closeDialogs runs after each
 * test and clears whatever a failure left open.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.command.handler.DeleteMeetingHandler;
import com.ei.hcp.client.command.handler.DeleteRaceHandler;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;

/**
 * The rules the deletions rest on: the type combos offer the racing types and the type narrows the
 * meetings shown from the start; cancelling any of the deletion dialogs, or a pick dropped by a
 * date or type change, deletes nothing, and the race chooser's OK waits for a race.
 */
public class ChooserRulesTest {

	/**
	 * Compared with equals, so order and count matter: the combos must list these three in this
	 * order.
	 */
	private static final List<String> RACING_TYPES = Arrays.asList("Greyhound", "Harness", "Thoroughbred");

	@After
	public void closeDialogs() {
		ChooserSupport.closeDialogs();
	}

	@Test
	public void typeCombosOfferTheRacingTypesAndTheTypeNarrowsTheMeetings() {
		UI.executeCommand(DeleteMeetingHandler.ID);
		// "Yes" on the question leads to the range dialog of dates and type; "No" leads to the
		// multi-meeting chooser, as the later tests show.
		UI.click(UI.button(UI.shell("Meeting Deletion"), "Yes"));
		Shell range = UI.shell("Date Range, Competitor Type");
		assertEquals(RACING_TYPES, ChooserSupport.items(ChooserSupport.combo(range, 0)));
		ChooserSupport.close(range, "Cancel");

		UI.executeCommand(DeleteRaceHandler.ID);
		UI.click(UI.button(UI.shell("Race Deletion"), "Yes"));
		Shell chooser = UI.shell("Date, Competitor Type, Meeting, Race");
		Combo types = ChooserSupport.combo(chooser, 0);
		Combo meetings = ChooserSupport.combo(chooser, 1);
		assertEquals(RACING_TYPES, ChooserSupport.items(types));
		UI.select(types, "Harness");
		// Selecting a type reloads the meeting combo for the chooser's starting date: Harness
		// leaves one meeting, Greyhound two.
		assertEquals(Arrays.asList("Menangle"), ChooserSupport.items(meetings));
		UI.select(types, "Greyhound");
		assertEquals(Arrays.asList("Cannington", "Wentworth Park"), ChooserSupport.items(meetings));
		UI.select(meetings, "Cannington");
		// Picking a meeting fills the third combo with its races, here five.
		assertEquals(Arrays.asList("Race 1", "Race 2", "Race 3", "Race 4", "Race 5"), ChooserSupport.items(ChooserSupport.combo(chooser, 2)));
		ChooserSupport.close(chooser, "Cancel");
	}

	@Test
	public void cancellingAnyDialogDeletesNothing() {
		// Baseline count of recorded delete calls; every path below must leave it unchanged.
		long before = ChooserSupport.deletions();

		// Meetings: "No" then the chooser cancelled with a meeting picked
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "No"));
		Shell chooser = UI.shell("Date, Competitor Type, Meetings");
		ChooserSupport.pick(chooser, "Wentworth Park");
		ChooserSupport.close(chooser, "Cancel");
		// the range dialog cancelled: no confirmation follows
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "Yes"));
		ChooserSupport.close(UI.shell("Date Range, Competitor Type"), "Cancel");
		// settle lets any queued follow-up run before the test checks that no confirmation opened.
		UI.settle();
		assertFalse(UI.isOpen("Meeting Deletion Confirmation"));
		// a range not confirmed
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "Yes"));
		ChooserSupport.close(UI.shell("Date Range, Competitor Type"), "OK");
		ChooserSupport.close(UI.shell("Meeting Deletion Confirmation"), "No");

		// Race: the question answered "No", the chooser cancelled, the confirmation answered "No"
		UI.executeCommand(DeleteRaceHandler.ID);
		ChooserSupport.close(UI.shell("Race Deletion"), "No");
		// The same pick is closed once with each button: Cancel must end the command, and OK must
		// lead to a confirmation that is then refused.
		for (String chooserButton : new String[] { "Cancel", "OK" }) {
			UI.executeCommand(DeleteRaceHandler.ID);
			UI.click(UI.button(UI.shell("Race Deletion"), "Yes"));
			chooser = UI.shell("Date, Competitor Type, Meeting, Race");
			UI.select(ChooserSupport.combo(chooser, 0), "Greyhound");
			UI.select(ChooserSupport.combo(chooser, 1), "Wentworth Park");
			UI.select(ChooserSupport.combo(chooser, 2), "Race 1");
			ChooserSupport.close(chooser, chooserButton);
		}
		// Only the OK round opens this confirmation; answering "No" must delete nothing.
		ChooserSupport.close(UI.shell("Race Deletion Confirmation"), "No");

		UI.settle();
		assertFalse(UI.isOpen("Race Deletion Confirmation"));
		assertEquals(before, ChooserSupport.deletions());
		// The meeting with id 101 is still listed for today after all the refusals.
		assertTrue(ChooserSupport.meetingIds(new LocalDate()).contains(101L));
	}

	@Test
	public void theMeetingListMatchesTheTypeShownFromTheStart() {
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "No"));
		Shell chooser = UI.shell("Date, Competitor Type, Meetings");
		Combo types = ChooserSupport.combo(chooser, 0);
		// Greyhound is preselected, and the meeting list must already match it without any
		// selection event.
		assertEquals("Greyhound", UI.sync(() -> types.getText()));
		assertEquals(Arrays.asList("Cannington", "Wentworth Park"), ChooserSupport.listItems(chooser));
	}

	@Test
	public void aPickMadeBeforeADateOrTypeChangeIsNotActedOn() {
		long before = ChooserSupport.deletions();
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "No"));
		Shell meetings = UI.shell("Date, Competitor Type, Meetings");
		ChooserSupport.pick(meetings, "Cannington");
		// A date change after a pick must clear the pick, which leaves OK disabled.
		ChooserSupport.setDate(meetings, 0, new LocalDate().plusDays(1));
		assertFalse(ChooserSupport.enabled(meetings, "OK"));
		ChooserSupport.close(meetings, "Cancel");

		UI.executeCommand(DeleteRaceHandler.ID);
		UI.click(UI.button(UI.shell("Race Deletion"), "Yes"));
		Shell races = UI.shell("Date, Competitor Type, Meeting, Race");
		UI.select(ChooserSupport.combo(races, 1), "Wentworth Park");
		UI.select(ChooserSupport.combo(races, 2), "Race 2");
		// Changing the type after a meeting and race are chosen must drop the race pick.
		UI.select(ChooserSupport.combo(races, 0), "Harness");
		assertFalse(ChooserSupport.enabled(races, "OK"));
		UI.select(ChooserSupport.combo(races, 0), "Greyhound");
		UI.select(ChooserSupport.combo(races, 1), "Wentworth Park");
		UI.select(ChooserSupport.combo(races, 2), "Race 2");
		// Changing the meeting after a race is chosen drops the race in the same way.
		UI.select(ChooserSupport.combo(races, 1), "Cannington");
		assertFalse(ChooserSupport.enabled(races, "OK"));
		// close waits for the chooser to close; the asserts below then require that no
		// confirmation opened and that no delete was recorded.
		ChooserSupport.close(races, "OK");
		UI.settle();
		assertFalse(UI.isOpen("Race Deletion Confirmation"));
		assertEquals(before, ChooserSupport.deletions());
	}
}

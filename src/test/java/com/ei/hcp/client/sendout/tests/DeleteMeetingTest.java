/*
 * Covers both deletion paths of the meeting command and its error report. The range path sets
 * dates and type, checks that the confirmation quotes the range, then waits for the service to
 * record the delete before reading meetings back per date. The chooser path checks that OK stays
 * disabled until a meeting is picked. The error path deletes the picked meeting through the
 * service while the chooser is open, so the handler's own delete fails and its error dialog names
 * the meeting.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.command.handler.DeleteMeetingHandler;
import com.ei.hcp.client.sendout.ui.application.Application;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;

/**
 * Meetings > Delete Meetings: by a date range and type ("Yes"), or picked in the multi-meeting
 * chooser ("No"); a meeting the service cannot delete is reported.
 */
public class DeleteMeetingTest {

	@After
	public void closeDialogs() {
		ChooserSupport.closeDialogs();
	}

	@Test
	public void deletesTheMeetingsOfTheRangeAndTypeOnly() {
		LocalDate from = new LocalDate().plusDays(2);
		LocalDate to = from.plusDays(1);
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "Yes"));
		Shell range = UI.shell("Date Range, Competitor Type");
		ChooserSupport.setDate(range, 0, from);
		ChooserSupport.setDate(range, 1, to);
		UI.select(ChooserSupport.combo(range, 0), "Greyhound");
		ChooserSupport.close(range, "OK");
		Shell confirm = UI.shell("Meeting Deletion Confirmation");
		// LocalDate.toString gives ISO dates, so the message must read "from yyyy-MM-dd to
		// yyyy-MM-dd?".
		assertTrue(ChooserSupport.text(confirm).contains("from " + from + " to " + to + "?"));
		ChooserSupport.close(confirm, "Yes");

		// The delete runs after the dialog closes, so the test waits for the recorded call before
		// reading meetings. The trailing space keeps 108 from matching a longer id.
		ChooserSupport.waitForCall("deleteMeeting meeting=108 ");
		assertEquals(Collections.emptyList(), ChooserSupport.meetingIds(from));
		// The from date is emptied, while the to date still holds meeting 109, which the range
		// delete must leave in place.
		assertEquals(Arrays.asList(109L), ChooserSupport.meetingIds(to));
	}

	@Test
	public void deletesTheMeetingPickedInTheChooser() {
		LocalDate yesterday = new LocalDate().minusDays(1);
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "No"));
		Shell chooser = UI.shell("Date, Competitor Type, Meetings");
		UI.select(ChooserSupport.combo(chooser, 0), "Greyhound");
		ChooserSupport.setDate(chooser, 0, yesterday);
		assertEquals(Arrays.asList("Wentworth Park"), ChooserSupport.listItems(chooser));
		// No meeting is picked yet, so OK is disabled.
		assertFalse(ChooserSupport.enabled(chooser, "OK"));
		ChooserSupport.pick(chooser, "Wentworth Park");
		assertTrue(ChooserSupport.enabled(chooser, "OK"));
		ChooserSupport.close(chooser, "OK");

		ChooserSupport.waitForCall("deleteMeeting meeting=107 ");
		assertFalse(ChooserSupport.meetingIds(yesterday).contains(107L));
	}

	@Test
	public void aMeetingDeletedElsewhereMeanwhileIsReported() {
		LocalDate tomorrow = new LocalDate().plusDays(1);
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "No"));
		Shell chooser = UI.shell("Date, Competitor Type, Meetings");
		UI.select(ChooserSupport.combo(chooser, 0), "Harness");
		ChooserSupport.setDate(chooser, 0, tomorrow);
		ChooserSupport.pick(chooser, "Gloucester Park");
		// Deletes the picked meeting directly through the service, so the handler's own delete
		// fails.
		Application.getServiceProxy().getRaceService().deleteMeeting(Application.getUser().getLoggedOnUserDto(), 106L);
		ChooserSupport.close(chooser, "OK");

		String message = GuideSupport.closeError("Meeting Deletion");
		// The reported line is prefixed with the track name.
		assertTrue(message, message.contains("Gloucester Park: There is no meeting with id 106"));
	}
}

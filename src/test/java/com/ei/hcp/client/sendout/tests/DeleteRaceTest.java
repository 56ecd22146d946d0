/*
 * Drives the race deletion dialogs by choosing the date, type, meeting and race, then checking and
 * answering the confirmation and reading the outcome back from the service. One test checks that
 * only the chosen race of a meeting goes. The other removes the race through the service between
 * the chooser and the confirmation, so the handler's delete fails and is reported.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.command.handler.DeleteRaceHandler;
import com.ei.hcp.client.sendout.ui.application.Application;

import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;

/**
 * Meetings > Delete Race: the race picked by date, type, meeting and race is deleted after the
 * confirmation; its siblings stay. A race the service cannot delete is reported.
 */
public class DeleteRaceTest {

	@After
	public void closeDialogs() {
		ChooserSupport.closeDialogs();
	}

	@Test
	public void deletesThePickedRaceOnly() {
		LocalDate tomorrow = new LocalDate().plusDays(1);
		UI.executeCommand(DeleteRaceHandler.ID);
		UI.click(UI.button(UI.shell("Race Deletion"), "Yes"));
		Shell chooser = UI.shell("Date, Competitor Type, Meeting, Race");
		UI.select(ChooserSupport.combo(chooser, 0), "Greyhound");
		ChooserSupport.setDate(chooser, 0, tomorrow);
		UI.select(ChooserSupport.combo(chooser, 1), "The Meadows");
		UI.select(ChooserSupport.combo(chooser, 2), "Race 5");
		ChooserSupport.close(chooser, "OK");
		Shell confirm = UI.shell("Race Deletion Confirmation");
		// The confirmation prints the date as java.util.Date.toString gives it, so the expected
		// text is built the same way from midnight of that day.
		assertTrue(ChooserSupport.text(confirm), ChooserSupport.text(confirm).contains("The Meadows " + tomorrow.toDateMidnight().toDate() + " race 5?"));
		ChooserSupport.close(confirm, "Yes");

		// The trailing space makes the race id match whole.
		ChooserSupport.waitForCall("deleteRace race=10505 ");
		// The other four races of meeting 105 remain, in order.
		assertEquals(Arrays.asList(10501L, 10502L, 10503L, 10504L), ChooserSupport.raceIds(105));
	}

	@Test
	public void aRaceDeletedElsewhereMeanwhileIsReported() {
		UI.executeCommand(DeleteRaceHandler.ID);
		UI.click(UI.button(UI.shell("Race Deletion"), "Yes"));
		Shell chooser = UI.shell("Date, Competitor Type, Meeting, Race");
		UI.select(ChooserSupport.combo(chooser, 0), "Thoroughbred");
		ChooserSupport.setDate(chooser, 0, new LocalDate().plusDays(3));
		UI.select(ChooserSupport.combo(chooser, 1), "Flemington");
		UI.select(ChooserSupport.combo(chooser, 2), "Race 5");
		ChooserSupport.close(chooser, "OK");
		// Deleted after OK but before "Yes", so the race is already gone when the handler acts on
		// the confirmation.
		Application.getServiceProxy().getRaceService().deleteRace(Application.getUser().getLoggedOnUserDto(), 10905L);
		ChooserSupport.close(UI.shell("Race Deletion Confirmation"), "Yes");

		String message = GuideSupport.closeError("Race Deletion");
		assertTrue(message, message.contains("There is no race with id 10905"));
	}
}

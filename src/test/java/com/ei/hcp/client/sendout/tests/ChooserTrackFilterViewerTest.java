/*
 * Runs as the user the client was launched with and checks that both deletion choosers leave out
 * meetings on tracks outside that user's set. With Harness the meeting list shows only Menangle.
 * With Greyhound the race chooser's meeting combo shows only Wentworth Park.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;

import com.ei.hcp.client.command.handler.DeleteMeetingHandler;
import com.ei.hcp.client.command.handler.DeleteRaceHandler;

import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * As the viewer (Wentworth Park, Menangle and Randwick only), the choosers offer only meetings on
 * the user's tracks.
 */
public class ChooserTrackFilterViewerTest {

	@After
	public void closeDialogs() {
		ChooserSupport.closeDialogs();
	}

	@Test
	public void choosersHideMeetingsOnTracksTheUserLacks() {
		UI.executeCommand(DeleteMeetingHandler.ID);
		UI.click(UI.button(UI.shell("Meeting Deletion"), "No"));
		Shell meetings = UI.shell("Date, Competitor Type, Meetings");
		UI.select(ChooserSupport.combo(meetings, 0), "Harness");
		assertEquals(Arrays.asList("Menangle"), ChooserSupport.listItems(meetings));
		ChooserSupport.close(meetings, "Cancel");

		UI.executeCommand(DeleteRaceHandler.ID);
		UI.click(UI.button(UI.shell("Race Deletion"), "Yes"));
		Shell races = UI.shell("Date, Competitor Type, Meeting, Race");
		UI.select(ChooserSupport.combo(races, 0), "Greyhound");
		// Cannington, which ChooserRulesTest sees for Greyhound, must be absent here.
		assertEquals(Arrays.asList("Wentworth Park"), ChooserSupport.items(ChooserSupport.combo(races, 1)));
		ChooserSupport.close(races, "Cancel");
	}
}

/*
 * Presses the send buttons of race screens opened through SendSupport and checks, for each button,
 * the message the press waits for and the count of recorded service calls matching the request the
 * button names, and, where it applies, the race detail stored for user sendout. Where other tests
 * could make the same call, counts are taken before and after the press, so each test asserts only
 * its own increment. The save and send tests expect exactly one matching call, and the status
 * texts are read from the screen after each press.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.SendSupport.button;
import static com.ei.hcp.client.sendout.tests.SendSupport.calls;
import static com.ei.hcp.client.sendout.tests.SendSupport.open;
import static com.ei.hcp.client.sendout.tests.SendSupport.pressAndWait;
import static com.ei.hcp.client.sendout.tests.SendSupport.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditorControl;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Test;

/**
 * The send buttons of the race screen, pressed as the sendout user: each reaches the stand-in with
 * what the button names, and the screen reports it.
 */
public class SendActionsTest {

	/**
	 * Closes the editors after each test so the next one opens its race fresh.
	 */
	@After
	public void closeEditors() {
		SendSupport.closeEditors();
	}

	/**
	 * Reads the race as stored for user sendout, the user the recorded calls carry.
	 */
	private static ISendoutRaceDetail detail(long raceId) {
		return Application.getServiceProxy().getSendoutRaceService().getRaceDetailById("sendout", raceId);
	}

	@Test
	public void saveStoresTheRaceOnTheServiceAndLeavesTheEditorClean() {
		GenericRaceEditor editor = open(10403);
		// Toggling the first selected runner off makes the editor dirty, which the tab shows with
		// a leading asterisk.
		SendSupport.toggleSendout(selected(editor).get(0));
		assertEquals("*Randwick 3", SendSupport.tab(editor));
		List<Integer> selected = selected(editor);

		pressAndWait(editor, button("Sendout", "SAVE"), "Race package successfully saved.");

		assertEquals("Randwick 3", SendSupport.tab(editor));
		// The expected selected list is built from the screen after the toggle, joined by commas,
		// so the recorded save must carry exactly that set.
		assertEquals(1, calls("saveRace race=10403 ", " selected=" + selected.stream().map(String::valueOf)
				.collect(Collectors.joining(",")) + " ", "user=sendout"));
		// Compared as a sorted list, which holds only if selected(editor) lists field numbers in
		// ascending order.
		assertEquals(selected, detail(10403).getField().stream().filter(ISendoutFieldMember::isSelectedForSendout)
				.map(ISendoutFieldMember::getFieldNumber).sorted().collect(Collectors.toList()));
	}

	@Test
	public void sendOnChannelOneAndTestIsOnTheServiceAndCountedOnTheScreen() {
		GenericRaceEditor editor = open(10103);
		assertEquals("Not yet sent", SendSupport.sentStatus());

		pressAndWait(editor, button("Sendout", "Send 1"), "Race package successfully sent to CHANNEL1.");
		assertEquals(1, calls("sendRaceToAggregator race=10103 channel=CHANNEL1 shuffle=false dataUpdate=false length=SHORT"));
		assertEquals("Sent once", SendSupport.sentStatus());

		pressAndWait(editor, button("Test", "Test"), "Race package successfully sent to TEST.");
		assertEquals(1, calls("sendRaceToAggregator race=10103 channel=TEST shuffle=false"));
		assertEquals("Sent 2 times", SendSupport.sentStatus());
		// The TEST send counts too: one channel send plus one test send gives 2.
		assertEquals(2, detail(10103).getSendoutCount());
	}

	@Test
	public void aGreyhoundRaceWithTooFewRunnersSelectedIsNotSent() {
		GenericRaceEditor editor = open(10105);
		SendSupport.toggleSendout(selected(editor).get(0));
		// The fragment matches both race and feature sends for 10105, so the unchanged count
		// covers each.
		long sends = calls("ToAggregator race=10105 ");

		SendSupport.press(editor, button("Sendout", "Send 1"));
		Shell warning = UI.shell("Race package not sent");
		// The dialog must contain whatever the model's own validation returns for SHORT.
		String expected = UI.sync(() -> editor.getSendout().canSend(SendoutAnimationLength.SHORT).getMessage());
		assertTrue(expected, expected.contains("Must have 4 runners selected to send."));
		assertTrue(SendSupport.message(warning).contains(expected));
		UI.click(UI.button(warning, "OK"));
		UI.waitClosed(warning);

		assertTrue(SendSupport.statusLine().contains("Race package not sent"));
		assertEquals(sends, calls("ToAggregator race=10105 "));
	}

	@Test
	public void featureSendsTheRaceAsTheFeatureOnItsChannel() {
		GenericRaceEditor editor = open(10304);
		pressAndWait(editor, button("Feature Race", "Feature 1"), "Feature race package successfully sent to CHANNEL1.");
		assertEquals(1, calls("sendFeatureRaceToAggregator race=10304 channel=CHANNEL1 shuffle=false dataUpdate=false length=SHORT"));
	}

	@Test
	public void goodThingsAreSetAndSentForTheMeetingDate() {
		GenericRaceEditor editor = open(10105);
		String date = "date=" + UI.sync(() -> editor.getSendout().getMeetingDate()) + " ";
		// Set goes on no channel (channel=-) with dataUpdate=true; GT 1 goes on CHANNEL1 with
		// dataUpdate=false; both carry the meeting date.
		long set = calls("sendGoodThingsToAggregator " + date + "channel=- shuffle=false dataUpdate=true");
		long sent = calls("sendGoodThingsToAggregator " + date + "channel=CHANNEL1 shuffle=false dataUpdate=false");

		pressAndWait(editor, button("Good Things", "Set"), "Good Things screen successfully set/sent.");
		pressAndWait(editor, button("Good Things", "GT 1"), "Good Things screen successfully set/sent.");

		// The extra fragment requires race 10104 to be among the good things set.
		assertEquals(set + 1, calls("sendGoodThingsToAggregator " + date + "channel=- shuffle=false dataUpdate=true", "10104:6"));
		assertEquals(sent + 1, calls("sendGoodThingsToAggregator " + date + "channel=CHANNEL1 shuffle=false dataUpdate=false"));
	}

	@Test
	public void anImageButtonShowsItsImageOnTheTestChannel() {
		GenericRaceEditor editor = open(10105);
		// Counted before and after, since the same image button may be pressed elsewhere.
		long before = calls("sendImageToAggregator channel=TEST image=images/test3.png shuffle=false user=sendout");
		pressAndWait(editor, button("Test Images", "3"), "Image images/test3.png successfully sent to TEST.");
		assertEquals(before + 1, calls("sendImageToAggregator channel=TEST image=images/test3.png shuffle=false user=sendout"));
	}

	@Test
	public void aMovieButtonPlaysItsPackageOnItsChannel() {
		GenericRaceEditor editor = open(10105);
		long before = calls("sendMovieToAggregator channel=CHANNEL2 package=VIDEO_PACKAGE_1 shuffle=false user=sendout");
		// movieButton finds the button by its group label and number; package 1 plays on CHANNEL2.
		pressAndWait(editor, SendSupport.movieButton("Channel 2 ", "1"), "Movie VIDEO_PACKAGE_1 successfully sent to CHANNEL2.");
		assertEquals(before + 1, calls("sendMovieToAggregator channel=CHANNEL2 package=VIDEO_PACKAGE_1 shuffle=false user=sendout"));
	}

	@Test
	public void defaultPageSendsItsCommand() {
		GenericRaceEditor editor = open(10105);
		long before = calls("sendCommandToAggregator command=DEFAULT_PAGE user=sendout");
		pressAndWait(editor, button("Other", "Default Page"), "Command DEFAULT_PAGE successfully sent.");
		assertEquals(before + 1, calls("sendCommandToAggregator command=DEFAULT_PAGE user=sendout"));
	}

	@Test
	public void updateLivePricesAsksForTheConfiguredMarketsAndShowsThem() {
		GenericRaceEditor editor = open(10403);
		// The five configured markets, GU first, are joined by | in live column order.
		String markets = "getLivePriceRaceDetailById race=10403 markets=GU|NSWTAB,WIN,TOTE|VICTAB,WIN,TOTE|UNITAB,WIN,TOTE|NSWTAB,WIN,FIXED";
		long before = calls(markets);
		pressAndWait(editor, button("Other", "Update Live Prices"), "Successfully retrieved live prices.");
		assertEquals(before + 1, calls(markets));
		// Secret Quest (#1) has baseline odds 1.75: GU 1.75, the NSW tote (0.92) 1.61
		TableItem secretQuest = SendSupport.row(1);
		// Column 1 is GU at the baseline price unchanged; column 2 is the NSW tote price.
		assertEquals("1.75", UI.sync(() -> secretQuest.getText(GenericRaceEditorControl.COL_LIVE_PRICE_1)));
		assertEquals("1.61", UI.sync(() -> secretQuest.getText(GenericRaceEditorControl.COL_LIVE_PRICE_2)));
	}
}

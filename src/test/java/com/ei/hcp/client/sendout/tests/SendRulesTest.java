/*
 * Checks two rules behind the race screen's send buttons. Pressing a feature-race send with no
 * runner ticked must end in an error dialog and a status line message, with no aggregator call.
 * The sending history label must follow the service's sendout count before and after a send, and
 * again after the race is reopened.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.SendSupport.button;
import static com.ei.hcp.client.sendout.tests.SendSupport.open;
import static com.ei.hcp.client.sendout.tests.SendSupport.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;

import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The rules the send actions rest on: a failure answer is shown in a dialog and on the status line;
 * the sending history label reads as Sendout.getSentStatus says, from the service's count.
 */
public class SendRulesTest {

	@After
	public void closeEditors() {
		SendSupport.closeEditors();
	}

	@Test
	public void aFailureAnswerShowsItsMessageInADialogAndOnTheStatusLine() {
		GenericRaceEditor editor = open(10304);
		// Unticks each selected runner of race 10304, so the feature send finds nothing to send.
		for (int runner : selected(editor)) {
			SendSupport.toggleSendout(runner);
		}
		assertTrue(selected(editor).isEmpty());

		// press returns at once because the error dialog is modal; UI.shell then waits for the
		// dialog to appear.
		SendSupport.press(editor, button("Feature Race", "Feature 2"));
		Shell error = UI.shell("Error sending feature race package");
		String answer = "Nothing to send for Menangle R4: no runner is selected";
		assertTrue(SendSupport.message(error), SendSupport.message(error).contains(answer));
		UI.click(UI.button(error, "OK"));
		UI.waitClosed(error);

		UI.waitFor(() -> SendSupport.statusLine().contains("Error sending feature race package: " + answer), "the status line error");
		// A count of zero shows the failure was raised before any request reached the aggregator.
		assertEquals(0, SendSupport.calls("sendFeatureRaceToAggregator race=10304 channel=CHANNEL2"));
	}

	@Test
	public void theSendingHistoryReadsAsSendoutSaysFromTheServiceCount() {
		GenericRaceEditor editor = open(10105);
		// The expected label is based on the count the service already holds, so any earlier
		// history of race 10105 is allowed for: a count of 0 expects "Not yet sent" now and "Sent
		// once" after the send.
		long count = Application.getServiceProxy().getSendoutRaceService().getRaceDetailById("sendout", 10105).getSendoutCount();
		assertEquals(wording(count), SendSupport.sentStatus());
		assertEquals(UI.sync(() -> editor.getSendout().getSentStatus()), SendSupport.sentStatus());

		SendSupport.pressAndWait(editor, button("Sendout", "Shuffle 3"), "Race package successfully sent to CHANNEL3.");
		assertEquals(1, SendSupport.calls("sendRaceToAggregator race=10105 channel=CHANNEL3 shuffle=true"));
		assertEquals(wording(count + 1), SendSupport.sentStatus());

		SendSupport.closeEditors();
		// Reopening reads the count from the service again, so count + 1 here shows the send was
		// recorded by the service and not only in the open editor.
		GenericRaceEditor reopened = open(10105);
		assertEquals(wording(count + 1), SendSupport.sentStatus());
		assertEquals(UI.sync(() -> reopened.getSendout().getSentStatus()), SendSupport.sentStatus());
	}

	/** The sending history wording for a count. */
	private static String wording(long count) {
		// For example, a count of 3 gives "Sent 3 times".
		return count == 0 ? "Not yet sent" : count == 1 ? "Sent once" : "Sent " + count + " times";
	}
}

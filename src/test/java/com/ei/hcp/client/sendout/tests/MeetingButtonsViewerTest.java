package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.MeetingSupport.*;
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Control;
import org.junit.Test;

/**
 * Without ADMIN_REFERENCE_DATA the two comment-generation buttons (and their labels) of the
 * meeting manager are disabled; the other actions stay enabled.
 */
public class MeetingButtonsViewerTest {

	@Test
	public void theCommentGenerationButtonsAreDisabledWithoutAdminReferenceData() {
		openManager(TODAY, "Wentworth Park");
		try {
			for (String action : MeetingManagerTest.ACTIONS) {
				// Both actions starting "Auto generate" are the comment-generation buttons.
				boolean generation = action.startsWith("Auto generate");
				Control label = label(action);
				assertEquals(action, !generation, UI.sync(label::isEnabled));
				// Each button is created just before its label in the same parent, hence offset
				// -1.
				assertEquals(action, !generation, UI.sync(sibling(label, -1)::isEnabled));
			}
		} finally {
			closeAll();
		}
	}
}

/*
 * Checks the exotics editor's field colours on Wentworth Park's quaddie, and the quaddie buttons
 * on a meeting that has no quaddie. Each test opens its own manager, and @After closes every
 * editor without saving. As a result, the selection text typed in the first test is never stored.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.MeetingSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.exotics.ExoticsEditor;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The rules of the quaddie editor: the selection pattern, the overview width limit; and a meeting
 * without a quaddie ends each quaddie button in an error dialog.
 */
public class QuaddieRulesTest {

	@After
	public void closeEditors() {
		closeAll();
	}

	@Test
	public void aSelectionFieldIsRedUnlessFieldNumbersSeparatedByDashes() {
		openQuaddieOfWentworthPark();
		RGB white = UI.sync(() -> UIRenderingData.getWhiteColour().getRGB());
		RGB red = UI.sync(() -> UIRenderingData.getLightRedColour().getRGB());
		Text field = legField(3, true);
		for (String text : new String[] { "3 - 7 - 12", "5", "", "3 -- x", "3-7", "3 - 7 -", "123", " 5" }) {
			type(field, text);
			// Empty text stays white. Any other text is white only if it is one- or two-digit
			// numbers joined by " - ". So "3-7" (no spaces), "123" (three digits), " 5" (leading
			// space) and "3 - 7 -" (trailing dash) all turn red.
			assertEquals(text, text.length() > 0 && !text.matches("\\d{1,2}( - \\d{1,2})*") ? red : white, background(field));
		}
	}

	@Test
	public void anOverviewWiderThanTheLimitTurnsRedButStillSaves() {
		openQuaddieOfWentworthPark();
		String wide = "Strong leaders in every leg: the rails draw is the key to the whole quaddie today";
		int since = calls().size();
		type(overview(), wide);
		assertEquals(UI.sync(() -> UIRenderingData.getLightRedColour().getRGB()), background(overview()));
		save();
		// The red overview does not block saving: the save call for exotic 5001 is made and no
		// dialog opens.
		waitForCall(since, "saveExoticMeetingOpportunity exotic=5001 ");
		assertNoDialog();
		assertEquals(wide, quaddie(101).getOverview());
		type(overview(), "Leaders");
		assertEquals(UI.sync(() -> UIRenderingData.getWhiteColour().getRGB()), background(overview()));
	}

	@Test
	public void eachQuaddieButtonOfAMeetingWithoutAQuaddieEndsInAnErrorDialog() {
		// The Meadows tomorrow has no quaddie. Each of the five quaddie buttons other than Add
		// must end in a dialog naming the meeting.
		openManager(TODAY.plusDays(1), "The Meadows");
		String[][] actions = { { "Edit meeting quaddie overview", "Edit Meeting Quaddie" }, { "Delete meeting quaddie", "Delete Meeting Quaddie" },
				{ "Create Quaddie GUG", "Create Quaddie GUG" }, { "Preview Quaddie GUG", "Preview Quaddie GUG" },
				{ "Upload Quaddie GUG", "Upload Quaddie GUG" } };
		for (String[] action : actions) {
			press(action[0]);
			String message = answer(action[1], "OK");
			assertTrue(message, message.contains("The Meadows"));
		}
	}

	private static void openQuaddieOfWentworthPark() {
		openManager(TODAY, "Wentworth Park");
		press("Edit meeting quaddie overview");
		waitForEditor(ExoticsEditor.class);
	}
}

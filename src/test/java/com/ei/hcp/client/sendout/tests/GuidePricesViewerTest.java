/*
 * Generates every colour and format of meeting 101's guide plus the greyscale long prices guide,
 * then runs Show as the launch user. It checks that no error dialog appears and that the prices
 * guide file is not written.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.GuideSupport.*;
import static org.junit.Assert.assertFalse;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.command.handler.ShowGuideHandler;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Guides > Show as a user without VIEW_PRICE_GUIDES (viewer): the prices guide is not fetched.
 */
public class GuidePricesViewerTest {

	@Test
	public void theShowLeavesThePricesGuideOut() {
		for (GuideColour colour : GuideColour.values()) {
			for (GuideFormat format : GuideFormat.values()) {
				guides().generateGuideForMeeting(101, colour, format, "viewer");
			}
		}
		guides().generateGuideForMeeting(101, GuideColour.GREYSCALE, GuideFormat.PDF_LONG, GuideContent.PRICES, "viewer");
		String prefix = today() + "-WPK-guide-";
		deleteFiles(prefix);
		Shell chooser = open(ShowGuideHandler.ID, SINGLE);
		choose(chooser, "Greyhound", "Wentworth Park");
		ok(chooser);
		// The greyscale long standard file is taken as the sign that Show has written its files.
		UI.waitFor(() -> file(prefix + "GREYSCALE-PDF_LONG.pdf").exists(), "the last standard guide file");
		handlerDone();

		// The dialog is closed before asserting, so a failure does not leave it open for the next
		// test.
		boolean error = UI.isOpen("Show GUG");
		if (error) {
			closeError("Show GUG");
		}
		assertFalse(error);
		assertFalse(file(prefix + "GREYSCALE-PDF_LONG-PRICES.pdf").exists());
		deleteFiles(prefix);
	}
}

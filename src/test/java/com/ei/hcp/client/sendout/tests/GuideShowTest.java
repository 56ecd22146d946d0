package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.GuideSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.command.handler.ShowGuideHandler;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Guides > Show writes each guide of the meeting the service has to a file (and asks the desktop
 * to open it) and lists the ones it has not in one error dialog.
 */
public class GuideShowTest {

	@Test
	public void writesTheGuidesFetchedAndListsTheMissingOnesWithThePricesGuide() {
		// Only COLOUR PDF_SHORT exists for meeting 102, so every other guide must be listed as
		// missing.
		guides().generateGuideForMeeting(102, GuideColour.COLOUR, GuideFormat.PDF_SHORT, "sendout");
		String prefix = today() + "-CANN-guide-";
		deleteFiles(prefix);
		Shell chooser = open(ShowGuideHandler.ID, SINGLE);
		choose(chooser, "Greyhound", "Cannington");
		ok(chooser);
		String error = closeError("Show GUG");
		handlerDone();

		File shown = file(prefix + "COLOUR-PDF_SHORT.pdf");
		assertTrue(shown.exists());
		assertTrue(pdfText(shown).contains("GREYHOUND meeting, COLOUR PDF_SHORT STANDARD guide"));
		assertFalse(error, error.contains("COLOUR PDF_SHORT"));
		// The "\n" ends the entry, so it cannot match the start of a longer one.
		assertTrue(error, error.contains("Unable to fetch file for Cannington GREYSCALE PDF_SHORT\n"));
		assertTrue(error, error.contains("Cannington GREYSCALE PDF_LONG\n"));
		// a user with VIEW_PRICE_GUIDES (sendout) asks for the prices guide too
		assertTrue(error, error.contains("Cannington GREYSCALE PDF_LONG PRICES"));
		// A guide that could not be fetched writes no file.
		assertFalse(file(prefix + "GREYSCALE-PDF_SHORT.pdf").exists());
		deleteFiles(prefix);
	}
}

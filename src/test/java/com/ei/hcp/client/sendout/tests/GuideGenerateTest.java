/*
 * Runs the guide generation and video sheet commands through their choosers and checks their
 * effects. Generation is checked through the service's recorded calls since a mark, and video
 * sheets through the PDF files written to the working directory. handlerDone follows each wait, so
 * the handler has finished before the assertions run and before the next test starts.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.GuideSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.command.handler.GenerateGuideHandler;
import com.ei.hcp.client.command.handler.GenerateVideoSheetHandler;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Guides > Generate builds a greyhound meeting's guides on the service; Generate Video Sheets
 * writes the meeting's two sheets to the working directory.
 */
public class GuideGenerateTest {

	@Test
	public void generatesTheFiveGuidesOfAGreyhoundMeetingWithFreshBestTimes() {
		// Calls recorded before this mark are ignored, so generations from earlier tests are not
		// counted.
		int mark = mark();
		Shell chooser = open(GenerateGuideHandler.ID, MULTI_OR_GOOD_THINGS);
		choose(chooser, "Greyhound", "Wentworth Park");
		ok(chooser);
		// Waits for the greyscale long prices guide call before counting the meeting's calls.
		waitForCall(mark, "generateGuideForMeeting meeting=101 colour=GREYSCALE format=PDF_LONG content=PRICES");
		handlerDone();

		List<String> generated = calls(mark, "generateGuideForMeeting meeting=101 ");
		assertEquals(generated.toString(), 5, generated.size());
		// The first call is for the colour long standard guide, and its line ends with the user
		// who asked for it.
		assertTrue(generated.toString(), generated.get(0).contains("colour=COLOUR format=PDF_LONG content=STANDARD"));
		assertTrue(generated.get(0).endsWith("user=sendout"));
		String guide = pdfText(guides().getGuideForMeeting(101, GuideColour.COLOUR, GuideFormat.PDF_LONG));
		assertTrue(guide.startsWith("%PDF"));
		assertTrue(guide.contains("Wentworth Park"));
		// the best times were worked out before the long guide was built
		assertTrue(Pattern.compile("best \\d+\\.\\d\\d").matcher(guide).find());
	}

	@Test
	public void writesTheShortAndLongVideoSheetsNamedByDateAndTrackCode() {
		// File names run date, track code, then format, as in
		// "yyyyMMdd-CANN-video-sheet-PDF_SHORT.pdf".
		String prefix = today() + "-CANN-video-sheet-";
		// Clears files left by an earlier run, so exists() below reflects this run.
		deleteFiles(prefix);
		Shell chooser = open(GenerateVideoSheetHandler.ID, SINGLE);
		choose(chooser, "Greyhound", "Cannington");
		ok(chooser);
		File shortSheet = file(prefix + "PDF_SHORT.pdf");
		File longSheet = file(prefix + "PDF_LONG.pdf");
		// The long sheet file is waited for before both sheets are read.
		UI.waitFor(() -> longSheet.exists(), longSheet.getName());
		handlerDone();

		assertTrue(pdfText(shortSheet).contains("Cannington "));
		assertTrue(pdfText(shortSheet).contains("Video sheet (short)"));
		assertTrue(pdfText(longSheet).startsWith("%PDF"));
		assertTrue(pdfText(longSheet).contains("Video sheet (long)"));
		deleteFiles(prefix);
	}
}

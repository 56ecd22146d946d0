/*
 * Checks two guide rules through the service's recorded calls since a mark. A harness meeting is
 * generated in the short format only, yet upload still tries all four colour and format pairs,
 * with the long ones reporting no guide found and no error dialog opening. Ticking Good Things
 * generates general guides for two markets and no meeting guides.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.GuideSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.command.handler.GenerateGuideHandler;
import com.ei.hcp.client.command.handler.UploadGuideHandler;

import java.time.LocalDate;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The rules the guide jobs rest on: which guides a harness meeting gets, and which markets the Good
 * Things guides are built for.
 */
public class GuideRulesTest {

	@Test
	public void aHarnessMeetingGetsOnlyTheShortGuidesAndUploadsAllFourRegardless() {
		int mark = mark();
		Shell chooser = open(GenerateGuideHandler.ID, MULTI_OR_GOOD_THINGS);
		choose(chooser, "Harness", "Menangle");
		ok(chooser);
		waitForCall(mark, "generateGuideForMeeting meeting=103 colour=GREYSCALE format=PDF_SHORT");
		handlerDone();
		List<String> generated = calls(mark, "generateGuideForMeeting meeting=103 ");
		// Two calls are expected, colour then greyscale, both in the short format.
		assertEquals(generated.toString(), 2, generated.size());
		assertTrue(generated.get(0).contains("colour=COLOUR format=PDF_SHORT content=STANDARD"));

		mark = mark();
		chooser = open(UploadGuideHandler.ID, MULTI);
		choose(chooser, "Harness", "Menangle");
		ok(chooser);
		waitForCall(mark, "uploadGuideForMeeting meeting=103 colour=GREYSCALE format=PDF_SHORT");
		handlerDone();
		List<String> uploads = calls(mark, "uploadGuideForMeeting meeting=103 ");
		assertEquals(uploads.toString(), 4, uploads.size());
		// Upload goes long first, so the first of the four finds no guide, while the last,
		// greyscale short, succeeds.
		assertTrue(uploads.get(0).contains("format=PDF_LONG result=GUIDE_NOT_FOUND"));
		assertTrue(uploads.get(3).contains("format=PDF_SHORT result=OK"));
		// A missing long guide is expected here and must not raise the upload error dialog.
		assertFalse(UI.isOpen("GUG Upload"));
	}

	@Test
	public void goodThingsGuidesAreGeneratedForEachMarketButVictab() {
		int mark = mark();
		Shell chooser = open(GenerateGuideHandler.ID, MULTI_OR_GOOD_THINGS);
		tickGoodThings(chooser);
		ok(chooser);
		// The general guides carry today's date in java.time's ISO form, and the wait is for the
		// second market's call.
		waitForCall(mark, "generateGeneralGuide type=GOOD_THINGS date=" + LocalDate.now() + " colour=COLOUR format=PDF_SHORT market=UNITAB");
		handlerDone();
		List<String> generated = calls(mark, "generateGeneralGuide ");
		assertEquals(generated.toString(), 2, generated.size());
		assertTrue(generated.get(0).contains("market=NSWTAB"));
		// Ticking Good Things replaces meeting generation, so no per-meeting calls follow.
		assertTrue(calls(mark, "generateGuideForMeeting ").isEmpty());
	}
}

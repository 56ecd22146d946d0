/*
 * Checks that the guide upload for a greyhound meeting stops at the first guide the service has
 * not generated. Only the colour long PDF of meeting 102 is generated beforehand. The Upload
 * handler then runs through the multi-meeting chooser on Cannington, and the test reads the error
 * dialog and the recorded upload calls.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.GuideSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.command.handler.UploadGuideHandler;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Guides > Upload uploads a greyhound meeting's four guides in order and stops at the first one the
 * service cannot upload, naming its result code.
 */
public class GuideUploadTest {

	@Test
	public void stopsAtTheFirstGuideNotGeneratedAndNamesItsResultCode() {
		guides().generateGuideForMeeting(102, GuideColour.COLOUR, GuideFormat.PDF_LONG, "sendout");
		int mark = mark();
		Shell chooser = open(UploadGuideHandler.ID, MULTI);
		choose(chooser, "Greyhound", "Cannington");
		ok(chooser);
		String error = closeError("GUG Upload");
		handlerDone();

		assertTrue(error, error.contains("Unable to upload meeting GUG for : Cannington"));
		assertTrue(error, error.contains("Result code was :GUIDE_NOT_FOUND"));
		List<String> uploads = calls(mark, "uploadGuideForMeeting meeting=102 ");
		assertEquals(uploads.toString(), 2, uploads.size());
		assertEquals("uploadGuideForMeeting meeting=102 colour=COLOUR format=PDF_LONG result=OK user=sendout", uploads.get(0));
		assertEquals("uploadGuideForMeeting meeting=102 colour=GREYSCALE format=PDF_LONG result=GUIDE_NOT_FOUND user=sendout",
				uploads.get(1));
	}
}

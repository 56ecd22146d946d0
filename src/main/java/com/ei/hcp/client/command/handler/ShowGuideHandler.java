/*
 * Fetches printable guides as PDF bytes from the guide service and hands each non-empty one to
 * FileDisplay under a name built from its date and settings. execute asks the user for a date,
 * competitor type, meeting and a Good Things choice, and may run both the Good Things path for the
 * chosen date and the per-meeting path, in that order. Each path requests a fixed set of colour,
 * format and content combinations, shows every guide that comes back, collects a line for each
 * empty result and reports those lines in an error dialog. Exceptions from fetching or showing a
 * guide are caught per block, logged and shown to the user.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.AccessRight;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.GuideMarket;
import com.ei.hcp.GuideType;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.window.Window;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logic command handling for showing a guide
 */
public class ShowGuideHandler extends AbstractHandler implements IHandler {

	public ShowGuideHandler() {
	}

	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.showGuide";

	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		log.trace("Running the ShowGuide handler");

		// The prices guide for a meeting is only fetched when the user's access rights match this
		// list, which holds just VIEW_PRICE_GUIDES.
		List<AccessRight> accessRightsToMatchForDisplayingPricing = new ArrayList<AccessRight>();
		accessRightsToMatchForDisplayingPricing.add(AccessRight.VIEW_PRICE_GUIDES);

		User user = Application.getUser();

		MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();

		DateCompetitorTypeAndMeetingChooser selectionDialog = new DateCompetitorTypeAndMeetingChooser(Application.getShell(), new LocalDate(), meetingsForDateCache, user, true);
		// Anything but Window.OK ends the command with nothing fetched.
		int returnCode = selectionDialog.open();

		if(returnCode != Window.OK) return null;

		CompetitorType competitorType = null;
		competitorType = selectionDialog.getCompetitorType();

		// The command goes on if a competitor type was chosen, Good Things was selected, or both;
		// with neither it stops after a debug line.
		if(competitorType == null && !selectionDialog.getGugGoodThings()) {
			log.debug("No Competitor Type nor Good Things were selected - currently generate guide only handles GREYHOUND, HARNESS and GOOD THINGS");
			return null;
		}

		MeetingDTO meeting = selectionDialog.getMeeting();

		log.debug("Meeting / date selection returned: {}", meeting);

		// Good Things guides depend only on the dialog's date, not the meeting, so they are
		// fetched first and regardless of the meeting choice.
		if(selectionDialog.getGugGoodThings()) {
			displayGoodThingsGug(selectionDialog.getDate());
		}

		// A null meeting skips the meeting guides entirely.
		if(meeting!=null) {
			displayMeetingGug(accessRightsToMatchForDisplayingPricing, user, competitorType, meeting);
		}

		return null;
	}

	/**
	 * Makes two passes for the Good Things guide on the given date, both using colour, short PDF
	 * and prices content: first one request per GuideMarket value, then one request with no
	 * market. An exception in the first pass stops its remaining markets, but the second pass
	 * still runs.
	 */
	private void displayGoodThingsGug(LocalDate date) {
		StringBuffer messageMarket = new StringBuffer();
		boolean invalidMarket = false;
		try {
			GuideType guideType = GuideType.GOOD_THINGS;
			GuideColour guideColour = GuideColour.COLOUR;
			GuideFormat guideFormat = GuideFormat.PDF_SHORT;
			GuideContent guideContent = GuideContent.PRICES;

			// Each market gets its own request, and each empty result appends one line to
			// messageMarket.
			for (GuideMarket market : GuideMarket.values()) {
				log.debug("Looking for guide matching guideColour={}, guideFormat={}, guideContent={}, market={}", guideColour.name(),
						guideFormat.name(), guideContent.name(), market.name());

				byte[] guideData = Application.getServiceProxy().getGuideService()
						.getGuideForGeneral(guideType, date.toDateMidnight().toDate(), guideColour,
								guideFormat, market);

				log.debug("GOOD THINGS Guide PDF received with {} bytes", guideData.length);

				// A zero-length array is treated as no guide for that market.
				if (guideData.length > 0) {
					// build the filename from the guide
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					// Name pattern is
					// <yyyyMMdd>-<type>-guide-<colour>-<format>-<content>-<market>.pdf, with type,
					// colour, format and content by toString and the market by name.
					StringBuilder filename = new StringBuilder(sdf.format(date.toDateMidnight().toDate())).
							append("-").append(guideType.toString()).append("-guide-").append(guideColour.toString()).append("-").
							append(guideFormat.toString()).
							append("-").append(guideContent.toString()).append("-").append(market.name()).append(".pdf");

					FileDisplay.showFile(filename.toString(), guideData);
				} else {
					log.info("execute: Unable to find a market specific PDF guide for GOOD_THINGS");

					invalidMarket = true;
					messageMarket.append("Unable to fetch file for ").append(guideType.name()).append(" ")
							.append(guideColour.name()).append(" ")
							.append(guideFormat.name()).append(" ")
							.append(guideContent.name()).append(" ")
							.append(market.name());
					messageMarket.append("\n");
				}
			}

		} catch (FileNotFoundException e) {
			log.error("File not found exception when showing GUG {}", e.getMessage());
			ErrorDisplay.show(e.getMessage(), "Show GUG");
		} catch (IOException e) {
			log.error("IO exception when showing GUG {}", e.getMessage());
			ErrorDisplay.show(e.getMessage(), "Show GUG");
		}

		// The second pass asks for the same guide without a market, using the four-argument
		// service call, and keeps its own failure message and flag.
		StringBuffer message = new StringBuffer();
		boolean invalid = false;
		try {
			GuideType guideType = GuideType.GOOD_THINGS;
			GuideColour guideColour = GuideColour.COLOUR;
			GuideFormat guideFormat = GuideFormat.PDF_SHORT;
			GuideContent guideContent = GuideContent.PRICES;

			log.debug("Looking for guide matching guideColour={}, guideFormat={}, guideContent={}", guideColour.name(),
					guideFormat.name(), guideContent.name());

			byte[] guideData = Application.getServiceProxy().getGuideService()
						.getGuideForGeneral(guideType, date.toDateMidnight().toDate(), guideColour,
								guideFormat);
			log.debug("GOOD THINGS Guide PDF received with {} bytes", guideData.length);

			if (guideData.length > 0) {
				// build the filename from the guide
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				// Same name pattern as the market pass, without the market part.
				StringBuilder filename = new StringBuilder(sdf.format(date.toDateMidnight().toDate())).
						append("-").append(guideType.toString()).append("-guide-").append(guideColour.toString()).append("-").
						append(guideFormat.toString()).
						append("-").append(guideContent.toString()).append(".pdf");

				FileDisplay.showFile(filename.toString(), guideData);
			} else {
				log.info("execute: Unable to find a non-market specific PDF guide for GOOD_THINGS");
				invalid = true;
				message.append("Unable to fetch file for ").append(guideType.name()).append(" ")
						.append(guideColour.name()).append(" ")
						.append(guideFormat.name()).append(" ")
						.append(guideContent.name());
				message.append("\n");
			}
		} catch (FileNotFoundException e) {
			log.error("File not found exception when showing GUG {}", e.getMessage());
			ErrorDisplay.show(e.getMessage(), "Show GUG");
		} catch (IOException e) {
			log.error("IO exception when showing GUG {}", e.getMessage());
			ErrorDisplay.show(e.getMessage(), "Show GUG");
		}

		// Empty results are reported only when both passes had one, as a single dialog with the
		// market lines first; if only one pass came back empty, nothing is shown beyond the log.
		if(invalid && invalidMarket) {
			ErrorDisplay.show(messageMarket.toString()+message.toString(), "Show GUG");
		}
	}

	/**
	 * GREYHOUND asks for two colours times two formats, four guides in all; HARNESS asks for one;
	 * any other type, or none (Good Things chosen along with a meeting but no type), asks for none,
	 * so only the prices guide below can run.
	 */
	private void displayMeetingGug(List<AccessRight> accessRightsToMatchForDisplayingPricing, User user, CompetitorType competitorType, MeetingDTO meeting) {
		try {
			// Empty arrays are the default, so the nested loops below make no requests for types
			// other than GREYHOUND and HARNESS.
			GuideColour[] guideColours = {};
			GuideFormat[] guideFormats = {};
			if(CompetitorType.GREYHOUND.equals(competitorType)) {
				guideColours = new GuideColour[]{GuideColour.COLOUR,GuideColour.GREYSCALE};
				guideFormats = new GuideFormat[]{GuideFormat.PDF_SHORT, GuideFormat.PDF_LONG};
			} else if(CompetitorType.HARNESS.equals(competitorType)) {
				guideColours = new GuideColour[]{GuideColour.COLOUR};
				guideFormats = new GuideFormat[]{GuideFormat.PDF_SHORT};
			}

			StringBuffer message = new StringBuffer();
			boolean invalid = false;
			if(meeting!=null) {
				// Every colour is paired with every format, so Greyhound requests
				// COLOUR/PDF_SHORT, COLOUR/PDF_LONG, GREYSCALE/PDF_SHORT and GREYSCALE/PDF_LONG in
				// that order.
				for (GuideColour guideColour : guideColours) {
					for (GuideFormat guideFormat : guideFormats) {
						log.debug("Looking for guide matching guideColour={}, guideFormat={}, guideContent is default", guideColour.name(),
								guideFormat.name());

						byte[] guideData = Application.getServiceProxy().getGuideService()
								.getGuideForMeeting(meeting.getId(), guideColour, guideFormat);
						log.debug("Guide PDF received with {} bytes", guideData.length);

						if (guideData.length > 0) {
							// build the filename from the guide
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							// Harness guide files are named after the track description
							String trackCode = meeting.getTrack().getCode();
							if(CompetitorType.HARNESS.equals(competitorType)) {
								// Spaces become underscores, so a track description of "Big Park"
								// gives "Big_Park" in the file name.
								trackCode = meeting.getTrack().getDescription().replace(" ","_");
							}
							// Name is the meeting date as yyyyMMdd, the track part, "-guide-",
							// then colour and format by toString, ending in .pdf.
							StringBuilder filename = new StringBuilder(sdf.format(meeting.getDate())).
									append("-").append(trackCode).append("-guide-").append(guideColour.toString()).append("-").
									append(guideFormat.toString()).append(".pdf");

							FileDisplay.showFile(filename.toString(), guideData);
						} else {
							// Each empty result adds one line naming the meeting description,
							// colour and format, and the loop carries on with the next pair.
							invalid = true;
							message.append("Unable to fetch file for ").append(meeting.getDescription()).append(" ")
									.append(guideColour.name()).append(" ")
									.append(guideFormat.name());
							message.append("\n");
						}
					}
				}

				// The prices guide does not depend on competitor type: when the user's rights
				// match, it is requested as GREYSCALE, PDF_LONG, PRICES for any meeting, including
				// one with no type chosen.
				if (user.hasAccessRightMatch(accessRightsToMatchForDisplayingPricing)) {
					GuideColour guideColour = GuideColour.GREYSCALE;
					GuideFormat guideFormat = GuideFormat.PDF_LONG;
					GuideContent guideContent = GuideContent.PRICES;

					log.debug("Looking for guide matching guideColour={}, guideFormat={}, guideContent={}", guideColour.name(),
							guideFormat.name(), guideContent.name());

					byte[] guideData = Application.getServiceProxy().getGuideService()
							.getGuideForMeeting(meeting.getId(), guideColour, guideFormat,
									guideContent);
					log.debug("PRICES Guide PDF received with {} bytes", guideData.length);

					if (guideData.length > 0) {
						// build the filename from the guide
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						// This name always uses the track code, even for Harness, and adds the
						// content after the format.
						StringBuilder filename = new StringBuilder(sdf.format(meeting.getDate())).
								append("-").append(meeting.getTrack().getCode()).append("-guide-").append(guideColour.toString()).append("-").
								append(guideFormat.toString()).
								append("-").append(guideContent.toString()).append(".pdf");

						FileDisplay.showFile(filename.toString(), guideData);
					} else {
						log.info("execute: Unable to find a PRICES PDF guide for meeting: {}", meeting);
						invalid = true;
						message.append("Unable to fetch file for ").append(meeting.getDescription()).append(" ")
								.append(guideColour.name()).append(" ")
								.append(guideFormat.name()).append(" ")
								.append(guideContent.name());
						message.append("\n");
					}
				}
			}

			// Empty results from the loops and the prices step go into one dialog once every
			// request is done.
			if(invalid) {
				ErrorDisplay.show(message.toString(), "Show GUG");
			}

		} catch (FileNotFoundException e) {
			// An exception ends the method at once, so the remaining requests are skipped and
			// lines already gathered in message are never shown; only the exception's message
			// reaches the user.
			log.error("File not found exception when showing GUG {}", e.getMessage());
			ErrorDisplay.show(e.getMessage(), "Show GUG");
		} catch (IOException e) {
			log.error("IO exception when showing GUG {}", e.getMessage());
			ErrorDisplay.show(e.getMessage(), "Show GUG");
		}
	}
}

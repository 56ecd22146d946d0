// Stand-in for the service's shared client library: the remote guide (GUG) service.
package com.ei.hcp.remoting.api;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.GuideMarket;
import com.ei.hcp.GuideType;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.remoting.dto.GeneralGuideMetadataDTO;
import com.ei.hcp.remoting.dto.MeetingGuideMetadataDTO;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Generates, returns and uploads the printed guides (PDF): meeting guides, general (per date)
 * guides such as Good Things, video sheets and exotic (quaddie) guides. A "get" returns the PDF
 * bytes of the guide last generated for the request, or an empty array (never null) when there is
 * none. Dates are midnight at the start of the day meant. Without a GuideContent the STANDARD
 * content is meant; without a GuideMarket the guide that is not market specific.
 */
public interface GuideService {

	MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat, String username);

	MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat,
			GuideContent guideContent, String username);

	byte[] getGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat);

	byte[] getGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat, GuideContent guideContent);

	UploadResultCode uploadGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat, String username);

	GeneralGuideMetadataDTO generateGeneralGuide(GuideColour guideColour, GuideFormat guideFormat, GuideType guideType,
			String username, LocalDate date, GuideMarket guideMarket);

	byte[] getGuideForGeneral(GuideType guideType, Date date, GuideColour guideColour, GuideFormat guideFormat);

	byte[] getGuideForGeneral(GuideType guideType, Date date, GuideColour guideColour, GuideFormat guideFormat, GuideMarket guideMarket);

	UploadResultCode uploadGuideForGeneral(GuideType guideType, Date date, GuideColour guideColour, GuideFormat guideFormat,
			String username);

	UploadResultCode uploadGuideForGeneral(GuideType guideType, Date date, GuideColour guideColour, GuideFormat guideFormat,
			String username, GuideMarket guideMarket);

	/** Generates the meeting's video sheet: the short one when shortSheet, else the long one. */
	MeetingGuideMetadataDTO generateVideoSheetForMeeting(long meetingId, boolean shortSheet, String username);

	/** The meeting's short (shortSheet) or long video sheet PDF; empty when not generated. */
	byte[] getVideoSheetForMeeting(long meetingId, boolean shortSheet);

	/** Generates the guide of the meeting's exotic (quaddie). */
	MeetingGuideMetadataDTO generateExoticGuideForMeeting(long meetingId, String username);

	/** The meeting's exotic guide PDF; empty when not generated. */
	byte[] getExoticGuideForMeeting(long meetingId);

	/** Uploads the meeting's exotic guide; GUIDE_NOT_FOUND when it was not generated. */
	UploadResultCode uploadExoticGuideForMeeting(long meetingId, String username);
}

// Stand-in for the service's shared client library: the record of a guide generated for a meeting.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * What the service stored when it generated a meeting guide (or video sheet, or exotic guide):
 * which meeting, which variant, who generated it and when. The PDF itself is fetched separately.
 * Colour, format and content are null where they do not apply (e.g. an exotic guide).
 */
public class MeetingGuideMetadataDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final long meetingId;
	private final GuideColour guideColour;
	private final GuideFormat guideFormat;
	private final GuideContent guideContent;
	private final String generatedBy;
	private final Date generatedAt;

	public MeetingGuideMetadataDTO(Long id, long meetingId, GuideColour guideColour, GuideFormat guideFormat,
			GuideContent guideContent, String generatedBy, Date generatedAt) {
		this.id = id;
		this.meetingId = meetingId;
		this.guideColour = guideColour;
		this.guideFormat = guideFormat;
		this.guideContent = guideContent;
		this.generatedBy = generatedBy;
		this.generatedAt = generatedAt == null ? null : new Date(generatedAt.getTime());
	}

	public Long getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Guide " + id + " for meeting " + meetingId + " [" + guideColour + ", " + guideFormat + ", " + guideContent + "]";
	}
}

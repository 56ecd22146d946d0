// Stand-in for the service's shared client library: the record of a general (per date) guide that was generated.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.GuideMarket;
import com.ei.hcp.GuideType;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * What the service stored when it generated a general guide such as the day's Good Things: its
 * type, date, variant, market (null for the guide without a market), who generated it and when.
 */
public class GeneralGuideMetadataDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final GuideType guideType;
	private final LocalDate guideDate;
	private final GuideColour guideColour;
	private final GuideFormat guideFormat;
	private final GuideMarket guideMarket;
	private final String generatedBy;
	private final Date generatedAt;

	public GeneralGuideMetadataDTO(Long id, GuideType guideType, LocalDate guideDate, GuideColour guideColour,
			GuideFormat guideFormat, GuideMarket guideMarket, String generatedBy, Date generatedAt) {
		this.id = id;
		this.guideType = guideType;
		this.guideDate = guideDate;
		this.guideColour = guideColour;
		this.guideFormat = guideFormat;
		this.guideMarket = guideMarket;
		this.generatedBy = generatedBy;
		this.generatedAt = generatedAt == null ? null : new Date(generatedAt.getTime());
	}

	public Long getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Guide " + id + " " + guideType + " " + guideDate + " [" + guideColour + ", " + guideFormat
				+ (guideMarket == null ? "" : ", " + guideMarket) + "]";
	}
}

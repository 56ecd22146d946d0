// Stand-in for the service's shared client library: an exotic bet opportunity (e.g. a quaddie) of a meeting.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.ExoticType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An exotic opportunity of a meeting: its type, an overview text, the legs (races) and the
 * selections per {@link ExoticMeetingSelectionType}. The id is null until the service has stored
 * it.
 */
public class ExoticMeetingOpportunityDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private final long meetingId;
	private final ExoticType type;
	private String overview;
	private final List<ExoticMeetingOpportunityLegDTO> legs;
	private final List<ExoticMeetingSelectionDTO> meetingSelections;

	public ExoticMeetingOpportunityDTO(Long id, long meetingId, ExoticType type, String overview,
			List<ExoticMeetingOpportunityLegDTO> legs, List<ExoticMeetingSelectionDTO> meetingSelections) {
		this.id = id;
		this.meetingId = meetingId;
		this.type = type;
		this.overview = overview;
		this.legs = legs == null ? new ArrayList<ExoticMeetingOpportunityLegDTO>() : new ArrayList<ExoticMeetingOpportunityLegDTO>(legs);
		this.meetingSelections = meetingSelections == null ? new ArrayList<ExoticMeetingSelectionDTO>() : new ArrayList<ExoticMeetingSelectionDTO>(meetingSelections);
	}

	public Long getId() {
		return id;
	}

	/** Set by the service when it stores a new opportunity. */
	public void setId(Long id) {
		this.id = id;
	}

	public long getMeetingId() {
		return meetingId;
	}

	public ExoticType getType() {
		return type;
	}

	public String getOverview() {
		return overview;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	/** The legs (the live, modifiable list; the editor sorts it by leg number). */
	public List<ExoticMeetingOpportunityLegDTO> getLegs() {
		return legs;
	}

	/** All selections, one per selection type (the live list). */
	public List<ExoticMeetingSelectionDTO> getMeetingSelections() {
		return meetingSelections;
	}

	/** The selections of this type, or null when the opportunity has none of it. */
	public ExoticMeetingSelectionDTO getMeetingSelection(ExoticMeetingSelectionType type) {
		for (ExoticMeetingSelectionDTO selection : meetingSelections) {
			if (selection.getType() == type) {
				return selection;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return type + " for meeting " + meetingId + (id == null ? "" : " (id " + id + ")");
	}
}

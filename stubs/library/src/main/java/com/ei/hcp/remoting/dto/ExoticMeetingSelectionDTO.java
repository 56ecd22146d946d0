// Stand-in for the service's shared client library: one type of selection (e.g. regular) across the legs of an exotic.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.ExoticMeetingSelectionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The selections of one {@link ExoticMeetingSelectionType} for an exotic, one entry per leg.
 */
public class ExoticMeetingSelectionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ExoticMeetingSelectionType type;
	private final List<ExoticMeetingSelectionLegDTO> legs;

	public ExoticMeetingSelectionDTO(ExoticMeetingSelectionType type, List<ExoticMeetingSelectionLegDTO> legs) {
		this.type = type;
		this.legs = legs == null ? new ArrayList<ExoticMeetingSelectionLegDTO>() : new ArrayList<ExoticMeetingSelectionLegDTO>(legs);
	}

	public ExoticMeetingSelectionType getType() {
		return type;
	}

	/** The per-leg selections (the live list). */
	public List<ExoticMeetingSelectionLegDTO> getLegs() {
		return legs;
	}

	/** The selection for the leg with this number, or null when there is none. */
	public ExoticMeetingSelectionLegDTO findSelectionByLegNumber(int legNumber) {
		for (ExoticMeetingSelectionLegDTO leg : legs) {
			if (leg.getLegNumber() == legNumber) {
				return leg;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return type + " " + legs;
	}
}

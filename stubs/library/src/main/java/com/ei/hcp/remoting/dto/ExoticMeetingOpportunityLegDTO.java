// Stand-in for the service's shared client library: one leg (race) of an exotic meeting opportunity.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * A leg of an exotic (e.g. leg 2 of a quaddie): its number, the race it is run in and the
 * analyst's comment on it.
 */
public class ExoticMeetingOpportunityLegDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int legNumber;
	private final long raceId;
	private final int raceNumber;
	private String comment;

	public ExoticMeetingOpportunityLegDTO(int legNumber, long raceId, int raceNumber, String comment) {
		this.legNumber = legNumber;
		this.raceId = raceId;
		this.raceNumber = raceNumber;
		this.comment = comment;
	}

	/** The leg's position in the exotic, from 1. */
	public int getLegNumber() {
		return legNumber;
	}

	public long getRaceId() {
		return raceId;
	}

	public int getRaceNumber() {
		return raceNumber;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return "Leg " + legNumber + " (Race " + raceNumber + ")";
	}
}

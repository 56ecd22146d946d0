// Stand-in for the service's shared client library: a race meeting.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.CompetitorType;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * A race meeting: one track's races of one competitor type on one date. Equal by id; toString()
 * is the description, which the choosers show.
 */
public class MeetingDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String description;
	private final Date date;
	private final TrackDTO track;
	private final CompetitorType competitorType;

	/**
	 * @param date the meeting's date, as midnight at the start of that day (default time zone)
	 */
	public MeetingDTO(long id, String description, Date date, TrackDTO track, CompetitorType competitorType) {
		this.id = id;
		this.description = description;
		this.date = date == null ? null : new Date(date.getTime());
		this.track = track;
		this.competitorType = competitorType;
	}

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/** The meeting date as midnight at the start of the day. */
	public Date getDate() {
		return date == null ? null : new Date(date.getTime());
	}

	/** The meeting date as a calendar date (the same day as {@link #getDate()}). */
	public LocalDate getMeetingDate() {
		return date == null ? null : new LocalDate(date);
	}

	public TrackDTO getTrack() {
		return track;
	}

	public CompetitorType getCompetitorType() {
		return competitorType;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MeetingDTO)) {
			return false;
		}
		return id == ((MeetingDTO) other).id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return description;
	}
}

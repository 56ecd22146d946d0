// Stand-in for the service's shared client library: a race track.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.CompetitorType;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A race track: its code (used in guide file names), description, the competitor types it races
 * and the time zone its race times are local to. Equal by id, so it can key maps and fill sets.
 */
public class TrackDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String code;
	private final String description;
	private final Set<CompetitorType> competitorTypes;
	private final String timeZone;

	/**
	 * @param timeZone the track's time zone id as Joda-Time and java.util.TimeZone know it, e.g.
	 *        "Australia/Sydney"
	 */
	public TrackDTO(Long id, String code, String description, Set<CompetitorType> competitorTypes, String timeZone) {
		this.id = id;
		this.code = code;
		this.description = description;
		this.competitorTypes = competitorTypes == null ? new HashSet<CompetitorType>() : new HashSet<CompetitorType>(competitorTypes);
		this.timeZone = timeZone;
	}

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	/** The competitor types raced at this track (never null, not modifiable). */
	public Set<CompetitorType> getCompetitorTypes() {
		return Collections.unmodifiableSet(competitorTypes);
	}

	/** The track's time zone id, e.g. "Australia/Sydney". */
	public String getTimeZone() {
		return timeZone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof TrackDTO)) {
			return false;
		}
		TrackDTO that = (TrackDTO) other;
		return id == null ? that.id == null : id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return description;
	}
}

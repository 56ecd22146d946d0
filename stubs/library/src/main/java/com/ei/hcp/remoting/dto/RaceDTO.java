// Stand-in for the service's shared client library: a race of a meeting.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.CompetitorType;

import java.io.Serializable;
import java.util.Date;

/**
 * A race: its number within its meeting, type and start time. Equal by id. Ordered by meeting
 * date, then meeting description, then race number; toString() is e.g. "Race 3".
 */
public class RaceDTO implements Serializable, Comparable<RaceDTO> {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final int number;
	private final CompetitorType type;
	private final Date startTime;
	private final MeetingDTO meeting;

	/**
	 * @param startTime the moment the race starts (an instant; shown in the track's or the client's
	 *        time zone)
	 */
	public RaceDTO(long id, int number, CompetitorType type, Date startTime, MeetingDTO meeting) {
		this.id = id;
		this.number = number;
		this.type = type;
		this.startTime = startTime == null ? null : new Date(startTime.getTime());
		this.meeting = meeting;
	}

	public long getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public CompetitorType getType() {
		return type;
	}

	public Date getStartTime() {
		return startTime == null ? null : new Date(startTime.getTime());
	}

	public MeetingDTO getMeeting() {
		return meeting;
	}

	@Override
	public int compareTo(RaceDTO other) {
		int result = compareNullable(meeting == null ? null : meeting.getDate(), other.meeting == null ? null : other.meeting.getDate());
		if (result == 0) {
			result = compareNullable(meeting == null ? null : meeting.getDescription(), other.meeting == null ? null : other.meeting.getDescription());
		}
		if (result == 0) {
			result = Integer.compare(number, other.number);
		}
		if (result == 0) {
			result = Long.compare(id, other.id);
		}
		return result;
	}

	/** Nulls sort first. */
	private static <T extends Comparable<T>> int compareNullable(T a, T b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RaceDTO)) {
			return false;
		}
		return id == ((RaceDTO) other).id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return "Race " + number;
	}
}

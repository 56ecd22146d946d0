package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.preferences.SendoutPreferenceStore;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.TrackDTO;

import org.eclipse.core.runtime.Platform;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A race with its start time seen from two time zones: the track's (the time zone of its meeting's
 * track) and the client's (the preference prefs_client_tz when set, else the machine's default).
 */
public class RaceWithTZ {

	private static final Logger log = LoggerFactory.getLogger(RaceWithTZ.class);

	private final RaceDTO raceDTO;

	private final DateTimeZone trackTimeZone;

	private final DateTimeZone clientTimeZone;

	public RaceWithTZ(RaceDTO raceDTO) {
		this.raceDTO = raceDTO;
		// The client zone comes first because the track zone falls back to it.
		this.clientTimeZone = clientTimeZone();
		this.trackTimeZone = trackTimeZone(raceDTO, clientTimeZone);
	}

	/**
	 * The client's time zone: the preference when it is set, else the default one.
	 */
	private static DateTimeZone clientTimeZone() {
		String zoneId = Platform.getPreferencesService().getString(Application.PLUGIN_ID,
				SendoutPreferenceStore.CLIENT_TIME_ZONE, null, null);
		// An empty preference counts the same as an unset one.
		if (zoneId != null && zoneId.length() > 0) {
			// An unknown id throws IllegalArgumentException.
			return DateTimeZone.forID(zoneId);
		}
		return DateTimeZone.getDefault();
	}

	/**
	 * The track's time zone; the client's when the track names none.
	 */
	private static DateTimeZone trackTimeZone(RaceDTO raceDTO, DateTimeZone clientTimeZone) {
		MeetingDTO meeting = raceDTO.getMeeting();
		TrackDTO track = meeting == null ? null : meeting.getTrack();
		if (track != null && track.getTimeZone() != null) {
			// An unknown track zone id throws IllegalArgumentException too.
			return DateTimeZone.forID(track.getTimeZone());
		}
		log.debug("Race {} has no track time zone, using the client's", raceDTO.getId());
		return clientTimeZone;
	}

	public RaceDTO getRaceDTO() {
		return raceDTO;
	}

	public long getRaceId() {
		return raceDTO.getId();
	}

	public int getRaceNumber() {
		return raceDTO.getNumber();
	}

	public CompetitorType getCompetitorType() {
		return raceDTO.getType();
	}

	public MeetingDTO getMeeting() {
		return raceDTO.getMeeting();
	}

	/**
	 * The start time on the track's clock; null when the race has no start time.
	 */
	public LocalTime getStartTime() {
		if (raceDTO.getStartTime() == null) {
			return null;
		}
		// The same instant on the track's clock; e.g. 05:00 UTC at a track on UTC+10 gives 15:00.
		return new LocalTime(raceDTO.getStartTime().getTime(), trackTimeZone);
	}

	/**
	 * The start time in the client's time zone; null when the race has no start time.
	 */
	public DateTime getStartTimeInClientTZ() {
		if (raceDTO.getStartTime() == null) {
			return null;
		}
		return new DateTime(raceDTO.getStartTime().getTime(), clientTimeZone);
	}

	/**
	 * True when the client's clock and the track's clock show the same time at the start of the
	 * race (at the start of today when the race has no start time).
	 */
	public boolean isClientTzEquivToTrackTz() {
		// Only the offsets at this one instant are compared, and the current instant is used when
		// there is no start time. So zones with different ids count as equal when their offsets
		// match then.
		long instant = raceDTO.getStartTime() == null ? new DateTime().getMillis() : raceDTO.getStartTime().getTime();
		return clientTimeZone.getOffset(instant) == trackTimeZone.getOffset(instant);
	}

	@Override
	public String toString() {
		// The meeting description is prefixed only when the race has a meeting.
		return (getMeeting() == null ? "" : getMeeting().getDescription() + " ") + raceDTO;
	}
}

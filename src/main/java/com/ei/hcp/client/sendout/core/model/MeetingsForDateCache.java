/*
 * Gets a date's meetings from the race service and keeps each date's list with the time it was
 * loaded, fetching it again once it is more than 15 seconds old. The competitor-type lookup
 * filters the list that the date lookup returns, so both share the same cache and the same lock.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * The meetings of a date as the race service lists them, kept per date for a short while so the
 * choosers can re-filter them without a service call on every change.
 */
public class MeetingsForDateCache {

	/**
	 * Age limit in milliseconds. For example, a list loaded at t=0 is reused by a call at t=15000
	 * and fetched again by a call at t=15001.
	 */
	private static final long MAX_AGE_MILLIS = 15000;

	private final RaceService raceService;
	private final User user;
	private final Map<LocalDate, List<MeetingDTO>> meetings = new HashMap<LocalDate, List<MeetingDTO>>();
	private final Map<LocalDate, Long> loadedAt = new HashMap<LocalDate, Long>();

	public MeetingsForDateCache(RaceService raceService, User user) {
		this.raceService = raceService;
		this.user = user;
	}

	public synchronized List<MeetingDTO> getMeetingsForDate(LocalDate date) {
		Long loaded = loadedAt.get(date);
		if (loaded == null || System.currentTimeMillis() - loaded > MAX_AGE_MILLIS) {
			List<MeetingDTO> list = raceService.getMeetingsForDate(user.getLoggedOnUserDto(), date.toDateMidnight().toDate());
			// A null answer from the service is stored as an empty list, so the copy below never
			// fails.
			meetings.put(date, list == null ? new ArrayList<MeetingDTO>() : list);
			loadedAt.put(date, System.currentTimeMillis());
		}
		// Returns a copy, so callers can filter or sort it without changing the cached list.
		return new ArrayList<MeetingDTO>(meetings.get(date));
	}

	public List<MeetingDTO> getMeetingsForDateAndCompetitorType(LocalDate date, CompetitorType competitorType) {
		List<MeetingDTO> result = new ArrayList<MeetingDTO>();
		for (MeetingDTO meeting : getMeetingsForDate(date)) {
			if (meeting.getCompetitorType() == competitorType) {
				result.add(meeting);
			}
		}
		return result;
	}
}

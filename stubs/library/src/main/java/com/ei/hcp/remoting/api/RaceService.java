// Stand-in for the service's shared client library: the remote race and meeting service.
package com.ei.hcp.remoting.api;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.util.Date;
import java.util.List;

/**
 * Meetings, races and the meeting quaddie. Dates are midnight at the start of the day meant.
 * Every call takes the logged on user.
 */
public interface RaceService {

	/** The meetings on the date, all competitor types. */
	List<MeetingDTO> getMeetingsForDate(UserDTO user, Date date);

	/** The meetings from fromDate to toDate (both included) of the competitor type. */
	List<MeetingDTO> getMeetingsInDateRangeByCompetitorType(UserDTO user, Date fromDate, Date toDate, CompetitorType competitorType);

	/** The races of the meeting, by race number. */
	List<RaceDTO> getRacesForMeeting(UserDTO user, long meetingId);

	/** The id of the meeting's first race, or null when it has no races. */
	Long getFirstRaceIdForMeeting(UserDTO user, long meetingId);

	/** The races of all meetings on the date. */
	List<RaceDTO> getRacesForDate(UserDTO user, Date date);

	/** The races on the date that have a Good Thing picked. */
	List<RaceDTO> getGoodThingsRacesForDate(UserDTO user, Date date);

	/** The races still without ratings. */
	List<RaceDTO> getUnratedRaces(UserDTO user);

	/** Deletes the race (and its field). */
	void deleteRace(UserDTO user, long raceId);

	/** Deletes the meeting with its races. */
	void deleteMeeting(UserDTO user, long meetingId);

	/** The meeting's quaddie, or null when it has none. */
	ExoticMeetingOpportunityDTO getMeetingQuaddie(UserDTO user, long meetingId);

	/** Creates and stores a quaddie for the meeting (its last four races as legs) and returns it. */
	ExoticMeetingOpportunityDTO createMeetingQuaddie(UserDTO user, long meetingId);

	/** Stores the exotic (overview, changed selections) and returns it as stored. */
	ExoticMeetingOpportunityDTO saveExoticMeetingOpportunity(UserDTO user, ExoticMeetingOpportunityDTO exotic);

	/** Deletes the exotic; false when there was none with this id. */
	boolean deleteExoticMeetingOpportunity(UserDTO user, long exoticId);
}

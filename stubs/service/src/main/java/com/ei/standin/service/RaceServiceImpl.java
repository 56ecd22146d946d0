// Stand-in for the remote race service: meetings, races, deletions and the meeting quaddie, on the in-memory store.
package com.ei.standin.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.ExoticType;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityLegDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionLegDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RacingFieldMemberDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.standin.store.Store;
import com.ei.standin.store.Store.Meeting;
import com.ei.standin.store.Store.Quaddie;
import com.ei.standin.store.Store.QuaddieLeg;
import com.ei.standin.store.Store.Race;
import com.ei.standin.store.Store.Runner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Answers from the store and changes it: a delete removes, a quaddie is created, saved and deleted
 * in the store. Meetings are returned for every track; the client filters them by the user's
 * tracks itself.
 */
public class RaceServiceImpl implements RaceService {

	/** The number of legs of a quaddie. */
	private static final int QUADDIE_LEGS = 4;

	private final Store _store;

	public RaceServiceImpl(Store store) {
		_store = store;
	}

	@Override
	public List<MeetingDTO> getMeetingsForDate(UserDTO user, Date date) {
		synchronized (_store) {
			List<MeetingDTO> result = new ArrayList<MeetingDTO>();
			for (Meeting meeting : _store.meetingsOn(Store.toLocalDate(date))) {
				result.add(_store.meetingDto(meeting));
			}
			return result;
		}
	}

	@Override
	public List<MeetingDTO> getMeetingsInDateRangeByCompetitorType(UserDTO user, Date fromDate, Date toDate, CompetitorType competitorType) {
		synchronized (_store) {
			LocalDate from = Store.toLocalDate(fromDate);
			LocalDate to = Store.toLocalDate(toDate);
			List<Meeting> found = new ArrayList<Meeting>();
			for (Meeting meeting : _store.meetings.values()) {
				if (!meeting.date.isBefore(from) && !meeting.date.isAfter(to)
						&& (competitorType == null || meeting.type == competitorType)) {
					found.add(meeting);
				}
			}
			found.sort((a, b) -> a.date.equals(b.date) ? a.description.compareTo(b.description) : a.date.compareTo(b.date));
			List<MeetingDTO> result = new ArrayList<MeetingDTO>();
			for (Meeting meeting : found) {
				result.add(_store.meetingDto(meeting));
			}
			return result;
		}
	}

	@Override
	public List<RaceDTO> getRacesForMeeting(UserDTO user, long meetingId) {
		synchronized (_store) {
			Meeting meeting = _store.meeting(meetingId);
			return meeting == null ? new ArrayList<RaceDTO>() : _store.raceDtos(meeting.races);
		}
	}

	@Override
	public Long getFirstRaceIdForMeeting(UserDTO user, long meetingId) {
		synchronized (_store) {
			Meeting meeting = _store.meeting(meetingId);
			Race first = null;
			if (meeting != null) {
				for (Race race : meeting.races) {
					if (first == null || race.number < first.number) {
						first = race;
					}
				}
			}
			return first == null ? null : Long.valueOf(first.id);
		}
	}

	@Override
	public List<RaceDTO> getRacesForDate(UserDTO user, Date date) {
		synchronized (_store) {
			List<Race> races = new ArrayList<Race>();
			for (Meeting meeting : _store.meetingsOn(Store.toLocalDate(date))) {
				races.addAll(meeting.races);
			}
			return _store.raceDtos(races);
		}
	}

	@Override
	public List<RaceDTO> getGoodThingsRacesForDate(UserDTO user, Date date) {
		synchronized (_store) {
			List<Race> races = new ArrayList<Race>();
			for (Meeting meeting : _store.meetingsOn(Store.toLocalDate(date))) {
				for (Race race : meeting.races) {
					if (race.goodThingRunnerId != null) {
						races.add(race);
					}
				}
			}
			return _store.raceDtos(races);
		}
	}

	/** The races of today and later none of whose runners has a sendout rating yet. */
	@Override
	public List<RaceDTO> getUnratedRaces(UserDTO user) {
		synchronized (_store) {
			LocalDate today = LocalDate.now();
			List<Race> races = new ArrayList<Race>();
			for (Meeting meeting : _store.meetings.values()) {
				if (meeting.date.isBefore(today)) {
					continue;
				}
				for (Race race : meeting.races) {
					if (!race.isRated()) {
						races.add(race);
					}
				}
			}
			return _store.raceDtos(races);
		}
	}

	/**
	 * @throws IllegalArgumentException for an unknown (or already deleted) race
	 */
	@Override
	public void deleteRace(UserDTO user, long raceId) {
		synchronized (_store) {
			Race race = _store.race(raceId);
			if (race == null) {
				throw new IllegalArgumentException("There is no race with id " + raceId);
			}
			_store.removeRace(race);
			_store.record("deleteRace race=" + raceId + " meeting=" + race.meeting.id + " user=" + name(user));
		}
	}

	/**
	 * @throws IllegalArgumentException for an unknown (or already deleted) meeting
	 */
	@Override
	public void deleteMeeting(UserDTO user, long meetingId) {
		synchronized (_store) {
			Meeting meeting = _store.meeting(meetingId);
			if (meeting == null) {
				throw new IllegalArgumentException("There is no meeting with id " + meetingId);
			}
			int raceCount = meeting.races.size();
			_store.removeMeeting(meeting);
			_store.record("deleteMeeting meeting=" + meetingId + " date=" + meeting.date + " races=" + raceCount + " user=" + name(user));
		}
	}

	@Override
	public ExoticMeetingOpportunityDTO getMeetingQuaddie(UserDTO user, long meetingId) {
		synchronized (_store) {
			Quaddie quaddie = _store.quaddieOfMeeting(meetingId);
			return quaddie == null ? null : toDto(quaddie);
		}
	}

	/**
	 * Makes the quaddie of the meeting's last four races (all its races when it has fewer), each
	 * leg commented with its race's comment and without selections.
	 *
	 * @throws IllegalArgumentException for an unknown meeting
	 * @throws IllegalStateException when the meeting has a quaddie already or has no races
	 */
	@Override
	public ExoticMeetingOpportunityDTO createMeetingQuaddie(UserDTO user, long meetingId) {
		synchronized (_store) {
			Meeting meeting = _store.meeting(meetingId);
			if (meeting == null) {
				throw new IllegalArgumentException("There is no meeting with id " + meetingId);
			}
			Quaddie existing = _store.quaddieOfMeeting(meetingId);
			if (existing != null) {
				throw new IllegalStateException(meeting.description + " already has a quaddie (id " + existing.id + ")");
			}
			List<Race> races = new ArrayList<Race>(meeting.races);
			if (races.isEmpty()) {
				throw new IllegalStateException(meeting.description + " has no races to make a quaddie of");
			}
			races.sort((a, b) -> Integer.compare(a.number, b.number));
			List<Race> legRaces = races.subList(Math.max(0, races.size() - QUADDIE_LEGS), races.size());

			Quaddie quaddie = new Quaddie();
			quaddie.id = _store.nextId();
			quaddie.meetingId = meetingId;
			int legNumber = 1;
			for (Race race : legRaces) {
				QuaddieLeg leg = new QuaddieLeg();
				leg.legNumber = legNumber++;
				leg.raceId = race.id;
				leg.raceNumber = race.number;
				leg.comment = raceComment(race);
				quaddie.legs.add(leg);
				race.quaddieLegNumber = leg.legNumber;
				for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
					quaddie.selections.get(type).put(leg.legNumber, new ArrayList<Long>());
				}
			}
			_store.quaddies.put(quaddie.id, quaddie);
			_store.record("createMeetingQuaddie meeting=" + meetingId + " exotic=" + quaddie.id + " user=" + name(user));
			return toDto(quaddie);
		}
	}

	/**
	 * Stores the overview and leg comments and, for each selection leg whose changed text is set,
	 * the runners of that leg's race with the typed field numbers (unknown numbers are dropped).
	 *
	 * @throws IllegalArgumentException when there is no stored exotic with the id (an exotic
	 *         without id is stored as a new one), or a changed text is not a selection
	 */
	@Override
	public ExoticMeetingOpportunityDTO saveExoticMeetingOpportunity(UserDTO user, ExoticMeetingOpportunityDTO exotic) {
		synchronized (_store) {
			Quaddie quaddie;
			if (exotic.getId() == null) {
				quaddie = new Quaddie();
				quaddie.id = _store.nextId();
				quaddie.meetingId = exotic.getMeetingId();
				for (ExoticMeetingOpportunityLegDTO legDto : exotic.getLegs()) {
					QuaddieLeg leg = new QuaddieLeg();
					leg.legNumber = legDto.getLegNumber();
					leg.raceId = legDto.getRaceId();
					leg.raceNumber = legDto.getRaceNumber();
					quaddie.legs.add(leg);
				}
				_store.quaddies.put(quaddie.id, quaddie);
			} else {
				quaddie = _store.quaddies.get(exotic.getId());
				if (quaddie == null) {
					throw new IllegalArgumentException("There is no exotic with id " + exotic.getId());
				}
			}
			quaddie.overview = exotic.getOverview();
			for (ExoticMeetingOpportunityLegDTO legDto : exotic.getLegs()) {
				QuaddieLeg leg = quaddie.leg(legDto.getLegNumber());
				if (leg != null) {
					leg.comment = legDto.getComment();
				}
			}
			for (ExoticMeetingSelectionDTO selection : exotic.getMeetingSelections()) {
				Map<Integer, List<Long>> stored = quaddie.selections.get(selection.getType());
				for (ExoticMeetingSelectionLegDTO legSelection : selection.getLegs()) {
					String text = legSelection.getSelectionChangedText();
					QuaddieLeg leg = quaddie.leg(legSelection.getLegNumber());
					if (text == null || leg == null) {
						continue;
					}
					Race race = _store.race(leg.raceId);
					List<Long> runnerIds = new ArrayList<Long>();
					for (Integer fieldNumber : ExoticMeetingSelectionLegDTO.parseFieldNumbers(text.trim())) {
						Runner runner = race == null ? null : race.runnerByNumber(fieldNumber);
						if (runner != null && !runnerIds.contains(runner.id)) {
							runnerIds.add(runner.id);
						}
					}
					stored.put(leg.legNumber, runnerIds);
				}
			}
			_store.record("saveExoticMeetingOpportunity exotic=" + quaddie.id + " meeting=" + quaddie.meetingId + " user=" + name(user));
			return toDto(quaddie);
		}
	}

	@Override
	public boolean deleteExoticMeetingOpportunity(UserDTO user, long exoticId) {
		synchronized (_store) {
			Quaddie quaddie = _store.quaddies.remove(exoticId);
			if (quaddie == null) {
				return false;
			}
			for (QuaddieLeg leg : quaddie.legs) {
				Race race = _store.race(leg.raceId);
				if (race != null) {
					race.quaddieLegNumber = null;
				}
			}
			_store.record("deleteExoticMeetingOpportunity exotic=" + exoticId + " meeting=" + quaddie.meetingId + " user=" + name(user));
			return true;
		}
	}

	/** A fresh DTO of the stored quaddie; selections of runners no longer stored are left out. */
	private ExoticMeetingOpportunityDTO toDto(Quaddie quaddie) {
		List<ExoticMeetingOpportunityLegDTO> legs = new ArrayList<ExoticMeetingOpportunityLegDTO>();
		for (QuaddieLeg leg : quaddie.legs) {
			legs.add(new ExoticMeetingOpportunityLegDTO(leg.legNumber, leg.raceId, leg.raceNumber, leg.comment));
		}
		List<ExoticMeetingSelectionDTO> selections = new ArrayList<ExoticMeetingSelectionDTO>();
		for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
			List<ExoticMeetingSelectionLegDTO> selectionLegs = new ArrayList<ExoticMeetingSelectionLegDTO>();
			for (QuaddieLeg leg : quaddie.legs) {
				List<RacingFieldMemberDTO> members = new ArrayList<RacingFieldMemberDTO>();
				List<Long> runnerIds = quaddie.selections.get(type).get(leg.legNumber);
				if (runnerIds != null) {
					for (Long runnerId : runnerIds) {
						Runner runner = _store.runners.get(runnerId);
						if (runner != null) {
							members.add(new RacingFieldMemberDTO(runner.id, runner.fieldNumber, runner.name));
						}
					}
				}
				selectionLegs.add(new ExoticMeetingSelectionLegDTO(leg.legNumber, members));
			}
			selections.add(new ExoticMeetingSelectionDTO(type, selectionLegs));
		}
		return new ExoticMeetingOpportunityDTO(quaddie.id, quaddie.meetingId, ExoticType.QUADDIE, quaddie.overview, legs, selections);
	}

	/** The race comment as the client shows it (the user's lines when set), or null. */
	private static String raceComment(Race race) {
		String first = race.updatedCommentLine1 != null ? race.updatedCommentLine1 : race.commentLine1;
		String second = race.updatedCommentLine2 != null ? race.updatedCommentLine2 : race.commentLine2;
		if (Store.isBlank(first)) {
			return Store.isBlank(second) ? null : second;
		}
		return Store.isBlank(second) ? first : first + " " + second;
	}

	static String name(UserDTO user) {
		return user == null ? "-" : user.getUsername();
	}
}

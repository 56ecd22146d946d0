// Stand-in for the remote automation service: auto scratching, comment validation and comment generation on the store.
package com.ei.standin.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.api.AutomationService;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.standin.store.Store;
import com.ei.standin.store.Store.Competitor;
import com.ei.standin.store.Store.Meeting;
import com.ei.standin.store.Store.Race;
import com.ei.standin.store.Store.Run;
import com.ei.standin.store.Store.Runner;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Auto scratching scratches the runners the source marks as withdrawn; comment generation writes
 * each runner's comment from its stored form. An unknown meeting or race id answers false with a
 * message naming it.
 */
public class AutomationServiceImpl implements AutomationService {

	private final Store _store;

	public AutomationServiceImpl(Store store) {
		_store = store;
	}

	@Override
	public BooleanResultWithMessage autoScratchForMeeting(UserDTO user, long meetingId) {
		synchronized (_store) {
			Meeting meeting = _store.meeting(meetingId);
			if (meeting == null) {
				return new BooleanResultWithMessage(false, "There is no meeting with id " + meetingId);
			}
			return autoScratch(user, "autoScratchForMeeting meeting=" + meetingId, meeting.description, meeting.races);
		}
	}

	@Override
	public BooleanResultWithMessage autoScratchForRace(UserDTO user, long raceId) {
		synchronized (_store) {
			Race race = _store.race(raceId);
			if (race == null) {
				return new BooleanResultWithMessage(false, "There is no race with id " + raceId);
			}
			return autoScratch(user, "autoScratchForRace race=" + raceId, race.label(), Collections.singletonList(race));
		}
	}

	private BooleanResultWithMessage autoScratch(UserDTO user, String call, String what, List<Race> races) {
		List<String> scratched = new ArrayList<String>();
		List<String> logged = new ArrayList<String>();
		for (Race race : races) {
			for (Runner runner : race.runners) {
				if (runner.withdrawn && !runner.scratched) {
					runner.scratched = true;
					runner.selected = false;
					runner.longshot = false;
					scratched.add("R" + race.number + " " + runner.fieldNumber + " " + runner.name);
					logged.add(race.id + ":" + runner.fieldNumber);
				}
			}
		}
		_store.record(call + " scratched=" + (logged.isEmpty() ? "-" : String.join(",", logged)) + " user=" + RaceServiceImpl.name(user));
		if (scratched.isEmpty()) {
			return new BooleanResultWithMessage(true, "No runners to scratch at " + what);
		}
		return new BooleanResultWithMessage(true, "Scratched " + scratched.size() + (scratched.size() == 1 ? " runner" : " runners")
				+ " at " + what + ": " + String.join(", ", scratched));
	}

	/** False when some unscratched runner has no comment; the message names the races and runners. */
	@Override
	public BooleanResultWithMessage validateMeetingComments(UserDTO user, long meetingId) {
		synchronized (_store) {
			Meeting meeting = _store.meeting(meetingId);
			if (meeting == null) {
				return new BooleanResultWithMessage(false, "There is no meeting with id " + meetingId);
			}
			List<String> problems = new ArrayList<String>();
			for (Race race : meeting.races) {
				List<String> missing = new ArrayList<String>();
				for (Runner runner : race.runners) {
					if (!runner.scratched && runner.lacksComment()) {
						missing.add(runner.fieldNumber + " " + runner.name);
					}
				}
				if (!missing.isEmpty()) {
					problems.add("Race " + race.number + " (" + String.join(", ", missing) + ")");
				}
			}
			if (problems.isEmpty()) {
				return new BooleanResultWithMessage(true, "Every runner at " + meeting.description + " has a comment");
			}
			return new BooleanResultWithMessage(false, "Runners without a comment at " + meeting.description + ": " + String.join("; ", problems));
		}
	}

	@Override
	public BooleanResultWithMessage autoGenerateMeetingComments(UserDTO user, long meetingId) {
		synchronized (_store) {
			Meeting meeting = _store.meeting(meetingId);
			if (meeting == null) {
				return new BooleanResultWithMessage(false, "There is no meeting with id " + meetingId);
			}
			int count = 0;
			for (Race race : meeting.races) {
				count += generateComments(race);
			}
			_store.record("autoGenerateMeetingComments meeting=" + meetingId + " comments=" + count + " user=" + RaceServiceImpl.name(user));
			return new BooleanResultWithMessage(true, "Generated " + count + " comments for " + meeting.description);
		}
	}

	@Override
	public BooleanResultWithMessage autoGenerateRaceComments(UserDTO user, long raceId) {
		synchronized (_store) {
			Race race = _store.race(raceId);
			if (race == null) {
				return new BooleanResultWithMessage(false, "There is no race with id " + raceId);
			}
			int count = generateComments(race);
			_store.record("autoGenerateRaceComments race=" + raceId + " comments=" + count + " user=" + RaceServiceImpl.name(user));
			return new BooleanResultWithMessage(true, "Generated " + count + " comments for " + race.label());
		}
	}

	/** Writes every runner's comment from its form; the user's edit of the old comment is dropped. */
	private int generateComments(Race race) {
		for (Runner runner : race.runners) {
			runner.comment = formComment(race, runner);
			runner.updatedComment = null;
			if (runner.commentId == null) {
				runner.commentId = _store.nextId();
			}
		}
		return race.runners.size();
	}

	/**
	 * E.g. "Last start 2nd at Cannington over 530m in 30.45, 12 days before this race. Best over
	 * 520m: 29.95."
	 */
	private String formComment(Race race, Runner runner) {
		Competitor competitor = runner.competitorId == null ? null : _store.competitors.get(runner.competitorId);
		if (competitor == null || competitor.runs.isEmpty()) {
			return "First starter, no form to go on.";
		}
		Run last = competitor.runs.get(0);
		long daysAhead = ChronoUnit.DAYS.between(_store.startDay, race.meeting.date);
		StringBuilder comment = new StringBuilder("Last start ").append(ordinal(last.position)).append(" at ").append(trackName(last.trackCode))
				.append(" over ").append(last.distance).append("m in ").append(String.format(Locale.ROOT, "%.2f", last.time))
				.append(", ").append(last.daysAgo + daysAhead).append(" days before this race.");
		Run best = competitor.bestRun(race.distance);
		if (best != null) {
			comment.append(" Best over ").append(race.distance).append("m: ").append(String.format(Locale.ROOT, "%.2f", best.time)).append(".");
		} else {
			comment.append(" First time over ").append(race.distance).append("m.");
		}
		return comment.toString();
	}

	private String trackName(String code) {
		for (TrackDTO track : _store.tracks.values()) {
			if (track.getCode().equals(code)) {
				return track.getDescription();
			}
		}
		return code;
	}

	private static String ordinal(int position) {
		int lastTwo = position % 100;
		if (lastTwo >= 11 && lastTwo <= 13) {
			return position + "th";
		}
		switch (position % 10) {
		case 1:
			return position + "st";
		case 2:
			return position + "nd";
		case 3:
			return position + "rd";
		default:
			return position + "th";
		}
	}
}

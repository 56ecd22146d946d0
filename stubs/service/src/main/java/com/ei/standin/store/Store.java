// Stand-in for the remote sendout service's database: the in-memory store every stand-in service works on.
package com.ei.standin.store;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.GuideMarket;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceGradeDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.support.MeetingGuideColour;
import com.ei.hcp.services.support.SendoutScreenColour;
import com.ei.hcp.services.support.TrackCondition;
import com.ei.hcp.services.support.Weather;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data of the stand-in service, held in memory and filled from the seed file at start. Every
 * service implementation locks the store itself ({@code synchronized (store)}) around each call,
 * so the plain maps and the mutable model objects below are only touched by one call at a time.
 * Objects handed to the client are always built fresh from the model, never shared.
 */
public class Store {

	/** The day the service started: meeting days and the days of past runs count from it. */
	public LocalDate startDay;

	// ---------------- reference data ----------------

	/** Live price factor per market suffix: a market's price is the runner's baseline odds times it. */
	public final Map<String, Double> marketFactors = new LinkedHashMap<String, Double>();
	/** The live price market suffix whose prices a market-specific guide prints. */
	public final Map<GuideMarket, String> guideMarketSuffixes = new EnumMap<GuideMarket, String>(GuideMarket.class);
	public final List<Weather> weathers = new ArrayList<Weather>();
	public final List<TrackCondition> trackConditions = new ArrayList<TrackCondition>();
	public final Map<CompetitorType, List<SendoutScreenColour>> screenColours = new EnumMap<CompetitorType, List<SendoutScreenColour>>(CompetitorType.class);
	public final List<MeetingGuideColour> meetingGuideColours = new ArrayList<MeetingGuideColour>();
	public final Map<Long, RaceStatusDTO> raceStatuses = new LinkedHashMap<Long, RaceStatusDTO>();
	public final Map<Long, RaceGradeDTO> grades = new LinkedHashMap<Long, RaceGradeDTO>();

	// ---------------- entities ----------------

	public final Map<Long, TrackDTO> tracks = new LinkedHashMap<Long, TrackDTO>();
	public final Map<String, UserDTO> users = new LinkedHashMap<String, UserDTO>();
	public final Map<Long, Competitor> competitors = new HashMap<Long, Competitor>();
	public final Map<Long, Meeting> meetings = new TreeMap<Long, Meeting>();
	public final Map<Long, Race> races = new HashMap<Long, Race>();
	public final Map<Long, Runner> runners = new HashMap<Long, Runner>();
	public final Map<Long, Quaddie> quaddies = new TreeMap<Long, Quaddie>();
	/** Generated PDFs by guide key (see the guide service). */
	public final Map<String, byte[]> guides = new HashMap<String, byte[]>();

	private final List<String> calls = new ArrayList<String>();
	private long nextId = 900001;

	/** A new id for something the service stores (guides, quaddies, comments, ratings...). */
	public synchronized long nextId() {
		return nextId++;
	}

	/** Records one line of the call log that GET /standin/calls shows. */
	public synchronized void record(String line) {
		calls.add(line);
	}

	/** The call log, one line per recorded call, in order. */
	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	// ---------------- look-ups ----------------

	public Meeting meeting(long id) {
		return meetings.get(id);
	}

	public Race race(long id) {
		return races.get(id);
	}

	/** The meetings on the date, by competitor type then description. */
	public List<Meeting> meetingsOn(LocalDate date) {
		List<Meeting> result = new ArrayList<Meeting>();
		for (Meeting meeting : meetings.values()) {
			if (meeting.date.equals(date)) {
				result.add(meeting);
			}
		}
		result.sort((a, b) -> a.type != b.type ? a.type.compareTo(b.type) : a.description.compareTo(b.description));
		return result;
	}

	/** The meeting's quaddie, or null. */
	public Quaddie quaddieOfMeeting(long meetingId) {
		for (Quaddie quaddie : quaddies.values()) {
			if (quaddie.meetingId == meetingId) {
				return quaddie;
			}
		}
		return null;
	}

	/** Removes the race with its field from the store and its meeting. */
	public void removeRace(Race race) {
		race.meeting.races.remove(race);
		races.remove(race.id);
		for (Runner runner : race.runners) {
			runners.remove(runner.id);
		}
	}

	/** Removes the meeting with its races and its quaddie. */
	public void removeMeeting(Meeting meeting) {
		for (Race race : new ArrayList<Race>(meeting.races)) {
			removeRace(race);
		}
		Quaddie quaddie = quaddieOfMeeting(meeting.id);
		if (quaddie != null) {
			quaddies.remove(quaddie.id);
		}
		meetings.remove(meeting.id);
	}

	// ---------------- live prices ----------------

	/**
	 * The runner's current price in the market: its baseline odds times the market's factor, to two
	 * decimals and at least 1.01. Null for a market the store has no factor for, a scratched runner
	 * or one without odds.
	 */
	public BigDecimal livePrice(Runner runner, String marketSuffix) {
		Double factor = marketSuffix == null ? null : marketFactors.get(marketSuffix);
		if (factor == null || runner.scratched || runner.baselineOdds == null) {
			return null;
		}
		double price = Math.max(1.01, runner.baselineOdds.doubleValue() * factor.doubleValue());
		return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * The price of the poll before, by field number: 5 percent longer for numbers 3, 6, 9... (they
	 * have firmed since), 5 percent shorter for 2, 5, 8... (they have drifted), the same for 1, 4,
	 * 7... Null when there is no current price.
	 */
	public BigDecimal previousLivePrice(Runner runner, String marketSuffix) {
		BigDecimal current = livePrice(runner, marketSuffix);
		if (current == null) {
			return null;
		}
		int group = runner.fieldNumber % 3;
		double drift = group == 0 ? 1.05 : group == 2 ? 0.95 : 1.0;
		return BigDecimal.valueOf(Math.max(1.01, current.doubleValue() * drift)).setScale(2, RoundingMode.HALF_UP);
	}

	// ---------------- DTOs ----------------

	public MeetingDTO meetingDto(Meeting meeting) {
		return new MeetingDTO(meeting.id, meeting.description, toDate(meeting.date), meeting.track, meeting.type);
	}

	public RaceDTO raceDto(Race race) {
		return new RaceDTO(race.id, race.number, race.meeting.type, Date.from(race.startTime), meetingDto(race.meeting));
	}

	public List<RaceDTO> raceDtos(List<Race> list) {
		List<RaceDTO> result = new ArrayList<RaceDTO>();
		for (Race race : list) {
			result.add(raceDto(race));
		}
		result.sort(null);
		return result;
	}

	/** The calendar day a date (midnight of the day, service time zone) stands for. */
	public static LocalDate toLocalDate(Date date) {
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** Midnight at the start of the day in the service time zone. */
	public static Date toDate(LocalDate date) {
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public static LocalDate toLocalDate(org.joda.time.LocalDate date) {
		return date == null ? null : LocalDate.of(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
	}

	// ---------------- model ----------------

	/** A race meeting: one track's races of one competitor type on one day. */
	public static class Meeting {
		public long id;
		public String description;
		public LocalDate date;
		public TrackDTO track;
		public CompetitorType type;
		public Long guideColourId;
		/** The races, by race number. */
		public final List<Race> races = new ArrayList<Race>();
	}

	/** A race with its sendout settings and field. */
	public static class Race {
		public long id;
		public int number;
		public Meeting meeting;
		public Instant startTime;
		public String title;
		public int distance;
		public RaceGradeDTO grade;
		public Float sectionalParTime;
		public Float overallParTime;
		public Long distanceGroup;
		public RaceStatusDTO status;
		public Long screenColourId;
		public String weatherCode;
		public String conditionCode;
		public long sendoutCount;
		public Integer quaddieLegNumber;
		public Long goodThingRunnerId;
		public SendoutRatingsMode ratingsMode;
		public Long commentId;
		public String commentLine1;
		public String commentLine2;
		public String updatedCommentLine1;
		public String updatedCommentLine2;
		public boolean commentIncluded;
		public Long confidenceId;
		public Integer confidence;
		public Integer updatedConfidence;
		public Long predictedLeadersId;
		public String predictedLeaders;
		public boolean predictedLeadersIncluded;
		/** The start time the client last set (joda, in the client's zone), or null. */
		public org.joda.time.DateTime clientStartTime;
		/** The field, by field number. */
		public final List<Runner> runners = new ArrayList<Runner>();

		public Runner runner(long runnerId) {
			for (Runner runner : runners) {
				if (runner.id == runnerId) {
					return runner;
				}
			}
			return null;
		}

		public Runner runnerByNumber(int fieldNumber) {
			for (Runner runner : runners) {
				if (runner.fieldNumber == fieldNumber) {
					return runner;
				}
			}
			return null;
		}

		/** True when some runner of the race carries a sendout rating. */
		public boolean isRated() {
			for (Runner runner : runners) {
				if (runner.rating != null) {
					return true;
				}
			}
			return false;
		}

		/** E.g. "Wentworth Park R3". */
		public String label() {
			return meeting.description + " R" + number;
		}
	}

	/** A runner (field member) of a race. */
	public static class Runner {
		public long id;
		public Race race;
		public int fieldNumber;
		public String name;
		public String updatedName;
		public Long competitorId;
		public Integer startPosition;
		/** Scratched at the source: the next auto scratch scratches the runner. */
		public boolean withdrawn;
		public boolean scratched;
		public boolean selected;
		public boolean longshot;
		public Long ratingId;
		public Integer rating;
		public Integer baselineRating;
		public int rawRating;
		public Long oddsId;
		public Float odds;
		public Float baselineOdds;
		public Float predictedSectionalTime;
		public Float predictedOverallTime;
		public Integer daysSinceLastRace;
		public JumpDirection jumpDirection;
		public PreferredTrackPosition preferredTrackPosition;
		public Long commentId;
		public String comment;
		public String updatedComment;

		/** True when neither the service's nor the user's comment has text. */
		public boolean lacksComment() {
			return isBlank(comment) && isBlank(updatedComment);
		}
	}

	/** A dog or horse with its stored past runs. */
	public static class Competitor {
		public long id;
		public String name;
		public CompetitorType type;
		/** Past runs, most recent first. */
		public final List<Run> runs = new ArrayList<Run>();
		/** Best time per distance, as last worked out by updateBestTimes; empty until then. */
		public final Map<Integer, Float> bestTimes = new TreeMap<Integer, Float>();

		/** Works the best time per distance out again from the stored runs. */
		public void updateBestTimes() {
			bestTimes.clear();
			for (Run run : runs) {
				Float best = bestTimes.get(run.distance);
				if (best == null || run.time < best) {
					bestTimes.put(run.distance, run.time);
				}
			}
		}

		/** The fastest stored run over the distance, or null. */
		public Run bestRun(int distance) {
			Run best = null;
			for (Run run : runs) {
				if (run.distance == distance && (best == null || run.time < best.time)) {
					best = run;
				}
			}
			return best;
		}
	}

	/** One past run of a competitor. */
	public static class Run {
		/** Days before the day the service started. */
		public int daysAgo;
		public String trackCode;
		public int distance;
		public float time;
		public int position;
	}

	/** A meeting's quaddie: four legs and the runners picked per selection type and leg. */
	public static class Quaddie {
		public long id;
		public long meetingId;
		public String overview;
		public final List<QuaddieLeg> legs = new ArrayList<QuaddieLeg>();
		/** Runner ids by selection type and leg number, in selection order. */
		public final Map<ExoticMeetingSelectionType, Map<Integer, List<Long>>> selections = new EnumMap<ExoticMeetingSelectionType, Map<Integer, List<Long>>>(ExoticMeetingSelectionType.class);

		public Quaddie() {
			for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
				selections.put(type, new TreeMap<Integer, List<Long>>());
			}
		}

		public QuaddieLeg leg(int legNumber) {
			for (QuaddieLeg leg : legs) {
				if (leg.legNumber == legNumber) {
					return leg;
				}
			}
			return null;
		}
	}

	/** A quaddie leg: the race it is run in and the analyst's comment. */
	public static class QuaddieLeg {
		public int legNumber;
		public long raceId;
		public int raceNumber;
		public String comment;
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}

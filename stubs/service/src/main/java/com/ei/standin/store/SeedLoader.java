// Stand-in for the remote sendout service's database load: fills the in-memory store from the seed file.
package com.ei.standin.store;

import com.ei.hcp.AccessRight;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.GuideMarket;
import com.ei.hcp.remoting.dto.RaceGradeDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.Role;
import com.ei.hcp.services.support.MeetingGuideColour;
import com.ei.hcp.services.support.SendoutScreenColour;
import com.ei.hcp.services.support.TrackCondition;
import com.ei.hcp.services.support.Weather;
import com.ei.standin.store.Store.Competitor;
import com.ei.standin.store.Store.Meeting;
import com.ei.standin.store.Store.Quaddie;
import com.ei.standin.store.Store.QuaddieLeg;
import com.ei.standin.store.Store.Race;
import com.ei.standin.store.Store.Run;
import com.ei.standin.store.Store.Runner;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads the seed file (standin-data.json, described by its "about" entry) into a new store.
 * Meetings are dated relative to the given day: "day": 0 is that day, 1 the next and -1 the one
 * before. Race times are local to the race's track.
 * <p>
 * The file is kept small: reference data, competitors and runners are positional arrays (the
 * "about" entry gives each layout), and what can be derived is not stored. A race's id is
 * meeting id * 100 + race number and a runner's race id * 100 + field number; a runner is named
 * after its competitor; par times and distance group come from "pars" by track code and distance;
 * a meeting's status, weather and condition hold for each of its races that does not state its
 * own; a runner's comment is a key into "comments".
 */
public final class SeedLoader {

	private SeedLoader() {
	}

	public static Store load(InputStream in, LocalDate today) throws IOException {
		JsonNode root = new ObjectMapper().readTree(in);
		Store store = new Store();
		store.startDay = today;

		for (Iterator<Map.Entry<String, JsonNode>> it = root.path("markets").fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> market = it.next();
			store.marketFactors.put(market.getKey(), market.getValue().asDouble());
		}
		for (Iterator<Map.Entry<String, JsonNode>> it = root.path("guideMarkets").fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> market = it.next();
			store.guideMarketSuffixes.put(GuideMarket.valueOf(market.getKey()), market.getValue().asText());
		}
		// [code, description]
		for (JsonNode node : root.path("weathers")) {
			store.weathers.add(new Weather(node.path(0).asText(), node.path(1).asText()));
		}
		for (JsonNode node : root.path("trackConditions")) {
			store.trackConditions.add(new TrackCondition(node.path(0).asText(), node.path(1).asText()));
		}
		// [id, description]
		for (CompetitorType type : CompetitorType.values()) {
			List<SendoutScreenColour> colours = new ArrayList<SendoutScreenColour>();
			for (JsonNode node : root.path("screenColours").path(type.name())) {
				colours.add(new SendoutScreenColour(node.path(0).asLong(), node.path(1).asText()));
			}
			store.screenColours.put(type, colours);
		}
		for (JsonNode node : root.path("meetingGuideColours")) {
			store.meetingGuideColours.add(new MeetingGuideColour(node.path(0).asLong(), node.path(1).asText()));
		}
		// [id, code, description]
		for (JsonNode node : root.path("raceStatuses")) {
			long id = node.path(0).asLong();
			store.raceStatuses.put(id, new RaceStatusDTO(id, node.path(1).asText(), node.path(2).asText()));
		}
		for (JsonNode node : root.path("grades")) {
			long id = node.path(0).asLong();
			store.grades.put(id, new RaceGradeDTO(id, node.path(1).asText(), node.path(2).asText()));
		}

		// [id, code, description, competitor types, time zone]
		Map<String, TrackDTO> tracksByCode = new HashMap<String, TrackDTO>();
		for (JsonNode node : root.path("tracks")) {
			Set<CompetitorType> types = EnumSet.noneOf(CompetitorType.class);
			for (JsonNode type : node.path(3)) {
				types.add(CompetitorType.valueOf(type.asText()));
			}
			TrackDTO track = new TrackDTO(node.path(0).asLong(), node.path(1).asText(), node.path(2).asText(),
					types, node.path(4).asText());
			store.tracks.put(track.getId(), track);
			tracksByCode.put(track.getCode(), track);
		}

		for (JsonNode node : root.path("users")) {
			Set<AccessRight> rights = EnumSet.noneOf(AccessRight.class);
			for (JsonNode right : node.path("rights")) {
				rights.add(AccessRight.valueOf(right.asText()));
			}
			Set<TrackDTO> tracks = new HashSet<TrackDTO>();
			if ("ALL".equals(node.path("tracks").asText())) {
				tracks.addAll(store.tracks.values());
			} else {
				for (JsonNode code : node.path("tracks")) {
					tracks.add(tracksByCode.get(code.asText()));
				}
			}
			String username = node.path("username").asText();
			store.users.put(username, new UserDTO(username, Role.valueOf(node.path("role").asText()), rights, tracks));
		}

		// by type: [id, name, runs]; a run is [days ago, track code, distance, time, finish position]
		for (Iterator<Map.Entry<String, JsonNode>> it = root.path("competitors").fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> ofType = it.next();
			for (JsonNode node : ofType.getValue()) {
				Competitor competitor = new Competitor();
				competitor.id = node.path(0).asLong();
				competitor.name = node.path(1).asText();
				competitor.type = CompetitorType.valueOf(ofType.getKey());
				for (JsonNode runNode : node.path(2)) {
					Run run = new Run();
					run.daysAgo = runNode.get(0).asInt();
					run.trackCode = runNode.get(1).asText();
					run.distance = runNode.get(2).asInt();
					run.time = (float) runNode.get(3).asDouble();
					run.position = runNode.get(4).asInt();
					competitor.runs.add(run);
				}
				competitor.runs.sort((a, b) -> Integer.compare(a.daysAgo, b.daysAgo));
				store.competitors.put(competitor.id, competitor);
			}
		}

		for (JsonNode node : root.path("meetings")) {
			Meeting meeting = new Meeting();
			meeting.id = node.path("id").asLong();
			meeting.track = tracksByCode.get(node.path("track").asText());
			meeting.description = meeting.track.getDescription();
			meeting.type = CompetitorType.valueOf(node.path("type").asText());
			meeting.date = today.plusDays(node.path("day").asInt());
			meeting.guideColourId = longOrNull(node.path("guideColour"));
			ZoneId trackZone = ZoneId.of(meeting.track.getTimeZone());
			JsonNode trackPars = root.path("pars").path(meeting.track.getCode());
			for (JsonNode raceNode : node.path("races")) {
				meeting.races.add(loadRace(store, meeting, node, trackZone, trackPars, root.path("comments"), raceNode));
			}
			store.meetings.put(meeting.id, meeting);
		}

		for (JsonNode node : root.path("quaddies")) {
			Quaddie quaddie = new Quaddie();
			quaddie.id = node.path("id").asLong();
			quaddie.meetingId = node.path("meeting").asLong();
			quaddie.overview = textOrNull(node.path("overview"));
			for (JsonNode legNode : node.path("legs")) {
				QuaddieLeg leg = new QuaddieLeg();
				leg.legNumber = legNode.path("leg").asInt();
				leg.raceId = legNode.path("race").asLong();
				leg.raceNumber = store.race(leg.raceId).number;
				leg.comment = textOrNull(legNode.path("comment"));
				quaddie.legs.add(leg);
			}
			for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
				JsonNode perLeg = node.path("selections").path(type.name());
				for (int i = 0; i < perLeg.size(); i++) {
					QuaddieLeg leg = quaddie.legs.get(i);
					List<Long> runnerIds = new ArrayList<Long>();
					for (JsonNode number : perLeg.get(i)) {
						runnerIds.add(store.race(leg.raceId).runnerByNumber(number.asInt()).id);
					}
					quaddie.selections.get(type).put(leg.legNumber, runnerIds);
				}
			}
			store.quaddies.put(quaddie.id, quaddie);
		}
		return store;
	}

	/**
	 * The race (and its field) of the meeting. The meeting's node gives the race's status, weather
	 * and condition where the race states none; the track's pars by distance give its par times and
	 * distance group; the comments by key give its runners' comments.
	 */
	private static Race loadRace(Store store, Meeting meeting, JsonNode meetingNode, ZoneId trackZone, JsonNode trackPars,
			JsonNode comments, JsonNode node) {
		Race race = new Race();
		race.number = node.path("no").asInt();
		race.id = meeting.id * 100 + race.number;
		race.meeting = meeting;
		race.startTime = meeting.date.atTime(LocalTime.parse(node.path("time").asText())).atZone(trackZone).toInstant();
		race.title = textOrNull(node.path("title"));
		race.distance = node.path("distance").asInt();
		race.grade = store.grades.get(node.path("grade").asLong());
		// [sectional par, overall par, distance group]
		JsonNode pars = trackPars.path(String.valueOf(race.distance));
		race.sectionalParTime = floatOrNull(pars.path(0));
		race.overallParTime = floatOrNull(pars.path(1));
		race.distanceGroup = longOrNull(pars.path(2));
		race.status = store.raceStatuses.get(orMeeting(node, meetingNode, "status").asLong());
		race.screenColourId = longOrNull(node.path("screenColour"));
		race.weatherCode = textOrNull(orMeeting(node, meetingNode, "weather"));
		race.conditionCode = textOrNull(orMeeting(node, meetingNode, "condition"));
		race.quaddieLegNumber = node.hasNonNull("quaddieLeg") ? Integer.valueOf(node.path("quaddieLeg").asInt()) : null;
		if (node.hasNonNull("ratingsMode")) {
			race.ratingsMode = SendoutRatingsMode.valueOf(node.path("ratingsMode").asText());
		}
		if (node.has("comment")) {
			race.commentId = store.nextId();
			race.commentLine1 = textOrNull(node.path("comment").path(0));
			race.commentLine2 = textOrNull(node.path("comment").path(1));
			race.updatedCommentLine1 = race.commentLine1;
			race.updatedCommentLine2 = race.commentLine2;
			race.commentIncluded = true;
		}
		if (node.hasNonNull("confidence")) {
			race.confidenceId = store.nextId();
			race.confidence = node.path("confidence").asInt();
		}
		if (node.hasNonNull("predictedLeaders")) {
			race.predictedLeadersId = store.nextId();
			race.predictedLeaders = node.path("predictedLeaders").asText();
		}
		Set<Integer> withdrawn = new HashSet<Integer>();
		for (JsonNode number : node.path("withdrawn")) {
			withdrawn.add(number.asInt());
		}
		// [field number, competitor id, start position, baseline rating, baseline odds, raw rating,
		// days since last race, comment key, predicted sectional time, predicted overall time]
		for (JsonNode runnerNode : node.path("runners")) {
			Runner runner = new Runner();
			runner.race = race;
			runner.fieldNumber = runnerNode.path(0).asInt();
			runner.id = race.id * 100 + runner.fieldNumber;
			runner.competitorId = longOrNull(runnerNode.path(1));
			runner.name = store.competitors.get(runner.competitorId).name;
			runner.startPosition = runnerNode.hasNonNull(2) ? Integer.valueOf(runnerNode.path(2).asInt()) : null;
			runner.baselineRating = runnerNode.hasNonNull(3) ? Integer.valueOf(runnerNode.path(3).asInt()) : null;
			runner.baselineOdds = floatOrNull(runnerNode.path(4));
			// The sendout price starts at the baseline price.
			runner.odds = runner.baselineOdds;
			runner.rawRating = runnerNode.path(5).asInt();
			runner.daysSinceLastRace = runnerNode.hasNonNull(6) ? Integer.valueOf(runnerNode.path(6).asInt()) : null;
			runner.comment = runnerNode.hasNonNull(7) ? textOrNull(comments.path(runnerNode.path(7).asText())) : null;
			if (runner.comment != null) {
				runner.commentId = store.nextId();
			}
			runner.predictedSectionalTime = floatOrNull(runnerNode.path(8));
			runner.predictedOverallTime = floatOrNull(runnerNode.path(9));
			runner.withdrawn = withdrawn.contains(runner.fieldNumber);
			String fieldNumber = String.valueOf(runner.fieldNumber);
			if (node.path("sendoutRatings").hasNonNull(fieldNumber)) {
				runner.ratingId = store.nextId();
				runner.rating = node.path("sendoutRatings").path(fieldNumber).asInt();
			}
			race.runners.add(runner);
			store.runners.put(runner.id, runner);
		}
		race.runners.sort((a, b) -> Integer.compare(a.fieldNumber, b.fieldNumber));
		if (node.hasNonNull("goodThing")) {
			race.goodThingRunnerId = race.runnerByNumber(node.path("goodThing").asInt()).id;
		}
		store.races.put(race.id, race);
		return race;
	}

	/** The race's value of the key, or the meeting's when the race has none. */
	private static JsonNode orMeeting(JsonNode raceNode, JsonNode meetingNode, String key) {
		return raceNode.has(key) ? raceNode.path(key) : meetingNode.path(key);
	}

	private static String textOrNull(JsonNode node) {
		return node == null || node.isMissingNode() || node.isNull() ? null : node.asText();
	}

	private static Long longOrNull(JsonNode node) {
		return node == null || node.isMissingNode() || node.isNull() ? null : Long.valueOf(node.asLong());
	}

	private static Float floatOrNull(JsonNode node) {
		return node == null || node.isMissingNode() || node.isNull() ? null : Float.valueOf((float) node.asDouble());
	}
}

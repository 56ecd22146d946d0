// Stand-in for the remote sendout service: race details, saves, sends, live prices and reference data, on the store.
package com.ei.standin.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutCommandCode;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.hcp.services.sendout.ILivePriceMarket;
import com.ei.hcp.services.sendout.ILivePriceRaceDetail;
import com.ei.hcp.services.sendout.IPredictedLeaders;
import com.ei.hcp.services.sendout.IRaceComment;
import com.ei.hcp.services.sendout.IRaceConfidence;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;
import com.ei.hcp.services.sendout.ISendoutRacePackage;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.hcp.services.sendout.support.LivePriceMarket;
import com.ei.hcp.services.sendout.support.LivePriceRaceDetail;
import com.ei.hcp.services.sendout.support.SendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutFieldMemberComment;
import com.ei.hcp.services.sendout.support.SendoutOdds;
import com.ei.hcp.services.sendout.support.SendoutPredictedLeaders;
import com.ei.hcp.services.sendout.support.SendoutRaceComment;
import com.ei.hcp.services.sendout.support.SendoutRaceConfidence;
import com.ei.hcp.services.sendout.support.SendoutRaceDetail;
import com.ei.hcp.services.sendout.support.SendoutRating;
import com.ei.remoting.IRemotingResponse;
import com.ei.remoting.RemotingResponse;
import com.ei.remoting.RemotingResponseCode;
import com.ei.standin.store.Store;
import com.ei.standin.store.Store.Meeting;
import com.ei.standin.store.Store.Quaddie;
import com.ei.standin.store.Store.Race;
import com.ei.standin.store.Store.Runner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds race details from the store and stores what the client saves: a save (and a teletext send)
 * stores everything in the package, so the next getRaceDetailById shows it. Every send records
 * what was sent in the call log, a live price request the race and markets asked for; the race
 * sends (teletext and aggregator) count the race's sendouts. A package for an unknown race, or one
 * without a selected runner for a send, answers FAILURE_WITH_MESSAGE.
 */
public class SendoutRaceServiceImpl implements ISendoutRaceService {

	private final Store _store;

	public SendoutRaceServiceImpl(Store store) {
		_store = store;
	}

	// ---------------- race detail ----------------

	@Override
	public ISendoutRaceDetail getRaceDetailById(String username, long raceId) {
		synchronized (_store) {
			Race race = _store.race(raceId);
			if (race == null) {
				return null;
			}
			SendoutRaceDetail detail = new SendoutRaceDetail(race.id, _store.meetingDto(race.meeting));
			detail.setDistance(race.distance);
			detail.setTitle(race.title);
			detail.setRaceGrade(race.grade);
			detail.setSectionalParTime(race.sectionalParTime);
			detail.setOverallParTime(race.overallParTime);
			detail.setDistanceGroup(race.distanceGroup);
			detail.setTrackConditionCode(race.conditionCode);
			detail.setWeatherCode(race.weatherCode);
			detail.setScreenColourId(race.screenColourId);
			detail.setMeetingGuideColourId(race.meeting.guideColourId);
			if (race.commentId != null) {
				SendoutRaceComment comment = new SendoutRaceComment(race.commentId, race.commentLine1, race.commentLine2);
				comment.setUpdatedFirstLineComment(race.updatedCommentLine1);
				comment.setUpdatedSecondLineComment(race.updatedCommentLine2);
				detail.setRaceComment(comment);
			}
			detail.setRaceCommentIncluded(race.commentIncluded);
			if (race.confidenceId != null) {
				SendoutRaceConfidence confidence = new SendoutRaceConfidence(race.confidenceId, race.confidence);
				confidence.setUpdatedRaceConfidence(race.updatedConfidence);
				detail.setRaceConfidence(confidence);
			}
			if (race.predictedLeadersId != null) {
				detail.setPredictedLeaders(new SendoutPredictedLeaders(race.predictedLeadersId, race.predictedLeaders, false));
			}
			detail.setPredictedLeaderTextIncluded(race.predictedLeadersIncluded);
			detail.setRaceStatus(race.status);
			detail.setSendoutCount(race.sendoutCount);
			detail.setQuaddieLegNumber(race.quaddieLegNumber);
			detail.setGoodThingFieldMemberId(race.goodThingRunnerId);
			detail.setRatingsMode(race.ratingsMode);

			List<SendoutFieldMember> field = new ArrayList<SendoutFieldMember>();
			for (Runner runner : race.runners) {
				field.add(fieldMember(race, runner));
			}
			detail.setField(field);
			return detail;
		}
	}

	private SendoutFieldMember fieldMember(Race race, Runner runner) {
		SendoutFieldMember member = new SendoutFieldMember(runner.id, runner.fieldNumber, runner.name, runner.competitorId);
		member.setUpdatedName(runner.updatedName);
		member.setStartPosition(runner.startPosition);
		member.setScratched(runner.scratched);
		member.setSelectedForSendout(runner.selected);
		member.setLongshot(runner.longshot);
		member.setRating(runner.rating == null ? null : new SendoutRating(runner.ratingId, runner.rating));
		member.setBaselineRating(runner.baselineRating == null ? null : new SendoutRating(null, runner.baselineRating));
		member.setRawRating(runner.rawRating);
		if (runner.odds != null) {
			member.setOdds(runner.baselineOdds == null ? new SendoutOdds(runner.oddsId, runner.odds)
					: new SendoutOdds(runner.oddsId, runner.odds, runner.baselineOdds));
		}
		member.setPredictedSectionalTime(runner.predictedSectionalTime);
		member.setPredictedOverallTime(runner.predictedOverallTime);
		member.setDaysSinceLastRace(runner.daysSinceLastRace);
		member.setJumpDirection(runner.jumpDirection);
		member.setPreferredTrackPosition(runner.preferredTrackPosition);
		if (runner.comment != null || runner.updatedComment != null) {
			member.setComment(new SendoutFieldMemberComment(runner.commentId, runner.comment, runner.updatedComment));
		}
		member.setQuaddieSelectionType(quaddieSelectionType(race, runner));
		return member;
	}

	/** REGULAR or VALUE when the runner is picked in its race's leg of the meeting quaddie. */
	private ExoticMeetingSelectionType quaddieSelectionType(Race race, Runner runner) {
		Quaddie quaddie = _store.quaddieOfMeeting(race.meeting.id);
		if (quaddie == null || race.quaddieLegNumber == null) {
			return null;
		}
		for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
			List<Long> picks = quaddie.selections.get(type).get(race.quaddieLegNumber);
			if (picks != null && picks.contains(runner.id)) {
				return type;
			}
		}
		return null;
	}

	// ---------------- live prices ----------------

	@Override
	public ILivePriceRaceDetail getLivePriceRaceDetailById(String username, long raceId, List<String> markets) {
		synchronized (_store) {
			Race race = _store.race(raceId);
			if (race == null) {
				return null;
			}
			Map<String, ILivePriceMarket> found = new LinkedHashMap<String, ILivePriceMarket>();
			if (markets != null) {
				for (String suffix : markets) {
					if (suffix == null || !_store.marketFactors.containsKey(suffix) || found.containsKey(suffix)) {
						continue;
					}
					Map<Long, BigDecimal> prices = new LinkedHashMap<Long, BigDecimal>();
					Map<Long, BigDecimal> previous = new LinkedHashMap<Long, BigDecimal>();
					for (Runner runner : race.runners) {
						BigDecimal price = _store.livePrice(runner, suffix);
						if (price != null && runner.fieldNumber > 0) {
							prices.put(Long.valueOf(runner.fieldNumber), price);
							previous.put(Long.valueOf(runner.fieldNumber), _store.previousLivePrice(runner, suffix));
						}
					}
					found.put(suffix, new LivePriceMarket(suffix, prices, previous));
				}
			}
			_store.record("getLivePriceRaceDetailById race=" + raceId + " markets=" + (markets == null ? "-" : String.join("|", markets))
					+ " user=" + username);
			return new LivePriceRaceDetail(raceId, found);
		}
	}

	// ---------------- saves ----------------

	@Override
	public IRemotingResponse saveRace(ISendoutRacePackage sendoutPackage, String username) {
		synchronized (_store) {
			String problem = check(sendoutPackage, false);
			if (problem != null) {
				return failure(problem);
			}
			Race race = _store.race(sendoutPackage.getRaceId());
			store(race, sendoutPackage);
			_store.record("saveRace race=" + race.id + " mode=" + sendoutPackage.getRatingsMode() + selection(sendoutPackage) + " user=" + username);
			return success(race.label() + " saved");
		}
	}

	/** Stores the package like saveRace; fails when the type is not the race's competitor type. */
	@Override
	public IRemotingResponse saveRaceAnalysis(ISendoutRacePackage sendoutPackage, CompetitorType competitorType) {
		synchronized (_store) {
			String problem = check(sendoutPackage, false);
			if (problem != null) {
				return failure(problem);
			}
			Race race = _store.race(sendoutPackage.getRaceId());
			if (competitorType != race.meeting.type) {
				return failure(race.label() + " is a " + race.meeting.type + " race, not " + competitorType);
			}
			store(race, sendoutPackage);
			_store.record("saveRaceAnalysis race=" + race.id + " type=" + competitorType + selection(sendoutPackage));
			return success(race.label() + " analysis saved");
		}
	}

	/** Stores everything the package carries on the race and its runners (unknown runners are skipped). */
	private void store(Race race, ISendoutRacePackage pkg) {
		race.weatherCode = pkg.getWeatherCode();
		race.conditionCode = pkg.getTrackConditionCode();
		race.screenColourId = pkg.getScreenColourId();
		race.commentIncluded = pkg.isRaceCommentIncluded();
		race.predictedLeadersIncluded = pkg.isPredictedLeaderTextIncluded();
		if (pkg.getRaceStatus() != null) {
			RaceStatusDTO status = _store.raceStatuses.get(pkg.getRaceStatus().getId());
			race.status = status != null ? status : pkg.getRaceStatus();
		}
		race.quaddieLegNumber = pkg.getQuaddieLegNumber();
		race.goodThingRunnerId = pkg.getGoodThingFieldMemberId() != null && race.runner(pkg.getGoodThingFieldMemberId()) != null
				? pkg.getGoodThingFieldMemberId() : null;
		if (pkg.getClientStartTime() != null) {
			race.clientStartTime = pkg.getClientStartTime();
			race.startTime = pkg.getClientStartTime().toDate().toInstant();
		}
		race.ratingsMode = pkg.getRatingsMode();
		IRaceComment comment = pkg.getRaceComment();
		if (comment != null) {
			if (race.commentId == null) {
				race.commentId = comment.getId() != null ? comment.getId() : _store.nextId();
			}
			if (race.commentLine1 == null && race.commentLine2 == null) {
				race.commentLine1 = comment.getFirstLineComment();
				race.commentLine2 = comment.getSecondLineComment();
			}
			race.updatedCommentLine1 = comment.getUpdatedFirstLineComment();
			race.updatedCommentLine2 = comment.getUpdatedSecondLineComment();
		}
		IRaceConfidence confidence = pkg.getRaceConfidence();
		if (confidence != null) {
			if (race.confidenceId == null) {
				race.confidenceId = confidence.getId() != null ? confidence.getId() : _store.nextId();
			}
			race.confidence = confidence.getRaceConfidence();
			race.updatedConfidence = confidence.getUpdatedRaceConfidence();
		}
		IPredictedLeaders leaders = pkg.getPredictedLeaders();
		if (leaders != null) {
			if (race.predictedLeadersId == null) {
				race.predictedLeadersId = leaders.getId() != null ? leaders.getId() : _store.nextId();
			}
			race.predictedLeaders = leaders.getPredictedLeadersText();
		}

		for (ISendoutFieldMember member : pkg.getSendoutField()) {
			Runner runner = race.runner(member.getId());
			if (runner == null) {
				continue;
			}
			runner.selected = member.isSelectedForSendout();
			runner.scratched = member.isScratched();
			runner.longshot = pkg.getLongshotFieldMemberId() != null && pkg.getLongshotFieldMemberId().longValue() == runner.id;
			String name = member.getUpdatedName();
			runner.updatedName = name == null || name.equals(runner.name) ? null : name;
			runner.startPosition = member.getStartPosition();
			if (member.getRating() == null) {
				runner.rating = null;
			} else {
				runner.ratingId = runner.ratingId != null ? runner.ratingId : member.getRating().getId() != null ? member.getRating().getId() : _store.nextId();
				runner.rating = member.getRating().getRating();
			}
			if (member.getBaselineRating() != null) {
				runner.baselineRating = member.getBaselineRating().getRating();
			}
			runner.rawRating = member.getRawRating();
			if (member.getOdds() == null) {
				runner.odds = null;
			} else {
				runner.oddsId = runner.oddsId != null ? runner.oddsId : member.getOdds().getId() != null ? member.getOdds().getId() : _store.nextId();
				runner.odds = member.getOdds().getNumeric();
			}
			runner.predictedSectionalTime = member.getPredictedSectionalTime();
			runner.predictedOverallTime = member.getPredictedOverallTime();
			runner.jumpDirection = member.getJumpDirection();
			runner.preferredTrackPosition = member.getPreferredTrackPosition();
			ISendoutFieldMember.IComment runnerComment = member.getComment();
			if (runnerComment != null) {
				if (runner.commentId == null) {
					runner.commentId = runnerComment.getId() != null ? runnerComment.getId() : _store.nextId();
				}
				if (runner.comment == null) {
					runner.comment = runnerComment.getComment();
				}
				runner.updatedComment = runnerComment.getUpdatedComment();
			}
		}
	}

	// ---------------- sends ----------------

	@Override
	public IRemotingResponse publishRaceToAggregator(ISendoutRacePackage sendoutPackage, String username) {
		synchronized (_store) {
			String problem = check(sendoutPackage, true);
			if (problem != null) {
				return failure(problem);
			}
			Race race = _store.race(sendoutPackage.getRaceId());
			_store.record("publishRaceToAggregator race=" + race.id + selection(sendoutPackage) + " user=" + username);
			return success(race.label() + " published");
		}
	}

	/** Stores the package (a teletext send saves the race) and counts the send. */
	@Override
	public IRemotingResponse sendRace(ISendoutRacePackage sendoutPackage, String username, boolean isTest) {
		synchronized (_store) {
			String problem = check(sendoutPackage, true);
			if (problem != null) {
				return failure(problem);
			}
			Race race = _store.race(sendoutPackage.getRaceId());
			store(race, sendoutPackage);
			race.sendoutCount++;
			_store.record("sendRace race=" + race.id + " test=" + isTest + " length=" + sendoutPackage.getAnimationLength()
					+ selection(sendoutPackage) + " user=" + username);
			return success(race.label() + " sent" + (isTest ? " to the test page" : ""));
		}
	}

	@Override
	public IRemotingResponse sendRaceToAggregator(ISendoutRacePackage sendoutPackage, String username, String channel, boolean shuffle,
			boolean includeDataUpdate) {
		synchronized (_store) {
			String problem = check(sendoutPackage, true);
			if (problem != null) {
				return failure(problem);
			}
			Race race = _store.race(sendoutPackage.getRaceId());
			race.sendoutCount++;
			_store.record("sendRaceToAggregator race=" + race.id + " channel=" + channel + " shuffle=" + shuffle + " dataUpdate=" + includeDataUpdate
					+ " length=" + sendoutPackage.getAnimationLength() + selection(sendoutPackage) + " user=" + username);
			return success(race.label() + " sent to " + channel);
		}
	}

	@Override
	public IRemotingResponse sendFeatureRaceToAggregator(ISendoutRacePackage sendoutPackage, String username, String channel, boolean shuffle,
			boolean includeDataUpdate) {
		synchronized (_store) {
			String problem = check(sendoutPackage, true);
			if (problem != null) {
				return failure(problem);
			}
			Race race = _store.race(sendoutPackage.getRaceId());
			_store.record("sendFeatureRaceToAggregator race=" + race.id + " channel=" + channel + " shuffle=" + shuffle + " dataUpdate="
					+ includeDataUpdate + " length=" + sendoutPackage.getAnimationLength() + selection(sendoutPackage) + " user=" + username);
			return success(race.label() + " sent as the feature race to " + channel);
		}
	}

	/** Sends the date's Good Things (race:field number of each); fails when the date has none. */
	@Override
	public IRemotingResponse sendGoodThingsToAggregator(String username, org.joda.time.LocalDate meetingDate, String channel, boolean shuffle,
			boolean includeDataUpdate) {
		synchronized (_store) {
			LocalDate day = Store.toLocalDate(meetingDate);
			List<String> goodThings = new ArrayList<String>();
			for (Meeting meeting : _store.meetingsOn(day)) {
				for (Race race : meeting.races) {
					Runner runner = race.goodThingRunnerId == null ? null : race.runner(race.goodThingRunnerId);
					if (runner != null) {
						goodThings.add(race.id + ":" + runner.fieldNumber);
					}
				}
			}
			if (goodThings.isEmpty()) {
				return failure("There are no Good Things on " + day);
			}
			_store.record("sendGoodThingsToAggregator date=" + day + " channel=" + (channel == null ? "-" : channel) + " shuffle=" + shuffle
					+ " dataUpdate=" + includeDataUpdate + " goodThings=" + String.join(",", goodThings) + " user=" + username);
			return success(goodThings.size() + " Good Things sent" + (channel == null ? " as data" : " to " + channel));
		}
	}

	@Override
	public IRemotingResponse sendImageToAggregator(String username, String channel, String imageName, boolean shuffle) {
		synchronized (_store) {
			if (Store.isBlank(imageName)) {
				return failure("No image was named");
			}
			_store.record("sendImageToAggregator channel=" + channel + " image=" + imageName + " shuffle=" + shuffle + " user=" + username);
			return success(imageName + " sent to " + channel);
		}
	}

	@Override
	public IRemotingResponse sendMovieToAggregator(String username, String channel, String packageName, boolean shuffle) {
		synchronized (_store) {
			if (Store.isBlank(packageName)) {
				return failure("No movie package was named");
			}
			_store.record("sendMovieToAggregator channel=" + channel + " package=" + packageName + " shuffle=" + shuffle + " user=" + username);
			return success(packageName + " sent to " + channel);
		}
	}

	@Override
	public IRemotingResponse sendCommandToAggregator(String username, SendoutCommandCode code) {
		synchronized (_store) {
			if (code == null) {
				return failure("No command was given");
			}
			_store.record("sendCommandToAggregator command=" + code + " user=" + username);
			return success(code + " sent");
		}
	}

	// ---------------- reference data ----------------

	@Override
	public List<IWeather> getWeathers() {
		synchronized (_store) {
			return new ArrayList<IWeather>(_store.weathers);
		}
	}

	@Override
	public List<ITrackCondition> getTrackConditions() {
		synchronized (_store) {
			return new ArrayList<ITrackCondition>(_store.trackConditions);
		}
	}

	@Override
	public List<ISendoutScreenColour> getScreenColours(CompetitorType type) {
		synchronized (_store) {
			List<ISendoutScreenColour> colours = new ArrayList<ISendoutScreenColour>();
			if (type != null && _store.screenColours.get(type) != null) {
				colours.addAll(_store.screenColours.get(type));
			}
			return colours;
		}
	}

	@Override
	public List<IMeetingGuideColour> getMeetingGuideColours() {
		synchronized (_store) {
			return new ArrayList<IMeetingGuideColour>(_store.meetingGuideColours);
		}
	}

	// ---------------- helpers ----------------

	/** Why the package cannot be taken, or null when it can. */
	private String check(ISendoutRacePackage pkg, boolean needsSelection) {
		if (pkg == null) {
			return "No sendout package was given";
		}
		Race race = _store.race(pkg.getRaceId());
		if (race == null) {
			return "There is no race with id " + pkg.getRaceId();
		}
		if (needsSelection) {
			for (ISendoutFieldMember member : pkg.getSendoutField()) {
				if (member.isSelectedForSendout()) {
					return null;
				}
			}
			return "Nothing to send for " + race.label() + ": no runner is selected";
		}
		return null;
	}

	/** " selected=1,4,5,7 longshot=9" from the package; "-" stands for none. */
	private static String selection(ISendoutRacePackage pkg) {
		List<Integer> selected = new ArrayList<Integer>();
		String longshot = "-";
		for (ISendoutFieldMember member : pkg.getSendoutField()) {
			if (member.isSelectedForSendout()) {
				selected.add(member.getFieldNumber());
			}
			if (pkg.getLongshotFieldMemberId() != null && pkg.getLongshotFieldMemberId().longValue() == member.getId()) {
				longshot = Integer.toString(member.getFieldNumber());
			}
		}
		selected.sort(null);
		StringBuilder sb = new StringBuilder(" selected=");
		for (int i = 0; i < selected.size(); i++) {
			sb.append(i > 0 ? "," : "").append(selected.get(i));
		}
		if (selected.isEmpty()) {
			sb.append("-");
		}
		return sb.append(" longshot=").append(longshot).toString();
	}

	private static IRemotingResponse success(String message) {
		return new RemotingResponse(message, RemotingResponseCode.SUCCESS);
	}

	private static IRemotingResponse failure(String message) {
		return new RemotingResponse(message, RemotingResponseCode.FAILURE_WITH_MESSAGE);
	}
}

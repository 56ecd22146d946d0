/*
 * Holds the editable state for sending one race: identity and start times fixed at construction,
 * plus sendout options and a SendoutField copied from an ISendoutRaceDetail. Setters change that
 * state, set the dirty flag and notify the ISendoutModelListener objects kept in listenerList. The
 * same listeners are also registered on the field, so field-level events reach them too. Service
 * methods build an ISendoutRacePackage from the current state through makeSendoutPackage and hand
 * it to ISendoutRaceService calls. canSend checks the state against rules for the chosen animation
 * length, and live prices are fetched, written into field columns and announced on the SWT display
 * thread.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.hcp.services.sendout.ILivePriceRaceDetail;
import com.ei.hcp.services.sendout.IPredictedLeaders;
import com.ei.hcp.services.sendout.IRaceComment;
import com.ei.hcp.services.sendout.IRaceConfidence;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;
import com.ei.hcp.services.sendout.ISendoutRacePackage;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.hcp.services.sendout.support.SendoutPredictedLeaders;
import com.ei.hcp.services.sendout.support.SendoutRaceComment;
import com.ei.hcp.services.sendout.support.SendoutRaceConfidence;
import com.ei.hcp.services.sendout.support.SendoutRacePackage;
import com.ei.remoting.IRemotingResponse;
import com.ei.remoting.RemotingResponse;
import com.ei.remoting.RemotingResponseCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Display;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Models the sending of a race to the teletext system.
 * 
 * 
 */
public class Sendout {
	
	/**
	 * Null id given to the SendoutRaceComment that setRaceCommentLine1 or setRaceCommentLine2
	 * creates when the loaded details had no comment.
	 */
	private static final Long NEW_COMMENT_ID = null;

	/**
	 * Null id given to the SendoutPredictedLeaders that setPredictedLeadersText creates when the
	 * loaded details had none.
	 */
	private static final Long NEW_PREDICTED_LEADERS_ID = null;

	/**
	 * Listeners are kept here as well as on the field, so updateFromDetails can register them
	 * again on each new SendoutField it builds.
	 */
	private final ListenerList listenerList = new ListenerList();
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Used only by the one-argument adjustOddsToFrameMarket overload.
	 */
	private static final double TARGET_MARKET_PERCENTAGE = 1.15;

	private final long raceId;

	private final int raceNumber;

	private final CompetitorType raceType;

	/**
	 * Track-clock start time. It is printed only in the track-time suffix of the start string and
	 * by getRawStartTime.
	 */
	private final LocalTime trackStartTime;

	private final MeetingDTO meeting;

	private final TrackDTO track;
	
	/**
	 * Start time in the client's zone. It is not final because setClientStartTime replaces it, and
	 * it goes into every package built by makeSendoutPackage.
	 */
	private DateTime clientStartTime;
	
	/**
	 * True when the client zone differs from the track zone. It turns on the track-time suffix in
	 * renderUiStrings and is always false for a RaceDTO-built sendout.
	 */
	private final boolean showLocalTime;

	private final int raceDistance;

	private final String raceTitle;

	private final Float sectionalParTime;
	
	private final Float overallParTime;
	
	private Long distanceGroup;
	
	/**
	 * The details this sendout was built from. They are still read for the meeting date, race
	 * grade and order of merit.
	 */
	private ISendoutRaceDetail raceDetails;

	private SendoutField field;

	/**
	 * Starts at the loaded count and rises only through incrementSendoutCount. getSentStatus turns
	 * it into text.
	 */
	private long sendoutCount;

	private boolean sendRaceComment;

	private boolean sendPredictedLeaders;

	private String trackConditionCode;

	private String trackWeatherCode;

	/**
	 * Id only; getSendoutScreenColour resolves it to a colour through the lookup for the race's
	 * type.
	 */
	private Long sendoutScreenColourId;

	/**
	 * ODDS or RATING. It picks the sort order in getSendOrder and the assessment check in
	 * canSendShort, and it is copied into every package.
	 */
	private SendoutRatingsMode ratingsMode;

	private IRaceComment raceComment;

	private IPredictedLeaders predictedLeaders;
	
	private IRaceConfidence raceConfidence;

	private RaceStatusDTO raceStatus;

	private Long meetingGuideColourId;
	
	private Integer quaddieLegNumber;
	
	private Long goodThingFieldMemberId = null;

	/**
	 * Covers race-level edits only; isDirty() also checks the field's own flag.
	 */
	private boolean isDirty = false;

	// Formatted strings for the UI
	private String label;

	private String startTime;

	/**
	 * raceType must be assigned before updateFromDetails, because a missing ratings mode is
	 * defaulted by race type. listenerList is still empty here, so the first field starts with no
	 * listeners.
	 */
	public Sendout(RaceWithTZ race, ISendoutRaceDetail details) {
		raceId = race.getRaceId();
		raceNumber = race.getRaceNumber();
		raceType = race.getCompetitorType();
		meeting = race.getMeeting();
		trackStartTime = race.getStartTime();
		track = meeting.getTrack();
		clientStartTime = race.getStartTimeInClientTZ();
		showLocalTime = !race.isClientTzEquivToTrackTz();
		raceDistance = details.getDistance();
		raceTitle = details.getTitle();
		sectionalParTime = details.getSectionalParTime();
		overallParTime = details.getOverallParTime();
		distanceGroup = details.getDistanceGroup();
		updateFromDetails(details);
		renderUiStrings();
	}

	/**
	 * meeting must be non-null, because its track is read straight away and renderUiStrings needs
	 * the track's description.
	 */
	public Sendout(RaceDTO race, ISendoutRaceDetail details) {
		raceId = race.getId();
		raceNumber = race.getNumber();
		raceType = race.getType();
		meeting = race.getMeeting();
		trackStartTime = new LocalTime(race.getStartTime());
		track = meeting.getTrack();
		clientStartTime = new DateTime(race.getStartTime());
		showLocalTime = false;
		raceDistance = details.getDistance();
		raceTitle = details.getTitle();
		sectionalParTime = details.getSectionalParTime();
		overallParTime = details.getOverallParTime();
		distanceGroup = details.getDistanceGroup();
		updateFromDetails(details);
		renderUiStrings();
	}

	/**
	 * Overwrites every mutable option with the values from details and replaces the field with a
	 * new SendoutField built from the detail's runners.
	 */
	private void updateFromDetails(ISendoutRaceDetail details) {
		raceDetails = details;
		trackConditionCode = details.getTrackConditionCode();
		trackWeatherCode = details.getWeatherCode();
		sendoutScreenColourId = details.getScreenColourId();
		raceComment = details.getRaceComment();
		sendRaceComment = details.isRaceCommentIncluded();
		raceConfidence = details.getRaceConfidence();
		predictedLeaders = details.getPredictedLeaders();
		sendPredictedLeaders = details.isPredictedLeaderTextIncluded();
		raceStatus = details.getRaceStatus();
		meetingGuideColourId = details.getMeetingGuideColourId();
		sendoutCount = details.getSendoutCount();
		quaddieLegNumber = details.getQuaddieLegNumber();
		goodThingFieldMemberId = details.getGoodThingFieldMemberId();
		
		// the new field keeps the existing listeners
		field = new SendoutField(details.getField());	
		// Without this loop, listeners registered on the old field would stop hearing field
		// events. During construction the list is empty and nothing is added.
		for (Object listener : listenerList.getListeners()) {			
			log.debug("added listener {} to new field", listener);
			field.addSendoutModelListener((ISendoutModelListener) listener);
			
		}

		// Read after the field is built. A null mode is replaced by the configured default for
		// raceType, so later code sees a mode whenever render data provides one.
		ratingsMode = details.getRatingsMode();
		// No ratings mode has been set yet
		if (ratingsMode == null) {
			ratingsMode = Application.getRenderData().getDefaultMode(raceType);
		}
	}

	/**
	 * Registers on both the sendout and the current field, so one listener hears race-level and
	 * runner-level changes. The matching remove detaches it from both.
	 */
	public void addSendoutModelListener(ISendoutModelListener listener) {
		listenerList.add(listener);
		field.addSendoutModelListener(listener);	
	}

	public void removeSendoutModelListener(ISendoutModelListener listener) {
		listenerList.remove(listener);
		field.removeSendoutModelListener(listener);
	}

	// ================ Service methods ================

	public IRemotingResponse saveToService(ISendoutRaceService service) {
		// The package has a null animation length. Both dirty flags are cleared only when the
		// service reports success, so a failed save still shows unsaved edits.
		IRemotingResponse response = service.saveRace(
				makeSendoutPackage(null), Application.getUser().getUsername());
		if (response.isSuccess()) {
			isDirty = false;
			field.setDirty(false);
		}
		return response;
	}

	public IRemotingResponse publishToService(ISendoutRaceService service) {
		// Unlike saveToService, a publish never touches the dirty flags.
		return service.publishRaceToAggregator(
				makeSendoutPackage(null), Application.getUser().getUsername());
	}

	// Save the race analysis for this race type via the service
	public IRemotingResponse saveToAnalysisService(ISendoutRaceService service) {
        // Maps the race type to the competitor type the analysis service expects. Any other type
        // returns a failure response without calling the service.
        CompetitorType type = null;
        
        if (isGreyhoundRace()){
            type = CompetitorType.GREYHOUND;
        }else if (isHorseRace()){
            type = CompetitorType.THOROUGHBRED;
        }else if (isHarnessRace()){
            type = CompetitorType.HARNESS;
        }else {
            String message = "Sendout is an unknown race type";
            log.error(message);
            return new RemotingResponse(message, RemotingResponseCode.FAILURE_WITH_MESSAGE);
        }
        
        if (type != null) {        
            // A successful analysis save clears both dirty flags, just as saveToService does.
            IRemotingResponse response = service.saveRaceAnalysis(
                    makeSendoutPackage(null), type);
            if (response.isSuccess()) {
                isDirty = false;
                field.setDirty(false);
            }
            return response;
        }
        
        return null;
        
	}

	public IRemotingResponse sendRacePackageToService(
			ISendoutRaceService service, SendoutAnimationLength length,
			SendoutChannel channel, boolean shuffle, boolean includeDataUpdate) {
		// channel must be non-null because its enum name is sent. Neither the dirty flags nor
		// sendoutCount change here.
		ISendoutRacePackage sendoutPackage = makeSendoutPackage(length);
		log.info("sendRacePackageToService: Sending to Aggregator System...");		
		IRemotingResponse responseAggregator = service
				.sendRaceToAggregator(sendoutPackage, Application.getUser()
						.getUsername(), channel.name(), shuffle,
						includeDataUpdate);
		log.info("sendRacePackageToService: Completed");
		return responseAggregator;
	}

	public IRemotingResponse sendRacePackageToService(
			ISendoutRaceService service, SendoutAnimationLength length,
			boolean isTest) {
		// Teletext send: success clears both dirty flags, but sendoutCount is not raised; callers
		// use incrementSendoutCount and updateSentStatus for that.
		ISendoutRacePackage sendoutPackage = makeSendoutPackage(length);
		log.info("sendRacePackageToService: Sending to Teletext System...");		
		IRemotingResponse response = service
				.sendRace(sendoutPackage, Application.getUser().getUsername(),
						isTest);
		if (response.isSuccess()) {
			isDirty = false;
			field.setDirty(false);
		}
		log.info("sendRacePackageToService: Completed");		
		return response;
	}

	public IRemotingResponse sendFeatureRacePackageToService(
			ISendoutRaceService service, SendoutChannel channel,
			boolean shuffle, boolean includeDataUpdate) {
		// Feature races are always packaged with the SHORT animation length.
		ISendoutRacePackage sendoutPackage = makeSendoutPackage(SendoutAnimationLength.SHORT);
		log.info("sendFeatureRacePackageToService: Sending to Aggregator System...");		
		IRemotingResponse responseAggregator = service
				.sendFeatureRaceToAggregator(sendoutPackage, Application
						.getUser().getUsername(), channel.name(), shuffle,
						includeDataUpdate);
		log.info("sendFeatureRacePackageToService: Completed");		
		return responseAggregator;
	}

	public IRemotingResponse sendGoodThingsPackageToService(
			ISendoutRaceService service, LocalDate meetingDate,
			SendoutChannel channel, boolean shuffle, boolean includeDataUpdate) {
		log.info("sendGoodThingsPackageToService: Sending to Aggregator System...");
		// Builds no race package: only the user name, meeting date and options go to the service.
		// A null channel is passed on as null.
		IRemotingResponse responseAggregator = service
				.sendGoodThingsToAggregator(Application.getUser()
						.getUsername(), meetingDate,
						channel == null ? null : channel.name(), shuffle,
						includeDataUpdate);
		log.info("sendGoodThingsPackageToService: Completed");
		return responseAggregator;
	}

	// ================ Getters & setters & helper methods ================

	public long getRaceId() {
		return raceId;
	}

	public int getRaceNumber() {
		return raceNumber;
	}

	public void incrementSendoutCount() {
		sendoutCount++;
	}

	public long getSendoutCount() {
		return sendoutCount;
	}

	public MeetingDTO getMeeting() {
		return meeting;
	}

	public String getSentStatus() {
		// Examples: 0 gives "Not yet sent", 1 gives "Sent once", 3 gives "Sent 3 times".
		if (sendoutCount == 0) {
			return "Not yet sent";
		}
		if (sendoutCount == 1) {
			return "Sent once";
		}
		return new StringBuilder("Sent ").append(sendoutCount).append(
				" times").toString();
	}

	public boolean isRatingsMode() {
		// Comparing from the constant side means a null ratingsMode gives false instead of
		// throwing.
		return SendoutRatingsMode.RATING.equals(ratingsMode);
	}

	public boolean isOddsMode() {
		return SendoutRatingsMode.ODDS.equals(ratingsMode);
	}

	public String getLabel() {
		return label;
	}

	public DateTime getClientStartTime() {
		return clientStartTime;
	}

	public void setClientStartTime(DateTime newStartTime) {
		// Only the packaged time and getClientTimeString see the new value. getStartTime keeps the
		// string rendered at construction.
		clientStartTime = newStartTime;
		isDirty = true;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public String getRawStartTime() {
		// Formats with the render data's time formatter; returns null when there is no track time.
		if (trackStartTime != null) {
			return trackStartTime.toString(Application.getRenderData()
				.getTimeFormatter());
		} else {
			return null;
		}	
	}
	
	public String getClientTimeString() {
		if (clientStartTime != null) {
			return clientStartTime.toString(Application.getRenderData()
				.getTimeFormatter());
		} else {
			return null;
		}	
	}

	public LocalDate getMeetingDate() {
		// The date comes from the loaded details' meeting, not from the meeting field.
		return raceDetails.getMeeting().getMeetingDate();
	}

	public CompetitorType getRaceType() {
		return raceType;
	}

	public boolean isHorseRace() {
		return raceType.equals(CompetitorType.THOROUGHBRED);
	}

	public boolean isGreyhoundRace() {
		return raceType.equals(CompetitorType.GREYHOUND);
	}

	public boolean isHarnessRace() {
		return raceType.equals(CompetitorType.HARNESS);
	}
	
	public boolean isDirty() {
		// True when either race-level edits or field edits are pending.
		if ((isDirty) || (field.isDirty())) {
			return true;
		} else {
			return false;
		}
	}

	public void setDirty(boolean dirty) {
		// Sets only the race-level flag. After setDirty(false), isDirty() still returns true while
		// the field is dirty.
		isDirty = dirty;
	}

	public SendoutField getField() {
		return field;
	}

    public int quaddieSelectionCount() {
        // Counts runners with any quaddie selection type; returns 0 when there is no full field.
        // For example, eight runners with three quaddie picks give 3.
        int count = 0;
        if (field.getFullField() != null) {
            for (ISendoutCandidate member : field.getFullField()) {
                if (member.getQuaddieSelectionType() != null) {
                    count++;
                }
            }
            return count;
        }
        return count;
    }
	
	public String getBaselineOrder(int num) {
		StringBuilder orderStr = new StringBuilder();
		// Each number is followed by two spaces, including the last one. For example, order [3, 1,
		// 7] gives "3  1  7  ".
		for (Integer order : raceDetails.getOrderOfMerit(num)) {
			orderStr.append(order);
			orderStr.append("  ");
		}
		return orderStr.toString();
	}
	
	public String getSendOrder() {
		Set<ISendoutCandidate> set = null;
		// Odds order applies only in ODDS mode; any other mode, null included, uses ratings order.
		if (isOddsMode()) {
			set = field.getSelected(FieldMemberComparator.ODDS_ORDER);
		} else {
			set = field.getSelected(FieldMemberComparator.RATINGS_ORDER);
		}
		StringBuilder orderStr = new StringBuilder();
		for (ISendoutCandidate candidate : set) {
			orderStr.append(candidate.getFieldNumber());
			orderStr.append("  ");
		}

		// The longshot's field number is appended last with no trailing spaces. For example,
		// selected 4 and 2 plus longshot 9 give "4  2  9".
		if (field.isLongshotSelected()) {
			orderStr.append(field.getLongshotFieldMemberFieldNumber());
		}
		return orderStr.toString();
	}

	/**
	 * In ratings mode, checks whether a selected runner is rated 100 or more.
	 * Always true in any other mode.
	 * 
	 * @return whether such a runner exists
	 */
	public boolean greaterThanOrEqualTo100RaterExists() {
		boolean exists = false;
		if (isRatingsMode()) {
			for (ISendoutCandidate candidate : field
					.getSelected(FieldMemberComparator.RATINGS_ORDER)) {
				// Runners without a rating are skipped, and the loop stops at the first rating of
				// 100 or more.
				if (candidate.getRating() != null
						&& candidate.getRating().getRating() >= 100) {
					exists = true;
					break;
				}
			}
		} else {
			exists = true;
		}

		return exists;
	}

	public boolean isSendRaceComment() {
		return sendRaceComment;
	}

	public boolean isSendPredictedLeaders() {
		return sendPredictedLeaders;
	}

	public int getRaceDistance() {
		return raceDistance;
	}

	public String getRaceTitle() {
		return raceTitle;
	}

	public RaceStatusDTO getRaceStatus() {
		return raceStatus;
	}

	public void setRaceStatus(RaceStatusDTO raceStatus) {
		isDirty = true;
		this.raceStatus = raceStatus;
	}

	public String getRaceGradeDescription() {
		// Returns "?" instead of null when the details carry no grade.
		if (raceDetails.getRaceGrade() == null) {
			return "?";
		}
		return raceDetails.getRaceGrade().getDescription();
	}

	public String getPredictedLeaders() {
		// Returns "" when there is no object or no text, so callers never receive null.
		if ((predictedLeaders != null)
				&& (predictedLeaders.getPredictedLeadersText() != null)) {
			return predictedLeaders.getPredictedLeadersText();
		} else {
			return "";
		}
	}

	public String getRaceCommentLine1() {
		// Reads only the updated first line, which setRaceCommentLine1 writes; gives "" when
		// missing.
		if ((raceComment != null)
				&& (raceComment.getUpdatedFirstLineComment() != null)) {
			return raceComment.getUpdatedFirstLineComment();
		} else {
			return "";
		}
	}

	public String getRaceCommentLine2() {
		// Reads only the updated second line, which setRaceCommentLine2 writes; gives "" when
		// missing.
		if ((raceComment != null)
				&& (raceComment.getUpdatedSecondLineComment() != null)) {
			return raceComment.getUpdatedSecondLineComment();
		} else {
			return "";
		}
	}

	public Float getSectionalParTime() {
		return sectionalParTime;
	}

	public Float getOverallParTime() {
		return overallParTime;
	}

	public IWeather getWeather() {
		// Only the code is stored; render data maps it to a weather object each time this is
		// called.
		return Application.getRenderData().getWeatherForCode(trackWeatherCode);
	}

	public Integer getQuaddieLegNumber() {
		return quaddieLegNumber;
	}
	
	public Long getGoodThingFieldMemberId() {
		return goodThingFieldMemberId;
	}

	public void setGoodThingFieldMemberId(Long goodThingFieldMemberId) {
		this.goodThingFieldMemberId = goodThingFieldMemberId;
		isDirty = true;
	}

	public Long getTrackId() {
		return track.getId();
	}

	public Long getDistanceGroup() {
		return distanceGroup;
	}

	public ITrackCondition getTrackCondition() {
		// The condition is kept as a code and looked up in render data on each call.
		return Application.getRenderData().getConditionForCode(
				trackConditionCode);
	}

	/**
	 * length is null for save, publish and analysis calls. Core options are always copied;
	 * optional parts depend on the flags below.
	 */
	private ISendoutRacePackage makeSendoutPackage(SendoutAnimationLength length) {
		SendoutRacePackage sendoutPackage = new SendoutRacePackage(raceId,
				length, ratingsMode);
		sendoutPackage.setWeatherCode(trackWeatherCode);
		sendoutPackage.setTrackConditionCode(trackConditionCode);
		sendoutPackage.setScreenColourId(sendoutScreenColourId);
		sendoutPackage.setRaceCommentIncluded(sendRaceComment);
		sendoutPackage.setPredictedLeaderTextIncluded(sendPredictedLeaders);
		sendoutPackage.setRaceStatus(raceStatus);
		sendoutPackage.setQuaddieLegNumber(quaddieLegNumber);
		sendoutPackage.setGoodThingFieldMemberId(goodThingFieldMemberId);
		sendoutPackage.setClientStartTime(clientStartTime);

		log.debug("makeSendoutPackage() sendComment={}", sendRaceComment);
		
		// With the flag off, the package carries no comment at all, even if its text was edited.
		if (sendRaceComment) {
			sendoutPackage.setRaceComment(raceComment);
		}
		
		// always send race confidence
		sendoutPackage.setRaceConfidence(raceConfidence);

		if (sendPredictedLeaders) {
			sendoutPackage.setPredictedLeaders(predictedLeaders);
		}

		// Runner data comes from the field at the moment of packaging, so edits made before this
		// call are included.
		sendoutPackage.setSendoutField(field.getSendoutField());

		// The longshot id is added only when the field reports a longshot selected.
		if (field.isLongshotSelected()) {
			sendoutPackage.setLongshotFieldMemberId(field
					.getLongshotFieldMemberId());
		}

		return sendoutPackage;
	}

	/**
	 * For example, track description "Park" and race 5 give the label "Park 5". With an HH:mm
	 * formatter and showLocalTime true, the start string reads "Start: 19:30  (Track time:
	 * 17:30)".
	 */
	private void renderUiStrings() {
		// This needs track, clientStartTime and trackStartTime to be non-null. The RaceDTO
		// constructor takes both times on this machine's clock, so it shows no track time.
		StringBuilder label = new StringBuilder(track.getDescription());
		label.append(" ");
		label.append(raceNumber);
		this.label = label.toString();
		StringBuilder sb = new StringBuilder("Start: ");
		sb.append(clientStartTime.toString(Application.getRenderData()
                .getTimeFormatter()));
		if (showLocalTime) {
			sb.append("  (Track time: ");
			sb.append(trackStartTime.toString(Application.getRenderData()
					.getTimeFormatter()));
			sb.append(")");
		}
		startTime = sb.toString();
	}

	/**
	 * Thoroughbred and harness races need enough selected runners and an assessment for each of
	 * them in the current mode. Greyhound races need only the count. Each failed rule adds a line
	 * and sets send to false.
	 */
	private SendValidation canSendShort() {
		SendValidation result = new SendValidation();

		if (isHorseRace() || isHarnessRace()) {
			result.addMessagePart("For this race the following items are missing");
			// The minimum comes from getMinSendCount, so a small field can still pass.
			if (field.selectedCount() < getMinSendCount()) {
				result.addMessagePart(new StringBuilder(
						"*  Must have ").append(getMinSendCount()).append(
						" runners selected to send.").toString());
				result.setSend(false);
			}
			if (!field.doSelectedHaveAssessments(ratingsMode)) {
				result
						.addMessagePart(new StringBuilder(
								"*  Not all selected runners have a ").append(
								ratingsMode).append(".").toString());
				result.setSend(false);
			}
		} else if (isGreyhoundRace()) {
			result
					.addMessagePart("For this greyhound race the following items are missing:");
			if (field.selectedCount() < getMinSendCount()) {
				result.addMessagePart(new StringBuilder(
						"*  Must have ").append(getMinSendCount()).append(
						" runners selected to send.").toString());
				result.setSend(false);
			}
		} else {
			result.addMessagePart("Validation rules are not yet implemented");
		}		

		return result;
	}

	private int getMinSendCount() {
		// If competitor set is smaller than min setting then allow the whole set to be sent.
		if (field.getFullField().size() < Application.getRenderData()
				.getMinimumToSend()) {
			return field.getFullField().size();
		} else {
			return Application.getRenderData().getMinimumToSend();
		}
	}

	private SendValidation canSendMedium() {
		// Medium adds one rule to the short checks: a greyhound race must have a race confidence.
		SendValidation validation = canSendShort();

		if (isGreyhoundRace()) {
			if (raceConfidence == null) {
				validation.addMessagePart("*  Race confidence missing.");
				validation.setSend(false);
			}
		}

		return validation;
	}

	private SendValidation canSendLong() {
		// Only greyhound races allow a long send, checked with the medium rules. Other types fail
		// at once with a message.
		if (isGreyhoundRace()) {
			return canSendMedium();
		} else {
			return new SendValidation(false,
					"No long send for this race type");
		}
	}

	public SendValidation canSend(SendoutAnimationLength length) {
		// The default branch covers animation lengths that have no case here and returns a failed
		// validation.
		switch (length) {
		case SHORT:
			return canSendShort();
		case MEDIUM:
			return canSendMedium();
		case LONG:
			return canSendLong();
		default:
			return new SendValidation(false, "Unhandled animation length");
		}
	}

	public void updateSentStatus() {
		// Only notifies listeners; the count itself changes through incrementSendoutCount.
		for (Object listener : listenerList.getListeners()) {
			((ISendoutModelListener) listener).sentStatusChanged();
		}
	}

	public void setSendRaceComment(Boolean newRaceComment) {
		// newRaceComment is unboxed, so it must be non-null. Changing the flag also clears any
		// longshot selection on the field before listeners hear of it.
		sendRaceComment = newRaceComment;
		field.removeAnyLongshot();
		isDirty = true;

		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			// Each listener gets the event that matches the new flag value.
			if (sendRaceComment) {
				((ISendoutModelListener) listeners[i]).raceCommentToBeSent();
			} else {
				((ISendoutModelListener) listeners[i]).raceCommentNotToBeSent();
			}
		}
	}

	public void setSendPredictedLeaders(Boolean newSendPredictedLeaders) {
		// Same pattern as setSendRaceComment, except that the longshot selection is left alone.
		sendPredictedLeaders = newSendPredictedLeaders;
		isDirty = true;

		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			if (sendPredictedLeaders) {
				((ISendoutModelListener) listeners[i])
						.predictedLeadersToBeSent();
			} else {
				((ISendoutModelListener) listeners[i])
						.predictedLeadersNotToBeSent();
			}
		}
	}

	public void setPredictedLeadersText(String predictedLeadersText) {
		// When none exists yet, the new object is built with this text and a true flag, and the
		// updated text below is then set as well.
		if (predictedLeaders == null) {
			predictedLeaders = new SendoutPredictedLeaders(
					NEW_PREDICTED_LEADERS_ID, predictedLeadersText, true);
		}
		predictedLeaders.setUpdatedPredictedLeadersText(predictedLeadersText);
		isDirty = true;

		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISendoutModelListener) listeners[i]).sendoutChanged();
		}
	}

	public void setRaceCommentLine1(String line1) {
		// The comment object is created only on first edit. Later edits change only the updated
		// first line.
		if (raceComment == null) {
			raceComment = new SendoutRaceComment(NEW_COMMENT_ID);
			log.debug("line 1: new comment object created");
		}

		raceComment.setUpdatedFirstLineComment(line1);
		log.debug("line 1: updatedFirstLine(), now dirty");
		isDirty = true;
			
		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISendoutModelListener) listeners[i]).sendoutChanged();
		}
	}

	public void setRaceCommentLine2(String line2) {
		// Shares the lazily created comment object with setRaceCommentLine1, so editing either
		// line keeps the other.
		if (raceComment == null) {
			raceComment = new SendoutRaceComment(NEW_COMMENT_ID);
			log.debug("line 2: new comment object created");
		}

		raceComment.setUpdatedSecondLineComment(line2);
		log.debug("line 2: updatedSecondLine(), now dirty");
		isDirty = true;
		
		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISendoutModelListener) listeners[i]).sendoutChanged();
		}
	}

	public void setWeather(IWeather newWeather) {
		// newWeather must be non-null; only its code is kept.
		trackWeatherCode = newWeather.getCode();
		isDirty = true;

		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISendoutModelListener) listeners[i]).sendoutChanged();
		}
	}

	public void setTrackCondition(ITrackCondition newCondition) {
		// newCondition must be non-null; only its code is kept.
		trackConditionCode = newCondition.getCode();
		isDirty = true;

		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISendoutModelListener) listeners[i]).sendoutChanged();
		}
	}

	public void setRatingsMode(SendoutRatingsMode newMode) {
		// Unlike the other setters, this leaves isDirty unchanged. Listeners get ratingModeChanged
		// instead of sendoutChanged.
		ratingsMode = newMode;

		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISendoutModelListener) listeners[i]).ratingModeChanged();
		}
	}

	public ISendoutScreenColour getSendoutScreenColour() {
		// Each race type has its own colour lookup for the same id. Any other type returns null.
		if (isGreyhoundRace()) {
			return Application.getRenderData()
					.getGreyhoundSendoutScreenColourForId(sendoutScreenColourId);
		} else if (isHarnessRace()) {
			return Application.getRenderData()
					.getHarnessSendoutScreenColourForId(sendoutScreenColourId);
		} else if (isHorseRace()) {
			return Application.getRenderData()
					.getThoroughbredSendoutScreenColourForId(
							sendoutScreenColourId);
		}
		return null;
	}

	public IMeetingGuideColour getMeetingGuideColour() {
		// Looked up by the id loaded from details; no setter here changes it.
		return Application.getRenderData().getMeetingGuideColourForId(
				meetingGuideColourId);
	}

	public void setSendoutScreenColour(ISendoutScreenColour newScreenColour) {
		// newScreenColour must be non-null; only its id is stored.
		sendoutScreenColourId = newScreenColour.getId();
		isDirty = true;

		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISendoutModelListener) listeners[i]).sendoutChanged();
		}
	}

	public Integer getRaceConfidence() {
		// An updated value is preferred to the original. For example, original 60 and updated 75
		// give 75; if updated is null, 60 is returned. Returns null when no confidence exists.
		if (raceConfidence == null) {
			return null;
		} else {
			if (raceConfidence.getUpdatedRaceConfidence() != null) {
				return raceConfidence.getUpdatedRaceConfidence();
			} else {
				return raceConfidence.getRaceConfidence();
			}
		}
	}

	public void setRaceConfidence(Integer raceConfidencePercentage) {
		// The first call builds the object from the value. Later calls set only the updated value
		// and keep the original, which getRaceConfidence still falls back to.
		if (raceConfidence == null) {
			raceConfidence = new SendoutRaceConfidence(
					raceConfidencePercentage);
		} else {
			raceConfidence.setUpdatedRaceConfidence(raceConfidencePercentage);
		}
		isDirty = true;
	}

	/*
	 * Adjusts the odds so that the market frames at the default target
	 * percentage (1.15 i.e. 115%).
	 */
	public void adjustOddsToFrameMarket(
			ISendoutCandidate unchangingFieldMember) {
		adjustOddsToFrameMarket(unchangingFieldMember, TARGET_MARKET_PERCENTAGE);
	}

	public void adjustOddsToFrameMarket(
			ISendoutCandidate unchangingFieldMember, double targetMarketPercentage) {

		log.info("Adjusting odds to frame the market to the specified percentage {}",targetMarketPercentage);
		// Returns without changing anything when there is no field. Otherwise the field does the
		// odds adjustment.
		if (field == null) {
			log.warn("Can't adjust odds to frame market because field is null");
			return;
		}
	
		field.adjustOddsToFrameMarket(unchangingFieldMember, targetMarketPercentage);
	
		
	}


	/* getLivePriceRaceDetailFromService()
	 * Retrieves the live pricing information for this race from the pricing service
	 * 
	 * Parameters:
	 * 		display: UI display element
	 * 		renderdata: UI rendering data
	 * 		service: ISendoutRaceService to retrieve the data with
	 */
	public IRemotingResponse getLivePriceRaceDetailFromService(final Display display, UIRenderingData renderdata, final ISendoutRaceService service) {
				
		// Collect the market suffixes configured in the renderData
		List<String> livePriceMarkets = new ArrayList<String>();
		
		// Up to five configured column suffixes are gathered in column order, unset columns are
		// skipped and duplicates are kept.
		if (renderdata.getFieldTableLivePriceCol1MarketSuffix() != null) {
			log.trace("getLivePriceRaceDetailFromService: Considering market '{}'",renderdata.getFieldTableLivePriceCol1MarketSuffix() );
			livePriceMarkets.add(renderdata.getFieldTableLivePriceCol1MarketSuffix());
		}
		
		if (renderdata.getFieldTableLivePriceCol2MarketSuffix() != null) {
			log.trace("getLivePriceRaceDetailFromService: Considering market '{}'",renderdata.getFieldTableLivePriceCol2MarketSuffix() );
			livePriceMarkets.add(renderdata.getFieldTableLivePriceCol2MarketSuffix());
		}
		
		if (renderdata.getFieldTableLivePriceCol3MarketSuffix() != null) {
			log.trace("getLivePriceRaceDetailFromService: Considering market '{}'",renderdata.getFieldTableLivePriceCol3MarketSuffix() );
			livePriceMarkets.add(renderdata.getFieldTableLivePriceCol3MarketSuffix());
		}
		
		if (renderdata.getFieldTableLivePriceCol4MarketSuffix() != null) {
			log.trace("getLivePriceRaceDetailFromService: Considering market '{}'",renderdata.getFieldTableLivePriceCol4MarketSuffix() );
			livePriceMarkets.add(renderdata.getFieldTableLivePriceCol4MarketSuffix());
		}
		
		if (renderdata.getFieldTableLivePriceCol5MarketSuffix() != null) {
			log.trace("getLivePriceRaceDetailFromService: Considering market '{}'",renderdata.getFieldTableLivePriceCol5MarketSuffix() );
			livePriceMarkets.add(renderdata.getFieldTableLivePriceCol5MarketSuffix());
		}
				
		// Blocking call to the service
		log.trace("getLivePriceRaceDetailFromService: Requesting live prices for raceId={}, markets={}", raceId, livePriceMarkets);
		// This call blocks the calling thread; only the later listener notification is posted to
		// the display thread.
		ILivePriceRaceDetail prices = service.getLivePriceRaceDetailById(Application.getUser().getUsername(), raceId, livePriceMarkets); 
		
		log.trace("getLivePriceRaceDetailFromService: retrieved {}",prices);
		
		// Update the prices for the runners
		
		log.trace("getLivePriceRaceDetailFromService: Update the priced for the runners");
		if ((prices != null) && (prices.getLivePriceMarkets() != null)) {
						
			// Each returned market is matched back to a column. Markets with a null suffix or no
			// matching column are skipped.
			for (String marketSuffix : prices.getLivePriceMarkets().keySet()) {
				
				// Prevent null market suffix from raising error
				if (marketSuffix == null) {
					log.trace("getLivePriceRaceDetailFromService: skipping because we have a null returned marketSuffix");
					continue;
				}
				
				// Find out which column to store this in
				int index = 0;
				
				if (renderdata.getFieldTableLivePriceCol1MarketSuffix() != null) {
					if (renderdata.getFieldTableLivePriceCol1MarketSuffix().compareToIgnoreCase(marketSuffix) == 0) index = 1;
				}
				
				if (renderdata.getFieldTableLivePriceCol2MarketSuffix() != null) {
					if (renderdata.getFieldTableLivePriceCol2MarketSuffix().compareToIgnoreCase(marketSuffix) == 0) index = 2;
				}

				if (renderdata.getFieldTableLivePriceCol3MarketSuffix() != null) {
					if (renderdata.getFieldTableLivePriceCol3MarketSuffix().compareToIgnoreCase(marketSuffix) == 0) index = 3;
				}

				if (renderdata.getFieldTableLivePriceCol4MarketSuffix() != null) {
					if (renderdata.getFieldTableLivePriceCol4MarketSuffix().compareToIgnoreCase(marketSuffix) == 0) index = 4;
				}

				if (renderdata.getFieldTableLivePriceCol5MarketSuffix() != null) {
					if (renderdata.getFieldTableLivePriceCol5MarketSuffix().compareToIgnoreCase(marketSuffix) == 0) index = 5;
				}
				 
				// This marketSuffix is not required. ignore it.
				if (index == 0){
					
					log.trace("getLivePriceRaceDetailFromService: skipping because we could not match '{}' to a marketSuffix",marketSuffix);
					continue;
				}

				// Render this data into the live pricing section of the model
				
				log.trace("getLivePriceRaceDetailFromService: Working with marketSuffix '{}' index {}",marketSuffix,index);
				
				// index is 1-based, from 1 to 5, matching the column whose suffix was matched
				// above.
				field.updateLiveOdds(index, prices.getLivePriceMarkets().get(marketSuffix));
			}
		} else {
			log.trace("getLivePriceRaceDetailFromService: Pricing request returned a null result, not updating anything");			
		}

		// Notify all the listeners that something has changed
		display.asyncExec(new Runnable() {
			public void run() {
				log.info("getLivePriceRaceDetailFromService: Async Notify all the listeners that something has changed");	
				for (Object listener : listenerList.getListeners()) {
					((ISendoutModelListener) listener).assessmentUpdated();
				}
			}
		});

		// Return a success response.	
		log.info("getLivePriceRaceDetailFromService: Return success");
		// Success is returned whether or not any prices were applied.
		return new RemotingResponse("",RemotingResponseCode.SUCCESS);
	}	
				
}

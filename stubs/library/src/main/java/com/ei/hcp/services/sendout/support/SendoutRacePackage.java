// Stand-in for the service's shared client library: the plain sendout package of a race.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.sendout.IPredictedLeaders;
import com.ei.hcp.services.sendout.IRaceComment;
import com.ei.hcp.services.sendout.IRaceConfidence;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRacePackage;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A race's sendout package as the client fills it in before a save or send.
 */
public class SendoutRacePackage implements ISendoutRacePackage {

	private static final long serialVersionUID = 1L;

	private final long raceId;
	private final SendoutAnimationLength animationLength;
	private final SendoutRatingsMode ratingsMode;
	private String weatherCode;
	private String trackConditionCode;
	private Long screenColourId;
	private boolean raceCommentIncluded;
	private boolean predictedLeaderTextIncluded;
	private RaceStatusDTO raceStatus;
	private Integer quaddieLegNumber;
	private Long goodThingFieldMemberId;
	private DateTime clientStartTime;
	private IRaceComment raceComment;
	private IRaceConfidence raceConfidence;
	private IPredictedLeaders predictedLeaders;
	private List<ISendoutFieldMember> sendoutField = new ArrayList<ISendoutFieldMember>();
	private Long longshotFieldMemberId;

	/**
	 * @param animationLength null for a save or publish
	 */
	public SendoutRacePackage(long raceId, SendoutAnimationLength animationLength, SendoutRatingsMode ratingsMode) {
		this.raceId = raceId;
		this.animationLength = animationLength;
		this.ratingsMode = ratingsMode;
	}

	@Override
	public long getRaceId() {
		return raceId;
	}

	@Override
	public SendoutAnimationLength getAnimationLength() {
		return animationLength;
	}

	@Override
	public SendoutRatingsMode getRatingsMode() {
		return ratingsMode;
	}

	@Override
	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	@Override
	public String getTrackConditionCode() {
		return trackConditionCode;
	}

	public void setTrackConditionCode(String trackConditionCode) {
		this.trackConditionCode = trackConditionCode;
	}

	@Override
	public Long getScreenColourId() {
		return screenColourId;
	}

	public void setScreenColourId(Long screenColourId) {
		this.screenColourId = screenColourId;
	}

	@Override
	public boolean isRaceCommentIncluded() {
		return raceCommentIncluded;
	}

	public void setRaceCommentIncluded(boolean raceCommentIncluded) {
		this.raceCommentIncluded = raceCommentIncluded;
	}

	@Override
	public boolean isPredictedLeaderTextIncluded() {
		return predictedLeaderTextIncluded;
	}

	public void setPredictedLeaderTextIncluded(boolean predictedLeaderTextIncluded) {
		this.predictedLeaderTextIncluded = predictedLeaderTextIncluded;
	}

	@Override
	public RaceStatusDTO getRaceStatus() {
		return raceStatus;
	}

	public void setRaceStatus(RaceStatusDTO raceStatus) {
		this.raceStatus = raceStatus;
	}

	@Override
	public Integer getQuaddieLegNumber() {
		return quaddieLegNumber;
	}

	public void setQuaddieLegNumber(Integer quaddieLegNumber) {
		this.quaddieLegNumber = quaddieLegNumber;
	}

	@Override
	public Long getGoodThingFieldMemberId() {
		return goodThingFieldMemberId;
	}

	public void setGoodThingFieldMemberId(Long goodThingFieldMemberId) {
		this.goodThingFieldMemberId = goodThingFieldMemberId;
	}

	@Override
	public DateTime getClientStartTime() {
		return clientStartTime;
	}

	public void setClientStartTime(DateTime clientStartTime) {
		this.clientStartTime = clientStartTime;
	}

	@Override
	public IRaceComment getRaceComment() {
		return raceComment;
	}

	public void setRaceComment(IRaceComment raceComment) {
		this.raceComment = raceComment;
	}

	@Override
	public IRaceConfidence getRaceConfidence() {
		return raceConfidence;
	}

	public void setRaceConfidence(IRaceConfidence raceConfidence) {
		this.raceConfidence = raceConfidence;
	}

	@Override
	public IPredictedLeaders getPredictedLeaders() {
		return predictedLeaders;
	}

	public void setPredictedLeaders(IPredictedLeaders predictedLeaders) {
		this.predictedLeaders = predictedLeaders;
	}

	@Override
	public List<ISendoutFieldMember> getSendoutField() {
		return sendoutField;
	}

	/**
	 * Copies the list; its elements must be serializable (the service's field members, which is
	 * what the client's candidates hand out).
	 */
	public void setSendoutField(List<ISendoutFieldMember> sendoutField) {
		this.sendoutField = sendoutField == null ? new ArrayList<ISendoutFieldMember>() : new ArrayList<ISendoutFieldMember>(sendoutField);
	}

	@Override
	public Long getLongshotFieldMemberId() {
		return longshotFieldMemberId;
	}

	public void setLongshotFieldMemberId(Long longshotFieldMemberId) {
		this.longshotFieldMemberId = longshotFieldMemberId;
	}

	@Override
	public String toString() {
		return "SendoutRacePackage[race " + raceId + ", " + animationLength + ", " + ratingsMode + ", "
				+ sendoutField.size() + " runners]";
	}
}

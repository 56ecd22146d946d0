// Stand-in for the service's shared client library: the plain sendout detail of a race.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceGradeDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.sendout.IPredictedLeaders;
import com.ei.hcp.services.sendout.IRaceComment;
import com.ei.hcp.services.sendout.IRaceConfidence;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A race's sendout detail as the service fills it in: the race and its meeting are fixed, the rest
 * is set.
 */
public class SendoutRaceDetail implements ISendoutRaceDetail {

	private static final long serialVersionUID = 1L;

	private final long raceId;
	private final MeetingDTO meeting;
	private int distance;
	private String title;
	private RaceGradeDTO raceGrade;
	private Float sectionalParTime;
	private Float overallParTime;
	private Long distanceGroup;
	private String trackConditionCode;
	private String weatherCode;
	private Long screenColourId;
	private Long meetingGuideColourId;
	private IRaceComment raceComment;
	private boolean raceCommentIncluded;
	private IRaceConfidence raceConfidence;
	private IPredictedLeaders predictedLeaders;
	private boolean predictedLeaderTextIncluded;
	private RaceStatusDTO raceStatus;
	private long sendoutCount;
	private Integer quaddieLegNumber;
	private Long goodThingFieldMemberId;
	private SendoutRatingsMode ratingsMode;
	private List<ISendoutFieldMember> field = new ArrayList<ISendoutFieldMember>();

	public SendoutRaceDetail(long raceId, MeetingDTO meeting) {
		this.raceId = raceId;
		this.meeting = meeting;
	}

	@Override
	public long getRaceId() {
		return raceId;
	}

	@Override
	public MeetingDTO getMeeting() {
		return meeting;
	}

	@Override
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public RaceGradeDTO getRaceGrade() {
		return raceGrade;
	}

	public void setRaceGrade(RaceGradeDTO raceGrade) {
		this.raceGrade = raceGrade;
	}

	@Override
	public Float getSectionalParTime() {
		return sectionalParTime;
	}

	public void setSectionalParTime(Float sectionalParTime) {
		this.sectionalParTime = sectionalParTime;
	}

	@Override
	public Float getOverallParTime() {
		return overallParTime;
	}

	public void setOverallParTime(Float overallParTime) {
		this.overallParTime = overallParTime;
	}

	@Override
	public Long getDistanceGroup() {
		return distanceGroup;
	}

	public void setDistanceGroup(Long distanceGroup) {
		this.distanceGroup = distanceGroup;
	}

	@Override
	public String getTrackConditionCode() {
		return trackConditionCode;
	}

	public void setTrackConditionCode(String trackConditionCode) {
		this.trackConditionCode = trackConditionCode;
	}

	@Override
	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	@Override
	public Long getScreenColourId() {
		return screenColourId;
	}

	public void setScreenColourId(Long screenColourId) {
		this.screenColourId = screenColourId;
	}

	@Override
	public Long getMeetingGuideColourId() {
		return meetingGuideColourId;
	}

	public void setMeetingGuideColourId(Long meetingGuideColourId) {
		this.meetingGuideColourId = meetingGuideColourId;
	}

	@Override
	public IRaceComment getRaceComment() {
		return raceComment;
	}

	public void setRaceComment(IRaceComment raceComment) {
		this.raceComment = raceComment;
	}

	@Override
	public boolean isRaceCommentIncluded() {
		return raceCommentIncluded;
	}

	public void setRaceCommentIncluded(boolean raceCommentIncluded) {
		this.raceCommentIncluded = raceCommentIncluded;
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
	public long getSendoutCount() {
		return sendoutCount;
	}

	public void setSendoutCount(long sendoutCount) {
		this.sendoutCount = sendoutCount;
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
	public SendoutRatingsMode getRatingsMode() {
		return ratingsMode;
	}

	public void setRatingsMode(SendoutRatingsMode ratingsMode) {
		this.ratingsMode = ratingsMode;
	}

	@Override
	public List<ISendoutFieldMember> getField() {
		return field;
	}

	/** Copies the list of runners. */
	public void setField(List<SendoutFieldMember> field) {
		this.field = field == null ? new ArrayList<ISendoutFieldMember>() : new ArrayList<ISendoutFieldMember>(field);
	}

	@Override
	public List<Integer> getOrderOfMerit(int num) {
		List<ISendoutFieldMember> ranked = new ArrayList<ISendoutFieldMember>();
		for (ISendoutFieldMember member : field) {
			if (!member.isScratched() && member.getFieldNumber() > 0) {
				ranked.add(member);
			}
		}
		Collections.sort(ranked, MERIT_ORDER);
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < ranked.size() && i < num; i++) {
			order.add(ranked.get(i).getFieldNumber());
		}
		return order;
	}

	/** Baseline rating, highest first; then baseline price, lowest first; then field number. */
	private static final Comparator<ISendoutFieldMember> MERIT_ORDER = new Comparator<ISendoutFieldMember>() {
		@Override
		public int compare(ISendoutFieldMember a, ISendoutFieldMember b) {
			Integer ratingA = a.getBaselineRating() == null ? null : a.getBaselineRating().getRating();
			Integer ratingB = b.getBaselineRating() == null ? null : b.getBaselineRating().getRating();
			if (ratingA != null || ratingB != null) {
				if (ratingA == null) {
					return 1;
				}
				if (ratingB == null) {
					return -1;
				}
				if (!ratingA.equals(ratingB)) {
					return ratingB.compareTo(ratingA);
				}
			}
			Float priceA = a.getOdds() == null ? null : a.getOdds().getBaselineNumeric();
			Float priceB = b.getOdds() == null ? null : b.getOdds().getBaselineNumeric();
			if (priceA != null || priceB != null) {
				if (priceA == null) {
					return 1;
				}
				if (priceB == null) {
					return -1;
				}
				if (!priceA.equals(priceB)) {
					return priceA.compareTo(priceB);
				}
			}
			return Integer.compare(a.getFieldNumber(), b.getFieldNumber());
		}
	};

	@Override
	public String toString() {
		return "Race " + raceId + (meeting == null ? "" : " at " + meeting.getDescription()) + (title == null ? "" : ": " + title);
	}
}

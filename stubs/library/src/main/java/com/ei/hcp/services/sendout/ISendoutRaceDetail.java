// Stand-in for the service's shared client library: everything the sendout screen loads for one race.
package com.ei.hcp.services.sendout;

import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceGradeDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutRatingsMode;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of a race as the sendout screen edits it: race facts (distance, title, grade, par
 * times), the saved sendout settings (conditions, colours, comment, confidence, leaders, status,
 * ratings mode) and the field. The service's implementation is
 * {@link com.ei.hcp.services.sendout.support.SendoutRaceDetail}.
 */
public interface ISendoutRaceDetail extends Serializable {

	long getRaceId();

	/** The meeting the race belongs to. */
	MeetingDTO getMeeting();

	/** Race distance in metres. */
	int getDistance();

	String getTitle();

	/** The grade or class of the race; null when not graded. */
	RaceGradeDTO getRaceGrade();

	/** Par time for the sectional in seconds; null when unknown. */
	Float getSectionalParTime();

	/** Par time for the whole race in seconds; null when unknown. */
	Float getOverallParTime();

	/** The distance group the track's par times are kept by; null when unknown. */
	Long getDistanceGroup();

	/** Code of the saved {@link com.ei.hcp.services.ITrackCondition}; null when none. */
	String getTrackConditionCode();

	/** Code of the saved {@link com.ei.hcp.services.IWeather}; null when none. */
	String getWeatherCode();

	/** Id of the saved {@link com.ei.hcp.services.ISendoutScreenColour}; null when none. */
	Long getScreenColourId();

	/** Id of the {@link com.ei.hcp.services.IMeetingGuideColour}; null when none. */
	Long getMeetingGuideColourId();

	IRaceComment getRaceComment();

	boolean isRaceCommentIncluded();

	IRaceConfidence getRaceConfidence();

	IPredictedLeaders getPredictedLeaders();

	boolean isPredictedLeaderTextIncluded();

	RaceStatusDTO getRaceStatus();

	/** How many times the race has been sent. */
	long getSendoutCount();

	/** The quaddie leg this race is, or null when it is not a quaddie leg. */
	Integer getQuaddieLegNumber();

	/** Id of the field member picked as the race's Good Thing, or null. */
	Long getGoodThingFieldMemberId();

	/** The saved ratings mode; null when none was saved yet. */
	SendoutRatingsMode getRatingsMode();

	/**
	 * The field; each element is a {@link com.ei.hcp.services.sendout.support.SendoutFieldMember}.
	 */
	List<ISendoutFieldMember> getField();

	/**
	 * The field numbers of the first num runners in baseline (merit) order, best first: unscratched
	 * runners with a field number, by baseline rating (highest first), then baseline price (lowest
	 * first), then field number; runners without either come last.
	 */
	List<Integer> getOrderOfMerit(int num);
}

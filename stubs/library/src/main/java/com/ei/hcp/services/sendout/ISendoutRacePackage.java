// Stand-in for the service's shared client library: the sendout of one race as the client hands it to the service.
package com.ei.hcp.services.sendout;

import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.sendout.SendoutRatingsMode;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A race's sendout as saved, published or sent: the settings chosen on the sendout screen and the
 * field with its selections. The client builds a
 * {@link com.ei.hcp.services.sendout.support.SendoutRacePackage}.
 */
public interface ISendoutRacePackage extends Serializable {

	long getRaceId();

	/** The animation length to send with; null for a save or publish. */
	SendoutAnimationLength getAnimationLength();

	SendoutRatingsMode getRatingsMode();

	String getWeatherCode();

	String getTrackConditionCode();

	Long getScreenColourId();

	boolean isRaceCommentIncluded();

	boolean isPredictedLeaderTextIncluded();

	RaceStatusDTO getRaceStatus();

	Integer getQuaddieLegNumber();

	Long getGoodThingFieldMemberId();

	/** The start time as the user set it in the client's time zone; null when unchanged. */
	DateTime getClientStartTime();

	/** The comment, present only when it is to be sent. */
	IRaceComment getRaceComment();

	IRaceConfidence getRaceConfidence();

	/** The predicted leaders, present only when they are to be sent. */
	IPredictedLeaders getPredictedLeaders();

	/** The whole field, with selection, longshot, scratching, ratings, odds and comments. */
	List<ISendoutFieldMember> getSendoutField();

	/** Id of the longshot runner, or null when none is selected. */
	Long getLongshotFieldMemberId();
}

// Stand-in for the service's shared client library: the remote sendout service.
package com.ei.hcp.services.sendout;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.sendout.SendoutCommandCode;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.remoting.IRemotingResponse;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * The sendout service: loads race details and reference data, saves sendouts and sends them,
 * images, movies and commands to the aggregator (broadcast) system or the teletext system.
 * Channels are passed as {@link com.ei.hcp.SendoutChannel#name()}.
 */
public interface ISendoutRaceService {

	/** The race's sendout detail, or null when there is no such race. */
	ISendoutRaceDetail getRaceDetailById(String username, long raceId);

	/**
	 * The live prices of a race for the given market suffixes (e.g. "VICTAB,WIN,TOTE"); markets the
	 * service has no prices for are left out.
	 */
	ILivePriceRaceDetail getLivePriceRaceDetailById(String username, long raceId, List<String> markets);

	/** Stores the sendout settings and field of the package. */
	IRemotingResponse saveRace(ISendoutRacePackage sendoutPackage, String username);

	/** Stores the analyst's work on the race (times, jump, track position, comments) for the type. */
	IRemotingResponse saveRaceAnalysis(ISendoutRacePackage sendoutPackage, CompetitorType competitorType);

	/** Publishes the race's data to the aggregator without putting it on air. */
	IRemotingResponse publishRaceToAggregator(ISendoutRacePackage sendoutPackage, String username);

	/** Sends the race to the teletext system (its test page when isTest) and counts the send. */
	IRemotingResponse sendRace(ISendoutRacePackage sendoutPackage, String username, boolean isTest);

	/** Sends the race to an aggregator channel and counts the send. */
	IRemotingResponse sendRaceToAggregator(ISendoutRacePackage sendoutPackage, String username, String channel,
			boolean shuffle, boolean includeDataUpdate);

	/** Sends the race as the feature race to an aggregator channel. */
	IRemotingResponse sendFeatureRaceToAggregator(ISendoutRacePackage sendoutPackage, String username, String channel,
			boolean shuffle, boolean includeDataUpdate);

	/**
	 * Sends the Good Things of the date to an aggregator channel; a null channel only sets the data
	 * (with includeDataUpdate) without putting it on air.
	 */
	IRemotingResponse sendGoodThingsToAggregator(String username, LocalDate meetingDate, String channel,
			boolean shuffle, boolean includeDataUpdate);

	/** Shows an image (e.g. "images/test3.png") on an aggregator channel. */
	IRemotingResponse sendImageToAggregator(String username, String channel, String imageName, boolean shuffle);

	/** Plays a movie package (e.g. "VIDEO_PACKAGE_1") on an aggregator channel. */
	IRemotingResponse sendMovieToAggregator(String username, String channel, String packageName, boolean shuffle);

	/** Sends a control command to the aggregator. */
	IRemotingResponse sendCommandToAggregator(String username, SendoutCommandCode code);

	/** The weather choices. */
	List<IWeather> getWeathers();

	/** The track condition choices. */
	List<ITrackCondition> getTrackConditions();

	/** The screen colour choices for races of this competitor type. */
	List<ISendoutScreenColour> getScreenColours(CompetitorType type);

	/** The meeting guide colour choices. */
	List<IMeetingGuideColour> getMeetingGuideColours();
}

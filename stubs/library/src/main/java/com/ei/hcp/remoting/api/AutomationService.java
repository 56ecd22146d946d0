// Stand-in for the service's shared client library: the remote automation service (auto scratching, comments).
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.dto.UserDTO;

/**
 * Automatic jobs on meetings and races. Each returns whether it worked, with a message saying why
 * not (or what it did).
 */
public interface AutomationService {

	/** Scratches the runners of all the meeting's races that are marked as scratched at the source. */
	BooleanResultWithMessage autoScratchForMeeting(UserDTO user, long meetingId);

	/** Scratches the race's runners that are marked as scratched at the source. */
	BooleanResultWithMessage autoScratchForRace(UserDTO user, long raceId);

	/** Checks the comments of all the meeting's races; the message lists the problems found. */
	BooleanResultWithMessage validateMeetingComments(UserDTO user, long meetingId);

	/** Generates the comments of all the meeting's races. */
	BooleanResultWithMessage autoGenerateMeetingComments(UserDTO user, long meetingId);

	/** Generates the comments of one race. */
	BooleanResultWithMessage autoGenerateRaceComments(UserDTO user, long raceId);
}

// Stand-in for the service's shared client library: the remote competitor form service.
package com.ei.hcp.remoting.api;

import com.ei.hcp.remoting.dto.UserDTO;

import java.util.List;

/**
 * The form (past performance) of competitors.
 */
public interface CompetitorFormService {

	/** The ids of the competitors running at the meeting. */
	List<Long> getCompetitorIdsForMeeting(UserDTO user, long meetingId);

	/** Recomputes the competitor's best times from its form. */
	void updateCompetitorBestTimes(UserDTO user, long competitorId);
}

// Stand-in for the remote competitor form service: the competitors of a meeting and their best times, from the store.
package com.ei.standin.service;

import com.ei.hcp.remoting.api.CompetitorFormService;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.standin.store.Store;
import com.ei.standin.store.Store.Competitor;
import com.ei.standin.store.Store.Meeting;
import com.ei.standin.store.Store.Race;
import com.ei.standin.store.Store.Runner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the competitors running at a meeting and works their best times out from their stored
 * runs (the long guides print them).
 */
public class CompetitorFormServiceImpl implements CompetitorFormService {

	private final Store _store;

	public CompetitorFormServiceImpl(Store store) {
		_store = store;
	}

	/** The competitor ids of the meeting's runners, each once, in race and field order. */
	@Override
	public List<Long> getCompetitorIdsForMeeting(UserDTO user, long meetingId) {
		synchronized (_store) {
			List<Long> ids = new ArrayList<Long>();
			Meeting meeting = _store.meeting(meetingId);
			if (meeting != null) {
				for (Race race : meeting.races) {
					for (Runner runner : race.runners) {
						if (runner.competitorId != null && !ids.contains(runner.competitorId)) {
							ids.add(runner.competitorId);
						}
					}
				}
			}
			return ids;
		}
	}

	/**
	 * @throws IllegalArgumentException for an unknown competitor
	 */
	@Override
	public void updateCompetitorBestTimes(UserDTO user, long competitorId) {
		synchronized (_store) {
			Competitor competitor = _store.competitors.get(competitorId);
			if (competitor == null) {
				throw new IllegalArgumentException("There is no competitor with id " + competitorId);
			}
			competitor.updateBestTimes();
		}
	}
}

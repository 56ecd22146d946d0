package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.model.listener.ICompetitorFormListener;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the competitor form shows: the race the analyst is looking at (its par times, track,
 * distance and distance group, and the box of the runner chosen) and the competitor chosen in it.
 * The race editor sets it when a runner is selected; the competitor form view listens to it.
 */
public class CompetitorFormWrapper {

	private static final Logger log = LoggerFactory.getLogger(CompetitorFormWrapper.class);

	/**
	 * Adding a listener that is already present has no effect.
	 */
	private final ListenerList _listeners = new ListenerList();

	private Float _sectionalParTime;
	private Float _overallParTime;
	private Long _trackId;
	private Integer _distance;
	private Integer _startPosition;
	private Long _distanceGroup;
	private Long _competitorId;

	public CompetitorFormWrapper() {
	}

	/**
	 * Sets the race the form is viewed for.
	 */
	public void updateViewedRace(Float sectionalParTime, Float overallParTime, Long trackId, int distance,
			Integer startPosition, Long distanceGroup) {
		// Every race value is set before the single event, so listeners never see a half-updated
		// race.
		log.debug("Viewed race now track {} distance {} box {}", trackId, distance, startPosition);
		_sectionalParTime = sectionalParTime;
		_overallParTime = overallParTime;
		_trackId = trackId;
		// The int is boxed, so the distance is non-null after the first call.
		_distance = distance;
		_startPosition = startPosition;
		_distanceGroup = distanceGroup;
		fireCompetitorFormChanged();
	}

	/**
	 * Sets the competitor the form is shown for; null when the runner has no known competitor.
	 */
	public void updateCompetitor(Long competitorId) {
		log.debug("Competitor now {}", competitorId);
		// This fires its own event; the race values stay those of the last updateViewedRace.
		_competitorId = competitorId;
		fireCompetitorFormChanged();
	}

	public Float getSectionalParTime() {
		return _sectionalParTime;
	}

	public Float getOverallParTime() {
		return _overallParTime;
	}

	public Long getTrackId() {
		return _trackId;
	}

	/** The race distance in metres; null until a race is viewed. */
	public Integer getDistance() {
		return _distance;
	}

	public Integer getStartPosition() {
		return _startPosition;
	}

	public Long getDistanceGroup() {
		return _distanceGroup;
	}

	public Long getCompetitorId() {
		return _competitorId;
	}

	public void addCompetitorFormListener(ICompetitorFormListener listener) {
		_listeners.add(listener);
	}

	public void removeCompetitorFormListener(ICompetitorFormListener listener) {
		_listeners.remove(listener);
	}

	private void fireCompetitorFormChanged() {
		// getListeners returns a copy, so a listener may remove itself while events fire.
		for (Object listener : _listeners.getListeners()) {
			((ICompetitorFormListener) listener).competitorFormChanged(this);
		}
	}
}

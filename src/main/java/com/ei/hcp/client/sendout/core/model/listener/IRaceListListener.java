package com.ei.hcp.client.sendout.core.model.listener;

/**
 * Told when the race list of the current activity should be shown again.
 */
public interface IRaceListListener {

	/**
	 * Called when which races are shown has changed (e.g. a track was shown or hidden).
	 */
	public void raceListChanged();

	/**
	 * Called when the data of the races shown has changed, but not which races are shown.
	 */
	public void raceListDataChanged();
}

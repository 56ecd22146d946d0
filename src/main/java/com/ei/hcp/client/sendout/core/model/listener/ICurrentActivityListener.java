package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.client.sendout.core.model.CurrentActivity;

/**
 * Told when the current activity (its type, meeting, date and race lists) has been set anew.
 */
public interface ICurrentActivityListener {

	/**
	 * Called after the activity has been changed.
	 * 
	 * @param currentActivity the activity that changed
	 */
	public void currentActivityChanged(CurrentActivity currentActivity);
}

package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;

/**
 * Told when a race editor changed a value that the other race editors of the same meeting may take
 * over: the weather and track condition, or the screen colour.
 */
public interface ISendoutEditorListener {

	/**
	 * Called when the race with this number of this meeting got new conditions.
	 * 
	 * @param meetingId the meeting of the race that changed
	 * @param raceNumber the number of the race that changed
	 * @param weather its weather
	 * @param trackCondition its track condition
	 */
	public void updateConditions(long meetingId, int raceNumber, IWeather weather, ITrackCondition trackCondition);

	/**
	 * Called when the race with this number of this meeting got a new screen colour.
	 * 
	 * @param meetingId the meeting of the race that changed
	 * @param raceNumber the number of the race that changed
	 * @param screenColour its screen colour
	 */
	public void updateScreenColour(long meetingId, int raceNumber, ISendoutScreenColour screenColour);
}

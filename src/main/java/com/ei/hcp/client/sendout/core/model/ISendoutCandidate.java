package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.services.sendout.ISendoutFieldMember;

import org.eclipse.core.runtime.ListenerList;

/**
 * A field member that can be chosen for the manual sendout and updated in place, with each update
 * reported to the editor that owns the model.
 */
public interface ISendoutCandidate extends ISendoutFieldMember {
	
	/**
	 * Called when you would like the associated sendout candidate to be
	 * selected for inclusion in the manual sendout. 
	 * 
	 * @param isSelected
	 */
	public void setSelectedForSendout(boolean isSelected); 

	/**
	 * Called when you would like the associated longshot to be balled out or  
	 * for the Competitor not to be balled out. 
	 * 
	 * @param isLongshot
	 */
	public void setLongshot(boolean isLongshot);
	
	/**
	 * Returns the underlying field member of this candidate
	 */
	public ISendoutFieldMember getFieldMember();

	/**
	 * ability to update
	 * 
	 * @param name
	 */
	public void updateName(String name);
	
	/**
	 * ability to update
	 * 
	 * @param rating
	 */
	public void updateRating(Integer rating);

	/**
	 * ability to update
	 * 
	 * @param rating
	 */
	public void updateBaselineRating(Integer rating);

	/**
	 * ability to update
	 * 
	 * @param odds
	 */
	public void updateOdds(Float odds);

	/**
	 * ability to update
	 * 
	 * @param index
	 * @param winOdds
	 * @param placeOdds
	 */
	public void updateLiveOdds(int index, Float winOdds, Float placeOdds);

	/**
	 * ability to update
	 * 
	 * @param comment
	 */
	public void updateComment(String comment);

	/**
	 * ability to update
	 * 
	 * @param sectionalTime
	 */
	public void updatePredictedSectionalTime(float sectionalTime);

	/**
	 * ability to update
	 * 
	 * @param overallTime
	 */
	public void updatePredictedOverallTime(float overallTime);

	/**
	 * ability to update
	 * 
	 * @param jumpDirection
	 */
	public void updateJumpDirection(JumpDirection jumpDirection);

	/**
	 * ability to update
	 * 
	 * @param preferredTrackPosition
	 */
	public void updatePreferredTrackPosition(PreferredTrackPosition preferredTrackPosition);
	
	/**
	 * ability to update
	 * 
	 * @param startPosition
	 */
	public void updateStartPosition(Integer startPosition);
	
	/**
	 * ability to update
	 * 
	 * @param scratched
	 */
	public void updateScratched(boolean scratched);
	
	/**
	 * Every Sendout Candidate has a listener list 
	 * associated with it so it is able to call back to
	 * the listener list of the "Editor" that "owns" the model
	 * the candidate is associated with so when the update methods
	 * are invoked on the candidate a callback may be made to the 
	 * originating "owner" so the UI may be updated.
	 * 
	 * @param listeners
	 */
	public void setListeners(ListenerList listeners);

	/**
	 * Returns the ranking of this candidate by sectional time.
	 */
	public int getSectionalTimeRanking() ;


}

package com.ei.hcp.client.sendout.core.model.listener;

import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;

/**
 * Told when the competitor form should show another race or competitor.
 */
public interface ICompetitorFormListener {

	/**
	 * Called after the viewed race or the competitor of the form changed.
	 * 
	 * @param competitorForm the form that changed
	 */
	public void competitorFormChanged(CompetitorFormWrapper competitorForm);
}

// Stand-in for the service's shared client library: the plain predicted leaders text of a race.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.IPredictedLeaders;

/**
 * Predicted leaders text. It starts with the given text as both its original and its updated
 * text.
 */
public class SendoutPredictedLeaders implements IPredictedLeaders {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String originalPredictedLeadersText;
	private String updatedPredictedLeadersText;
	private boolean updated;

	/**
	 * @param id the stored record's id, null for a new one
	 * @param predictedLeadersText the text, taken as both the original and the updated text
	 * @param updated true when the text comes from the user (so it still has to be stored), false
	 *        when it is the service's own text
	 */
	public SendoutPredictedLeaders(Long id, String predictedLeadersText, boolean updated) {
		this.id = id;
		this.originalPredictedLeadersText = predictedLeadersText;
		this.updatedPredictedLeadersText = predictedLeadersText;
		this.updated = updated;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getPredictedLeadersText() {
		return updatedPredictedLeadersText != null ? updatedPredictedLeadersText : originalPredictedLeadersText;
	}

	@Override
	public String getOriginalPredictedLeadersText() {
		return originalPredictedLeadersText;
	}

	@Override
	public String getUpdatedPredictedLeadersText() {
		return updatedPredictedLeadersText;
	}

	@Override
	public void setUpdatedPredictedLeadersText(String updatedPredictedLeadersText) {
		this.updatedPredictedLeadersText = updatedPredictedLeadersText;
		this.updated = true;
	}

	@Override
	public boolean isUpdated() {
		return updated;
	}

	@Override
	public String toString() {
		return getPredictedLeadersText();
	}
}

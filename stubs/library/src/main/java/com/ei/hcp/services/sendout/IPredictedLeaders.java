// Stand-in for the service's shared client library: the predicted leaders text of a (harness) race.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

/**
 * The predicted leaders of a race as text, e.g. "3   -   5   -   1": the text the service produced
 * and the text as the user changed it.
 */
public interface IPredictedLeaders extends Serializable {

	/** The stored record's id; null for one not yet stored. */
	Long getId();

	/** The current text: the updated text when there is one, otherwise the original. */
	String getPredictedLeadersText();

	String getOriginalPredictedLeadersText();

	String getUpdatedPredictedLeadersText();

	/** Sets the user's text and marks the record as updated. */
	void setUpdatedPredictedLeadersText(String updatedPredictedLeadersText);

	/** True when the text was entered or changed by the user and still has to be stored. */
	boolean isUpdated();
}

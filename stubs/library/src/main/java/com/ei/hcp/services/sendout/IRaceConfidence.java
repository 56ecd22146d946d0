// Stand-in for the service's shared client library: the confidence (percentage) in a race's assessment.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

/**
 * The confidence in a race, as a percentage from 0 to 100: the first value given and the value it
 * was later changed to. The updated value, when set, is the one that counts.
 */
public interface IRaceConfidence extends Serializable {

	/** The stored confidence's id; null for one not yet stored. */
	Long getId();

	Integer getRaceConfidence();

	Integer getUpdatedRaceConfidence();

	void setUpdatedRaceConfidence(Integer updatedRaceConfidence);
}

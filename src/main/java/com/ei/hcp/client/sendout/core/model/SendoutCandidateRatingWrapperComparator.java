package com.ei.hcp.client.sendout.core.model;

import java.util.Comparator;

/**
 * Orders rating wrappers by their rating, lowest first; a wrapper without a rating comes first.
 */
public class SendoutCandidateRatingWrapperComparator implements Comparator<SendoutCandidateRatingWrapper> {

	@Override
	public int compare(SendoutCandidateRatingWrapper wrapper1, SendoutCandidateRatingWrapper wrapper2) {
		Integer rating1 = wrapper1.getRating();
		Integer rating2 = wrapper2.getRating();
		if (rating1 == null) {
			// Two missing ratings compare equal, and a missing rating sorts before any number.
			return rating2 == null ? 0 : -1;
		}
		if (rating2 == null) {
			return 1;
		}
		// Plain numeric order, e.g. 3 before 7.
		return rating1.compareTo(rating2);
	}
}

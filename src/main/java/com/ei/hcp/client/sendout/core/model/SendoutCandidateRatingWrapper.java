package com.ei.hcp.client.sendout.core.model;

/**
 * A candidate together with its rating as it was when the wrapper was made, so that a list of
 * candidates can be sorted by rating while the candidates' own ratings change.
 */
public class SendoutCandidateRatingWrapper {

	/**
	 * May be null; the comparator puts wrappers without a rating first.
	 */
	private final Integer rating;

	private final ISendoutCandidate sendoutCandidate;

	public SendoutCandidateRatingWrapper(Integer rating, ISendoutCandidate sendoutCandidate) {
		this.rating = rating;
		this.sendoutCandidate = sendoutCandidate;
	}

	/**
	 * The rating the candidate had when this wrapper was made.
	 */
	public Integer getRating() {
		return rating;
	}

	public ISendoutCandidate getSendoutCandidate() {
		return sendoutCandidate;
	}

	@Override
	public String toString() {
		// Needs a candidate; a missing rating prints as "null", e.g. "name null".
		return sendoutCandidate.getName() + " " + rating;
	}
}

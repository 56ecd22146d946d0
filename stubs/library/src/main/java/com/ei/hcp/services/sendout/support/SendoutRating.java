// Stand-in for the service's shared client library: the plain rating of a runner.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.ISendoutFieldMember;

/**
 * An immutable rating; a changed rating is a new instance keeping the id.
 */
public class SendoutRating implements ISendoutFieldMember.IRating {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final int rating;

	public SendoutRating(Long id, int rating) {
		this.id = id;
		this.rating = rating;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public int getRating() {
		return rating;
	}

	@Override
	public String toString() {
		return Integer.toString(rating);
	}
}

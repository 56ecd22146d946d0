// Stand-in for the service's shared client library: the plain sendout screen colour reference-data entry.
package com.ei.hcp.services.support;

import com.ei.hcp.services.ISendoutScreenColour;

/**
 * A sendout screen colour with an id and a description; equal by id.
 */
public class SendoutScreenColour implements ISendoutScreenColour {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String description;

	public SendoutScreenColour(Long id, String description) {
		this.id = id;
		this.description = description;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof SendoutScreenColour)) {
			return false;
		}
		SendoutScreenColour that = (SendoutScreenColour) other;
		return id == null ? that.id == null : id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return description != null ? description : String.valueOf(id);
	}
}

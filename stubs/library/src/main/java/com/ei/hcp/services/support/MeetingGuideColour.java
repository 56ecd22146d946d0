// Stand-in for the service's shared client library: the plain meeting guide colour reference-data entry.
package com.ei.hcp.services.support;

import com.ei.hcp.services.IMeetingGuideColour;

/**
 * A meeting guide colour with an id and a description; equal by id.
 */
public class MeetingGuideColour implements IMeetingGuideColour {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String description;

	public MeetingGuideColour(Long id, String description) {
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
		if (!(other instanceof MeetingGuideColour)) {
			return false;
		}
		MeetingGuideColour that = (MeetingGuideColour) other;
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

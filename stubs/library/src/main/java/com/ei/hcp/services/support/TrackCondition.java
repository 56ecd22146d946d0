// Stand-in for the service's shared client library: the plain track condition reference-data entry.
package com.ei.hcp.services.support;

import com.ei.hcp.services.ITrackCondition;

/**
 * A track condition with a code and a description; equal by code.
 */
public class TrackCondition implements ITrackCondition {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String description;

	public TrackCondition(String code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String getCode() {
		return code;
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
		if (!(other instanceof TrackCondition)) {
			return false;
		}
		TrackCondition that = (TrackCondition) other;
		return code == null ? that.code == null : code.equals(that.code);
	}

	@Override
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}

	@Override
	public String toString() {
		return description != null ? description : code;
	}
}

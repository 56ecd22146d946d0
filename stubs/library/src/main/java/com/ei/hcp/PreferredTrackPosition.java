// Stand-in for the service's shared client library: where on the track a greyhound likes to run.
package com.ei.hcp;

/**
 * The part of the track a greyhound prefers to run on, entered by analysts in the RMW column with
 * its one letter code.
 */
public enum PreferredTrackPosition {
	RAILS("R"),
	MIDDLE("M"),
	WIDE("W");

	private final String code;

	private PreferredTrackPosition(String code) {
		this.code = code;
	}

	/** The one letter code: R, M or W. */
	public String getCode() {
		return code;
	}

	/** The position with this code (case ignored, spaces trimmed), or null when there is none. */
	public static PreferredTrackPosition fromCode(String code) {
		if (code != null) {
			for (PreferredTrackPosition position : values()) {
				if (position.code.equalsIgnoreCase(code.trim())) {
					return position;
				}
			}
		}
		return null;
	}
}

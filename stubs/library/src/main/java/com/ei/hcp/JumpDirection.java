// Stand-in for the service's shared client library: the way a greyhound leaves the boxes.
package com.ei.hcp;

/**
 * The direction a greyhound jumps from the boxes, entered by analysts in the LRS column with its
 * one letter code.
 */
public enum JumpDirection {
	LEFT("L"),
	RIGHT("R"),
	STRAIGHT("S");

	private final String code;

	private JumpDirection(String code) {
		this.code = code;
	}

	/** The one letter code: L, R or S. */
	public String getCode() {
		return code;
	}

	/** The direction with this code (case ignored, spaces trimmed), or null when there is none. */
	public static JumpDirection fromCode(String code) {
		if (code != null) {
			for (JumpDirection direction : values()) {
				if (direction.code.equalsIgnoreCase(code.trim())) {
					return direction;
				}
			}
		}
		return null;
	}
}

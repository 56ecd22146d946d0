// Stand-in for the service's shared client library: the kinds of selection made for an exotic bet.
package com.ei.hcp;

/**
 * The kinds of selection an exotic meeting opportunity (e.g. a quaddie) carries for each leg.
 */
public enum ExoticMeetingSelectionType {
	/** The regular selections for the leg. */
	REGULAR,
	/** The value (roughie) selections for the leg. */
	VALUE
}

// Stand-in for the service's shared client library: the kinds of general (not per meeting) guide.
package com.ei.hcp;

/**
 * The kind of a general guide, one that covers a date rather than a single meeting.
 */
public enum GuideType {
	/** The day's Good Things: the best bets across all meetings of the date. */
	GOOD_THINGS
}

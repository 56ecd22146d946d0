// Stand-in for the service's shared client library: the groups competitor types belong to.
package com.ei.hcp;

/**
 * The group a {@link CompetitorType} belongs to; the meeting choosers only offer the types of the
 * RACES group.
 */
public enum CompetitorTypeGroup {
	/** Race meetings: greyhound, harness and thoroughbred racing. */
	RACES
}

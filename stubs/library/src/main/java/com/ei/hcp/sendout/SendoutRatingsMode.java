// Stand-in for the service's shared client library: how runners of a sendout are assessed.
package com.ei.hcp.sendout;

/**
 * Whether a sendout assesses its runners by rating or by odds. The preferences store toString(),
 * the constant name.
 */
public enum SendoutRatingsMode {
	RATING,
	ODDS
}

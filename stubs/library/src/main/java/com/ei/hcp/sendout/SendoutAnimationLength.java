// Stand-in for the service's shared client library: the lengths of a sendout animation.
package com.ei.hcp.sendout;

/**
 * How long the broadcast animation of a race sendout runs; each length has its own send checks in
 * the client (LONG only for greyhound races).
 */
public enum SendoutAnimationLength {
	SHORT,
	MEDIUM,
	LONG
}

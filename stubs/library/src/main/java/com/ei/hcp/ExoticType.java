// Stand-in for the service's shared client library: the kinds of exotic meeting opportunity.
package com.ei.hcp;

/**
 * The kind of an exotic meeting opportunity; the exotic editor shows name() as its title.
 */
public enum ExoticType {
	/** Quaddie: pick the winners of four nominated races (legs) of a meeting. */
	QUADDIE
}

// Stand-in for the service's shared client library: the control commands that can be sent to the aggregator.
package com.ei.hcp.sendout;

/**
 * A control command for the aggregator (broadcast) system.
 */
public enum SendoutCommandCode {
	/** Return the screens to the default page. */
	DEFAULT_PAGE
}

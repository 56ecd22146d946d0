// Stand-in for the service's shared client library: the output channels of the aggregator.
package com.ei.hcp;

/**
 * A channel of the aggregator (broadcast) system that sendouts go to; the service is given name().
 */
public enum SendoutChannel {
	CHANNEL1,
	CHANNEL2,
	CHANNEL3,
	TEST
}

// Stand-in for the service's shared client library: the betting markets a market-specific guide is made for.
package com.ei.hcp;

/**
 * The betting market (tote) a market-specific Good Things guide carries prices for.
 */
public enum GuideMarket {
	NSWTAB,
	VICTAB,
	UNITAB
}

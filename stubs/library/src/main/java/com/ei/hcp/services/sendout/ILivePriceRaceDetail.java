// Stand-in for the service's shared client library: the live prices of a race across the markets asked for.
package com.ei.hcp.services.sendout;

import java.io.Serializable;
import java.util.Map;

/**
 * The live prices of a race, one {@link ILivePriceMarket} per market suffix the service found.
 */
public interface ILivePriceRaceDetail extends Serializable {

	long getRaceId();

	/** The markets keyed by market suffix. */
	Map<String, ILivePriceMarket> getLivePriceMarkets();
}

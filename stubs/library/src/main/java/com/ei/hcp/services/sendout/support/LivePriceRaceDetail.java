// Stand-in for the service's shared client library: the plain live prices of a race.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.ILivePriceMarket;
import com.ei.hcp.services.sendout.ILivePriceRaceDetail;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A race's live prices by market suffix.
 */
public class LivePriceRaceDetail implements ILivePriceRaceDetail {

	private static final long serialVersionUID = 1L;

	private final long raceId;
	private final Map<String, ILivePriceMarket> livePriceMarkets;

	public LivePriceRaceDetail(long raceId, Map<String, ILivePriceMarket> livePriceMarkets) {
		this.raceId = raceId;
		this.livePriceMarkets = livePriceMarkets == null ? new LinkedHashMap<String, ILivePriceMarket>()
				: new LinkedHashMap<String, ILivePriceMarket>(livePriceMarkets);
	}

	@Override
	public long getRaceId() {
		return raceId;
	}

	@Override
	public Map<String, ILivePriceMarket> getLivePriceMarkets() {
		return livePriceMarkets;
	}

	@Override
	public String toString() {
		return "Live prices for race " + raceId + ": " + livePriceMarkets.keySet();
	}
}

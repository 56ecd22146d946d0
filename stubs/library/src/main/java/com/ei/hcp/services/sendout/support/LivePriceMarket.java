// Stand-in for the service's shared client library: the plain live prices of one market.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.ILivePriceMarket;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The current and previous live prices of one market, keyed by field number.
 */
public class LivePriceMarket implements ILivePriceMarket {

	private static final long serialVersionUID = 1L;

	private final String marketSuffix;
	private final Map<Long, BigDecimal> prices;
	private final Map<Long, BigDecimal> previousPrices;

	public LivePriceMarket(String marketSuffix, Map<Long, BigDecimal> prices, Map<Long, BigDecimal> previousPrices) {
		this.marketSuffix = marketSuffix;
		this.prices = prices == null ? new LinkedHashMap<Long, BigDecimal>() : new LinkedHashMap<Long, BigDecimal>(prices);
		this.previousPrices = previousPrices == null ? new LinkedHashMap<Long, BigDecimal>() : new LinkedHashMap<Long, BigDecimal>(previousPrices);
	}

	@Override
	public String getMarketSuffix() {
		return marketSuffix;
	}

	@Override
	public Map<Long, BigDecimal> getPrices() {
		return prices;
	}

	@Override
	public Map<Long, BigDecimal> getPreviousPrices() {
		return previousPrices;
	}

	@Override
	public String toString() {
		return marketSuffix + " " + prices;
	}
}

// Stand-in for the service's shared client library: market percentage calculations for a sendout.
package com.ei.hcp.sendout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Market arithmetic on prices given as decimal odds. A market percentage is the sum of the implied
 * chances 100 / price, so prices 2.0 and 4.0 make a market of 75 (percent).
 */
public final class SendoutCalculations {

	/** The market percentage a sendout is framed to: 115 percent. */
	public static final double DEFAULT_PERCENTAGE = 115.0;

	private SendoutCalculations() {
	}

	/**
	 * The market percentage of the given prices (sum of 100 / price). Returns 0 when there are no
	 * prices or when any price is missing or not positive, because such a market cannot be judged.
	 */
	public static Double calculateMarketPercentage(Map<?, Double> prices) {
		if (prices == null || prices.isEmpty()) {
			return 0.0;
		}
		double market = 0.0;
		for (Double price : prices.values()) {
			if (price == null || price.doubleValue() <= 0.0) {
				return 0.0;
			}
			market += 100.0 / price.doubleValue();
		}
		return market;
	}

	/**
	 * Reprices a market so that its percentage is multiplied by the scaling factor: each price is
	 * divided by the factor (a factor of 1.15 turns a 100 percent market into a 115 percent one).
	 * Missing or non-positive prices are copied unchanged. Returns null when there are no prices or
	 * the factor is missing or not positive. The keys keep their iteration order.
	 */
	public static <K> Map<K, Double> repriceMarket(Double scalingFactor, Map<K, Double> prices) {
		if (prices == null || scalingFactor == null || scalingFactor.doubleValue() <= 0.0) {
			return null;
		}
		Map<K, Double> newPrices = new LinkedHashMap<K, Double>();
		for (Map.Entry<K, Double> entry : prices.entrySet()) {
			Double price = entry.getValue();
			if (price == null || price.doubleValue() <= 0.0) {
				newPrices.put(entry.getKey(), price);
			} else {
				newPrices.put(entry.getKey(), price.doubleValue() / scalingFactor.doubleValue());
			}
		}
		return newPrices;
	}
}

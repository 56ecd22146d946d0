// Stand-in for the service's shared client library: frames a market of prices to a target percentage.
package com.ei.hcp.pricing;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.TreeMap;

/**
 * Prices are decimal odds (3.5 pays $3.50 for $1). A market is the sum of the implied chances
 * 1 / price over its runners, so 1.15 is a market framed at 115 percent.
 */
public final class PricingGenerator {

	/** The shortest price a runner may be given. */
	public static final double MINIMUM_PRICE = 1.01;

	private PricingGenerator() {
	}

	/**
	 * Rescales prices so that the market totals the target, e.g. 1.15.
	 * <p>
	 * When unchangingFieldNumber names a runner in the map its price is kept as it is and only the
	 * others are scaled, so that its chance plus theirs makes the target; otherwise every price is
	 * scaled by the same factor. Entries with a missing or non-positive price are returned unchanged
	 * and count for nothing. When the kept runner alone already reaches the target (or no other
	 * runner has a price) the market cannot be framed and the prices are returned unchanged.
	 *
	 * @param prices prices by field number; not changed
	 * @param unchangingFieldNumber the runner whose price stays fixed, or null
	 * @param targetMarketPercentage the market to reach as a fraction, e.g. 1.15 for 115 percent
	 * @param roundToPriceStep when true each new price is rounded to the nearest step of the price
	 *        ladder (0.01 below 2, 0.02 below 3, 0.05 below 4, 0.10 below 6, 0.20 below 10, 0.50
	 *        below 20, 1 below 30, 2 below 50, 5 below 100, 10 above), so the market lands close to
	 *        the target rather than exactly on it
	 * @param enforceMinimumPrice when true no new price is shorter than {@link #MINIMUM_PRICE}
	 * @return a new map with a price for every entry of prices
	 */
	public static TreeMap<Integer, Double> adjustPrices(TreeMap<Integer, Double> prices, Integer unchangingFieldNumber,
			double targetMarketPercentage, boolean roundToPriceStep, boolean enforceMinimumPrice) {
		TreeMap<Integer, Double> result = new TreeMap<Integer, Double>();
		if (prices == null) {
			return result;
		}
		result.putAll(prices);

		Double fixedPrice = unchangingFieldNumber == null ? null : prices.get(unchangingFieldNumber);
		boolean keepOne = isPrice(fixedPrice);

		double fixedMarket = keepOne ? 1.0 / fixedPrice.doubleValue() : 0.0;
		double scaledMarket = 0.0;
		for (Map.Entry<Integer, Double> entry : prices.entrySet()) {
			if (keepOne && entry.getKey().equals(unchangingFieldNumber)) {
				continue;
			}
			if (isPrice(entry.getValue())) {
				scaledMarket += 1.0 / entry.getValue().doubleValue();
			}
		}

		double remainingMarket = targetMarketPercentage - fixedMarket;
		if (scaledMarket <= 0.0 || remainingMarket <= 0.0) {
			return result;
		}
		// Each scaled chance is multiplied by factor, so each price is divided by it.
		double factor = remainingMarket / scaledMarket;

		for (Map.Entry<Integer, Double> entry : prices.entrySet()) {
			if (keepOne && entry.getKey().equals(unchangingFieldNumber)) {
				continue;
			}
			if (!isPrice(entry.getValue())) {
				continue;
			}
			double newPrice = entry.getValue().doubleValue() / factor;
			if (roundToPriceStep) {
				newPrice = roundToStep(newPrice);
			}
			if (enforceMinimumPrice && newPrice < MINIMUM_PRICE) {
				newPrice = MINIMUM_PRICE;
			}
			result.put(entry.getKey(), newPrice);
		}
		return result;
	}

	private static boolean isPrice(Double price) {
		return price != null && price.doubleValue() > 0.0 && !price.isInfinite() && !price.isNaN();
	}

	/** Rounds a price to the nearest step of the ladder described at adjustPrices. */
	static double roundToStep(double price) {
		double step;
		if (price < 2.0) {
			step = 0.01;
		} else if (price < 3.0) {
			step = 0.02;
		} else if (price < 4.0) {
			step = 0.05;
		} else if (price < 6.0) {
			step = 0.10;
		} else if (price < 10.0) {
			step = 0.20;
		} else if (price < 20.0) {
			step = 0.50;
		} else if (price < 30.0) {
			step = 1.0;
		} else if (price < 50.0) {
			step = 2.0;
		} else if (price < 100.0) {
			step = 5.0;
		} else {
			step = 10.0;
		}
		BigDecimal steps = BigDecimal.valueOf(price).divide(BigDecimal.valueOf(step), 0, RoundingMode.HALF_UP);
		return steps.multiply(BigDecimal.valueOf(step)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}

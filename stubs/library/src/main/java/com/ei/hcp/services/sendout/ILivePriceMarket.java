// Stand-in for the service's shared client library: the live prices of one betting market for a race.
package com.ei.hcp.services.sendout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * The live prices of one market (e.g. "VICTAB,WIN,TOTE") for a race, keyed by field number, with
 * the prices of the previous poll so the client can show movement.
 */
public interface ILivePriceMarket extends Serializable {

	/** The market suffix this market was asked for by. */
	String getMarketSuffix();

	/** The current prices by field number (values may be null when unpriced). */
	Map<Long, BigDecimal> getPrices();

	/** The previous prices by field number (values may be null when unpriced). */
	Map<Long, BigDecimal> getPreviousPrices();
}

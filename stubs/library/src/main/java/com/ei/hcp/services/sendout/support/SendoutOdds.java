// Stand-in for the service's shared client library: the plain odds (price and baseline price) of a runner.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.ISendoutFieldMember;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Immutable odds: a decimal price and an optional baseline price (the base price for sendout
 * odds, the previous price for live odds); a changed price is a new instance.
 */
public class SendoutOdds implements ISendoutFieldMember.IOdds {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final float numeric;
	private final Float baselineNumeric;

	/** Odds with a baseline price. */
	public SendoutOdds(Long id, float numeric, float baselineNumeric) {
		this.id = id;
		this.numeric = numeric;
		this.baselineNumeric = baselineNumeric;
	}

	/** Odds without a baseline price. */
	public SendoutOdds(Long id, float numeric) {
		this.id = id;
		this.numeric = numeric;
		this.baselineNumeric = null;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public float getNumeric() {
		return numeric;
	}

	@Override
	public Float getBaselineNumeric() {
		return baselineNumeric;
	}

	@Override
	public String getMonetary() {
		return format(numeric);
	}

	@Override
	public String getBaselineMonetary() {
		return baselineNumeric == null ? null : format(baselineNumeric.floatValue());
	}

	/** Two decimals, rounding half up, with a '.' whatever the locale: 3.5 gives "3.50". */
	private static String format(float price) {
		if (Float.isNaN(price) || Float.isInfinite(price)) {
			return Float.toString(price);
		}
		return new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	@Override
	public String toString() {
		return getMonetary() + (baselineNumeric == null ? "" : " (" + getBaselineMonetary() + ")");
	}
}

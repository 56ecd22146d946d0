// Stand-in for the service's shared client library: a runner (field member) of a race as the sendout screens see it.
package com.ei.hcp.services.sendout;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;

import java.io.Serializable;

/**
 * A runner of a race with everything the sendout and analysis screens show and edit: number,
 * names, ratings, odds, live odds, predicted times, comment and scratching. The natural order is
 * by field number, then id. The service's implementation is
 * {@link com.ei.hcp.services.sendout.support.SendoutFieldMember}; the client wraps it.
 */
public interface ISendoutFieldMember extends Comparable<ISendoutFieldMember> {

	/** The number of live price slots a runner has (one per live price column). */
	int LIVE_ODDS_SLOTS = 5;

	/** The field member's id; never changes. */
	long getId();

	/** The field (TAB) number; 0 or less when the runner has none. */
	int getFieldNumber();

	/** The name as the service holds it. */
	String getName();

	/** The name as edited on the sendout screen; the service name when it was not edited. */
	String getUpdatedName();

	/** The id of the competitor (dog, horse) running; null when unknown. */
	Long getCompetitorId();

	/** The start (box or barrier) position; null when none. */
	Integer getStartPosition();

	void setStartPosition(Integer startPosition);

	boolean isScratched();

	boolean isSelectedForSendout();

	boolean isLongshot();

	/** The sendout (G-Up) rating; null when not rated. */
	IRating getRating();

	/** The baseline rating (Foxpro, prepared or merit rating); null when none. */
	IRating getBaselineRating();

	/** Hundredths of a second the predicted overall time is slower than par; 0 when not worked out. */
	int getRawRating();

	void setRawRating(int rawRating);

	/** The sendout odds with their baseline odds; null when not priced. */
	IOdds getOdds();

	/**
	 * The live odds in a slot, numbered from 0 to LIVE_ODDS_SLOTS - 1, with the previous live price
	 * as their baseline; null when that market has no price.
	 */
	IOdds getLiveOdds(int index);

	void setLiveOdds(int index, IOdds odds);

	/** Predicted sectional time in seconds; null when none. */
	Float getPredictedSectionalTime();

	/** Predicted overall (run) time in seconds; null when none. */
	Float getPredictedOverallTime();

	/** Days since the runner last raced; null when unknown. */
	Integer getDaysSinceLastRace();

	JumpDirection getJumpDirection();

	PreferredTrackPosition getPreferredTrackPosition();

	/** The runner's comment; null when none. */
	IComment getComment();

	/** The kind of quaddie selection this runner is, or null when it is not a quaddie selection. */
	ExoticMeetingSelectionType getQuaddieSelectionType();

	/**
	 * A rating of a runner.
	 */
	interface IRating extends Serializable {

		/** The stored rating's id; null for a rating not yet stored. */
		Long getId();

		int getRating();
	}

	/**
	 * Odds (decimal price) of a runner together with a baseline price to compare them with: the
	 * original (Foxpro/base) price for sendout odds, the previous price for live odds.
	 */
	interface IOdds extends Serializable {

		/** The stored odds' id; null for odds not yet stored (and for live odds). */
		Long getId();

		/** The price, e.g. 3.5 for $3.50. */
		float getNumeric();

		/** The baseline price; null when there is none. */
		Float getBaselineNumeric();

		/** The price with two decimals, e.g. "3.50"; Float.valueOf reads it back. */
		String getMonetary();

		/** The baseline price with two decimals, or null when there is none. */
		String getBaselineMonetary();
	}

	/**
	 * A runner's comment: the one the service produced and the one the user typed over it.
	 */
	interface IComment extends Serializable {

		/** The stored comment's id; null for a comment not yet stored. */
		Long getId();

		/** The comment as produced by the service. */
		String getComment();

		/** The comment as edited by the user; null when not edited. */
		String getUpdatedComment();
	}
}

package com.ei.hcp.client.sendout.core.model;

/**
 * Told by a {@link Sendout}, its {@link SendoutField} and the field's candidates when the model
 * changes, so that the race editor showing it can refresh and mark itself dirty.
 */
public interface ISendoutModelListener {

	/**
	 * A value of the race itself changed (comment lines, predicted leaders text, weather, track
	 * condition, screen colour) or a runner value the table refreshes by itself (comment, start
	 * position, jump direction, preferred track position).
	 */
	public void sendoutChanged();

	/**
	 * A runner was selected for or dropped from the sendout, or scratched or unscratched.
	 */
	public void fieldMemberSelectionChanged();

	/**
	 * A runner was made the longshot or stopped being it.
	 */
	public void longshotSelectionChanged();

	/**
	 * The race comment is now to be sent.
	 */
	public void raceCommentToBeSent();

	/**
	 * The race comment is now not to be sent.
	 */
	public void raceCommentNotToBeSent();

	/**
	 * The predicted leaders are now to be sent.
	 */
	public void predictedLeadersToBeSent();

	/**
	 * The predicted leaders are now not to be sent.
	 */
	public void predictedLeadersNotToBeSent();

	/**
	 * The sendout switched between ratings and odds mode.
	 */
	public void ratingModeChanged();

	/**
	 * A rating, odds, live odds or predicted time of a runner changed.
	 */
	public void assessmentUpdated();

	/**
	 * The race was loaded again, with a new field.
	 */
	public void raceReloaded();

	/**
	 * The name of a runner was edited.
	 */
	public void nameChanged();

	/**
	 * The race was sent again, so its sent status changed.
	 */
	public void sentStatusChanged();
}

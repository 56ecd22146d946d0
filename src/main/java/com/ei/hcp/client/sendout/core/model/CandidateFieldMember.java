package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutFieldMemberComment;
import com.ei.hcp.services.sendout.support.SendoutOdds;
import com.ei.hcp.services.sendout.support.SendoutRating;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The sendout candidate of a {@link SendoutField}: a field member the service sent, read through
 * the candidate and changed in place by its update methods. Each update marks the field dirty (so
 * the editor asks to save it) and is reported to the listeners the field set. Live odds are
 * neither saved nor sent, so they leave the field clean.
 * <p>
 * Ordered and equal like the field member: by field number, then id.
 */
public class CandidateFieldMember implements ISendoutCandidate {

	private final Logger log = LoggerFactory.getLogger(getClass());

	// The field member the service sent; every change is written to it
	private final SendoutFieldMember _member;

	// The field this candidate belongs to
	private final SendoutField _field;

	// The listeners of the editor owning the model; null until the field hands them on
	private ListenerList _listeners;

	public CandidateFieldMember(SendoutFieldMember member, SendoutField field) {
		_member = member;
		_field = field;
	}

	// ================ ISendoutCandidate ================

	@Override
	public ISendoutFieldMember getFieldMember() {
		return _member;
	}

	@Override
	public void setListeners(ListenerList listeners) {
		// May stay null; listeners() then treats it as having no listeners, and updates still mark
		// the field dirty.
		_listeners = listeners;
	}

	@Override
	public void setSelectedForSendout(boolean isSelected) {
		_member.setSelectedForSendout(isSelected);
		// The field is marked dirty before the event fires, so a listener checking the field
		// already sees it dirty.
		_field.setDirty(true);
		fireFieldMemberSelectionChanged();
	}

	/**
	 * There is at most one longshot: making this runner the longshot clears any other.
	 */
	@Override
	public void setLongshot(boolean isLongshot) {
		_member.setLongshot(isLongshot);
		if (isLongshot) {
			// Only setting the longshot clears the others; clearing it leaves every other runner
			// as it is.
			_field.removeOtherLongshot(this);
		}
		_field.setDirty(true);
		fireLongshotSelectionChanged();
	}

	@Override
	public void updateName(String name) {
		_member.setUpdatedName(name);
		_field.setDirty(true);
		fireNameChanged();
	}

	/**
	 * A null rating removes the rating; a new rating keeps the id of the one it replaces. The
	 * rating the runner already has changes nothing (the greyhound screen re-rates the field each
	 * time it opens).
	 */
	@Override
	public void updateRating(Integer rating) {
		// Returning early skips both the dirty mark and the event, e.g. a stored 85 updated to 85
		// again.
		if (sameRating(_member.getRating(), rating)) {
			return;
		}
		// Keeps the id of the replaced rating, or a null id when there was none.
		_member.setRating(rating == null ? null : new SendoutRating(idOf(_member.getRating()), rating));
		_field.setDirty(true);
		fireAssessmentUpdated();
	}

	@Override
	public void updateBaselineRating(Integer rating) {
		// The same rules as updateRating, applied to the baseline rating.
		if (sameRating(_member.getBaselineRating(), rating)) {
			return;
		}
		_member.setBaselineRating(rating == null ? null : new SendoutRating(idOf(_member.getBaselineRating()), rating));
		_field.setDirty(true);
		fireAssessmentUpdated();
	}

	/**
	 * A null price removes the odds; a new price keeps the id and the baseline price of the odds it
	 * replaces.
	 */
	@Override
	public void updateOdds(Float odds) {
		IOdds current = _member.getOdds();
		if (odds == null) {
			_member.setOdds(null);
		} else if (current == null) {
			_member.setOdds(new SendoutOdds(null, odds));
		} else if (current.getBaselineNumeric() == null) {
			_member.setOdds(new SendoutOdds(current.getId(), odds));
		} else {
			_member.setOdds(new SendoutOdds(current.getId(), odds, current.getBaselineNumeric()));
		}
		_field.setDirty(true);
		fireAssessmentUpdated();
	}

	/**
	 * Puts the win price in the live odds slot, with the price the slot held before as its
	 * baseline. The odds hold one price, so the place price is not kept.
	 */
	@Override
	public void updateLiveOdds(int index, Float winOdds, Float placeOdds) {
		IOdds previous = _member.getLiveOdds(index);
		if (winOdds == null) {
			_member.setLiveOdds(index, null);
		} else if (previous == null) {
			_member.setLiveOdds(index, new SendoutOdds(null, winOdds));
		} else {
			_member.setLiveOdds(index, new SendoutOdds(null, winOdds, previous.getNumeric()));
		}
		log.trace("Live odds {} of {} now {} (place {} not kept)", index, this, winOdds, placeOdds);
		// The field is not marked dirty, because live odds are not saved.
		fireAssessmentUpdated();
	}

	/**
	 * Keeps the service's comment and sets the user's text over it.
	 */
	@Override
	public void updateComment(String comment) {
		IComment current = _member.getComment();
		// An existing SendoutFieldMemberComment is changed in place; any other comment is replaced
		// by a copy that keeps its id and text.
		if (current instanceof SendoutFieldMemberComment) {
			((SendoutFieldMemberComment) current).setUpdatedComment(comment);
		} else if (current == null) {
			_member.setComment(new SendoutFieldMemberComment(null, null, comment));
		} else {
			_member.setComment(new SendoutFieldMemberComment(current.getId(), current.getComment(), comment));
		}
		_field.setDirty(true);
		fireSendoutChanged();
	}

	@Override
	public void updatePredictedSectionalTime(float sectionalTime) {
		// The time is a primitive, so a value is always stored; this method cannot clear it.
		_member.setPredictedSectionalTime(sectionalTime);
		_field.setDirty(true);
		fireAssessmentUpdated();
	}

	@Override
	public void updatePredictedOverallTime(float overallTime) {
		_member.setPredictedOverallTime(overallTime);
		_field.setDirty(true);
		fireAssessmentUpdated();
	}

	@Override
	public void updateJumpDirection(JumpDirection jumpDirection) {
		_member.setJumpDirection(jumpDirection);
		_field.setDirty(true);
		fireSendoutChanged();
	}

	@Override
	public void updatePreferredTrackPosition(PreferredTrackPosition preferredTrackPosition) {
		_member.setPreferredTrackPosition(preferredTrackPosition);
		_field.setDirty(true);
		fireSendoutChanged();
	}

	@Override
	public void updateStartPosition(Integer startPosition) {
		// Unlike setStartPosition below, this marks the field dirty and notifies listeners.
		_member.setStartPosition(startPosition);
		_field.setDirty(true);
		fireSendoutChanged();
	}

	@Override
	public void updateScratched(boolean scratched) {
		_member.setScratched(scratched);
		_field.setDirty(true);
		// Scratching fires the selection event, not sendoutChanged.
		fireFieldMemberSelectionChanged();
	}

	@Override
	public int getSectionalTimeRanking() {
		// The field ranks this runner's predicted sectional time, which may be null.
		return _field.getSectionalTimeRanking(getPredictedSectionalTime());
	}

	// ================ ISendoutFieldMember, read from the field member ================

	@Override
	public long getId() {
		return _member.getId();
	}

	@Override
	public int getFieldNumber() {
		return _member.getFieldNumber();
	}

	@Override
	public String getName() {
		return _member.getName();
	}

	@Override
	public String getUpdatedName() {
		return _member.getUpdatedName();
	}

	@Override
	public Long getCompetitorId() {
		return _member.getCompetitorId();
	}

	@Override
	public Integer getStartPosition() {
		return _member.getStartPosition();
	}

	@Override
	public void setStartPosition(Integer startPosition) {
		// Neither marks the field dirty nor fires an event.
		_member.setStartPosition(startPosition);
	}

	@Override
	public boolean isScratched() {
		return _member.isScratched();
	}

	@Override
	public boolean isSelectedForSendout() {
		return _member.isSelectedForSendout();
	}

	@Override
	public boolean isLongshot() {
		return _member.isLongshot();
	}

	@Override
	public IRating getRating() {
		return _member.getRating();
	}

	@Override
	public IRating getBaselineRating() {
		return _member.getBaselineRating();
	}

	@Override
	public int getRawRating() {
		return _member.getRawRating();
	}

	@Override
	public void setRawRating(int rawRating) {
		// Neither marks the field dirty nor fires an event.
		_member.setRawRating(rawRating);
	}

	@Override
	public IOdds getOdds() {
		return _member.getOdds();
	}

	@Override
	public IOdds getLiveOdds(int index) {
		return _member.getLiveOdds(index);
	}

	@Override
	public void setLiveOdds(int index, IOdds odds) {
		// Neither marks the field dirty nor fires an event; updateLiveOdds does the baseline
		// handling.
		_member.setLiveOdds(index, odds);
	}

	@Override
	public Float getPredictedSectionalTime() {
		return _member.getPredictedSectionalTime();
	}

	@Override
	public Float getPredictedOverallTime() {
		return _member.getPredictedOverallTime();
	}

	@Override
	public Integer getDaysSinceLastRace() {
		return _member.getDaysSinceLastRace();
	}

	@Override
	public JumpDirection getJumpDirection() {
		return _member.getJumpDirection();
	}

	@Override
	public PreferredTrackPosition getPreferredTrackPosition() {
		return _member.getPreferredTrackPosition();
	}

	@Override
	public IComment getComment() {
		return _member.getComment();
	}

	@Override
	public ExoticMeetingSelectionType getQuaddieSelectionType() {
		return _member.getQuaddieSelectionType();
	}

	@Override
	public int compareTo(ISendoutFieldMember other) {
		return _member.compareTo(other);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof CandidateFieldMember)) {
			return false;
		}
		// Equality and hashCode both come from the member, so they stay consistent.
		return _member.equals(((CandidateFieldMember) other)._member);
	}

	@Override
	public int hashCode() {
		return _member.hashCode();
	}

	@Override
	public String toString() {
		return _member.toString();
	}

	// ================ Helpers and listener notification ================

	private static Long idOf(IRating rating) {
		return rating == null ? null : rating.getId();
	}

	private static boolean sameRating(IRating current, Integer rating) {
		if (current == null) {
			return rating == null;
		}
		// E.g. a stored 85 and a new 85 match; a stored 85 and a null do not.
		return rating != null && current.getRating() == rating.intValue();
	}

	private Object[] listeners() {
		// An empty array when no listeners were handed on yet.
		return _listeners == null ? new Object[0] : _listeners.getListeners();
	}

	private void fireSendoutChanged() {
		// Every listener must be an ISendoutModelListener; any other object throws
		// ClassCastException.
		for (Object listener : listeners()) {
			((ISendoutModelListener) listener).sendoutChanged();
		}
	}

	private void fireFieldMemberSelectionChanged() {
		for (Object listener : listeners()) {
			((ISendoutModelListener) listener).fieldMemberSelectionChanged();
		}
	}

	private void fireLongshotSelectionChanged() {
		for (Object listener : listeners()) {
			((ISendoutModelListener) listener).longshotSelectionChanged();
		}
	}

	private void fireNameChanged() {
		for (Object listener : listeners()) {
			((ISendoutModelListener) listener).nameChanged();
		}
	}

	private void fireAssessmentUpdated() {
		for (Object listener : listeners()) {
			((ISendoutModelListener) listener).assessmentUpdated();
		}
	}
}

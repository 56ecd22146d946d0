// Stand-in for the service's shared client library: the plain runner (field member) the service sends to the client.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.services.sendout.ISendoutFieldMember;

import java.io.Serializable;

/**
 * A runner with every value the sendout screens show, each settable. Equal by id; ordered by field
 * number, then id.
 */
public class SendoutFieldMember implements ISendoutFieldMember, Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final int fieldNumber;
	private final String name;
	private final Long competitorId;
	private String updatedName;
	private Integer startPosition;
	private boolean scratched;
	private boolean selectedForSendout;
	private boolean longshot;
	private IRating rating;
	private IRating baselineRating;
	private int rawRating;
	private IOdds odds;
	private final IOdds[] liveOdds = new IOdds[LIVE_ODDS_SLOTS];
	private Float predictedSectionalTime;
	private Float predictedOverallTime;
	private Integer daysSinceLastRace;
	private JumpDirection jumpDirection;
	private PreferredTrackPosition preferredTrackPosition;
	private IComment comment;
	private ExoticMeetingSelectionType quaddieSelectionType;

	public SendoutFieldMember(long id, int fieldNumber, String name, Long competitorId) {
		this.id = id;
		this.fieldNumber = fieldNumber;
		this.name = name;
		this.competitorId = competitorId;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public int getFieldNumber() {
		return fieldNumber;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUpdatedName() {
		return updatedName != null ? updatedName : name;
	}

	/** Sets the edited name; null goes back to the service name. */
	public void setUpdatedName(String updatedName) {
		this.updatedName = updatedName;
	}

	@Override
	public Long getCompetitorId() {
		return competitorId;
	}

	@Override
	public Integer getStartPosition() {
		return startPosition;
	}

	@Override
	public void setStartPosition(Integer startPosition) {
		this.startPosition = startPosition;
	}

	@Override
	public boolean isScratched() {
		return scratched;
	}

	public void setScratched(boolean scratched) {
		this.scratched = scratched;
	}

	@Override
	public boolean isSelectedForSendout() {
		return selectedForSendout;
	}

	public void setSelectedForSendout(boolean selectedForSendout) {
		this.selectedForSendout = selectedForSendout;
	}

	@Override
	public boolean isLongshot() {
		return longshot;
	}

	public void setLongshot(boolean longshot) {
		this.longshot = longshot;
	}

	@Override
	public IRating getRating() {
		return rating;
	}

	public void setRating(IRating rating) {
		this.rating = rating;
	}

	@Override
	public IRating getBaselineRating() {
		return baselineRating;
	}

	public void setBaselineRating(IRating baselineRating) {
		this.baselineRating = baselineRating;
	}

	@Override
	public int getRawRating() {
		return rawRating;
	}

	@Override
	public void setRawRating(int rawRating) {
		this.rawRating = rawRating;
	}

	@Override
	public IOdds getOdds() {
		return odds;
	}

	public void setOdds(IOdds odds) {
		this.odds = odds;
	}

	/** @throws IndexOutOfBoundsException when the index is not from 0 to LIVE_ODDS_SLOTS - 1 */
	@Override
	public IOdds getLiveOdds(int index) {
		checkLiveOddsIndex(index);
		return liveOdds[index];
	}

	/** @throws IndexOutOfBoundsException when the index is not from 0 to LIVE_ODDS_SLOTS - 1 */
	@Override
	public void setLiveOdds(int index, IOdds odds) {
		checkLiveOddsIndex(index);
		liveOdds[index] = odds;
	}

	private static void checkLiveOddsIndex(int index) {
		if (index < 0 || index >= LIVE_ODDS_SLOTS) {
			throw new IndexOutOfBoundsException("Live odds slot " + index + " is not between 0 and " + (LIVE_ODDS_SLOTS - 1));
		}
	}

	@Override
	public Float getPredictedSectionalTime() {
		return predictedSectionalTime;
	}

	public void setPredictedSectionalTime(Float predictedSectionalTime) {
		this.predictedSectionalTime = predictedSectionalTime;
	}

	@Override
	public Float getPredictedOverallTime() {
		return predictedOverallTime;
	}

	public void setPredictedOverallTime(Float predictedOverallTime) {
		this.predictedOverallTime = predictedOverallTime;
	}

	@Override
	public Integer getDaysSinceLastRace() {
		return daysSinceLastRace;
	}

	public void setDaysSinceLastRace(Integer daysSinceLastRace) {
		this.daysSinceLastRace = daysSinceLastRace;
	}

	@Override
	public JumpDirection getJumpDirection() {
		return jumpDirection;
	}

	public void setJumpDirection(JumpDirection jumpDirection) {
		this.jumpDirection = jumpDirection;
	}

	@Override
	public PreferredTrackPosition getPreferredTrackPosition() {
		return preferredTrackPosition;
	}

	public void setPreferredTrackPosition(PreferredTrackPosition preferredTrackPosition) {
		this.preferredTrackPosition = preferredTrackPosition;
	}

	@Override
	public IComment getComment() {
		return comment;
	}

	public void setComment(IComment comment) {
		this.comment = comment;
	}

	@Override
	public ExoticMeetingSelectionType getQuaddieSelectionType() {
		return quaddieSelectionType;
	}

	public void setQuaddieSelectionType(ExoticMeetingSelectionType quaddieSelectionType) {
		this.quaddieSelectionType = quaddieSelectionType;
	}

	@Override
	public int compareTo(ISendoutFieldMember other) {
		int result = Integer.compare(fieldNumber, other.getFieldNumber());
		return result != 0 ? result : Long.compare(id, other.getId());
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof SendoutFieldMember)) {
			return false;
		}
		return id == ((SendoutFieldMember) other).id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return fieldNumber + " " + getUpdatedName() + (scratched ? " (scratched)" : "");
	}
}

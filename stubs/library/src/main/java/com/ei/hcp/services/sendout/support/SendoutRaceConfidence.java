// Stand-in for the service's shared client library: the plain race confidence.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.IRaceConfidence;

/**
 * A race confidence percentage with its later update.
 */
public class SendoutRaceConfidence implements IRaceConfidence {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final Integer raceConfidence;
	private Integer updatedRaceConfidence;

	/** A new confidence (id null until stored). */
	public SendoutRaceConfidence(Integer raceConfidence) {
		this(null, raceConfidence);
	}

	public SendoutRaceConfidence(Long id, Integer raceConfidence) {
		this.id = id;
		this.raceConfidence = raceConfidence;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public Integer getRaceConfidence() {
		return raceConfidence;
	}

	@Override
	public Integer getUpdatedRaceConfidence() {
		return updatedRaceConfidence;
	}

	@Override
	public void setUpdatedRaceConfidence(Integer updatedRaceConfidence) {
		this.updatedRaceConfidence = updatedRaceConfidence;
	}

	@Override
	public String toString() {
		Integer current = updatedRaceConfidence != null ? updatedRaceConfidence : raceConfidence;
		return current + "%";
	}
}

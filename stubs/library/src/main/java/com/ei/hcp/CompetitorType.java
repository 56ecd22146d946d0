// Stand-in for the service's shared client library: the kinds of competitor (racing codes).
package com.ei.hcp;

/**
 * The kind of competitor a meeting, race or track is for. The preferences store the constant's
 * name(), so the names must not change.
 */
public enum CompetitorType {
	GREYHOUND(CompetitorTypeGroup.RACES),
	HARNESS(CompetitorTypeGroup.RACES),
	THOROUGHBRED(CompetitorTypeGroup.RACES);

	private final CompetitorTypeGroup competitorTypeGroup;

	private CompetitorType(CompetitorTypeGroup competitorTypeGroup) {
		this.competitorTypeGroup = competitorTypeGroup;
	}

	/** The group this type belongs to. */
	public CompetitorTypeGroup getCompetitorTypeGroup() {
		return competitorTypeGroup;
	}
}

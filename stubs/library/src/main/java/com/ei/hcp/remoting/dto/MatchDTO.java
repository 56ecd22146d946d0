// Stand-in for the service's shared client library: a sports match.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.SportsTeamType;

import java.io.Serializable;
import java.util.Date;

/**
 * A sports match: the sport it belongs to (which picks its editor), the two teams, where and when
 * it is played and the round it belongs to. Equal by id; toString() is "home v away".
 */
public class MatchDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final SportsTeamType sportsTeamType;
	private final SportsTeamDTO homeTeam;
	private final SportsTeamDTO awayTeam;
	private final String venueName;
	private final Date startTime;
	private final SportsRoundDTO round;

	public MatchDTO(Long id, SportsTeamType sportsTeamType, SportsTeamDTO homeTeam, SportsTeamDTO awayTeam,
			String venueName, Date startTime, SportsRoundDTO round) {
		this.id = id;
		this.sportsTeamType = sportsTeamType;
		this.homeTeam = homeTeam;
		this.awayTeam = awayTeam;
		this.venueName = venueName;
		this.startTime = startTime == null ? null : new Date(startTime.getTime());
		this.round = round;
	}

	public Long getId() {
		return id;
	}

	/** The sport of the match; null when none was recorded. */
	public SportsTeamType getSportsTeamType() {
		return sportsTeamType;
	}

	public String getVenueName() {
		return venueName;
	}

	public Date getStartTime() {
		return startTime == null ? null : new Date(startTime.getTime());
	}

	public SportsRoundDTO getRound() {
		return round;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MatchDTO)) {
			return false;
		}
		MatchDTO that = (MatchDTO) other;
		return id == null ? that.id == null : id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return (homeTeam == null ? "?" : homeTeam.getName()) + " v " + (awayTeam == null ? "?" : awayTeam.getName());
	}
}

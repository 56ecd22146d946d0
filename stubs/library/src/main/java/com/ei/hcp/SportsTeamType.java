// Stand-in for the service's shared client library: the sports competitions a match can belong to.
package com.ei.hcp;

/**
 * The sport (competition) of a match or team. Adding one needs a case in the client's sports
 * editor factory and in the sports match editor's image switch.
 */
public enum SportsTeamType {
	A_LEAGUE,
	EPL,
	INTL_SOC,
	AFL,
	NRL,
	SUPER_14,
	RUGBY,
	NFL,
	CRICKET
}

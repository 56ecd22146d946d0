// Stand-in for the service's shared client library: the role a user works in.
package com.ei.hcp.services;

/**
 * The role of a user; it decides which columns, editors and send buttons the race screens offer.
 */
public enum Role {
	/** Prepares and sends the race sendouts. */
	SENDOUT,
	/** Analyses form and enters results and predicted times. */
	ANALYST,
	/** No role: may look but change nothing. */
	NONE
}

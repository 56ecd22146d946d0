// Stand-in for the service's shared client library: a meeting guide colour reference-data entry.
package com.ei.hcp.services;

import java.io.Serializable;

/**
 * A colour scheme for a meeting's printed guide (reference data). Race details store its id.
 * Implementations are equal by id and show their description as toString().
 */
public interface IMeetingGuideColour extends Serializable {

	Long getId();

	String getDescription();
}

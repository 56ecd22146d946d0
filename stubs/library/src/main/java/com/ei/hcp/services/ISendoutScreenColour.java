// Stand-in for the service's shared client library: a sendout screen colour reference-data entry.
package com.ei.hcp.services;

import java.io.Serializable;

/**
 * A background colour scheme for a race's broadcast screens (reference data, one list per
 * competitor type). Sendouts store its id. Implementations are equal by id and show their
 * description as toString().
 */
public interface ISendoutScreenColour extends Serializable {

	Long getId();

	String getDescription();
}

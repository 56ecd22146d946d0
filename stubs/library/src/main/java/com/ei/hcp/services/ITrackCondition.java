// Stand-in for the service's shared client library: a track condition reference-data entry.
package com.ei.hcp.services;

import java.io.Serializable;

/**
 * A track condition choice for a race (reference data). Sendouts store its code. Implementations
 * are equal by code and show their description as toString().
 */
public interface ITrackCondition extends Serializable {

	String getCode();

	String getDescription();
}

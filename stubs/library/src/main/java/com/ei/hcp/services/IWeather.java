// Stand-in for the service's shared client library: a weather reference-data entry.
package com.ei.hcp.services;

import java.io.Serializable;

/**
 * A weather choice for a race (reference data). Sendouts store its code. Implementations are
 * equal by code and show their description as toString().
 */
public interface IWeather extends Serializable {

	String getCode();

	String getDescription();
}

// Stand-in for the service's shared client library: the plain weather reference-data entry.
package com.ei.hcp.services.support;

import com.ei.hcp.services.IWeather;

/**
 * A weather choice with a code and a description; equal by code.
 */
public class Weather implements IWeather {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String description;

	public Weather(String code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Weather)) {
			return false;
		}
		Weather that = (Weather) other;
		return code == null ? that.code == null : code.equals(that.code);
	}

	@Override
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}

	@Override
	public String toString() {
		return description != null ? description : code;
	}
}

// Stand-in for the service's shared client library: the status of a race (open, abandoned, ...).
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * The status a race is in, as reference data: an id, a short code (e.g. "OPEN", "ABANDONED") and
 * a description. Equal by id; toString() is the description.
 */
public class RaceStatusDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String code;
	private final String description;

	public RaceStatusDTO(Long id, String code, String description) {
		this.id = id;
		this.code = code;
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RaceStatusDTO)) {
			return false;
		}
		RaceStatusDTO that = (RaceStatusDTO) other;
		return id == null ? that.id == null : id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return description;
	}
}

// Stand-in for the service's shared client library: a sports venue.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * A sports venue: an id and a name. Equal by id; toString() is the name.
 */
public class VenueDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String name;

	public VenueDTO(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof VenueDTO)) {
			return false;
		}
		VenueDTO that = (VenueDTO) other;
		return id == null ? that.id == null : id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}

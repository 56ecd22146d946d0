// Stand-in for the service's shared client library: the grade (class) of a race.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * The grade of a greyhound or harness race, or the class of a thoroughbred race: an id, a short
 * code and the description the sendout header shows.
 */
public class RaceGradeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String code;
	private final String description;

	public RaceGradeDTO(Long id, String code, String description) {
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
	public String toString() {
		return description;
	}
}

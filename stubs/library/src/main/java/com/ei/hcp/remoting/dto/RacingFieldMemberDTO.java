// Stand-in for the service's shared client library: a runner of a race as exotic selections name it.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * A runner (field member) of a race: its id, field (TAB) number and name. Equal by id.
 */
public class RacingFieldMemberDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final int fieldNumber;
	private final String name;

	public RacingFieldMemberDTO(long id, int fieldNumber, String name) {
		this.id = id;
		this.fieldNumber = fieldNumber;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public int getFieldNumber() {
		return fieldNumber;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RacingFieldMemberDTO)) {
			return false;
		}
		return id == ((RacingFieldMemberDTO) other).id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return fieldNumber + " " + name;
	}
}

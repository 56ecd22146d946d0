package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.services.Role;

/**
 * The role the logged on user works in; it decides which columns and buttons the race screens show.
 */
public class SecurityLevel {

	private final Role role;

	public SecurityLevel(Role role) {
		// A null role becomes Role.NONE, so getRole never returns null.
		this.role = role == null ? Role.NONE : role;
	}

	public Role getRole() {
		return role;
	}
}

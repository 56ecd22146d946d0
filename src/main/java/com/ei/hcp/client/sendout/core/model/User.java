package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.AccessRight;
import com.ei.hcp.remoting.dto.UserDTO;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The user logged on to the client, as the service returned it at log-on.
 */
public class User {

	private final UserDTO loggedOnUserDto;

	public User(UserDTO loggedOnUserDto) {
		this.loggedOnUserDto = loggedOnUserDto;
	}

	public UserDTO getLoggedOnUserDto() {
		return loggedOnUserDto;
	}

	public String getUsername() {
		return loggedOnUserDto.getUsername();
	}

	public Set<AccessRight> getEffectiveAccessRights() {
		Set<AccessRight> rights = loggedOnUserDto.getAccessRights();
		// A user without rights gets an empty set, so callers can test contains without a null
		// check.
		return rights == null ? Collections.<AccessRight>emptySet() : rights;
	}

	/**
	 * True when the user holds at least one of the given rights.
	 */
	public boolean hasAccessRightMatch(List<AccessRight> accessRights) {
		// An empty list gives false; a null list throws NullPointerException.
		for (AccessRight accessRight : accessRights) {
			if (getEffectiveAccessRights().contains(accessRight)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return getUsername();
	}
}

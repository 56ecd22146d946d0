// Stand-in for the service's shared client library: a user as the service knows it.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.AccessRight;
import com.ei.hcp.services.Role;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A user of the client: the username, role, access rights and the tracks the user may work on.
 * Every service call takes the logged on user's record.
 */
public class UserDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String username;
	private final Role role;
	private final Set<AccessRight> accessRights;
	private final Set<TrackDTO> tracks;

	public UserDTO(String username, Role role, Set<AccessRight> accessRights, Set<TrackDTO> tracks) {
		this.username = username;
		this.role = role;
		this.accessRights = accessRights == null ? new HashSet<AccessRight>() : new HashSet<AccessRight>(accessRights);
		this.tracks = tracks == null ? new HashSet<TrackDTO>() : new HashSet<TrackDTO>(tracks);
	}

	public String getUsername() {
		return username;
	}

	public Role getRole() {
		return role;
	}

	/** The user's access rights (never null, not modifiable). */
	public Set<AccessRight> getAccessRights() {
		return Collections.unmodifiableSet(accessRights);
	}

	/** The tracks whose meetings the user may work on (never null, not modifiable). */
	public Set<TrackDTO> getTracks() {
		return Collections.unmodifiableSet(tracks);
	}

	@Override
	public String toString() {
		return username + " (" + role + ")";
	}
}

// Stand-in for the service's shared client library: the remote user (log-on) service.
package com.ei.hcp.remoting.api;

import com.ei.hcp.remoting.dto.UserDTO;

/**
 * Gives the client the record of the user it runs for.
 */
public interface UserService {

	/** The user's record (role, access rights, tracks), or null when the service has no such user. */
	UserDTO logon(String username);
}

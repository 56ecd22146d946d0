// Stand-in for the remote user service: log-on by user name against the users of the store.
package com.ei.standin.service;

import com.ei.hcp.remoting.api.UserService;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.standin.store.Store;

/**
 * Gives the client the seeded record of the user it runs for; unknown names get null.
 */
public class UserServiceImpl implements UserService {

	private final Store _store;

	public UserServiceImpl(Store store) {
		_store = store;
	}

	@Override
	public UserDTO logon(String username) {
		synchronized (_store) {
			return username == null ? null : _store.users.get(username);
		}
	}
}

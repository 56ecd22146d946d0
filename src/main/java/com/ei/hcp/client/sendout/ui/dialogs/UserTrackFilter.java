package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.TrackDTO;

import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only the meetings held on one of the user's tracks.
 */
public class UserTrackFilter extends ViewerFilter
{
	private User _user;

	public UserTrackFilter(User user)
	{
		_user = user;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		if (!(element instanceof MeetingDTO))
		{
			return false;
		}
		// A user without tracks sees no meetings
		Set<TrackDTO> tracks = _user.getLoggedOnUserDto().getTracks();
		// The user's tracks are read on every call, so a refresh picks up changes to them.
		// Matching relies on the set's contains, and so on TrackDTO's equals and hashCode.
		return tracks != null && tracks.contains(((MeetingDTO) element).getTrack());
	}
}

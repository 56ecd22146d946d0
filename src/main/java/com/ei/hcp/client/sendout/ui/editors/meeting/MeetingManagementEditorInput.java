package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the meeting management editor: the meeting and the competitor type it was chosen
 * under. Inputs for the same meeting are equal, so the workbench brings the open editor to the
 * top instead of opening a second one.
 */
public class MeetingManagementEditorInput implements IEditorInput
{
	// The competitor type the meeting was chosen under
	private final CompetitorType _competitorType;

	// The meeting managed
	private final MeetingDTO _meeting;

	/**
	 * Constructor
	 *
	 * @param competitorType - the competitor type the meeting was chosen under
	 * @param meeting - the meeting to manage
	 */
	public MeetingManagementEditorInput(CompetitorType competitorType, MeetingDTO meeting)
	{
		_competitorType = competitorType;
		_meeting = meeting;
	}

	public CompetitorType getCompetitorType()
	{
		return _competitorType;
	}

	public MeetingDTO getMeeting()
	{
		return _meeting;
	}

	@Override
	public boolean exists()
	{
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	@Override
	public String getName()
	{
		// The editor uses this as its part name, and it is shown as the tooltip too.
		return _meeting.toString();
	}

	@Override
	public IPersistableElement getPersistable()
	{
		return null;
	}

	@Override
	public String getToolTipText()
	{
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter)
	{
		return null;
	}

	@Override
	public boolean equals(Object other)
	{
		// The instanceof check also rejects null.
		if (!(other instanceof MeetingManagementEditorInput))
		{
			return false;
		}
		// Only the meeting counts, by MeetingDTO.equals, and the competitor type is ignored.
		// Reopening a meeting under another type brings forward the editor built for the first
		// type.
		return _meeting.equals(((MeetingManagementEditorInput) other)._meeting);
	}

	@Override
	public int hashCode()
	{
		// Uses the meeting alone, to stay consistent with equals.
		return _meeting.hashCode();
	}
}

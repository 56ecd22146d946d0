package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the exotics editor: the exotic and the mode the editor opens it in. Inputs for the
 * same stored exotic (same id) are equal, so the workbench brings the open editor to the top
 * instead of opening a second one.
 */
public class ExoticsEditorInput implements IEditorInput
{
	// The mode the editor opens in
	private final EditorMode _mode;

	// The exotic edited
	private final ExoticMeetingOpportunityDTO _exotic;

	/**
	 * Constructor
	 *
	 * @param mode - the mode the editor opens in
	 * @param exotic - the exotic to edit
	 */
	public ExoticsEditorInput(EditorMode mode, ExoticMeetingOpportunityDTO exotic)
	{
		_mode = mode;
		_exotic = exotic;
	}

	public EditorMode getMode()
	{
		return _mode;
	}

	public ExoticMeetingOpportunityDTO getExotic()
	{
		return _exotic;
	}

	@Override
	public boolean exists()
	{
		// false: the workbench leaves this input out of its list of recently opened editors.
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
		// The exotic's toString is both the editor tab's name and its tooltip.
		return _exotic.toString();
	}

	@Override
	public IPersistableElement getPersistable()
	{
		// null: an open exotics editor is not kept across sessions.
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
		if (this == other)
		{
			return true;
		}
		// An exotic with no id yet is equal only to its own input, so each new exotic opens in an
		// editor of its own.
		if (!(other instanceof ExoticsEditorInput) || _exotic.getId() == null)
		{
			return false;
		}
		return _exotic.getId().equals(((ExoticsEditorInput) other)._exotic.getId());
	}

	@Override
	public int hashCode()
	{
		// Kept in line with equals: the id's hash when there is an id, the object's identity hash
		// otherwise.
		return _exotic.getId() == null ? System.identityHashCode(this) : _exotic.getId().hashCode();
	}
}

package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SportsTeamDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the sports team editor: the team and the mode the editor opens it in. Inputs for the
 * same team are equal, so the workbench brings the open editor to the top instead of opening a
 * second one.
 */
public class SportsTeamEditorInput implements IEditorInput {

	// The mode the editor opens in
	private final EditorMode _mode;

	// The team shown
	private final SportsTeamDTO _team;

	/**
	 * Constructor
	 *
	 * @param mode - the mode the editor opens in
	 * @param team - the team to show
	 */
	public SportsTeamEditorInput(EditorMode mode, SportsTeamDTO team) {
		_mode = mode;
		_team = team;
	}

	public EditorMode getMode() {
		return _mode;
	}

	public SportsTeamDTO getTeam() {
		return _team;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		// The workbench needs a name; a new team may not have one yet
		return _team.getName() == null ? "" : _team.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof SportsTeamEditorInput)) {
			return false;
		}
		return _team.equals(((SportsTeamEditorInput) other)._team);
	}

	@Override
	public int hashCode() {
		return _team.hashCode();
	}
}

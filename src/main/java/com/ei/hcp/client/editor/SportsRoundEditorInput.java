package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the sports round editor: the round and the mode the editor opens it in. Inputs for the
 * same round are equal, so the workbench brings the open editor to the top instead of opening a
 * second one.
 */
public class SportsRoundEditorInput implements IEditorInput {

	// The mode the editor opens in
	private final EditorMode _mode;

	// The round shown
	private final SportsRoundDTO _round;

	/**
	 * Constructor
	 *
	 * @param mode - the mode the editor opens in
	 * @param round - the round to show
	 */
	public SportsRoundEditorInput(EditorMode mode, SportsRoundDTO round) {
		_mode = mode;
		_round = round;
	}

	public EditorMode getMode() {
		return _mode;
	}

	public SportsRoundDTO getRound() {
		return _round;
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
		// The workbench needs a name; a new round may not have one yet
		return _round.getName() == null ? "" : _round.getName();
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
		if (!(other instanceof SportsRoundEditorInput)) {
			return false;
		}
		return _round.equals(((SportsRoundEditorInput) other)._round);
	}

	@Override
	public int hashCode() {
		return _round.hashCode();
	}
}

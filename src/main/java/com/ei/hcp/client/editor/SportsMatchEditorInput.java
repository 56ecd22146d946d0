package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of a sports match editor: the match and the mode the editor opens it in. Two inputs of
 * the same kind for the same match are equal, so the workbench brings the open editor to the top
 * instead of opening a second one.
 */
public class SportsMatchEditorInput implements IEditorInput {

	// The mode the editor opens in
	private final EditorMode _mode;

	// The match shown
	private final MatchDTO _match;

	/**
	 * Constructor
	 *
	 * @param mode - the mode the editor opens in
	 * @param match - the match to show
	 */
	public SportsMatchEditorInput(EditorMode mode, MatchDTO match) {
		_mode = mode;
		_match = match;
	}

	public EditorMode getMode() {
		return _mode;
	}

	public MatchDTO getMatch() {
		return _match;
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
		return _match.toString();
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
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		return _match.equals(((SportsMatchEditorInput) other)._match);
	}

	@Override
	public int hashCode() {
		return _match.hashCode();
	}
}

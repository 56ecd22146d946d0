package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of a sports editor: the match, round, team or venue shown, its name and the mode the
 * editor opens it in. Two inputs of the same kind for the same DTO are equal, so the workbench
 * brings the open editor to the top instead of opening a second one.
 */
public abstract class SportsEditorInput implements IEditorInput {

	// The mode the editor opens in
	private final EditorMode _mode;

	// The match, round, team or venue shown
	private final Object _dto;

	// The name the editor is titled with
	private final String _name;

	/**
	 * Constructor
	 *
	 * @param mode - the mode the editor opens in
	 * @param dto - the match, round, team or venue to show
	 * @param name - its name; a new one may not have one yet
	 */
	protected SportsEditorInput(EditorMode mode, Object dto, String name) {
		_mode = mode;
		_dto = dto;
		// A null name becomes empty, so getName and the tooltip never return null.
		_name = name == null ? "" : name;
	}

	public EditorMode getMode() {
		return _mode;
	}

	protected Object getDto() {
		return _dto;
	}

	@Override
	public boolean exists() {
		// False keeps the input off the workbench's recently opened list.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public IPersistableElement getPersistable() {
		// With no persistable element, the workbench does not restore this editor at the next
		// start.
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
		// Classes must match exactly, so inputs of different kinds for the same DTO stay unequal
		// and open separate editors.
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		// The DTO must not be null; equals and hashCode both call it.
		return _dto.equals(((SportsEditorInput) other)._dto);
	}

	@Override
	public int hashCode() {
		return _dto.hashCode();
	}
}

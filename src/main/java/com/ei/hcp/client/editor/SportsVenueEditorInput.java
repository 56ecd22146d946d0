package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the sports venue editor: the venue and the mode the editor opens it in. Inputs for the
 * same venue are equal, so the workbench brings the open editor to the top instead of opening a
 * second one.
 */
public class SportsVenueEditorInput implements IEditorInput {

	// The mode the editor opens in
	private final EditorMode _mode;

	// The venue shown
	private final VenueDTO _venue;

	/**
	 * Constructor
	 *
	 * @param mode - the mode the editor opens in
	 * @param venue - the venue to show
	 */
	public SportsVenueEditorInput(EditorMode mode, VenueDTO venue) {
		_mode = mode;
		_venue = venue;
	}

	public EditorMode getMode() {
		return _mode;
	}

	public VenueDTO getVenue() {
		return _venue;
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
		// The workbench needs a name; a new venue may not have one yet
		return _venue.getName() == null ? "" : _venue.getName();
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
		if (!(other instanceof SportsVenueEditorInput)) {
			return false;
		}
		return _venue.equals(((SportsVenueEditorInput) other)._venue);
	}

	@Override
	public int hashCode() {
		return _venue.hashCode();
	}
}

package com.ei.hcp.client.sendout.ui.editors.generic;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the race editors: the id of the race, and a name to show until the editor has
 * loaded the race. Two inputs for the same race are equal, so the workbench brings an open editor
 * of the race to the top instead of opening a second one.
 */
public class RaceEditorInput implements IEditorInput {

	// The race edited
	private final long _raceId;

	// The name shown for the race
	private final String _name;

	/**
	 * Constructor
	 *
	 * @param raceId - the race to edit
	 * @param name - the name shown for it
	 */
	public RaceEditorInput(long raceId, String name) {
		_raceId = raceId;
		_name = name;
	}

	public long getRaceId() {
		return _raceId;
	}

	@Override
	public boolean exists() {
		// No input of this kind exists outside the running workbench, so none can be restored
		// later.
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
		// Comparing classes rather than using instanceof means an input of a subclass never equals
		// one of this class.
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		// Only the race id decides equality. The name is left out, so inputs for the same race
		// opened under different names still match.
		return _raceId == ((RaceEditorInput) other)._raceId;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low 32, as Long.hashCode does, so equal ids always give
		// equal hashes.
		return (int) (_raceId ^ (_raceId >>> 32));
	}

	@Override
	public String toString() {
		return _name + " (race " + _raceId + ")";
	}
}

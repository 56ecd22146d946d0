package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.VenueDTO;

/**
 * The input of the sports venue editor, titled with the venue's name.
 */
public class SportsVenueEditorInput extends SportsEditorInput {

	public SportsVenueEditorInput(EditorMode mode, VenueDTO venue) {
		// The venue must not be null; a null name gives an empty title.
		super(mode, venue, venue.getName());
	}
}

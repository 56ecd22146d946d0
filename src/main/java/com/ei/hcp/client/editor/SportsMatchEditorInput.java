package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

/**
 * The input of a sports match editor, titled with the match.
 */
public class SportsMatchEditorInput extends SportsEditorInput {

	/**
	 * Constructor
	 *
	 * @param mode - the mode the editor opens in
	 * @param match - the match to show
	 */
	public SportsMatchEditorInput(EditorMode mode, MatchDTO match) {
		// The match must not be null; its toString titles the editor and tooltip.
		super(mode, match, match.toString());
	}

	public MatchDTO getMatch() {
		// The cast holds because the constructor takes only a MatchDTO.
		return (MatchDTO) getDto();
	}
}

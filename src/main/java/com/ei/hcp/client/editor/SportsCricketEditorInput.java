package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

/**
 * The input of the cricket match editor.
 */
public class SportsCricketEditorInput extends SportsMatchEditorInput {

	/**
	 * Adds nothing to the match input. The type alone marks the input as a cricket match.
	 */
	public SportsCricketEditorInput(EditorMode mode, MatchDTO match) {
		super(mode, match);
	}
}

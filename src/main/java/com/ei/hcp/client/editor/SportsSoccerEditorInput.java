package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

/**
 * The input of the soccer (A-League, EPL, international) match editor.
 */
public class SportsSoccerEditorInput extends SportsMatchEditorInput {

	/**
	 * Never equal to a football or NFL input for the same match.
	 */
	public SportsSoccerEditorInput(EditorMode mode, MatchDTO match) {
		super(mode, match);
	}
}

package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

/**
 * The input of the football (AFL, NRL, Super 14, rugby) match editor.
 */
public class SportsFootballEditorInput extends SportsMatchEditorInput {

	/**
	 * Its own class, so it never equals a soccer or NFL input.
	 */
	public SportsFootballEditorInput(EditorMode mode, MatchDTO match) {
		super(mode, match);
	}
}

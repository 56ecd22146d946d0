package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

/**
 * The input of the NFL match editor.
 */
public class SportsNflEditorInput extends SportsMatchEditorInput {

	/**
	 * Never equal to a football or soccer input for the same match.
	 */
	public SportsNflEditorInput(EditorMode mode, MatchDTO match) {
		super(mode, match);
	}
}

package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

/**
 * The input of the sports round editor, titled with the round's name.
 */
public class SportsRoundEditorInput extends SportsEditorInput {

	public SportsRoundEditorInput(EditorMode mode, SportsRoundDTO round) {
		// The round must not be null; a null name gives an empty title.
		super(mode, round, round.getName());
	}
}

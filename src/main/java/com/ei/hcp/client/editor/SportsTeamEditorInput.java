package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SportsTeamDTO;

/**
 * The input of the sports team editor, titled with the team's name.
 */
public class SportsTeamEditorInput extends SportsEditorInput {

	public SportsTeamEditorInput(EditorMode mode, SportsTeamDTO team) {
		// The team must not be null; a null name gives an empty title.
		super(mode, team, team.getName());
	}
}

package com.ei.hcp.client.editor.analyse;

import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;

/**
 * The race screen opened to analyse the form of a meeting's races (ANALYSE_RACE activity), by the
 * open race form analysis command.
 */
public class GenericRaceFormAnalysisEditor extends GenericRaceEditor {

	/**
	 * Editors are opened by id, so this must match the id the editor is registered under.
	 */
	public static final String ID = "com.ei.hcp.client.editor.analyse.genericRaceFormAnalysisEditor";
}

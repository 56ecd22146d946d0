package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;

/**
 * The race screen opened to enter the results of a meeting's races (ENTER_RESULTS activity), by
 * the open race results command.
 */
public class ResultAnalysisEditor extends GenericRaceEditor {

	/**
	 * Editors are opened by this id, so it must match the id this editor is registered under.
	 */
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.result.resultAnalysisEditor";
}

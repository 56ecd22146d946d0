package com.ei.hcp.client.sendout.ui.util.exotics;

import com.ei.hcp.client.sendout.ui.editors.exotics.ExoticsEditor;
import com.ei.hcp.client.sendout.ui.editors.exotics.ExoticsEditorInput;
import com.ei.hcp.client.sendout.ui.util.EditorFactory;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.ui.IEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory to open the exotics (quaddie) editor
 */
public class ExoticsEditorFactory extends EditorFactory
{
	private static Logger _log = LoggerFactory.getLogger(ExoticsEditorFactory.class);

	/**
	 * Opens (or brings to the top) the exotics editor of the exotic. A null exotic opens nothing;
	 * openEditor logs it.
	 *
	 * @param exotic - the exotic to edit
	 * @param mode - the mode the editor opens in
	 */
	public static void launchEditor(ExoticMeetingOpportunityDTO exotic, EditorMode mode)
	{
		// Stays null for a null exotic, so openEditor logs the request and opens nothing.
		IEditorInput editorInput = null;
		if (exotic != null)
		{
			// Logged only when there is an exotic to open.
			_log.debug("Launching the exotics editor for {} in mode {}", exotic, mode);
			editorInput = new ExoticsEditorInput(mode, exotic);
		}
		// The mode reaches the editor only through the input, so a null exotic drops it.
		openEditor(editorInput, ExoticsEditor.ID);
	}
}

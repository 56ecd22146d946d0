package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.editor.analyse.GenericRaceFormAnalysisEditor;
import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.RaceEditorInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler of the race form analysis command: opens (or brings to the top) the form analysis editor
 * of the race named by the command's race id parameter, on the active page.
 */
public class OpenRaceFormAnalysisHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.openRaceFormAnalysis";

	public static final String RACE_ID_PARAMETER = "com.ei.hcp.client.command.raceIdParameter";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The parameter is required: a missing or non-numeric value makes Long.parseLong throw
		// NumberFormatException out of execute.
		long raceId = Long.parseLong(event.getParameter(RACE_ID_PARAMETER));
		log.info("Opening the form analysis of race {}", raceId);

		// Throws ExecutionException when there is no active workbench window.
		IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage();
		try {
			// Match the id too, so the results editor of the same race is not taken for this one
			page.openEditor(new RaceEditorInput(raceId, raceName(raceId)), GenericRaceFormAnalysisEditor.ID, true,
					IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
		} catch (PartInitException e) {
			throw new ExecutionException("Could not open the form analysis of race " + raceId, e);
		}
		return null;
	}

	/**
	 * The race's meeting and number when the current activity holds the race.
	 */
	static String raceName(long raceId) {
		// The current activity's races are scanned in order, and the first one with a matching id
		// names the editor.
		for (RaceWithTZ race : Application.getCurrentActivity().getRaces()) {
			if (race.getRaceId() == raceId) {
				return race.toString();
			}
		}
		// This is the fallback title when the activity does not hold the race. For example, race
		// 42 gives "Race 42".
		return "Race " + raceId;
	}
}

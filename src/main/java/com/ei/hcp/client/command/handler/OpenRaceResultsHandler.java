package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.editors.generic.RaceEditorInput;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditor;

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
 * Handler of the race results command: opens (or brings to the top) the results editor of the race
 * named by the command's race id parameter, on the active page.
 */
public class OpenRaceResultsHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.openRaceResults";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Reads the same parameter as the form analysis command, so OpenAdjacentRaceHandler fills
		// in one parameter for either command.
		long raceId = Long.parseLong(event.getParameter(OpenRaceFormAnalysisHandler.RACE_ID_PARAMETER));
		log.info("Opening the results of race {}", raceId);

		IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage();
		try {
			// Match the id too, so the form analysis editor of the same race is not taken for this one
			page.openEditor(new RaceEditorInput(raceId, OpenRaceFormAnalysisHandler.raceName(raceId)),
					ResultAnalysisEditor.ID, true, IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
		} catch (PartInitException e) {
			// PartInitException is wrapped so it reaches the command framework as an
			// ExecutionException.
			throw new ExecutionException("Could not open the results of race " + raceId, e);
		}
		return null;
	}
}

package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.editor.analyse.GenericRaceFormAnalysisEditor;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler of the Next Race and Previous Race commands: opens the race after (or before) the current
 * activity's selected race in the same kind of race screen as the one on top, through that screen's
 * open command, as the meeting handlers do. At either end of the race list, or with no race screen
 * on top, it does nothing.
 */
public class OpenAdjacentRaceHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String NEXT_ID = "com.ei.hcp.client.command.handler.openNextRace";

	public static final String PREVIOUS_ID = "com.ei.hcp.client.command.handler.openPreviousRace";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The editor on top decides which open command runs, so moving keeps the same kind of
		// screen.
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		String openCommandId;
		if (editor instanceof ResultAnalysisEditor) {
			openCommandId = OpenRaceResultsHandler.ID;
		} else if (editor instanceof GenericRaceFormAnalysisEditor) {
			openCommandId = OpenRaceFormAnalysisHandler.ID;
		} else {
			log.debug("No race screen is on top, so there is no race to move from");
			return null;
		}

		CurrentActivity currentActivity = Application.getCurrentActivity();
		// The command id picks the direction. Any id other than NEXT_ID, including PREVIOUS_ID,
		// moves back.
		Long raceId = NEXT_ID.equals(event.getCommand().getId()) ? currentActivity.getNextRaceId()
				: currentActivity.getPrevRaceId();
		// A null id means there is no race in that direction, and nothing opens.
		if (raceId == null) {
			return null;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// Both open handlers read the race id under this one parameter name, as a string they
		// parse to a long.
		params.put(OpenRaceFormAnalysisHandler.RACE_ID_PARAMETER, raceId.toString());
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			handlerService.executeCommand(
					ParameterizedCommand.generateCommand(commandService.getCommand(openCommandId), params), null);
		} catch (Exception e) {
			// Failures are only logged, so this command never reports an error to its caller.
			log.error("An error occurred while opening race {}. Message is: {}", raceId, e.getMessage());
		}
		return null;
	}
}

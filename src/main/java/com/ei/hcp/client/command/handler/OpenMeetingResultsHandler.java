/*
 * Handles a workbench command that takes the user from a date, competitor type and meeting choice
 * to entering results for a Greyhound meeting. The path runs: chooser dialog, Greyhound check,
 * racing perspective, then a race service call for the meeting's first race id. It sets the
 * current activity to ENTER_RESULTS for that race before running the open race results command
 * with the race id as a parameter. A meeting with no first race stops the flow with an error shown
 * to the user, before the current activity is touched.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenMeetingResultsHandler extends AbstractHandler implements IHandler {

	public OpenMeetingResultsHandler() {
	}

	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.openMeetingResults";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		log.info("Running the OpenMeetingResults handler");

		User user = Application.getUser();

		MeetingsForDateCache meetingsForDateCache = Application
				.getMeetingsForDateCache();

		DateCompetitorTypeAndMeetingChooser selectionDialog = new DateCompetitorTypeAndMeetingChooser(
				Application.getShell(), new LocalDate(), meetingsForDateCache,
				user, false);
		// open() blocks until the dialog closes; anything but Window.OK ends the command quietly.
		int returnCode = selectionDialog.open();

		if (returnCode != Window.OK)
			return null;

		CompetitorType competitorType = selectionDialog.getCompetitorType();

		// Currently racing only handles Greyhound
		if (competitorType == null
				|| (!competitorType.equals(CompetitorType.GREYHOUND))) {
			log.debug("Currently enter results does not handle any other type than GREYHOUND");
			// Null or non-Greyhound types return without telling the user; only a debug line
			// records it.
			return null;
		}

		MeetingDTO meeting = selectionDialog.getMeeting();

		log.debug("Meeting / date selection returned: {}", meeting);

		// Open the perspective
		IWorkbench workbench = PlatformUI.getWorkbench();
		// A perspective failure is logged and the flow continues in whatever perspective is
		// active.
		try {
			workbench
					.showPerspective("com.ei.hcp.client.perspective.racing", workbench
							.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			log.error("Could not open the Racing Perspective.");
		}

		// find the first race id as well
		Long raceId = Application.getServiceProxy().getRaceService()
				.getFirstRaceIdForMeeting(
						Application.getUser().getLoggedOnUserDto(),
						meeting.getId());
		// A null id means the meeting has no races: the user sees an error naming the meeting's
		// description, and the current activity keeps its old value.
		if (raceId == null) {
			log.error("No first race came back for the meeting {}", meeting);
			ErrorDisplay.show("The meeting " + meeting.getDescription() + " has no races.", "Meeting Results");
			return null;
		}

		// Records the race, the meeting, the meeting date as a LocalDate and ENTER_RESULTS as the
		// current activity ahead of running the results command.
		Application.getCurrentActivity().setActivity(
				raceId,
				meeting,
				new LocalDate(meeting.getDate()),
				CurrentActivity.ActivityType.ENTER_RESULTS,
				true);

		// launch the particular editor
		IHandlerService handlerService = PlatformUI
				.getWorkbench().getService(IHandlerService.class);
		ICommandService commandService = PlatformUI
				.getWorkbench().getService(ICommandService.class);

		// Only the three command exceptions caught below are handled, and each just prints a stack
		// trace, so the user gets no message if the results editor fails to open.
		try {
			Command openRaceResultsCommand = commandService
					.getCommand("com.ei.hcp.client.command.openRaceResults");

			Map<String,Object> params = new HashMap<String, Object>();
			// The race id goes in as text, e.g. 42 becomes "42", under the same raceIdParameter
			// key the form analysis handler uses.
			params.put("com.ei.hcp.client.command.raceIdParameter", raceId.toString());

			ParameterizedCommand paramOpenRaceResultsCommand = ParameterizedCommand
					.generateCommand(openRaceResultsCommand, params);

			// create the event
			Event ev = new Event();

			handlerService.createExecutionEvent(paramOpenRaceResultsCommand, ev);
			// Runs the parameterised command with no trigger event.
			handlerService.executeCommand(paramOpenRaceResultsCommand, null);

		} catch (NotDefinedException e) {
			// Just log the error and exit
			// Needn't concern the user
			e.printStackTrace();
		} catch (NotEnabledException e) {
			// Just log the error and exit
			// Needn't concern the user
			e.printStackTrace();
		} catch (NotHandledException e) {
			// Just log the error and exit
			// Needn't concern the user
			e.printStackTrace();
		}
		// Returns null on every path.
		return null;
	}
}

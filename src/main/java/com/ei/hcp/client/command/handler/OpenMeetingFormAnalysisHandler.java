/*
 * Handles a workbench command that asks the user for a date, competitor type and meeting through a
 * chooser dialog given today's date, then takes a Greyhound meeting into form analysis. After the
 * choice it switches to the racing perspective and asks the race service for the meeting's first
 * race id. It records that race, the meeting and its date as the current ANALYSE_RACE activity,
 * and only then runs the race form analysis command with the race id as its parameter. Every path
 * returns null.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenMeetingFormAnalysisHandler extends AbstractHandler implements IHandler {

	public OpenMeetingFormAnalysisHandler() {
	}

	/**
	 * Instance logger named after the runtime class, so a subclass would log under its own name.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.openMeetingFormAnalysis";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		log.info("Running the OpenMeetingFormAnalysis handler");

		User user = Application.getUser();

		MeetingsForDateCache meetingsForDateCache = Application
				.getMeetingsForDateCache();

		DateCompetitorTypeAndMeetingChooser selectionDialog = new DateCompetitorTypeAndMeetingChooser(
				Application.getShell(), new LocalDate(), meetingsForDateCache,
				user, false);
		// open() blocks until the dialog closes; any result other than Window.OK, such as Cancel,
		// ends the handler with no side effects.
		int returnCode = selectionDialog.open();

		if (returnCode != Window.OK)
			return null;

		CompetitorType competitorType = selectionDialog.getCompetitorType();

		// Currently racing only handles Greyhound
		if (competitorType == null
				|| (!competitorType.equals(CompetitorType.GREYHOUND))) {
			log.debug("Currently analyse form does not handle any other type than GREYHOUND");
			// A missing or non-Greyhound type is dropped quietly: only a debug line is logged and
			// the user sees nothing.
			return null;
		}

		MeetingDTO meeting = selectionDialog.getMeeting();

		log.debug("Meeting / date selection returned: {}", meeting);

		// Open the perspective
		IWorkbench workbench = PlatformUI.getWorkbench();
		// A perspective failure is only logged; the flow still goes on to look up the race and
		// open the editor in whatever perspective is active.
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

		// The current activity is set before the command below runs, with the meeting's date
		// wrapped as a LocalDate and the activity type ANALYSE_RACE.
		Application.getCurrentActivity().setActivity(
				raceId,
				meeting,
				new LocalDate(meeting.getDate()),
				CurrentActivity.ActivityType.ANALYSE_RACE,
				true);

		// launch the particular editor
		IHandlerService handlerService = PlatformUI
				.getWorkbench().getService(IHandlerService.class);
		ICommandService commandService = PlatformUI
				.getWorkbench().getService(ICommandService.class);

		try {
			Command openRaceFormAnalysisCommand = commandService
					.getCommand("com.ei.hcp.client.command.openRaceFormAnalysis");

			Map<String,Object> params = new HashMap<String, Object>();
			// Command parameter values go in as text, so a race id of 42 is passed as "42" under
			// the raceIdParameter key.
			params.put("com.ei.hcp.client.command.raceIdParameter", raceId.toString());

			ParameterizedCommand paramOpenRaceFormAnalysisCommand = ParameterizedCommand
					.generateCommand(openRaceFormAnalysisCommand, params);

            // Runs the command through the handler service with no trigger event; any exception
            // from the command lookup, generation or execution is caught below, logged with its
            // message and stack trace, and not passed on.
            handlerService.executeCommand(paramOpenRaceFormAnalysisCommand, null);

		} catch (Exception e) {
			log.error("An error occurred while opening the meeting form analysis. Message is: {}",
					e.getMessage());
			e.printStackTrace();
		}

		return null;
	}
}

/*
 * performTask runs an AutoGenerateCommentsByRace runnable through busyCursorWhile, in a non-UI
 * thread while the caller waits. The runnable fetches the meeting's races from the race service.
 * It then asks the automation service to generate comments for each race by id, in list order, for
 * the logged-on user. Any failure leaves the runnable as an InvocationTargetException, whose
 * message performTask logs and puts in the dialog, while cancellation is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates the comments of each race of the model meeting in turn, under a busy cursor, and shows
 * one error dialog for all races that failed.
 */
public class AutoGenerateMeetingCommentsByRaceHandler extends ModelHandler<MeetingDTO> {
	private static Logger _log = LoggerFactory.getLogger(AutoGenerateMeetingCommentsByRaceHandler.class);

	public AutoGenerateMeetingCommentsByRaceHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the auto generate meeting comments by race handler");
		AutoGenerateCommentsByRace generator = new AutoGenerateCommentsByRace(getModel());
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(generator);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Auto Generate Meeting Comments By Race");
		}
	}

	private class AutoGenerateCommentsByRace implements IRunnableWithProgress {
		private MeetingDTO _meeting;

		public AutoGenerateCommentsByRace(MeetingDTO meeting) {
			_meeting = meeting;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			List<RaceDTO> races = Application.getServiceProxy().getRaceService().getRacesForMeeting(user, _meeting.getId());
			// A null race list ends the run with no progress task and no error, so the user sees
			// nothing.
			if (races != null) {
				// One unit for fetching the races plus one per race, with the first marked at
				// once. For example, 3 races give a task of 4 units.
				monitor.beginTask("Auto generating comments for meeting by race", 1 + races.size());
				monitor.worked(1);
				BooleanResultWithMessage result = null;
				String messages = null;
				for (RaceDTO race : races) {
					monitor.subTask("Auto generating comments for race " + race.getNumber());
					result = Application.getServiceProxy().getAutomationService().autoGenerateRaceComments(user, race.getId());
					monitor.worked(1);
					// A null reply stops the loop at this race. Later races are not generated, and
					// messages collected so far are not shown, only this text.
					if (result == null) {
						throw new InvocationTargetException(new Throwable("No result returned from service"));
					} else if (!result.isResultTrue()) {
						// Failures are collected so the remaining races still run; one line per
						// failed race.
						messages = new StringBuilder(messages == null ? "" : messages)
								.append(result.getMessage() == null ? "null response error" : result.getMessage()).append("\n")
								.toString();
					}
				}
				// If two races fail with messages A and B, messages is "A\nB\n" and the dialog
				// lists both. An empty race list, or all successes, leaves it null and the run
				// ends quietly.
				if (messages != null) {
					throw new InvocationTargetException(new Throwable(messages));
				} else {
					monitor.done();
				}
			}
		}
	}
}

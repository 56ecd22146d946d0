/*
 * Runs automatic scratching race by race for one meeting under the workbench progress service, and
 * reports every failed race together. performTask wraps the handler's model meeting in the inner
 * runnable. The runnable fetches the meeting's races as the logged-on user and calls the
 * automation service once per race. It gathers the messages of unsuccessful results and throws
 * them inside an InvocationTargetException, which performTask unwraps into an error dialog. When
 * the race lookup returns null, nothing is scratched and no task is begun.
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

public class AutoScratchMeetingByRaceHandler extends ModelHandler<MeetingDTO> {
	private static Logger _log = LoggerFactory.getLogger(AutoScratchMeetingByRaceHandler.class);

	public AutoScratchMeetingByRaceHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the auto scratch for meeting by race handler");
		AutoScratchByRace autoScratchByRace = new AutoScratchByRace(getModel());
		try {
			// Anything the runnable throws comes back here wrapped in InvocationTargetException,
			// whose target message is shown to the user; an InterruptedException from the progress
			// service is only logged.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(autoScratchByRace);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Auto Scratch By Race");
		}
	}

	private class AutoScratchByRace implements IRunnableWithProgress {
		private MeetingDTO _meeting;
		public AutoScratchByRace(MeetingDTO meeting) {
			_meeting = meeting;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			// The same user object is reused for the race lookup and for every per-race call
			// below.
			List<RaceDTO> races = Application.getServiceProxy().getRaceService().getRacesForMeeting(user, _meeting.getId());
			if (races != null) {
				// The total is one unit for the lookup plus one per race, so 8 races give 9 units,
				// with the first reported at once.
				monitor.beginTask("Auto scratching for meeting by race", 1 + races.size());
				monitor.worked(1);
				BooleanResultWithMessage result = null;
				String messages = null;
				for (RaceDTO race : races) {
					monitor.subTask("Auto scratching for race " + race.getNumber());
					result = Application.getServiceProxy().getAutomationService().autoScratchForRace(user, race.getId());
					monitor.worked(1);
					// A null result aborts at that race: later races are not attempted, and
					// messages gathered from earlier failures are discarded in favour of this one.
					if (result == null) {
						throw new InvocationTargetException(new Throwable("No result returned from service"));
					} else if (!result.isResultTrue()) {
						// A failed race does not stop the loop; each appends its message and a
						// newline, with a null message replaced by fixed text, so failures "A" and
						// "B" give "A\nB\n".
						messages = new StringBuilder(messages == null ? "" : messages)
								.append(result.getMessage() == null ? "null response error" : result.getMessage()).append("\n")
								.toString();
					}
				}
				// messages stays null unless some race failed, so an empty race list or
				// all-successful results end normally.
				if (messages != null) {
					throw new InvocationTargetException(new Throwable(messages));
				} else {
					monitor.done();
				}
			}
		}
	}
}

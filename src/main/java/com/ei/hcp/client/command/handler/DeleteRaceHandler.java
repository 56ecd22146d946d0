/*
 * Deletes a single race the user picks. The user first confirms the intent, then picks a date,
 * meeting and race in a chooser, then confirms again against the race's meeting description,
 * meeting date and number. The deletion runs in DeleteRaceProgress under the workbench progress
 * service. An exception from the service is wrapped and shown in an error dialog; a cancellation
 * is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeMeetingAndRaceChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.RaceDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteRaceHandler  extends AbstractHandler implements IHandler {

	final private Logger log = LoggerFactory.getLogger(this.getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.deleteRace";

	public Object execute(ExecutionEvent event) throws ExecutionException {

		log.trace("Running delete race handler");

		// Index 0 is Yes; the final dialog argument 1 makes No the default.
		String[] buttonLabels = new String[] { "Yes", "No" };
		MessageDialog dialog = new MessageDialog(Application.getShell(), "Race Deletion", null,
				"Would you like to delete a single race for a given meeting?", MessageDialog.QUESTION, buttonLabels, 1);
		// Only Yes continues; any other answer returns without opening the chooser.
		if (dialog.open() == 0) {
			// The chooser opens on today's date, using the application's meetings-for-date cache.
			DateCompetitorTypeMeetingAndRaceChooser raceChooser = new DateCompetitorTypeMeetingAndRaceChooser(Application.getShell(), new LocalDate(), Application.getMeetingsForDateCache(), Application.getUser(), false);
			
			if (raceChooser.open() == Window.OK) {
				RaceDTO raceToDelete = raceChooser.getRace();
				// The chooser enables OK only once a race is picked; a missing race is only
				// logged.
				if (raceToDelete != null) {
					// The prompt names the race by its meeting, so a meeting described as
					// "Evening" with race number 4 reads "...race Evening <date> race 4?".
					MessageDialog confirmDialog = new MessageDialog(Application.getShell(), "Race Deletion Confirmation",
							null, "Are you sure you would like to delete the specified race "
									+ raceToDelete.getMeeting().getDescription() + " "
									+ raceToDelete.getMeeting().getDate().toString() + " " + "race "
									+ raceToDelete.getNumber() + "?", MessageDialog.QUESTION, buttonLabels, 1);
					if (confirmDialog.open() == 0) {
						try {
							// The target of a caught InvocationTargetException is the service's
							// own exception, so the dialog shows its message.
							PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new DeleteRaceProgress(raceToDelete));
						}
						catch (InvocationTargetException e) {
							ErrorDisplay.show(e.getTargetException().getMessage(), "Race Deletion");
						}
						catch (InterruptedException ie) {
							log.debug("User cancelled race deletion");
						}
					}
				}
				else {
					log.debug("No selected race was selected from the date meeting and race chooser to be marked for deletion");
				}
			}
		}

		return null;
	}

	private class DeleteRaceProgress implements IRunnableWithProgress {

		/**
		 * Set once by the constructor; run reads it for the subtask label, the log lines and the
		 * id to delete.
		 */
		private RaceDTO _race = null;

		public DeleteRaceProgress(RaceDTO race) {
			_race = race;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			// One unit in total, reported only after deleteRace returns; on failure the monitor is
			// left without that unit.
			monitor.beginTask("Deleting Race", 1);
			monitor.subTask("Deleting " + _race.toString());
			try {
				log.debug("Deleting race: {}", _race.toString());
				Application.getServiceProxy().getRaceService().deleteRace(Application.getUser().getLoggedOnUserDto(), _race.getId());
			}
			catch (Exception e) {
				log.error("Unexpected error throw when deleting race {}", _race.toString());
				// Wrapping the caught exception, not a new Throwable, keeps its original message
				// and type for the dialog in execute.
				throw new InvocationTargetException(e);
			}
			monitor.worked(1);
		}
	}
}

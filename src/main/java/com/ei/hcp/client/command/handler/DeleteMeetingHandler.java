/*
 * Deletes meetings chosen either by a date range or by picking them one by one. A first Yes/No
 * question picks the mode. Yes leads to a date range dialog, a confirmation, and a service lookup
 * of the meetings in that range for the chosen competitor type. Any other answer opens a
 * multi-meeting chooser. The resulting list goes to DeleteMeetingsProgress, which deletes the
 * meetings in order under a busy cursor, gathers per-meeting failures and reports them in one
 * error dialog; cancellation ends silently.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMultiMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.DateRangeSelectionDialog;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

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

public class DeleteMeetingHandler extends AbstractHandler implements IHandler {

	final private Logger log = LoggerFactory.getLogger(this.getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.deleteMeeting";

	public Object execute(ExecutionEvent event) throws ExecutionException {

		log.trace("Running the DeleteMeeting handler");

		// Button index 0 is Yes and 1 is No; the final dialog argument 1 makes No the default.
		String[] buttonLabels = new String[] { "Yes", "No" };

		MessageDialog dialog = new MessageDialog(Application.getShell(), "Meeting Deletion", null,
				"Would you like to delete all meetings between a range of dates?",
				MessageDialog.QUESTION, buttonLabels, 1);
		// Only 0 (Yes) takes the date range path; every other return code falls through to the
		// meeting chooser.
		int returnCode = dialog.open();

		// The service is fetched once and shared with the progress runnable that performs the
		// deletions.
		RaceService raceService = Application.getServiceProxy().getRaceService();

		List<MeetingDTO> meetingsToDelete = null;

		if (returnCode == 0) {

			// Both ends of the range start at today's date.
			DateRangeSelectionDialog dateRangeDialog = new DateRangeSelectionDialog(Application.getShell(), new LocalDate(), new LocalDate());
			int dateRangeReturnCode = dateRangeDialog.open();
			log.debug("Date range selection return code: {}", dateRangeReturnCode);
			if (dateRangeReturnCode != Window.OK) {
				return null;
			}

			MessageDialog confirmDialog = new MessageDialog(
					Application.getShell(),
					"Meeting Deletion Confirmation",
					null,
					"Are you sure you would like to delete the meetings from " + dateRangeDialog.getFromDate() + " to "
							+ dateRangeDialog.getToDate() + "?", 
					MessageDialog.QUESTION,
					buttonLabels, 1);

			if (confirmDialog.open() == 0) {
				// Both ends are converted to midnight dates, and the competitor type filter comes
				// from the same dialog the range came from.
				meetingsToDelete = raceService.getMeetingsInDateRangeByCompetitorType(Application.getUser().getLoggedOnUserDto(), dateRangeDialog.getFromDate().toDateMidnight().toDate(), dateRangeDialog.getToDate().toDateMidnight().toDate(), dateRangeDialog.getCompetitorType());
			}
			else {
				return null;
			}
		} else {

			DateCompetitorTypeAndMultiMeetingChooser meetingChooserDialog = new DateCompetitorTypeAndMultiMeetingChooser(Application.getShell(), new LocalDate(), Application.getMeetingsForDateCache(), Application.getUser(), false);
			
			int meetingChooserReturnCode = meetingChooserDialog.open();
			
			// Cancelling the chooser leaves meetingsToDelete null, so nothing is deleted.
			if (meetingChooserReturnCode == Window.OK) {
				meetingsToDelete = meetingChooserDialog.getMeetings();
			}
			
		}

		// Null means the user backed out at some step; an empty list still runs the progress,
		// which then has only its first unit.
		if (meetingsToDelete != null) {
			
			try {
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new DeleteMeetingsProgress(meetingsToDelete, raceService));
			}
			catch (InvocationTargetException e) {
				ErrorDisplay.show(e.getTargetException().getMessage(), "Meeting Deletion");
			} catch (InterruptedException ie) {
				// Deletion cancelled by the user
			}
		}
		
		return null;
	}
	
	public class DeleteMeetingsProgress implements IRunnableWithProgress {

		private List<MeetingDTO> meetings;
		private RaceService raceService;

		public DeleteMeetingsProgress(List<MeetingDTO> meetings, RaceService raceService) {
			this.meetings = meetings;
			this.raceService = raceService;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

			// One unit for the start plus one per meeting, so 3 meetings give 4 units.
			monitor.beginTask("Deleting meetings", meetings.size() + 1);
			monitor.worked(1);

			// A meeting that cannot be deleted does not stop the others; all of them are reported
			// once the loop ends.
			StringBuffer failures = new StringBuffer();
			for (MeetingDTO meeting : meetings) {
				
				// Cancellation is checked before each meeting, so meetings already deleted stay
				// deleted; the InterruptedException skips the failure report and the handler
				// ignores it.
				if (monitor.isCanceled()) {
					throw new InterruptedException();
				}
				
				monitor.subTask("Deleting " + meeting.toString());
				
				try {
					
					log.debug("Deleting meeting {}", meeting.toString());
					
					// The logged-on user is read again for each deletion instead of being captured
					// once.
					raceService.deleteMeeting(Application.getUser().getLoggedOnUserDto(), meeting.getId());
				}
				catch (Exception e) {
					log.error("Unexpected error during meeting deletion. Message is: {}", e.getMessage());
					e.printStackTrace();
					// Each failure adds one line of the form "meeting: message".
					failures.append(meeting.toString()).append(": ").append(e.getMessage()).append("\n");
				}
				
				monitor.worked(1);
				
			}
			if (failures.length() > 0) {
				// Thrown only after every meeting has been attempted, so the dialog lists all
				// failures under one heading.
				throw new InvocationTargetException(new Throwable("Unable to delete:\n" + failures));
			}
			
		}

	}
}

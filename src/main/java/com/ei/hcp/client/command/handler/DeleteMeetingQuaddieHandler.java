/*
 * performTask runs two runnables through busyCursorWhile, each in a non-UI thread while the caller
 * waits, with a confirmation dialog between them on the UI thread. FindQuaddie fetches the quaddie
 * for the logged-on user and keeps it. DeleteQuaddie then receives that quaddie and asks the race
 * service to delete it by id. One try block covers both steps, so a failed fetch skips the dialog
 * and the deletion. Every failure is shown under the same title.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the model meeting's quaddie and, once the user confirms, deletes it on the service, each
 * under a busy cursor; a meeting without a quaddie, or a deletion the service refuses, ends in an
 * error dialog.
 */
public class DeleteMeetingQuaddieHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(DeleteMeetingQuaddieHandler.class);

	public DeleteMeetingQuaddieHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the delete meeting quaddie handler");
		FindQuaddie finder = new FindQuaddie(getModel());
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(finder);

			// Reached only when the fetch returned a non-null quaddie, since FindQuaddie throws
			// otherwise.
			String[] buttonLabels = new String[] { "Yes", "No" };
			// The last argument makes button 1, "No", the default, so pressing Enter straight away
			// deletes nothing.
			MessageDialog confirmDialog = new MessageDialog(Application.getShell(), "Quaddie Deletion Confirmation", null,
					"Are you sure you would like to delete the quaddie for meeting " + getModel().getDescription() + "?",
					MessageDialog.QUESTION, buttonLabels, 1);
			// Button index 0 is "Yes"; closing the dialog deletes nothing.
			if (confirmDialog.open() == 0) {
				// finder.getQuaddie() is non-null here, so DeleteQuaddie can read the quaddie's
				// id.
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new DeleteQuaddie(getModel(), finder.getQuaddie()));
			}
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Delete Meeting Quaddie");
		}
	}

	/**
	 * A separate private class from the one in the edit handler, with the same steps, so a change
	 * here does not reach the other.
	 */
	private class FindQuaddie implements IRunnableWithProgress {
		private MeetingDTO _meeting;
		private ExoticMeetingOpportunityDTO _quaddie = null;

		public FindQuaddie(MeetingDTO meeting) {
			_meeting = meeting;
		}

		public ExoticMeetingOpportunityDTO getQuaddie() {
			return _quaddie;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask("Fetching meeting quaddie", 2);
			monitor.worked(1);
			monitor.subTask("Fetching the quaddie for meeting " + _meeting.getDescription());
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			_quaddie = Application.getServiceProxy().getRaceService().getMeetingQuaddie(user, _meeting.getId());
			monitor.worked(1);
			monitor.done();
			if (_quaddie == null) {
				throw new InvocationTargetException(new Throwable("No quaddie found for meeting " + _meeting.getDescription()));
			}
		}
	}

	/**
	 * Uses the quaddie handed in by the caller and does not fetch again, so it deletes the one the
	 * user was asked about.
	 */
	private class DeleteQuaddie implements IRunnableWithProgress {
		private MeetingDTO _meeting;
		private ExoticMeetingOpportunityDTO _quaddie;

		public DeleteQuaddie(MeetingDTO meeting, ExoticMeetingOpportunityDTO quaddie) {
			_meeting = meeting;
			_quaddie = quaddie;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask("Deleting meeting quaddie", 2);
			monitor.worked(1);
			monitor.subTask("Deleting the quaddie for meeting " + _meeting.getDescription());
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			boolean deleted = Application.getServiceProxy().getRaceService().deleteExoticMeetingOpportunity(user, _quaddie.getId());
			monitor.worked(1);
			monitor.done();
			// The service answers with a plain boolean. false becomes the error dialog's message,
			// while done() has already closed the progress.
			if (!deleted) {
				throw new InvocationTargetException(new Throwable("Unable to delete the quaddie for meeting " + _meeting.getDescription()));
			}
		}
	}
}

/*
 * performTask hands a CreateQuaddie runnable to busyCursorWhile, which runs it in a non-UI thread
 * while the calling thread waits. The runnable asks the race service to create the quaddie for the
 * logged-on user and the meeting id, and keeps it in its field. performTask then reads the quaddie
 * back to open the editor in add mode. A failure from the runnable arrives as
 * InvocationTargetException and is logged and shown, while cancellation is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.exotics.ExoticsEditorFactory;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the model meeting's quaddie on the service under a busy cursor and opens it in the
 * exotics editor, showing any failure in an error dialog.
 */
public class AddMeetingQuaddieHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(AddMeetingQuaddieHandler.class);

	public AddMeetingQuaddieHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the add meeting quaddie handler");
		CreateQuaddie creator = new CreateQuaddie(getModel());
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(creator);
			// Reached only when run returned normally, which it does only with a non-null quaddie,
			// so the editor never receives null from this path.
			ExoticsEditorFactory.launchEditor(creator.getQuaddie(), EditorMode.ADD);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Add Meeting Quaddie");
		}
	}

	/**
	 * Keeps its result in _quaddie so the caller can read it after busyCursorWhile returns. A new
	 * instance is built on each performTask, so no quaddie carries over between runs.
	 */
	private class CreateQuaddie implements IRunnableWithProgress {
		private MeetingDTO _meeting;
		private ExoticMeetingOpportunityDTO _quaddie = null;

		public CreateQuaddie(MeetingDTO meeting) {
			_meeting = meeting;
		}

		public ExoticMeetingOpportunityDTO getQuaddie() {
			return _quaddie;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			// Two work units: one marked as the call starts, one once the service has answered.
			monitor.beginTask("Adding meeting quaddie", 2);
			monitor.worked(1);
			monitor.subTask("Adding the quaddie for meeting " + _meeting.getDescription());
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			_quaddie = Application.getServiceProxy().getRaceService().createMeetingQuaddie(user, _meeting.getId());
			monitor.worked(1);
			monitor.done();
			// Checked after done() so the progress closes either way. A null reply becomes the
			// message the error dialog shows.
			if (_quaddie == null) {
				throw new InvocationTargetException(new Throwable("No quaddie returned from service for meeting " + _meeting.getDescription()));
			}
		}
	}
}

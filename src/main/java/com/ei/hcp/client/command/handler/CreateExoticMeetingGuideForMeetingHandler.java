/*
 * performTask reads the username on the UI thread and passes it, with the meeting, to a
 * CreateExoticGuide runnable. busyCursorWhile runs that runnable in a non-UI thread while the
 * caller waits. The runnable asks the guide service to generate the guide for the meeting id and
 * user. A null metadata reply becomes an InvocationTargetException, which performTask logs and
 * shows. A reply with metadata is only logged at debug level, and nothing is opened or shown on
 * success.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.MeetingGuideMetadataDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has the guide service generate the model meeting's exotic (quaddie) guide under a busy cursor,
 * showing any failure in an error dialog.
 */
public class CreateExoticMeetingGuideForMeetingHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(CreateExoticMeetingGuideForMeetingHandler.class);

	public CreateExoticMeetingGuideForMeetingHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the create exotic meeting guide handler");
		// The username is read here, before the runnable starts, rather than inside run.
		CreateExoticGuide generator = new CreateExoticGuide(getModel(), Application.getUser().getUsername());
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(generator);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Create Quaddie GUG");
		}
	}

	private class CreateExoticGuide implements IRunnableWithProgress {
		private MeetingDTO _meeting;
		private String _username;

		public CreateExoticGuide(MeetingDTO meeting, String username) {
			_meeting = meeting;
			_username = username;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask("Creating quaddie GUG", 2);
			monitor.worked(1);
			monitor.subTask("Creating the quaddie GUG for meeting " + _meeting.getDescription());
			MeetingGuideMetadataDTO result = Application.getServiceProxy().getGuideService().generateExoticGuideForMeeting(_meeting.getId(), _username);
			monitor.worked(1);
			monitor.done();
			// Null is the only failure checked. Any metadata returned counts as success, and its
			// id is only logged.
			if (result == null) {
				throw new InvocationTargetException(new Throwable("Unable to create the quaddie GUG for : " + _meeting.getDescription()));
			}
			_log.debug("Quaddie GUG created for meeting {}: {}", _meeting, result.getId());
		}
	}
}

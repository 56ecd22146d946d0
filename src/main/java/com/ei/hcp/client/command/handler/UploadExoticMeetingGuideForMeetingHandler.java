/*
 * performTask reads the username on the UI thread and passes it, with the meeting, to an
 * UploadExoticGuide runnable. busyCursorWhile runs that runnable in a non-UI thread while the
 * caller waits. The runnable asks the guide service to upload the guide for the meeting id and
 * user, then checks the returned code. Anything but OK becomes an InvocationTargetException, which
 * performTask logs and shows. Success shows nothing, and cancellation is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.UploadResultCode;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads the model meeting's exotic (quaddie) guide under a busy cursor; any result but OK ends
 * in an error dialog naming the result code. (The class name keeps the spelling its user imports.)
 */
public class UploadExoticMeetingGuideForMeetingHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(UploadExoticMeetingGuideForMeetingHandler.class);

	public UploadExoticMeetingGuideForMeetingHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the upload exotic meeting guide handler");
		UploadExoticGuide uploader = new UploadExoticGuide(getModel(), Application.getUser().getUsername());
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(uploader);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Upload Quaddie GUG");
		}
	}

	private class UploadExoticGuide implements IRunnableWithProgress {
		private MeetingDTO _meeting;
		private String _username;

		public UploadExoticGuide(MeetingDTO meeting, String username) {
			_meeting = meeting;
			_username = username;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask("Uploading quaddie GUG", 2);
			monitor.worked(1);
			monitor.subTask("Uploading the quaddie GUG for meeting " + _meeting.getDescription());
			UploadResultCode code = Application.getServiceProxy().getGuideService().uploadExoticGuideForMeeting(_meeting.getId(), _username);
			monitor.worked(1);
			monitor.done();
			// The test compares enum constants with !=, so a null code fails it too without a
			// NullPointerException.
			if (code != UploadResultCode.OK) {
				// For a code named X, the message ends with a blank line and "Result code was :X".
				// A null code gives "Result code was null" instead.
				String uploadCodeResults = code == null ? "\n\nResult code was null" : "\n\nResult code was :" + code.name();
				throw new InvocationTargetException(new Throwable(
						"Unable to upload the quaddie GUG for : " + _meeting.getDescription() + uploadCodeResults));
			}
		}
	}
}

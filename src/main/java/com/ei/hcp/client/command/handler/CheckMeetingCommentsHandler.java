package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one service call that validates the comments of the whole model meeting under a busy
 * cursor, showing any problem found in an error dialog.
 */
public class CheckMeetingCommentsHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(CheckMeetingCommentsHandler.class);

	public CheckMeetingCommentsHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the check meeting comments handler");
		CheckComments checker = new CheckComments(getModel());
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(checker);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Check Meeting Comments");
		}
	}

	private class CheckComments implements IRunnableWithProgress {
		private MeetingDTO _meeting;

		public CheckComments(MeetingDTO meeting) {
			_meeting = meeting;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask("Checking comments for meeting", 2);
			monitor.worked(1);
			monitor.subTask("Checking comments for meeting " + _meeting.getDescription());
			BooleanResultWithMessage result = null;
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			result = Application.getServiceProxy().getAutomationService().validateMeetingComments(user, _meeting.getId());
			monitor.worked(1);
			monitor.done();
			if (result == null) {
				throw new InvocationTargetException(new Throwable("No result returned from service"));
			} else if (!result.isResultTrue()) {
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}
		}
	}
}

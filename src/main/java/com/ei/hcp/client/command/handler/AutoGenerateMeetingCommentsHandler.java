/*
 * performTask hands an AutoGenerateComments runnable to busyCursorWhile, which runs it in a non-UI
 * thread while the caller waits. The runnable calls callService once, for the logged-on user and
 * the meeting id. callService is the step a subclass replaces, and _title and _task give the
 * texts, both set through the constructors. So a subclass such as the check handler reuses the
 * progress, failure and dialog path unchanged. Failures come back as InvocationTargetException and
 * are logged and shown, while cancellation is only logged.
 */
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
 * Runs one service call that generates the comments of the whole model meeting under a busy
 * cursor, showing any failure in an error dialog. {@link CheckMeetingCommentsHandler} validates
 * them the same way.
 */
public class AutoGenerateMeetingCommentsHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(AutoGenerateMeetingCommentsHandler.class);

	// The error dialog's title and the progress task's text
	private final String _title;
	private final String _task;

	public AutoGenerateMeetingCommentsHandler(MeetingDTO model) {
		this(model, "Auto Generate Meeting Comments", "Auto generating comments for meeting");
	}

	/**
	 * Subclasses pass their own title and task texts here, while the public constructor passes the
	 * generation texts.
	 */
	protected AutoGenerateMeetingCommentsHandler(MeetingDTO model, String title, String task) {
		super(model);
		_title = title;
		_task = task;
	}

	/**
	 * The automation service call made for the meeting.
	 */
	protected BooleanResultWithMessage callService(UserDTO user, long meetingId) {
		return Application.getServiceProxy().getAutomationService().autoGenerateMeetingComments(user, meetingId);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the {} handler", _title);
		AutoGenerateComments generator = new AutoGenerateComments(getModel());
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(generator);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), _title);
		}
	}

	private class AutoGenerateComments implements IRunnableWithProgress {
		private MeetingDTO _meeting;

		public AutoGenerateComments(MeetingDTO meeting) {
			_meeting = meeting;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask(_task, 2);
			monitor.worked(1);
			// For example, the subtask reads "Auto generating comments for meeting" followed by a
			// space and the meeting description.
			monitor.subTask(_task + " " + _meeting.getDescription());
			BooleanResultWithMessage result = null;
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			result = callService(user, _meeting.getId());
			monitor.worked(1);
			monitor.done();
			// done() has already run, so the progress ends even when the call failed.
			if (result == null) {
				throw new InvocationTargetException(new Throwable("No result returned from service"));
			} else if (!result.isResultTrue()) {
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}
		}
	}
}

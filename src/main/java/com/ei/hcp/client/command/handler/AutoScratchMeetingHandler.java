/*
 * Asks the automation service to auto-scratch a whole meeting in a single call, run under the
 * workbench progress service. performTask hands the model meeting to the inner runnable. The
 * runnable turns a null or unsuccessful result into an InvocationTargetException, which
 * performTask catches and shows in an error dialog titled for auto scratching.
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

public class AutoScratchMeetingHandler extends ModelHandler<MeetingDTO> {
	
	private static Logger _log = LoggerFactory.getLogger(AutoScratchMeetingHandler.class);

	public AutoScratchMeetingHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the auto scratch for meeting handler");
		AutoScratch autoScratch = new AutoScratch(getModel());
		try {
			// Failures from the runnable arrive here wrapped in InvocationTargetException; an
			// InterruptedException is logged and nothing is shown.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(autoScratch);
		} catch (
			InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Auto Scratching");
		}
	}

	private class AutoScratch implements IRunnableWithProgress {
		private MeetingDTO _meeting;

		public AutoScratch(MeetingDTO meeting) {
			_meeting = meeting;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			// Two units: one is reported before the service call and the other after it, so the
			// bar stands half done while the single remote call runs.
			monitor.beginTask("Auto scratching for meeting", 2);
			monitor.worked(1);
			monitor.subTask("Auto Scratching for meeting " + _meeting.getDescription());
			BooleanResultWithMessage result = null;
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			result = Application.getServiceProxy().getAutomationService().autoScratchForMeeting(user, _meeting.getId());
			monitor.worked(1);
			// The monitor is finished before the result is checked, so a failed call still closes
			// the task before the exception is thrown.
			monitor.done();
			if (result == null) {
				throw new InvocationTargetException(new Throwable("No result returned from service"));
			} else if (!result.isResultTrue()) {
				// The service's message is passed on as it is, with no substitute text when it is
				// null, and becomes what the error dialog shows.
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}
		}
	}
}

package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

/**
 * Runs one service call that validates the comments of the whole model meeting under a busy
 * cursor, showing any problem found in an error dialog.
 */
public class CheckMeetingCommentsHandler extends AutoGenerateMeetingCommentsHandler {

	public CheckMeetingCommentsHandler(MeetingDTO model) {
		super(model, "Check Meeting Comments", "Checking comments for meeting");
	}

	/**
	 * Only the service call differs from the parent. A false result's message is what the error
	 * dialog shows.
	 */
	@Override
	protected BooleanResultWithMessage callService(UserDTO user, long meetingId) {
		return Application.getServiceProxy().getAutomationService().validateMeetingComments(user, meetingId);
	}
}

/*
 * Handles a workbench command that lets the user choose a date, competitor type and meeting, then
 * opens the meeting management perspective and hands the chosen type and meeting to
 * MeetingManagementEditorFactory to launch an editor. Unlike the racing handlers it accepts any
 * competitor type, including none, and makes no service calls itself.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.client.sendout.ui.util.meeting.MeetingManagementEditorFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenMeetingManagerHandler extends AbstractHandler implements IHandler  {

	/**
	 * Static logger shared by every instance of this handler.
	 */
	private static Logger _log=LoggerFactory.getLogger(OpenMeetingManagerHandler.class);

	public static final String ID = "com.ei.hcp.client.command.handler.openMeetingManager";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		_log.info("Running the OpenMeetingManagerHandler handler");

		User user = Application.getUser();

		MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();

		DateCompetitorTypeAndMeetingChooser selectionDialog = new DateCompetitorTypeAndMeetingChooser(Application.getShell(), new LocalDate(), meetingsForDateCache, user, false);
		int returnCode = selectionDialog.open();

		// Cancel or any other non-OK close ends the command before the perspective changes.
		if(returnCode != Window.OK) {
			return null;
		}

		// The type is passed on unchecked, so a null or any other type reaches the editor factory
		// exactly as chosen.
		CompetitorType competitorType = selectionDialog.getCompetitorType();

		// Open the perspective
		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			// If the perspective cannot be shown the error is only logged and the editor is still
			// launched.
			workbench.showPerspective("com.ei.hcp.client.perspective.meetingManagement", workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			_log.error("Could not open the meeting management perspective.");
		}

		MeetingManagementEditorFactory.launchEditor(competitorType, selectionDialog.getMeeting());
		return null;
	}

}

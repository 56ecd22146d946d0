package com.ei.hcp.client.sendout.ui.util.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.editors.meeting.MeetingManagementEditor;
import com.ei.hcp.client.sendout.ui.editors.meeting.MeetingManagementEditorInput;
import com.ei.hcp.client.sendout.ui.util.EditorFactory;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.ui.IEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory to open the meeting management editor
 */
public class MeetingManagementEditorFactory extends EditorFactory
{
	private static Logger _log = LoggerFactory.getLogger(MeetingManagementEditorFactory.class);

	/**
	 * Opens (or brings to the top) the meeting management editor of the meeting. A null meeting
	 * opens nothing; openEditor logs it.
	 *
	 * @param competitorType - the competitor type the meeting was chosen under
	 * @param meeting - the meeting to manage
	 */
	public static void launchEditor(CompetitorType competitorType, MeetingDTO meeting)
	{
		// Stays null for a null meeting, so openEditor logs the request and opens nothing.
		IEditorInput editorInput = null;
		if (meeting != null)
		{
			_log.debug("Launching the meeting management editor for {} meeting {}", competitorType, meeting);
			// Inputs are matched by meeting only. Launching the same meeting under another
			// competitor type brings forward the editor opened first, which keeps its original
			// type.
			editorInput = new MeetingManagementEditorInput(competitorType, meeting);
		}
		// An open editor for the meeting is brought to the top rather than opened again.
		openEditor(editorInput, MeetingManagementEditor.ID);
	}
}

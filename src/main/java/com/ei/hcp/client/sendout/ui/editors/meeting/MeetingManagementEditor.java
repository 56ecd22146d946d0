package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditor;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The meeting management editor: a board of actions (comments, quaddie, auto-scratch, quaddie
 * guide) on one meeting. Greyhound meetings get their buttons from
 * GreyhoundMeetingManagementEditorControl; other types show only the meeting. The actions store
 * their results on the service themselves, so the editor has nothing of its own to save.
 */
public class MeetingManagementEditor extends EditorPart implements IConsoleEditor
{
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.meetingManagementEditor";

	private static Logger _log = LoggerFactory.getLogger(MeetingManagementEditor.class);

	// The meeting managed
	private MeetingDTO _meeting;

	// The competitor type the meeting was chosen under
	private CompetitorType _competitorType;

	// The editor control panel
	private MeetingManagementEditorControl _control;

	// The dirty state of the editor
	private boolean _dirty = false;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// The editor accepts only a MeetingManagementEditorInput. Any other input fails here with
		// a ClassCastException, not a PartInitException.
		_meeting = ((MeetingManagementEditorInput) input).getMeeting();
		_competitorType = ((MeetingManagementEditorInput) input).getCompetitorType();

		// Must be called to ensure the editor is initialised correctly
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent)
	{
		// The constant comes first, so a null competitor type falls through to the base control
		// instead of throwing.
		if (CompetitorType.GREYHOUND.equals(_competitorType))
		{
			_control = new GreyhoundMeetingManagementEditorControl(parent, getEditorSite(), this, _meeting);
		}
		else
		{
			_log.debug("No meeting management actions for {} meetings", _competitorType);
			_control = new MeetingManagementEditorControl(parent, getEditorSite(), this, _competitorType, _meeting);
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor)
	{
		// nothing to save: each action stores its own result
	}

	@Override
	public void doSaveAs()
	{
	}

	@Override
	public boolean isDirty()
	{
		// Only setIsDirty changes this flag. doSave never clears it.
		return _dirty;
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		// There is nothing of the editor's own to save, so there is no Save As either.
		return false;
	}

	@Override
	public void setFocus()
	{
		// Relies on createPartControl having run, since that is where _control is set.
		_control.setFocus();
	}

	@Override
	public void setIsDirty(boolean dirty)
	{
		_dirty = dirty;
		// Makes the workbench ask isDirty again, which updates the tab marker and the save
		// actions.
		firePropertyChange(PROP_DIRTY);
	}
}

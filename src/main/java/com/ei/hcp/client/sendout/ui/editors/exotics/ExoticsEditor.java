package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditor;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The editor of a meeting's exotic (quaddie): its overview and per leg the selections. Saving
 * validates through the control and stores the exotic on the race service.
 */
public class ExoticsEditor extends EditorPart implements IConsoleEditor
{
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.exoticsEditor";

	// The logging
	private static Logger _log = LoggerFactory.getLogger(ExoticsEditor.class);

	// The exotic being edited
	private ExoticMeetingOpportunityDTO _exotic;

	// The mode of the editor
	private EditorMode _mode;

	// The editor control panel
	private ExoticsMeetingEditorControl _control;

	// The dirty state of the editor
	private boolean _dirty = false;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// The input must be an ExoticsEditorInput; any other input fails with a
		// ClassCastException.
		_exotic = ((ExoticsEditorInput) input).getExotic();
		_mode = ((ExoticsEditorInput) input).getMode();

		// Must be called to ensure the editor is initialised correctly
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent)
	{
		// The control gets this editor so it can call setIsDirty when its data changes.
		_control = new ExoticsMeetingEditorControl(getEditorSite(), this, parent, _mode, _exotic);
	}

	/**
	 * Stores the exotic when the control's data is valid (the control shows why not otherwise).
	 * A refused or failed save cancels the monitor, so a save on close keeps the editor open.
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{
		if (_control.getAndValidateEditorData())
		{
			try
			{
				_log.debug("Saving exotic {}", _exotic);
				Application.getServiceProxy().getRaceService().saveExoticMeetingOpportunity(Application.getUser().getLoggedOnUserDto(), _exotic);
				// Only a stored exotic clears the dirty flag. The return skips the cancel below.
				setIsDirty(false);
				return;
			}
			catch (Exception e)
			{
				// The editor stays dirty and the monitor is cancelled below.
				_log.error("Unable to save exotic {}: {}", _exotic, e.getMessage());
				ErrorDisplay.show(e.getMessage(), "Saving Exotic");
			}
		}
		// A null monitor is allowed here.
		if (monitor != null)
		{
			monitor.setCanceled(true);
		}
	}

	@Override
	public void doSaveAs()
	{
	}

	@Override
	public boolean isDirty()
	{
		return _dirty;
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	@Override
	public void setFocus()
	{
		_control.setFocus();
	}

	@Override
	public void setIsDirty(boolean dirty)
	{
		// The flag is set before the event fires so listeners calling isDirty() see the new value
		_dirty = dirty;
		firePropertyChange(PROP_DIRTY);
	}
}

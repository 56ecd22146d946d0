package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

/**
 * The multi-meeting chooser as the guides use it: OK is enabled while a meeting is chosen or Good
 * Things is ticked, and disabled again when neither holds.
 */
public class DateCompetitorTypeAndMultiMeetingOrGoodThingsChooser extends DateCompetitorTypeAndMultiMeetingChooser
{
	public DateCompetitorTypeAndMultiMeetingOrGoodThingsChooser(Shell parentShell, LocalDate initialDate,
										MeetingsForDateCache meetingsForDateCache, User user, boolean enableGoodThingsCheckbox)
	{
		super(parentShell,initialDate, meetingsForDateCache, user, enableGoodThingsCheckbox);
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Date, Competitor Type, Multi Meeting or GoodThings");
	}
	
	@Override
	protected Control createContents(Composite parent)
	{
		Control mainControl = super.createContents(parent);
		
		return mainControl;
	}

	@Override
	protected void enableOrDisableOkButton()
	{
		// Re-evaluated on every meeting selection or checkbox toggle, so OK tracks the current
		// state both ways.
		if ((_meetings.size() > 0) || (_enableGoodThingsCheckbox && getGugGoodThings()))
		{
			_okButton.setFocus();
			_okButton.setEnabled(true);
		}
		else
		{			
			_okButton.setEnabled(false);
		}
	}
	

}

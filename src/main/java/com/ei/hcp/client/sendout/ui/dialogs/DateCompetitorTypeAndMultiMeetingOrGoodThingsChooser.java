package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;

import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

/**
 * The multi-meeting chooser as the guides use it, under its own title; OK follows the multi-meeting
 * chooser's rule (a meeting chosen or Good Things ticked).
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


}

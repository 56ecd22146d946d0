/*
 * Extends the date and competitor type dialog with a meeting combo. Its items come from
 * MeetingsForDateCache for the selected date and type, and only those UserTrackFilter allows for
 * the user are shown. Changing the date or the type reloads the list and clears _meeting, and
 * picking a meeting stores it and enables OK. enableOrDisableOkButton allows OK when a meeting is
 * held or, with the checkbox shown, Good Things is ticked.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

public class DateCompetitorTypeAndMeetingChooser extends DateAndCompetitorTypeChooser
{

	/**
	 * Null until a meeting is picked and reset to null on each reload, so a meeting from the
	 * previous list is not kept.
	 */
	protected MeetingDTO _meeting = null;
	protected ComboViewer _meetingComboViewer;
	protected MeetingsForDateCache _meetingsForDateCache;
	protected User _user;

	public DateCompetitorTypeAndMeetingChooser(Shell parentShell, LocalDate initialDate, MeetingsForDateCache meetingsForDateCache, User user, boolean enableGoodThingsCheckbox)
	{
		super(parentShell,initialDate,enableGoodThingsCheckbox);
		_meetingsForDateCache = meetingsForDateCache;
		_user = user;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Date, Competitor Type, Meeting");
	}
	
	
	@Override
	protected Control createContents(Composite parent)
	{
		// super.createContents runs first so _competitorType already holds the preselected type
		// when the first meeting list is fetched below.
		Control mainControl = super.createContents(parent);
		
		// Meeting ComboBox Selection
		Combo meetingCombo = new Combo(_mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData meetingComboRowData = new RowData();
		meetingComboRowData.width = 150;
		meetingCombo.setLayoutData(meetingComboRowData);

		
		// Setup the combobox viewer
		_meetingComboViewer = new ComboViewer(meetingCombo);
		_meetingComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		_meetingComboViewer.setContentProvider(new ComboBoxListContentProvider());
		_meetingComboViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
		_meetingComboViewer.setFilters(new ViewerFilter[] { new UserTrackFilter(_user) }); //filter meetings by the user's tracks

		
		// add listener for date/time picker
		_dateTime.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Skips the reload while no type is known; the list and _meeting then stay as they
				// were.
				if (_competitorType != null)
				{
					_meetingComboViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
					_meeting = null;
					enableOrDisableOkButton();
				}
			}
		});
		
		
		//add listen to competitor type ComboViewer to rebuild the list of Meetings when the competitor type changes too
		_competitorTypeComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				_meetingComboViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
				_meeting = null;
				enableOrDisableOkButton();
			}
		});
		
		
		_meetingComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
				if (structuredSelection.getFirstElement() instanceof MeetingDTO)
				{
					_meeting = (MeetingDTO) structuredSelection.getFirstElement();
					// Enables OK directly rather than through enableOrDisableOkButton. An empty or
					// non-MeetingDTO selection leaves _meeting and OK unchanged.
					_okButton.setFocus();
					_okButton.setEnabled(true);
				}
			}
		});

		return mainControl;
	}

	@Override
	protected void enableOrDisableOkButton()
	{
		// Example: with no meeting and the checkbox shown and ticked, OK is enabled; unticking
		// calls back here and, with still no meeting, disables it.
		if ((_meeting != null) || (_enableGoodThingsCheckbox && getGugGoodThings()))
		{
			_okButton.setFocus();
			_okButton.setEnabled(true);
		}
		else
		{
			_okButton.setEnabled(false);
		}
	}
	

	/**
	 * May be null when OK was allowed by Good Things alone.
	 */
	public MeetingDTO getMeeting()
	{
		return _meeting;
	}
}

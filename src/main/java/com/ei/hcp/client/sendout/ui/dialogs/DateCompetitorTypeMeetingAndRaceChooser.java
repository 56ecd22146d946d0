package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.RaceDTO;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

/**
 * Adds a race combo that is emptied on date or type change and filled from the race service when a
 * meeting is chosen; OK enables once a race is picked.
 */
public class DateCompetitorTypeMeetingAndRaceChooser extends DateCompetitorTypeAndMeetingChooser
{

	protected RaceDTO _race = null;
	protected ComboViewer _racesComboViewer;

	public DateCompetitorTypeMeetingAndRaceChooser(Shell parentShell, LocalDate initialDate, MeetingsForDateCache meetingsForDateCache, User user, boolean enableGoodThingsCheckbox)
	{
		super(parentShell,initialDate,meetingsForDateCache,user,enableGoodThingsCheckbox);
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Date, Competitor Type, Meeting, Race");
	}
	
	
	@Override
	protected Control createContents(Composite parent)
	{
		Control mainControl = super.createContents(parent);
		
		// Race ComboBox Selection
		Combo racesCombo = new Combo(_mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData racesComboRowData = new RowData();
		racesComboRowData.width = 150;
		racesCombo.setLayoutData(racesComboRowData);
		
		
		// Setup the combobox viewer
		_racesComboViewer = new ComboViewer(racesCombo);
		_racesComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		_racesComboViewer.setContentProvider(new ComboBoxListContentProvider());
		// Empty until a meeting is selected.
		_racesComboViewer.setInput(null);
		
		// add listener for date/time picker
		_dateTime.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				_racesComboViewer.setInput(null);
				_race = null;
				enableOrDisableOkButton();
			}
		});
		
		
		//add listen to competitor type ComboViewer to clear the list of races when the competitor type changes
		_competitorTypeComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				_racesComboViewer.setInput(null);
				_race = null;
				enableOrDisableOkButton();
			}
		});		

		//add listen to meetings ComboViewer to rebuild the list of races 
		_meetingComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				// Called on every meeting selection change; _meeting is null if none has been
				// picked yet.
				_racesComboViewer.setInput(Application.getServiceProxy().getRaceService().getRacesForMeeting(Application.getUser().getLoggedOnUserDto(), _meeting.getId()));
				_race = null;
				enableOrDisableOkButton();
			}
		});

		//add listen to races ComboViewer to enable the OK button when a race has been selected
		_racesComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
				if (structuredSelection.getFirstElement() instanceof RaceDTO)
				{
					_race = (RaceDTO) structuredSelection.getFirstElement();
					_okButton.setFocus();
					_okButton.setEnabled(true);
				}
			}
		});


		return mainControl;
	}


	/**
	 * OK needs a race; a picked meeting alone is not enough.
	 */
	@Override
	protected void enableOrDisableOkButton()
	{
		if (_race != null)
		{
			_okButton.setFocus();
			_okButton.setEnabled(true);
		}
		else
		{
			_okButton.setEnabled(false);
		}
	}

	public RaceDTO getRace()
	{
		return _race;
	}
}

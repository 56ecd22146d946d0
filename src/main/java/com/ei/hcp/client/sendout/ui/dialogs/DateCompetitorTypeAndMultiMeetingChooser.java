/*
 * Lets the user pick several meetings from a multi-selection list instead of one from a combo. The
 * list is loaded from MeetingsForDateCache for the selected date and competitor type and filtered
 * by UserTrackFilter. It is reloaded, with the chosen set cleared, whenever the date or the type
 * changes. Each selection change rebuilds _meetings from the whole current selection, and OK is
 * enabled while the set is non-empty or while the checkbox is shown and Good Things is ticked.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

public class DateCompetitorTypeAndMultiMeetingChooser extends DateAndCompetitorTypeChooser
{

	protected ListViewer _meetingsListViewer;
	protected MeetingsForDateCache _meetingsForDateCache;
	protected User _user;
	/**
	 * Created in the constructor, so it is never null. As a HashSet it holds each meeting at most
	 * once.
	 */
	protected Set<MeetingDTO> _meetings;

	public DateCompetitorTypeAndMultiMeetingChooser(Shell parentShell, LocalDate initialDate, MeetingsForDateCache meetingsForDateCache, User user, boolean enableGoodThingsCheckbox)
	{
		super(parentShell,initialDate,enableGoodThingsCheckbox);
		_meetingsForDateCache = meetingsForDateCache;
		_user = user;
		_meetings = new HashSet<MeetingDTO>();
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Date, Competitor Type, Meetings");
	}
	
	
	@Override
	protected Control createContents(Composite parent)
	{
		Control mainControl = super.createContents(parent);
		
		// Meetings List box Selection
		List meetingList = new List(_mainComposite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		RowData meetingRowData = new RowData();
		meetingRowData.width = 150;
		meetingList.setLayoutData(meetingRowData);

		
		// Setup the listbox viewer
		_meetingsListViewer = new ListViewer(meetingList);
		_meetingsListViewer.setLabelProvider(new ComboBoxLabelProvider());
		_meetingsListViewer.setContentProvider(new ComboBoxListContentProvider());
		_meetingsListViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
		_meetingsListViewer.setFilters(new ViewerFilter[] { new UserTrackFilter(_user) }); //filter meetings by the user's tracks

		
		// add listener for date/time picker
		_dateTime.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// No reload while no type is known.
				if (_competitorType != null)
				{
					_meetingsListViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
					// Cleared so meetings from the old date are not returned; OK is then
					// re-evaluated from the empty set and the Good Things flag.
					_meetings.clear();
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
				_meetingsListViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
				_meetings.clear();
				enableOrDisableOkButton();
			}
		});
		
		// multi selection listener of meetings
		_meetingsListViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
				// Rebuilt from scratch each time rather than added to, so deselected rows drop
				// out. For example, selecting A and B and then deselecting A leaves only B.
				_meetings.clear();
				// A null selection leaves the set empty but returns before OK is re-evaluated, so
				// the button keeps its previous state.
				if(structuredSelection == null)
					return;
				
				for (Object element : structuredSelection.toArray())
				{
					if (element instanceof MeetingDTO)
					{
						_meetings.add((MeetingDTO) element);
					}
				}
				
				enableOrDisableOkButton();
			}
		});

		return mainControl;
	}
	
	@Override
	protected void enableOrDisableOkButton()
	{
		// Example: two meetings selected give a size of 2 and enable OK. Deselecting both gives 0,
		// and OK stays enabled only if the checkbox is shown and ticked.
		if (_meetings.size() > 0 || (_enableGoodThingsCheckbox && getGugGoodThings()))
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
	 * Returns a new list on each call, so callers may change it without touching _meetings. Its
	 * order follows HashSet iteration, not the list's display order.
	 */
	public java.util.List<MeetingDTO> getMeetings()
	{
		return new ArrayList<MeetingDTO>(_meetings);
	}
}

/*
 * Builds a two-column grid of label and widget pairs: the from date, the to date and a combo of
 * racing competitor types. The date pickers start on the dates passed to the constructor. The
 * combo starts on the type stored in the preferences. okPressed copies the widgets into the fields
 * and then closes the dialog, so the getters read those fields.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.CompetitorTypeGroup;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks for a range of dates (from and to) and a racing competitor type. The values are taken from
 * the widgets when OK is pressed; until then (and after Cancel) the getters return the initial
 * dates and the preselected competitor type.
 */
public class DateRangeSelectionDialog extends Dialog
{
	private static Logger _log = LoggerFactory.getLogger(DateRangeSelectionDialog.class);

	private LocalDate _fromDate;
	private LocalDate _toDate;
	private CompetitorType _competitorType;

	private DateTime _fromDateTime;
	private DateTime _toDateTime;
	private ComboViewer _competitorTypeComboViewer;

	/**
	 * Neither date may be null: createDialogArea reads their year, month and day to set the
	 * pickers.
	 */
	public DateRangeSelectionDialog(Shell parentShell, LocalDate fromDate, LocalDate toDate)
	{
		super(parentShell);
		_fromDate = fromDate;
		_toDate = toDate;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Date Range, Competitor Type");
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		// Two columns, so each label sits left of its widget and the three pairs fill three rows.
		composite.setLayout(new GridLayout(2, false));

		// From date picker (SWT months run from 0, joda months from 1)
		Label fromLabel = new Label(composite, SWT.LEFT);
		fromLabel.setText("From");
		_fromDateTime = new DateTime(composite, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		// Example: for 15 March, joda month 3 is passed to SWT as month 2.
		_fromDateTime.setDate(_fromDate.getYear(), _fromDate.getMonthOfYear() - 1, _fromDate.getDayOfMonth());

		// To date picker
		Label toLabel = new Label(composite, SWT.LEFT);
		toLabel.setText("To");
		_toDateTime = new DateTime(composite, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		_toDateTime.setDate(_toDate.getYear(), _toDate.getMonthOfYear() - 1, _toDate.getDayOfMonth());

		// Competitor type, racing types only
		Label competitorTypeLabel = new Label(composite, SWT.LEFT);
		competitorTypeLabel.setText("Competitor Type");
		Combo competitorTypeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData competitorTypeComboGridData = new GridData();
		competitorTypeComboGridData.widthHint = 150;
		competitorTypeCombo.setLayoutData(competitorTypeComboGridData);

		_competitorTypeComboViewer = new ComboViewer(competitorTypeCombo);
		_competitorTypeComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		_competitorTypeComboViewer.setContentProvider(new ComboBoxListContentProvider());
		// The input is every CompetitorType constant; the filter set next narrows the shown
		// entries to the RACES group.
		_competitorTypeComboViewer.setInput(CompetitorType.values());
		_competitorTypeComboViewer.setFilters(new ViewerFilter[] { new CompetitorTypeFilter(CompetitorTypeGroup.RACES) });

		// Preselect the competitor type stored in the preferences (greyhound by default), as the
		// choosers do
		String defaultCompetitorType = Platform.getPreferencesService().getString(Application.PLUGIN_ID, "prefs_meeting_selection_competitor_type", CompetitorType.GREYHOUND.name(), null);
		// A stored value that is not a CompetitorType name makes valueOf throw
		// IllegalArgumentException while the dialog area is being built.
		if (defaultCompetitorType != null)
		{
			// This is the first place _competitorType is set, so getCompetitorType returns null if
			// it is called before the dialog area exists.
			_competitorType = CompetitorType.valueOf(defaultCompetitorType);
			_competitorTypeComboViewer.setSelection(new StructuredSelection(_competitorType), true);
		}

		return composite;
	}

	@Override
	protected void okPressed()
	{
		// Months go back up by one: SWT month 2 becomes joda March (3). Both dates are kept as
		// picked, in whichever order they fall.
		_fromDate = new LocalDate(_fromDateTime.getYear(), _fromDateTime.getMonth() + 1, _fromDateTime.getDay());
		_toDate = new LocalDate(_toDateTime.getYear(), _toDateTime.getMonth() + 1, _toDateTime.getDay());
		IStructuredSelection selection = (IStructuredSelection) _competitorTypeComboViewer.getSelection();
		// An empty selection has a null first element, which fails instanceof, so the preselected
		// type is kept.
		if (selection.getFirstElement() instanceof CompetitorType)
		{
			_competitorType = (CompetitorType) selection.getFirstElement();
		}
		_log.debug("Date range selected: {} to {}, competitor type {}", _fromDate, _toDate, _competitorType);
		// Called last, so all three fields are set before the dialog closes with the OK return
		// code.
		super.okPressed();
	}

	public LocalDate getFromDate()
	{
		return _fromDate;
	}

	public LocalDate getToDate()
	{
		return _toDate;
	}

	public CompetitorType getCompetitorType()
	{
		return _competitorType;
	}
}

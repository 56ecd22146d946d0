package com.ei.hcp.client.sendout.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the choosers: a dialog whose main row starts with a date picker. Subclasses add their
 * own pickers to the same row (with RowData) and build their own OK and Cancel buttons, so this
 * dialog makes no button bar of its own.
 */
public class ChooserDialog extends Dialog
{
	private static Logger _log = LoggerFactory.getLogger(ChooserDialog.class);

	/**
	 * The date picked, kept in step with _dateTime by the first selection listener on it, so the
	 * listeners the subclasses add afterwards already see the new date.
	 */
	protected LocalDate _selectedDate;
	protected DateTime _dateTime;
	/**
	 * The row the date picker sits in; laid out with a RowLayout for the RowData of the pickers
	 * the subclasses add.
	 */
	protected Composite _mainComposite;

	public ChooserDialog(Shell parentShell, LocalDate initialDate)
	{
		super(parentShell);
		// Must not be null: createDialogArea reads its year, month and day.
		_selectedDate = initialDate;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Date");
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		_mainComposite = new Composite(parent, SWT.NONE);
		RowLayout mainRowLayout = new RowLayout(SWT.HORIZONTAL);
		mainRowLayout.center = true;
		mainRowLayout.spacing = 10;
		mainRowLayout.marginWidth = 10;
		mainRowLayout.marginHeight = 10;
		_mainComposite.setLayout(mainRowLayout);
		// Dialog.createContents lays out this parent with a GridLayout, so the row takes GridData
		// and fills the dialog area both ways.
		_mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Date picker, starting on the initial date (SWT months run from 0, joda months from 1)
		_dateTime = new DateTime(_mainComposite, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		_dateTime.setDate(_selectedDate.getYear(), _selectedDate.getMonthOfYear() - 1, _selectedDate.getDayOfMonth());
		_dateTime.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// SWT month 0 (January) becomes joda month 1.
				_selectedDate = new LocalDate(_dateTime.getYear(), _dateTime.getMonth() + 1, _dateTime.getDay());
				_log.debug("Date selected: {}", _selectedDate);
			}
		});

		// super.createDialogArea is not called, so the row's own margins of 10 take the place of
		// the dialog's default ones.
		return _mainComposite;
	}

	/**
	 * No button bar: the subclasses make their own OK and Cancel buttons.
	 */
	@Override
	protected Control createButtonBar(Composite parent)
	{
		return null;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// no default OK and Cancel buttons
	}

	/**
	 * Only sets the OK return code; the subclasses' OK button closes the dialog itself.
	 */
	@Override
	protected void okPressed()
	{
		setReturnCode(OK);
	}

	public LocalDate getDate()
	{
		// The initial date until the user picks one. After that it is the last date picked,
		// whether the dialog ended with OK or Cancel.
		return _selectedDate;
	}
}

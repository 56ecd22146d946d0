package com.ei.hcp.client.sendout.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalTime;

/**
 * Asks for a time of day (hours and minutes), starting from the time given. After OK getTime
 * returns the time picked; after Cancel (or closing the dialog) it returns null.
 */
public class TimePickerDialog extends Dialog
{
	private final LocalTime _initialTime;

	private LocalTime _time;

	private DateTime _timeWidget;

	public TimePickerDialog(Shell parentShell, LocalTime initialTime)
	{
		super(parentShell);
		// Must not be null: the time widget starts from it.
		_initialTime = initialTime;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Race Start Time");
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(2, false));

		Label timeLabel = new Label(composite, SWT.LEFT);
		timeLabel.setText("Start time");
		_timeWidget = new DateTime(composite, SWT.TIME | SWT.SHORT | SWT.BORDER);
		// The widget shows hours and minutes only (SWT.SHORT), so seconds start at 0.
		_timeWidget.setTime(_initialTime.getHourOfDay(), _initialTime.getMinuteOfHour(), 0);

		return composite;
	}

	@Override
	protected void okPressed()
	{
		// The widget's seconds are dropped. 2:30 PM picked gives 14:30:00.
		_time = new LocalTime(_timeWidget.getHours(), _timeWidget.getMinutes());
		super.okPressed();
	}

	/**
	 * The time picked, or null when the dialog was not closed with OK.
	 */
	public LocalTime getTime()
	{
		return _time;
	}
}

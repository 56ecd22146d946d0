package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.remoting.dto.MatchDTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The control a sports match editor shows: the sport, the teams, the venue, the start time and the
 * round of the match. It only shows them, so there is nothing to edit or save. While its editor is
 * open it is subscribed to the sports activity.
 */
public class SportsMatchEditorControl extends Composite implements IConsoleEditorControl {
	// The logging
	private static Logger _log = LoggerFactory.getLogger(SportsMatchEditorControl.class);

	/**
	 * Constructor
	 *
	 * @param parent - the parent composite for the UI the editor will display in
	 * @param match - the match to show
	 */
	public SportsMatchEditorControl(Composite parent, MatchDTO match) {
		super(parent, SWT.NONE);

		_log.debug("Creating a sports match control for {}", match);

		// Caption and value columns. addRow adds exactly two labels, so every row stays aligned.
		setLayout(new GridLayout(2, false));
		addRow("Sport:", match.getSportsTeamType());
		addRow("Match:", match);
		addRow("Venue:", match.getVenueName());
		// A missing start time stays blank. Otherwise it is wrapped in a Joda DateTime in the
		// default time zone.
		addRow("Start time:", match.getStartTime() == null ? null : formatStartTime(new DateTime(match.getStartTime())));
		addRow("Round:", match.getRound());
	}

	/**
	 * Adds a caption and its value; a value not yet known (a new match) shows blank.
	 */
	private void addRow(String caption, Object value) {
		new Label(this, SWT.NONE).setText(caption);
		Label valueLabel = new Label(this, SWT.NONE);
		// A null value shows as blank rather than the text "null".
		valueLabel.setText(value == null ? "" : value.toString());
		// Only the value column grabs extra width, so the captions keep their own size.
		valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * The day, then the time in the user's 12 or 24 hour format.
	 */
	private static String formatStartTime(DateTime startTime) {
		// For example "Sat 9 Mar 2024" followed by the time. Day and month names come from the
		// default locale.
		return startTime.toString(DateTimeFormat.forPattern("EEE d MMM yyyy")) + " "
				+ startTime.toString(Application.getRenderData().getTimeFormatter());
	}

	/**
	 * Nothing can be edited here, so there is always something valid to save.
	 */
	@Override
	public boolean getAndValidateEditorData() {
		// Always true, since nothing here can be invalid.
		return true;
	}
}

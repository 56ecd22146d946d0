package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The UI of the meeting management editor: the meeting's title above a board of actions. The board
 * has two columns (a button, then the label that names its action); this base puts no actions on
 * it, subclasses for a competitor type add theirs.
 */
public class MeetingManagementEditorControl
{
	private static Logger _log = LoggerFactory.getLogger(MeetingManagementEditorControl.class);

	protected IEditorSite _site;
	protected MeetingManagementEditor _editor;
	protected CompetitorType _competitorType;
	protected MeetingDTO _meeting;

	// Holds the title and the board
	protected Composite _mainComposite;
	// The actions: button and label per row
	protected Composite _boardComposite;

	/**
	 * Constructor
	 *
	 * @param parent - the parent composite for the UI the editor will display in
	 * @param site - the editor site
	 * @param editor - the parent editor
	 * @param competitorType - the competitor type of the meeting
	 * @param meeting - the meeting managed
	 */
	public MeetingManagementEditorControl(Composite parent, IEditorSite site, MeetingManagementEditor editor, CompetitorType competitorType, MeetingDTO meeting)
	{
		_site = site;
		_editor = editor;
		_competitorType = competitorType;
		_meeting = meeting;
		_log.debug("Creating the meeting management control for {} meeting {}", competitorType, meeting);

		// A one-column grid puts the title above the board, with 10 pixels of margin and 10
		// between them.
		_mainComposite = new Composite(parent, SWT.NONE);
		GridLayout mainGridLayout = new GridLayout(1, false);
		mainGridLayout.marginWidth = 10;
		mainGridLayout.marginHeight = 10;
		mainGridLayout.verticalSpacing = 10;
		_mainComposite.setLayout(mainGridLayout);

		// The meeting's title, e.g. "Wentworth Park 05/03/2024"
		Label titleLabel = new Label(_mainComposite, SWT.LEFT);
		// Needs a non-null meeting with a date. The Joda pattern pads the day and month to two
		// digits.
		titleLabel.setText(meeting.getDescription() + " " + meeting.getMeetingDate().toString("dd/MM/yyyy"));
		titleLabel.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());

		_boardComposite = new Composite(_mainComposite, SWT.NONE);
		// A two-column grid without equal widths. Subclasses must add widgets in pairs, button
		// then label, or every later row shifts by one cell.
		GridLayout boardGridLayout = new GridLayout(2, false);
		// Zero margins keep the board's left edge in line with the title inside the main margins.
		boardGridLayout.marginWidth = 0;
		boardGridLayout.marginHeight = 0;
		_boardComposite.setLayout(boardGridLayout);
		// Grabs no extra space, so the board keeps its preferred size at the top left instead of
		// stretching.
		_boardComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
	}

	public void setFocus()
	{
		// An SWT composite hands focus to its first child that takes it, so the first button gets
		// focus when a subclass has added any.
		_boardComposite.setFocus();
	}
}

/*
 * Builds the greyhound version of the meeting management board: eleven push buttons, each followed
 * by a descriptive label, placed on the board composite inherited from the parent control. The
 * constructor passes GREYHOUND to the superclass, then createEditor makes every widget and
 * addEventHandlers attaches a handler to each button. The handlers are built from the inherited
 * _meeting, so every action works on the same meeting. The two auto-generate comment rows are
 * enabled only for users whose effective access rights include ADMIN_REFERENCE_DATA. A click
 * passes control from the button to its handler through a HandlerSelectionAdapter.
 */
package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.AccessRight;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.command.handler.AbstractUIHandler;
import com.ei.hcp.client.command.handler.AddMeetingQuaddieHandler;
import com.ei.hcp.client.command.handler.AutoGenerateMeetingCommentsByRaceHandler;
import com.ei.hcp.client.command.handler.AutoGenerateMeetingCommentsHandler;
import com.ei.hcp.client.command.handler.AutoScratchMeetingByRaceHandler;
import com.ei.hcp.client.command.handler.AutoScratchMeetingHandler;
import com.ei.hcp.client.command.handler.CheckMeetingCommentsHandler;
import com.ei.hcp.client.command.handler.CreateExoticMeetingGuideForMeetingHandler;
import com.ei.hcp.client.command.handler.DeleteMeetingQuaddieHandler;
import com.ei.hcp.client.command.handler.EditMeetingQuaddieOverviewHandler;
import com.ei.hcp.client.command.handler.PreviewExoticMeetingGuideForMeetingHandler;
import com.ei.hcp.client.command.handler.UploadExoticMeetingGuideForMeetingHandler;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.HandlerSelectionAdapter;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds only the widgets and wiring for greyhound meetings; the board composite, the meeting and
 * the editor plumbing come from MeetingManagementEditorControl.
 */
public class GreyhoundMeetingManagementEditorControl extends MeetingManagementEditorControl implements IConsoleEditorControl

{

	/**
	 * One logger shared by all instances; here it writes a single debug line when a control is
	 * created.
	 */
	private static Logger _log = LoggerFactory.getLogger(GreyhoundMeetingManagementEditorControl.class);


//BUTTONS

	private Button _checkMeetingCommentsBtn;
	/**
	 * Assigned once in createEditor and read in addEventHandlers; each stays null until
	 * createEditor has run.
	 */
	private Button _autoMeetingCommentsBtn;
    private Button _autoMeetingCommentsByRaceBtn;
	private Button _addQuaddieBtn;
	private Button _editQuaddieBtn;
	private Button _deleteQuaddieBtn;
	private Button _autoScratchBtn;
    private Button _autoScratchByRaceBtn;
    private Button _createQuaddieGugBtn;
    private Button _previewQuaddieGugBtn;
    private Button _uploadQuaddieGugBtn;

//LABELS

	private Label _checkMeetingCommentsLabel;
	/**
	 * Each label is created right after its button, so the pair sits next to each other in the
	 * composite's child order, which the layout follows.
	 */
	private Label _autoMeetingCommentsLabel;
    private Label _autoMeetingCommentsByRaceLabel;
	private Label _addQuaddieLabel;
	private Label _editQuaddieLabel;
	private Label _deleteQuaddieLabel;
	private Label _autoScratchLabel;
    private Label _autoScratchByRaceLabel;
    private Label _createQuaddieGugLabel;
    private Label _previewQuaddieGugLabel;
    private Label _uploadQuaddieGugLabel;


	
	/**
	 * Label texts only; each button's tooltip is a separate literal set in createEditor.
	 */
	private static final String CHECK_MEETING_COMMENTS = "Validate all meeting comments";
	private static final String AUTO_GENERATE_MEETING_COMMENTS = "Auto generate all meeting comments";
    private static final String AUTO_GENERATE_MEETING_COMMENTS_BY_RACE = "Auto generate all meeting comments by race";
	private static final String ADD_QUADDIE = "Add meeting quaddie";
	private static final String EDIT_QUADDIE = "Edit meeting quaddie overview";
	private static final String DELETE_QUADDIE = "Delete meeting quaddie";
	private static final String AUTO_SCRATCH_MEETING = "Auto-scratch this meeting";
    private static final String AUTO_SCRATCH_MEETING_BY_RACE = "Auto-scratch this meeting by race";
    private static final String CREATE_QUADDIE_GUG = "Create Quaddie GUG";
    private static final String PREVIEW_QUADDIE_GUG = "Preview Quaddie GUG";
    private static final String UPLOAD_QUADDIE_GUG = "Upload Quaddie GUG";

	
//HANDLERS

	private AbstractUIHandler _checkCommentsHandler;
	/**
	 * Built from _meeting in addEventHandlers and held in fields, so each handler lives as long as
	 * this control and is not rebuilt on later clicks.
	 */
	private AbstractUIHandler _autoCommentsHandler;
    private AbstractUIHandler _autoCommentsByRaceHandler;
	private AbstractUIHandler _addQuaddieHandler;
	private AbstractUIHandler _editQuaddieHandler;
	private AbstractUIHandler _deleteQuaddieHandler;
	private AbstractUIHandler _autoScratchHandler;
    private AbstractUIHandler _autoScratchByRaceHandler;
    private AbstractUIHandler _createQuaddieGugHandler;
    private AbstractUIHandler _previewQuaddieGugHandler;
    private AbstractUIHandler _uploadQuaddieGugHandler;




	/**
	 * Builds the full board at construction time; no separate step is needed before the control
	 * can be used.
	 */
	public GreyhoundMeetingManagementEditorControl(Composite parent, IEditorSite site, MeetingManagementEditor editor, MeetingDTO meeting)
	{
		// The superclass runs first, because it supplies the _boardComposite and _meeting fields
		// that both setup methods below read.
		super(parent, site, editor, CompetitorType.GREYHOUND, meeting);
		_log.debug("Creating a new meeting manager for GREYHOUND meeting {}", meeting);
		// Must come before addEventHandlers, which calls addSelectionListener on these buttons;
		// the other order would fail with a NullPointerException on the first button.
		createEditor();
		addEventHandlers();
	}
	
	private void createEditor()
	{
		// The user's rights are read once here, so a later change to them does not re-enable or
		// disable any button on a board that already exists.
		User user = Application.getUser();
		// The flag gates only the two auto-generate comment rows; the check, quaddie, auto-scratch
		// and GUG rows stay enabled for every user.
		boolean hasAdminReferenceData = user.getEffectiveAccessRights().contains(AccessRight.ADMIN_REFERENCE_DATA);
        
/*MEETING COMMENTS*/
		
		_checkMeetingCommentsBtn = new Button(_boardComposite, SWT.PUSH);
		// Every button shows "..." as its text; the label next to it carries the description, and
		// the tooltip repeats it on hover.
		_checkMeetingCommentsBtn.setText("...");
		// FILL_HORIZONTAL stretches the button across the width of its layout cell.
		_checkMeetingCommentsBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_checkMeetingCommentsBtn.setFont(Application.getUIRenderData().getButtonFont());
		_checkMeetingCommentsBtn.setToolTipText("Check Meeting Comments");
		_checkMeetingCommentsLabel = new Label(_boardComposite, SWT.LEFT);
		_checkMeetingCommentsLabel.setText(CHECK_MEETING_COMMENTS);
		_checkMeetingCommentsLabel.setFont(Application.getUIRenderData().getDefaultFont());


		_autoMeetingCommentsBtn = new Button(_boardComposite, SWT.PUSH);
		_autoMeetingCommentsBtn.setText("...");
		_autoMeetingCommentsBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_autoMeetingCommentsBtn.setFont(Application.getUIRenderData().getButtonFont());
		_autoMeetingCommentsBtn.setToolTipText("Auto Generate Meeting Comments");
		// A disabled SWT button sends no selection events, so users without the right can never
		// reach the handler attached in addEventHandlers.
		_autoMeetingCommentsBtn.setEnabled(hasAdminReferenceData);
		_autoMeetingCommentsLabel = new Label(_boardComposite, SWT.LEFT);
		_autoMeetingCommentsLabel.setText(AUTO_GENERATE_MEETING_COMMENTS);
		_autoMeetingCommentsLabel.setFont(Application.getUIRenderData().getDefaultFont());
		// The label is greyed together with its button so the whole row reads as unavailable.
		_autoMeetingCommentsLabel.setEnabled(hasAdminReferenceData);

        _autoMeetingCommentsByRaceBtn = new Button(_boardComposite, SWT.PUSH);
        _autoMeetingCommentsByRaceBtn.setText("...");
        _autoMeetingCommentsByRaceBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _autoMeetingCommentsByRaceBtn.setFont(Application.getUIRenderData().getButtonFont());
        _autoMeetingCommentsByRaceBtn.setToolTipText("Auto Generate Meeting Comments By Race");
        // Gated by the same flag as the whole-meeting auto-generate row, so both rows are enabled
        // or disabled together.
        _autoMeetingCommentsByRaceBtn.setEnabled(hasAdminReferenceData);
        _autoMeetingCommentsByRaceLabel = new Label(_boardComposite, SWT.LEFT);
        _autoMeetingCommentsByRaceLabel.setText(AUTO_GENERATE_MEETING_COMMENTS_BY_RACE);
        _autoMeetingCommentsByRaceLabel.setFont(Application.getUIRenderData().getDefaultFont());
        _autoMeetingCommentsByRaceLabel.setEnabled(hasAdminReferenceData);

    /*QUADDIE*/

        _addQuaddieBtn = new Button(_boardComposite, SWT.PUSH);
		// The quaddie rows carry no access check here, so they are clickable for any user.
		_addQuaddieBtn.setText("...");
		_addQuaddieBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_addQuaddieBtn.setFont(Application.getUIRenderData().getButtonFont());
		_addQuaddieBtn.setToolTipText("Add Meeting Quaddie");
		_addQuaddieLabel = new Label(_boardComposite, SWT.LEFT);
		_addQuaddieLabel.setText(ADD_QUADDIE);
		_addQuaddieLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _editQuaddieBtn = new Button(_boardComposite, SWT.PUSH);
        _editQuaddieBtn.setText("...");
        _editQuaddieBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _editQuaddieBtn.setFont(Application.getUIRenderData().getButtonFont());
        _editQuaddieBtn.setToolTipText("Edit Meeting Quaddie");
        _editQuaddieLabel = new Label(_boardComposite, SWT.LEFT);
        _editQuaddieLabel.setText(EDIT_QUADDIE);
        _editQuaddieLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _deleteQuaddieBtn = new Button(_boardComposite, SWT.PUSH);
        _deleteQuaddieBtn.setText("...");
        _deleteQuaddieBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _deleteQuaddieBtn.setFont(Application.getUIRenderData().getButtonFont());
        _deleteQuaddieBtn.setToolTipText("Delete Meeting Quaddie");
        _deleteQuaddieLabel = new Label(_boardComposite, SWT.LEFT);
        _deleteQuaddieLabel.setText(DELETE_QUADDIE);
        _deleteQuaddieLabel.setFont(Application.getUIRenderData().getDefaultFont());

    /*AUTO-SCRATCH*/

		_autoScratchBtn = new Button(_boardComposite, SWT.PUSH);
		// The auto-scratch rows are also not gated by the access flag.
		_autoScratchBtn.setText("...");
		_autoScratchBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_autoScratchBtn.setFont(Application.getUIRenderData().getButtonFont());
		_autoScratchBtn.setToolTipText("Run auto-scratching for this meeting");
		_autoScratchLabel = new Label(_boardComposite, SWT.LEFT);
		_autoScratchLabel.setText(AUTO_SCRATCH_MEETING);
		_autoScratchLabel.setFont(Application.getUIRenderData().getDefaultFont());


		_autoScratchByRaceBtn = new Button(_boardComposite, SWT.PUSH);
		_autoScratchByRaceBtn.setText("...");
		_autoScratchByRaceBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_autoScratchByRaceBtn.setFont(Application.getUIRenderData().getButtonFont());
		_autoScratchByRaceBtn.setToolTipText("Run auto-scratching for this meeting by race");
		_autoScratchByRaceLabel = new Label(_boardComposite, SWT.LEFT);
		_autoScratchByRaceLabel.setText(AUTO_SCRATCH_MEETING_BY_RACE);
		_autoScratchByRaceLabel.setFont(Application.getUIRenderData().getDefaultFont());

	/* QUADDIE GUG */

        _createQuaddieGugBtn = new Button(_boardComposite, SWT.PUSH);
        // The three GUG rows follow the same button-then-label pattern as the rows above.
        _createQuaddieGugBtn.setText("...");
        _createQuaddieGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _createQuaddieGugBtn.setFont(Application.getUIRenderData().getButtonFont());
        _createQuaddieGugBtn.setToolTipText("Create Quaddie GUG");
        _createQuaddieGugLabel = new Label(_boardComposite, SWT.LEFT);
        _createQuaddieGugLabel.setText(CREATE_QUADDIE_GUG);
        _createQuaddieGugLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _previewQuaddieGugBtn = new Button(_boardComposite, SWT.PUSH);
        _previewQuaddieGugBtn.setText("...");
        _previewQuaddieGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _previewQuaddieGugBtn.setFont(Application.getUIRenderData().getButtonFont());
        _previewQuaddieGugBtn.setToolTipText("Preview Quaddie GUG");
        _previewQuaddieGugLabel = new Label(_boardComposite, SWT.LEFT);
        _previewQuaddieGugLabel.setText(PREVIEW_QUADDIE_GUG);
        _previewQuaddieGugLabel.setFont(Application.getUIRenderData().getDefaultFont());

        _uploadQuaddieGugBtn = new Button(_boardComposite, SWT.PUSH);
        _uploadQuaddieGugBtn.setText("...");
        _uploadQuaddieGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _uploadQuaddieGugBtn.setFont(Application.getUIRenderData().getButtonFont());
        _uploadQuaddieGugBtn.setToolTipText("Upload Quaddie GUG");
        _uploadQuaddieGugLabel = new Label(_boardComposite, SWT.LEFT);
        _uploadQuaddieGugLabel.setText(UPLOAD_QUADDIE_GUG);
        _uploadQuaddieGugLabel.setFont(Application.getUIRenderData().getDefaultFont());
	}
	
	/**
	 * Returns false without reading any widget; this board collects no editable data, and its
	 * actions run through the button handlers.
	 */
	@Override
	public boolean getAndValidateEditorData()
	{
		return false;
	}
	/**
	 * Runs only after createEditor, because it reads every button field; each handler is
	 * constructed once here and kept in its field.
	 */
	private void addEventHandlers()
	{
//MEETING COMMENTS

		_checkCommentsHandler = new CheckMeetingCommentsHandler(_meeting);
		// HandlerSelectionAdapter passes the button's selection event to the wrapped handler, so
		// the click behaviour lives in the handler class and not in this control.
		_checkMeetingCommentsBtn.addSelectionListener(new HandlerSelectionAdapter(_checkCommentsHandler));

		_autoCommentsHandler = new AutoGenerateMeetingCommentsHandler(_meeting);
		// A listener is attached even when the button is disabled; it only starts receiving events
		// if the button is enabled later.
		_autoMeetingCommentsBtn.addSelectionListener(new HandlerSelectionAdapter(_autoCommentsHandler));

        _autoCommentsByRaceHandler = new AutoGenerateMeetingCommentsByRaceHandler(_meeting);
        _autoMeetingCommentsByRaceBtn.addSelectionListener(new HandlerSelectionAdapter(_autoCommentsByRaceHandler));

//QUADDIE

		_addQuaddieHandler = new AddMeetingQuaddieHandler(_meeting);
		// All three quaddie handlers get the same _meeting object, so they act on the same
		// meeting.
		_addQuaddieBtn.addSelectionListener(new HandlerSelectionAdapter(_addQuaddieHandler));

        _editQuaddieHandler = new EditMeetingQuaddieOverviewHandler(_meeting);
        _editQuaddieBtn.addSelectionListener(new HandlerSelectionAdapter(_editQuaddieHandler));

        _deleteQuaddieHandler = new DeleteMeetingQuaddieHandler(_meeting);
        _deleteQuaddieBtn.addSelectionListener(new HandlerSelectionAdapter(_deleteQuaddieHandler));

//AUTO-SCRATCH

		_autoScratchHandler = new AutoScratchMeetingHandler(_meeting);
		// The whole-meeting and by-race auto-scratch actions are separate handler classes built on
		// the same meeting.
		_autoScratchBtn.addSelectionListener(new HandlerSelectionAdapter(_autoScratchHandler));


		_autoScratchByRaceHandler = new AutoScratchMeetingByRaceHandler(_meeting);
		_autoScratchByRaceBtn.addSelectionListener(new HandlerSelectionAdapter(_autoScratchByRaceHandler));
//QUADDIE GUG

        _createQuaddieGugHandler = new CreateExoticMeetingGuideForMeetingHandler(_meeting);
        // Create, preview and upload are three independent handlers on the same meeting; this
        // control sets no order among them, and any such rule would have to be enforced inside the
        // handlers.
        _createQuaddieGugBtn.addSelectionListener(new HandlerSelectionAdapter(_createQuaddieGugHandler));

        _previewQuaddieGugHandler = new PreviewExoticMeetingGuideForMeetingHandler(_meeting);
        _previewQuaddieGugBtn.addSelectionListener(new HandlerSelectionAdapter(_previewQuaddieGugHandler));

        _uploadQuaddieGugHandler = new UploadExoticMeetingGuideForMeetingHandler(_meeting);
        _uploadQuaddieGugBtn.addSelectionListener(new HandlerSelectionAdapter(_uploadQuaddieGugHandler));
        
	}
	


}

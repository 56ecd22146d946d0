/*
 * Builds and runs the editing surface for one race's sendout. It lays out header groups for start
 * time, race comment, running orders, sending history, conditions, screen colour, and confidence
 * or predicted leaders depending on race type, then a 24-column field table on a JFace
 * TableViewer, and, for the SENDOUT role, a tab of buttons that run actions held by the action bar
 * contributor. The constructor creates the widgets in a fixed order, requests live prices,
 * recalculates greyhound ratings from predicted times and then picks a default set of runners for
 * sendout. Edits reach the Sendout model through widget listeners and the table's cell modifier.
 * Model and editor events come back through the listener callbacks, which refresh the table and
 * header labels and mark the editor dirty. The Sendout object, the table viewer and the widget
 * fields are shared by all of these paths, so the callbacks rely on the widgets the constructor
 * made for the current race type and role.
 */
package com.ei.hcp.client.sendout.ui.editors.generic;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.FieldMemberComparator;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.ISendoutModelListener;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.core.model.SendoutCandidateRatingWrapper;
import com.ei.hcp.client.sendout.core.model.SendoutCandidateRatingWrapperComparator;
import com.ei.hcp.client.sendout.core.model.SendoutField;
import com.ei.hcp.client.sendout.core.model.listener.ISendoutEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.dialogs.TimePickerDialog;
import com.ei.hcp.client.sendout.ui.editors.result.JumpDirectionCellEditorValidator;
import com.ei.hcp.client.sendout.ui.editors.result.PreferredTrackPositionCellEditorValidator;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditorHelper;
import com.ei.hcp.sendout.SendoutCalculations;
import com.ei.hcp.sendout.SendoutCommandCode;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.hcp.services.Role;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This code is common to horse, greyhound and harness races
 * 
 */
public class GenericRaceEditorControl implements ISendoutModelListener, ISelectionChangedListener, ISendoutEditorListener {

	// It is important that these constants are unique
	public static final int COL_SENDOUT = 0;
	public static final int COL_LONGSHOT = 1;
	public static final int COL_NUMBER = 2;
	public static final int COL_START_POSITION = 3;
	public static final int COL_NAME = 4;
	public static final int COL_LRS = 5;
	public static final int COL_RMW = 6;
	public static final int COL_PRED_SECT_TIME = 7;
	public static final int COL_PRED_SECT_RANK = 8;
	public static final int COL_PRED_OVERALL_TIME = 9;
	public static final int COL_RAW_RATING = 10;
	public static final int COL_DAYS_SINCE_LAST_RACE = 11;
	public static final int COL_SCRATCHED = 12;
	public static final int COL_RATING = 13;
	public static final int COL_RATING_BASE = 14;
	public static final int COL_ODDS_NEW = 15;
	public static final int COL_ODDS_BASE = 16;
	public static final int COL_LIVE_PRICE_1 = 17;
	public static final int COL_LIVE_PRICE_2 = 18;
	public static final int COL_LIVE_PRICE_3 = 19;
	public static final int COL_LIVE_PRICE_4 = 20;
	public static final int COL_LIVE_PRICE_5 = 21;
	public static final int COL_GOOD_THING = 22;
	public static final int COL_COMMENT = 23;
	
	/**
	 * Count of the COL_ indices above; it sizes both COLUMNS and the cell editor array. The
	 * indices are also handed to SWT as the position of each new TableColumn, and SWT rejects a
	 * position above the current column count, so the columns must be created in ascending index
	 * order, as createFieldTable does.
	 */
	public static final int NUM_COLUMNS = 24;
	/**
	 * Column property names for the viewer: setColumnProperties maps table column n to COLUMNS[n].
	 * The cell modifier's canModify, getValue and modify identify the edited column by comparing
	 * the property string with these entries, so no two entries may be equal.
	 */
	public static final String[] COLUMNS = new String[NUM_COLUMNS];
	static {
		COLUMNS[COL_SENDOUT]                 = "sendout";
		COLUMNS[COL_LONGSHOT]                = "longshot";
		COLUMNS[COL_NUMBER]                  = "number";
		COLUMNS[COL_START_POSITION]          = "start_position";
		COLUMNS[COL_NAME]                    = "name";
		COLUMNS[COL_LRS]                     = "lrs";
		COLUMNS[COL_RMW]                     = "rmw";
		COLUMNS[COL_PRED_SECT_TIME]          = "pred_sect_time";
		COLUMNS[COL_PRED_SECT_RANK]          = "pred_sect_rank";
		COLUMNS[COL_PRED_OVERALL_TIME]       = "pred_overall_time";
		COLUMNS[COL_RAW_RATING]              = "raw_rating";
		COLUMNS[COL_DAYS_SINCE_LAST_RACE]    = "days_since_last_race";
		COLUMNS[COL_SCRATCHED]               = "scratched";
		COLUMNS[COL_RATING]                  = "rating";
		COLUMNS[COL_RATING_BASE]             = "rating_base";
		COLUMNS[COL_ODDS_NEW]                = "odds_new";
		COLUMNS[COL_ODDS_BASE]               = "odds_base";
		COLUMNS[COL_LIVE_PRICE_1]            = "live_price_1";
		COLUMNS[COL_LIVE_PRICE_2]            = "live_price_2";
		COLUMNS[COL_LIVE_PRICE_3]            = "live_price_3";
		COLUMNS[COL_LIVE_PRICE_4]            = "live_price_4";
		COLUMNS[COL_LIVE_PRICE_5]            = "live_price_5";
		COLUMNS[COL_GOOD_THING]              = "good_thing";
		COLUMNS[COL_COMMENT]                 = "comment";
	}

	private static final Logger log = LoggerFactory.getLogger(GenericRaceEditorControl.class);

	// Strings used for UI screen labels
	private static final String HORSE_BASELINE_ORDER_GROUP_TITLE = "Foxpro order";
	private static final String DOG_BASELINE_ORDER_GROUP_TITLE = "Merit order";
	private static final String HARNESS_BASELINE_ORDER_GROUP_TITLE = "Prepared order";
	private static final String ORDER_GROUP_TITLE = "Rated Order";
	private static final String SEND_ORDER_GROUP_TITLE = "Send order";

	private static final String SENDING_STATUS_GROUP_TITLE = "Sending history";
	
	private static final String RATING_GROUP_TITLE = "Ratings";
	private static final String MARKET_PERCENT_GROUP_TITLE = "Market percentage";
	
	private static final String SCREEN_COLOUR_GROUP_TITLE = "Screen Colour";
	
	private static final String RACE_COMMENT_GROUP_TITLE = "Race comment";
	private static final String RACE_COMMENT_TOOL_TIP = "Race comment no longer than \n2 lines of 50 characters each";

	private static final String RACE_CONFIDENCE_TOOL_TIP = "Race Confidence as a percentage \nfrom 0 to 100";
	private static final String RACE_CONFIDENCE_GROUP_TITLE = "Confidence";
	
	private static final String PREDICTED_LEADERS_GROUP_TITLE = "Predicted Leaders";
	private static final String PREDICTED_LEADERS_TOOL_TIP = "Predicted leaders text \nup to 32 characters";
	
	private static final String TRACK_CONDITION_GROUP_TITLE = "Track conditions";
	private static final String COL_SCRATCHED_TITLE = "Scr";
	private static final String COL_SCRATCHED_TOOLTIP = "Select for scratching";
	private static final String COL_SENDOUT_TITLE = "S";
	private static final String COL_SENDOUT_TOOLTIP = "Select for sendout";
	private static final String COL_LONGSHOT_TITLE = "L";
	private static final String COL_LONGSHOT_TOOLTIP = "Select for longshot";
	private static final String COL_HORSE_TITLE = "Horse";
	private static final String COL_DOG_TITLE = "Dog";
	private static final String COL_COMPETITOR_TITLE = "Competitor";
	private static final String COL_PRED_SECT_TIME_TITLE = "SecT";
	private static final String COL_PRED_SECT_RANK_TITLE = "S/R";
	private static final String COL_PRED_OVERALL_TIME_TITLE = "RunT";
	private static final String COL_NUMBER_TITLE = "TAB";
	private static final String COL_DOG_START_POSITION_TITLE = "Box";
	private static final String COL_LRS_TITLE = "LRS";
	private static final String COL_RMW_TITLE = "RMW";
	private static final String COL_RAW_RATING_TITLE = "Rating";
	private static final String COL_RATING_TITLE = "G-Up";
	private static final String COL_RATING_BASE_HARNESS_TITLE = "Prepared";
	private static final String COL_RATING_BASE_HORSE_TITLE = "Foxpro";
	private static final String COL_HORSE_ODDS_BASE_TITLE = "Foxpro";
	private static final String COL_DOG_ODDS_BASE_TITLE = "Base";
	private static final String COL_ODDS_NEW_TITLE = "Odds";
	private static final String COL_DAYS_SINCE_LAST_RACE_TITLE = "Days";
	private static final String COL_GOOD_THING_TITLE = "GT";
	private static final String COL_COMMENTS_TITLE = "Comment";
	
	private static final String SEND_GROUP_TITLE = "Sendout";
	private static final String FEATURE_GROUP_TITLE = "Feature Race";
	private static final String GOOD_THINGS_GROUP_TITLE = "Good Things";
	private static final String TEST_GROUP_TITLE = "Test";
	private static final String OTHER_GROUP_TITLE = "Other";
	private static final String TEST_PAGE_GROUP_TITLE = "Test Images";
	private static final String CONTROL_MOVIE_GROUP_TITLE = "Movies";
	
	/**
	 * Compiled once per editor and used only when the predicted leaders text loses focus. They
	 * match two, three or four numbers of one or two digits joined by dashes, with any spaces
	 * around them; because the test uses find(), a match anywhere in the text is enough.
	 */
	private final Pattern matchTwoPredictedLeaders;
	private final Pattern matchThreePredictedLeaders;
	private final Pattern matchFourPredictedLeaders;

	// Pre-defined Comparators for Column headers
	private final static FieldMemberComparator SORT_NUMBER_UP = new FieldMemberComparator(FieldMemberComparator.NUMBER_ORDER, false);
	/**
	 * These static sorters are shared by every editor instance. Each is handed to a
	 * ColumnHeaderListener and becomes the viewer comparator when its header is clicked;
	 * SORT_NUMBER_UP, SORT_BASE_ODDS_UP and SORT_RATINGS_DOWN are also used for the initial sort
	 * in createFieldTable.
	 */
	private final static FieldMemberComparator SORT_RATINGS_DOWN = new FieldMemberComparator(FieldMemberComparator.RATINGS_ORDER, false);
	private final static FieldMemberComparator SORT_RAW_RATINGS_DOWN = new FieldMemberComparator(FieldMemberComparator.RAW_RATINGS_ORDER, false);
	private final static FieldMemberComparator SORT_BASE_RATINGS_DOWN = new FieldMemberComparator(FieldMemberComparator.BASE_RATINGS_ORDER, false);
	private final static FieldMemberComparator SORT_ODDS_UP = new FieldMemberComparator(FieldMemberComparator.ODDS_ORDER, false);
	private final static FieldMemberComparator SORT_BASE_ODDS_UP = new FieldMemberComparator(FieldMemberComparator.FOXPRO_ODDS_ORDER, false);
	
	/**
	 * Fetched once when the class is initialised, so every instance and the label provider share
	 * the same rendering data for fonts, colours, column widths and choice lists.
	 */
	private final static UIRenderingData renderData = Application.getUIRenderData();

	/**
	 * Decides which columns have width, which cells get editors and what canModify allows; the
	 * values tested in this class are ANALYST, SENDOUT and NONE.
	 */
	private Role role;
	private Composite top = null;
	private Group headerGroup = null;
	private Label startTimeLabel = null;
	private Label raceTitleLabel = null;
	private Label sentStatusLabel = null;
	private Button sendRaceCommentButton = null;
	private Group raceCommentGroup = null;
	private Text raceCommentLine1 = null;
	private Text raceCommentLine2 = null;
	private Group sendOrderGroup = null;
	private Label sendOrderLabel = null;
	private Group raceConfidenceGroup = null;
	private Text raceConfidenceText = null;
	private Label raceConfidencePercentageLabel = null;
	private Button updateRatingsBtn = null;
	private Group predictedLeadersGroup = null;
	private Button sendPredictedLeadersButton = null;
	private Text predictedLeadersText = null;
	private Group baselineOrderGroup = null;
	private Label baselineOrderLabel = null;
	private Group marketPercentageGroup = null;
	private Label marketPercentageLabel = null;
	private Button marketPercentageBtn = null;
	private Group trackConditionGroup = null;
	private Composite ratingModeGroup = null;
	private Button ratingModeRadio = null;
	private Button oddModeRadio = null;
	private Table ratingTable;
	private TableViewer ratingTableViewer;
	private Composite buttonHolder = null;
	private Group sendoutGroup = null;
	private Group featureGroup = null;
	private Group goodThingsGroup = null;
	private Group testGroup = null;
	private Group otherGroup = null;
	private Group imageGroup = null;
	private Group advertMovieGroup1 = null;
	private Group screenColourGroup = null;
	private ComboViewer weatherComboViewer = null;
	private ComboViewer conditionComboViewer = null;
	private ComboViewer screenColourComboViewer = null;
	Button staticPageSendButton = null;

	/**
	 * Static, yet reassigned by every constructor from the display's system grey; system colours
	 * belong to the display and are not disposed here. It greys disabled comment and leaders text
	 * and the sendout, longshot and mode-dependent table columns.
	 */
	private static Color GREY_OUT_COLOUR;
	/**
	 * Colour strings in the same comma-separated form as the background preference, turned into
	 * Color objects by renderData.getColour. GU_PRICE_COLOUR_TEXT colours live price column 1 and
	 * LIVE_PRICE_COLOUR_TEXT columns 2 to 4; the rising and falling colours are used only by
	 * column 5 when its price moves from the baseline.
	 */
	private static String GU_PRICE_COLOUR_TEXT = "81,81,81";
	private static String LIVE_PRICE_COLOUR_TEXT = "0,136,200";
	private static String LIVE_PRICE_COLOUR_TEXT_INCREASING = "180,0,0";
	private static String LIVE_PRICE_COLOUR_TEXT_DECREASING = "0,159,78";

	/**
	 * Number of runners picked automatically when none is selected, and number of shortest-priced
	 * runners used when the market is re-priced.
	 */
	private static final int MIN_SENDOUT = 4;

	private Sendout sendout;
	/**
	 * Holds the actions the sendout, feature, good things, movie and test buttons run; the buttons
	 * only call run on its fields.
	 */
	private GenericRaceEditorActionBarContributor actionBar;
	private IEditorSite site;
	private GenericRaceEditor editor;
	/**
	 * Passed to getBaselineOrder for the baseline order label, both when the label is built and on
	 * each refresh.
	 */
	private int numOrderOfMerit;
	/**
	 * Last selection reported by the table viewer, overwritten on every selection change.
	 */
	private IStructuredSelection selection;
	private IPreferencesService prefs;
	
	/**
	 * Fallback for the table background preference when no value is stored.
	 */
	private static final String DEFAULT_BG_COLOUR = "255,255,255";

	/**
	 * Read-only start time field; its text changes only after a time is picked in the dialog.
	 */
	private Text _raceStartTimeTxt;
	/**
	 * SWT numbers mouse buttons from 1, and button 1 is the first, normally left, button.
	 */
	private static int LEFT_MOUSE_CLICK = 1;

	public GenericRaceEditorControl(IEditorSite site, GenericRaceEditor editor, Composite parent, GenericRaceEditorActionBarContributor actionBar, Sendout sendout, int numOrderOfMerit, Role role) {
		this.site = site;
		this.editor = editor;
		this.actionBar = actionBar;
		this.sendout = sendout;
		this.numOrderOfMerit = numOrderOfMerit;
		this.role = role;
		// createFieldTable reads the table background colour through this service, so it is set
		// before any widget is built.
		this.prefs = Platform.getPreferencesService();
		
		// Registered before the widgets exist; the callbacks it enables write to labels, texts and
		// the table viewer created further down.
		Application.getCurrentActivity().addSendoutEditorListener(this);
		
		// For pattern matching the predicted leaders string.
		matchTwoPredictedLeaders = Pattern.compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");
		matchThreePredictedLeaders = Pattern.compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");
		matchFourPredictedLeaders = Pattern.compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");

		// Get grey colour
		GREY_OUT_COLOUR = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);

		// Composite to hold everything for this editor
		top = new Composite(parent, SWT.TOP);
		// The outer grid has two columns: the header composite comes first, followed by the field
		// table and, for the SENDOUT role, the tab folder.
		GridLayout mainLayout = new GridLayout(2, false);
		mainLayout.marginWidth = 10;
		mainLayout.marginHeight = 10;
		top.setLayout(mainLayout);
		
		// Composite to hold the header-related info
		final Composite headerComposite = new Composite(top, SWT.TOP);
		GridLayout headerLayout = new GridLayout(2, false);
		headerLayout.marginWidth = 0;
		headerLayout.marginHeight = 0;
		headerComposite.setLayout(headerLayout);
		GridData headerGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		headerGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
		
		// Create the various sub-composites
		final Composite topLeft = new Composite(headerComposite, SWT.TOP);
		GridLayout topLeftLayout = new GridLayout(1, false);
		topLeft.setLayout(topLeftLayout);
		final Composite topRight = new Composite(headerComposite, SWT.TOP);
		GridLayout topRightLayout = new GridLayout(1, false);
		topRight.setLayout(topRightLayout);
		// headerComposite is a two-column grid, so the six composites fill it row by row: topLeft
		// beside topRight, middleLeft beside middleRight, bottomLeft beside bottomRight. Creating
		// them in this order is what places them.
		final Composite middleLeft = new Composite(headerComposite, SWT.TOP);
		GridLayout middleLeftLayout = new GridLayout(3, false);
		middleLeft.setLayout(middleLeftLayout);
		final Composite middleRight = new Composite(headerComposite, SWT.TOP);
		GridLayout middleRightLayout = new GridLayout(2, false);
		middleRight.setLayout(middleRightLayout);
		final Composite bottomLeft = new Composite(headerComposite, SWT.TOP);
		GridLayout bottomLeftLayout = new GridLayout(2, false);
		bottomLeft.setLayout(bottomLeftLayout);
		final Composite bottomRight = new Composite(headerComposite, SWT.TOP);
		GridLayout bottomRightLayout = new GridLayout(2, false);
		bottomRight.setLayout(bottomRightLayout);
		
		// Order is important here!
		// General Header Group
		createHeaderGroup(topLeft);
		// Race comment group
		createCommentGroup(topRight);
		// Things common to all race types (horse, greyhound, harness)
		createOrderOfMerit(middleLeft);
		// middleLeft has three columns, so the baseline order, sending history and ratings groups
		// sit side by side in that order.
		createSendStatusGroup(middleLeft);
		createRatingsGroup(middleLeft);
		// Things specific to each race type
		if (sendout.isGreyhoundRace()) {
			// Greyhound races get only a confidence box and a screen colour group here; no send
			// order, market percentage or conditions group is created, and
			// refreshNonFieldTableItems checks the race type before touching those labels.
			createRaceConfidence(middleRight);
			createScreenColourGroup(middleRight, CompetitorType.GREYHOUND);
		} else if (sendout.isHorseRace()) {
			// Only the horse branch creates the market percentage group and the Ratings/Odds
			// radios. setAutoSendoutSelection reads oddModeRadio for horse races, so
			// createRatingModeGroup has to run here, before that call at the end of the
			// constructor.
			createSendOrderOfMerit(bottomLeft);
			createMarketPercentGroup(bottomLeft);
			createConditionsGroup(middleRight);
			createScreenColourGroup(bottomRight, CompetitorType.THOROUGHBRED);
			createRatingModeGroup(bottomRight);
		} else if (sendout.isHarnessRace()) {
			// Harness races share the send order and conditions groups with horses but get the
			// predicted leaders group instead of market percentage and rating mode.
			createSendOrderOfMerit(bottomLeft);
			createScreenColourGroup(bottomLeft, CompetitorType.HARNESS);
			createConditionsGroup(middleRight);
			createPredictedLeaderGroup(bottomRight);
		}
		// The field member table
		createFieldTable();
		// Create the tab folder and send control buttons
		createTabFolder();
		// createTabFolder makes buttonHolder, which createSendoutButtons fills, so the two calls
		// must stay in this order; both return at once unless the role is SENDOUT.
		createSendoutButtons();
		
		// Get the current live price updates
		ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
		sendout.getLivePriceRaceDetailFromService(parent.getDisplay(), renderData, service);
		
		// Recalculate the field member ratings for Greyhounds only
		if (sendout.isGreyhoundRace()) {
			log.debug("Recalculating the field member ratings for GREYHOUNDS only");
			// Runs before setAutoSendoutSelection, which sorts greyhound runners by rating, so the
			// automatic picks use the recalculated ratings.
			recalculateFieldMemberRating();
		}

		// Runs last because it ends with fieldMemberSelectionChanged, which needs the table viewer
		// and header labels, refreshes them and marks the editor dirty.
		setAutoSendoutSelection();
	}

	/**
	 * Notify the editor that a value has changed
	 */
	@Override
	public void sendoutChanged() {
		// Only the dirty flag changes; the table and labels are not refreshed.
		editor.fireDirtyPropertyChanged();
	}
	
	/**
	 * Notify the editor that a value has changed
	 */
	@Override
	public void fieldMemberSelectionChanged() {
		log.info("*******************FIRING FIELD MEMBER CHANGED*******");
		ratingTableViewer.refresh();
		// Header labels such as sending history, send order and market percentage sit outside the
		// table viewer, so they are recomputed from the model separately.
		refreshNonFieldTableItems();
		editor.fireDirtyPropertyChanged();
	}
	
	@Override
	public void longshotSelectionChanged() {
		// Selecting a longshot turns the race comment off in the widgets: the checkbox is cleared
		// and both lines are made read-only and grey. The model's send-race-comment flag is not
		// changed here.
		if (sendout.getField().isLongshotSelected()==true) {
			sendRaceCommentButton.setSelection(false);
			raceCommentLine1.setEditable(false);
			raceCommentLine2.setEditable(false);
			raceCommentLine1.setForeground(GREY_OUT_COLOUR);
			raceCommentLine2.setForeground(GREY_OUT_COLOUR);
		}
		ratingTableViewer.refresh();
		refreshNonFieldTableItems();
		editor.fireDirtyPropertyChanged();
	}
	
	@Override
	public void raceCommentToBeSent() {
		// Passing null as the foreground restores the control's default text colour, undoing the
		// grey set when the comment was switched off.
		raceCommentLine1.setEditable(true);
		raceCommentLine2.setEditable(true);
		raceCommentLine1.setForeground(null);
		raceCommentLine2.setForeground(null);
		ratingTableViewer.refresh();
		editor.fireDirtyPropertyChanged();
	}
	
	@Override
	public void raceCommentNotToBeSent() {
		raceCommentLine1.setEditable(false);
		raceCommentLine2.setEditable(false);
		raceCommentLine1.setForeground(GREY_OUT_COLOUR);
		raceCommentLine2.setForeground(GREY_OUT_COLOUR);
		ratingTableViewer.refresh();
		editor.fireDirtyPropertyChanged();		
	}
	
	@Override
	public void ratingModeChanged() {
		// A mode switch changes which columns are greyed and which header values apply, so both
		// the table and the labels are redrawn; the editor is not marked dirty here.
		ratingTableViewer.refresh();
		refreshNonFieldTableItems();
	}
	
	@Override
	public void assessmentUpdated() {
		ratingTableViewer.refresh();
		refreshNonFieldTableItems();
		editor.fireDirtyPropertyChanged();
	}
	
	@Override
	public void raceReloaded() {
		// The labels are refreshed first, then the viewer is given the full field again, so a
		// reloaded list of candidates replaces the old rows rather than only being redrawn.
		refreshNonFieldTableItems();
		ratingTableViewer.setInput(sendout.getField().getFullField());
		ratingTableViewer.refresh();
		editor.fireDirtyPropertyChanged();
	}
	
	@Override
	public void nameChanged() {
		ratingTableViewer.refresh();
		editor.fireDirtyPropertyChanged();
	}
	
	/**
	 * Notify the editor that the status has changed
	 */
	@Override
	public void sentStatusChanged() {
		sentStatusLabel.setText(sendout.getSentStatus());
	}

	/**
	 * Updates the header labels that are derived from the field. The sending history label is
	 * guarded against nulls; the send order and baseline order labels are refreshed for every race
	 * type except greyhound, and the market percentage only for horse races, the one type that has
	 * that group.
	 */
	private void refreshNonFieldTableItems() {
		// Refresh the sent status label
		if ((sentStatusLabel != null) && (sendout != null) && (sendout.getSentStatus() != null)) {
			sentStatusLabel.setText(sendout.getSentStatus());
		}

		// Refresh the send order label and layout
		if (!sendout.isGreyhoundRace()) {
			// layout() is called because the label's preferred size follows its new text; without
			// it a longer order string would be clipped to the old size.
			sendOrderLabel.setText(sendout.getSendOrder());
			sendOrderGroup.layout();
		}

		if (!sendout.isGreyhoundRace()) {
			baselineOrderLabel.setText(sendout.getBaselineOrder(numOrderOfMerit));
			baselineOrderGroup.layout();
		}

		if (sendout.isHorseRace()) {
			marketPercentageLabel.setText(sendout.getField().getMarketPercentage());
			marketPercentageGroup.layout();
		}
	}
	
	/**
	 * Picks default sendout runners when none is selected, then refreshes the view. Horse races
	 * sort by odds in odds mode and by ratings otherwise; every other race type sorts by ratings.
	 */
	public void setAutoSendoutSelection() {

		Comparator<ISendoutFieldMember> sortingComparator = null;
		
		if (sendout.isHorseRace()) {
			log.debug("Setting the sort order for sendout to odds = {}", oddModeRadio.getSelection());
			sortingComparator = sendout.isOddsMode() ? FieldMemberComparator.ODDS_ORDER : FieldMemberComparator.RATINGS_ORDER;
		}
		
		if (sortingComparator == null) {
			log.debug("Setting the sorting comparator for sendout to RATINGS by default");
			sortingComparator = FieldMemberComparator.RATINGS_ORDER;
		}

		// The candidates come back as a TreeSet ordered by the chosen comparator, so the walk
		// below goes from the best-placed runner downwards.
		SortedSet<ISendoutCandidate> sortedCandidates = getSortedSelections(sortingComparator);
		int selectedCount = 0;

		// Any runner already selected leaves the whole selection as it is; the automatic pick
		// below happens only when this count stays zero.
		for (ISendoutCandidate sc : sortedCandidates) {
			if (sc.isSelectedForSendout()) {
				selectedCount++;
			}
		}
		// Runners are picked automatically only when none is selected yet. Then the first
		// MIN_SENDOUT runners in the sort order are taken. Scratched runners sort last and are
		// never taken, so a field with fewer unscratched runners has all of those selected.
		if (selectedCount == 0) {
			int currentSendout = 0;
			for (ISendoutCandidate sc : sortedCandidates) {
				if (currentSendout < MIN_SENDOUT && !sc.isScratched()) {
					log.debug("Setting {} to be selected for sendout", sc.getName());
					sc.setSelectedForSendout(true);
					currentSendout++;
				} else {
					break;
				}
			}
		}
		// Called whether or not anything was picked, so opening an editor always refreshes the
		// table and labels and marks the editor dirty.
		fieldMemberSelectionChanged();
	}
	
	/**
	 * Returns the full field as a set sorted by the given comparator.
	 * 
	 * @param sortingComparator the order of the returned set
	 * @return the sorted field
	 */
	public SortedSet<ISendoutCandidate> getSortedSelections(Comparator<ISendoutFieldMember> sortingComparator) {
		// TreeSet uses the comparator for equality, so two candidates the comparator ranks as
		// equal count as one and only the first added is kept; the set can then hold fewer runners
		// than the field.
		SortedSet<ISendoutCandidate> sortedCandidates = new TreeSet<ISendoutCandidate>(sortingComparator);
		sortedCandidates.addAll(sendout.getField().getFullField());
		return sortedCandidates;
	}
	
	/**
	 * Fills the top-left header box: the race label with its distance as the group title, the
	 * start time field and meeting date in a three-column row, then the race title and grade on
	 * rows of their own.
	 */
	private void createHeaderGroup(Composite parent) {
		headerGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData headerGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		headerGroupGridData.horizontalAlignment = SWT.FILL;
		headerGroupGridData.verticalAlignment = SWT.BEGINNING;
		headerGroupGridData.horizontalSpan = 1;
		headerGroupGridData.widthHint = 425;
		headerGroup.setLayoutData(headerGroupGridData);
		GridLayout headerGroupLayout = new GridLayout(2, false);
		headerGroup.setLayout(headerGroupLayout);
		headerGroup.setFont(renderData.getBoldGroupHeaderFont());
		// The title is the race label followed by the distance in metres in brackets, so a 1200
		// metre race ends in "(1200m)".
		headerGroup.setText(sendout.getLabel() + "   (" + sendout.getRaceDistance() + "m)");
		
		// Composite to hold the time stuff
		Composite timeComposite = new Composite(headerGroup, SWT.NONE);
		GridLayout timeCompositeLayout = new GridLayout(3, false);
		timeCompositeLayout.marginWidth = 0;
		timeCompositeLayout.marginHeight = 0;
		timeComposite.setLayout(timeCompositeLayout);
		// Race Start Time Label
		Label startLabel = new Label(timeComposite, SWT.LEFT);
		GridData startLabelGridData = new GridData();
		startLabel.setLayoutData(startLabelGridData);
		startLabel.setFont(renderData.getDefaultFont());
		startLabel.setText("Start:");
		
		// Race Start Time
		_raceStartTimeTxt = new Text(timeComposite, SWT.CENTER | SWT.BORDER | SWT.SINGLE);
		GridData raceStartTimeData = new GridData(SWT.CENTER, SWT.TOP, true, false);
		raceStartTimeData.widthHint = 70;
		_raceStartTimeTxt.setLayoutData(raceStartTimeData);
		_raceStartTimeTxt.setFont(Application.getUIRenderData().getDefaultFont());
		// Not editable, so the time can only be changed through the picker opened by the mouse
		// listener below.
		_raceStartTimeTxt.setEditable(false);
		_raceStartTimeTxt.setText(sendout.getClientTimeString());
		_raceStartTimeTxt.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Presses of any other mouse button are ignored.
				if (e.button == LEFT_MOUSE_CLICK) {
					LocalTime time = null;
					// A race with no client start time opens the picker at the current local time.
					if (sendout.getClientStartTime() == null) {
						time = new LocalTime();
					} else {
						// Only the time of day of the stored start is passed to the picker.
						time = new LocalTime(sendout.getClientStartTime());
					}
					TimePickerDialog timePicker = new TimePickerDialog(Application.getShell(),	time);
					timePicker.open();
					LocalTime raceStartTimePicked = timePicker.getTime();
					// A null result from the picker leaves both the field and the model unchanged,
					// and the editor is not marked dirty.
					if (raceStartTimePicked != null) {
						_raceStartTimeTxt.setText(raceStartTimePicked.toString(Application.getRenderData().getTimeFormatter()));
						// The picked time is stored on the race's own date and zone (today when
						// the race has no start time yet).
						sendout.setClientStartTime(raceStartTimePicked.toDateTime(sendout.getClientStartTime()));
						editor.fireDirtyPropertyChanged();
					}
				}
			}

		});
		
		// Meeting date under time
		startTimeLabel = new Label(timeComposite, SWT.LEFT);
		GridData labelGridData = new GridData();
		startTimeLabel.setLayoutData(labelGridData);
		startTimeLabel.setFont(renderData.getDefaultFont());
		// The pattern gives the short day name, day of month, short month name and year of the
		// meeting date.
		DateTimeFormatter dtf = DateTimeFormat.forPattern("EEE, d MMM y");
		StringBuilder sb = new StringBuilder();
		
		sb.append(dtf.print(sendout.getMeetingDate()));
		startTimeLabel.setText(sb.toString());
		
		raceTitleLabel = new Label(headerGroup, SWT.LEFT);
		GridData labelGridData2 = new GridData();
		labelGridData2.horizontalSpan = 2;
		raceTitleLabel.setLayoutData(labelGridData2);
		raceTitleLabel.setFont(renderData.getDefaultFont());
		raceTitleLabel.setText(sendout.getRaceTitle());
		
		Label raceGradeIntroLabel = new Label(headerGroup, SWT.LEFT);
		GridData raceGradeIntroGridData = new GridData();
		raceGradeIntroGridData.horizontalSpan = 1;
		raceGradeIntroLabel.setLayoutData(raceGradeIntroGridData);
		raceGradeIntroLabel.setFont(renderData.getDefaultFont());
		// Horse races caption the grade row "Class: ", every other type "Grade:  ".
		raceGradeIntroLabel.setText(sendout.isHorseRace() ? "Class: " : "Grade:  ");
		
		Label raceGradeLabel = new Label(headerGroup, SWT.LEFT);
		GridData raceGradeGridData = new GridData();
		raceGradeGridData.horizontalSpan = 1;
		raceGradeLabel.setLayoutData(raceGradeGridData);
		raceGradeLabel.setFont(renderData.getDefaultFont());
		raceGradeLabel.setText(sendout.getRaceGradeDescription());
	}
	
	/**
	 * Update ratings from late scratchings.
	 * 
	 */
	private void updateRatingsFromLateScratching() {
		// Adds one amount to every unscratched rated runner so that the first runner in
		// RATINGS_ORDER lands on 100. Example: a leader on 94 gives an adjustment of 6, so a
		// runner on 80 becomes 86. Scratched and unrated runners keep their ratings.
		SortedSet<ISendoutCandidate> ratingsSorted = getSortedSelections(FieldMemberComparator.RATINGS_ORDER);

		// Nothing changes for an empty field, a first runner with no rating, a scratched first
		// runner, or a first runner already on 100 or more.
		if ((ratingsSorted == null) || (ratingsSorted.size() <= 0) || (ratingsSorted.first().getRating() == null)
				|| (ratingsSorted.first().isScratched() == true) || (ratingsSorted.first().getRating().getRating() >= 100)) {
			return;
		}

		int adjustment = 100 - ratingsSorted.first().getRating().getRating();
		// positive, so making every rating bigger by the same amount

		for (ISendoutCandidate candidate : ratingsSorted) {
			if ((candidate.isScratched() == true) ||

			(candidate.getRating() == null)) {
				continue;
			}

			// updateRating takes the new absolute rating, so the adjustment is added to the
			// current value here.
			candidate.updateRating(candidate.getRating().getRating() + adjustment);
		}
	}
	
	/**
	 * Applies to horse races only
	 * Re-price the Market at a (standard)percentage
	 * 
	 */
	private void repriceMarketPercentage() {
		// Get the odds of field sorted by odds
		log.debug("Re-pricing the market using default percentage {}", SendoutCalculations.DEFAULT_PERCENTAGE);
		SortedSet<ISendoutCandidate> oddsSorted = getSortedSelections(FieldMemberComparator.ODDS_ORDER);
		// Keys are the candidates themselves and values their baseline odds; the same keys come
		// back from repriceMarket, which is how each new price finds its runner.
		Map<Object, Double> currentPrices = new HashMap<Object, Double>();
		
		if (oddsSorted != null) {
			int sendoutCount=0;
			for (ISendoutCandidate candidate : oddsSorted) {
				// sendoutCount counts every candidate in odds order, scratched ones included, so
				// only the first MIN_SENDOUT candidates enter the price map.
				if (sendoutCount < GenericRaceEditorControl.MIN_SENDOUT) {
					// A candidate without baseline odds goes into the map with a price of 0.0.
					Double oddsPrice = 0.0;
					
					log.debug("Candidate for market price calc is {}", candidate.getName()); 
					if ((candidate.getOdds()!=null) && (candidate.getOdds().getBaselineNumeric()!=null)) { 
						oddsPrice = candidate.getOdds().getBaselineNumeric().doubleValue();
						log.debug("Using the baseline odds price of {} for {}",oddsPrice, candidate.getName());
					 }
					currentPrices.put(candidate, oddsPrice);
				}
				sendoutCount++;
			}
		}
		// The market percentage is worked out by SendoutCalculations from the collected baseline
		// prices.
		Double currentMarketPercent = SendoutCalculations.calculateMarketPercentage(currentPrices);
		// Prices are scaled only when the percentage is above zero and below DEFAULT_PERCENTAGE; a
		// market already at or above it, or a zero result, is left unchanged.
		if ((currentMarketPercent > 0) &&
			(currentMarketPercent < SendoutCalculations.DEFAULT_PERCENTAGE)) {
			log.debug("Current market percent is {}",currentMarketPercent);
			// The factor is target over current, so a market at half the default percentage gives
			// a factor of 2.0.
			Double scalingFactor = SendoutCalculations.DEFAULT_PERCENTAGE/currentMarketPercent;
			log.debug("About to recalculate market prices using scaling factor of {}",scalingFactor);
			Map<Object,Double> newPrices = SendoutCalculations.repriceMarket(scalingFactor, currentPrices);
			if (newPrices != null) {
				for (Map.Entry<Object, Double> priceEntry : newPrices.entrySet()) {
					// The returned map is keyed by Object, so each key is checked before it is
					// cast back to a candidate.
					if (priceEntry.getKey() instanceof ISendoutCandidate) {
						ISendoutCandidate candidate = (ISendoutCandidate)priceEntry.getKey();
						log.debug("Adjusting the actual odds value for {} to {}", candidate.getName(), priceEntry.getValue());
						candidate.updateOdds(priceEntry.getValue().floatValue());
						// The whole table is redrawn after each updated price rather than once at
						// the end.
						ratingTableViewer.refresh();
					}
				}
			}
		} else {		
			log.debug("No need to do anything for repricing the market as the current market percent {} is >= {} or 0", currentMarketPercent, SendoutCalculations.DEFAULT_PERCENTAGE);
		}		
	}	

	/**
	 * Horse races only. Shows the field's market percentage and an Auto button that re-prices the
	 * market; the button starts enabled only in odds mode, and the Ratings and Odds radios switch
	 * it.
	 */
	private void createMarketPercentGroup(Composite parent) {
		marketPercentageGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData marketPercentageGroupGridData = new GridData();
		marketPercentageGroupGridData.widthHint = 175;
		marketPercentageGroup.setLayoutData(marketPercentageGroupGridData);
		GridLayout marketPercentageGroupLayout = new GridLayout(2, false);
		marketPercentageGroup.setLayout(marketPercentageGroupLayout);
		marketPercentageGroup.setFont(renderData.getGroupHeaderFont());
		marketPercentageGroup.setText(MARKET_PERCENT_GROUP_TITLE);
		
		GridData labelGridData = new GridData();
		labelGridData.grabExcessHorizontalSpace = true;
		
		marketPercentageLabel = new Label(marketPercentageGroup, SWT.NONE);
		marketPercentageLabel.setLayoutData(labelGridData);
		marketPercentageLabel.setFont(renderData.getBoldDefaultFont());
		marketPercentageLabel.setText(sendout.getField().getMarketPercentage());

		marketPercentageBtn = new Button(marketPercentageGroup, SWT.NONE);
		marketPercentageBtn.setFont(renderData.getBoldDefaultFont());
		marketPercentageBtn.setText("Auto");
		marketPercentageBtn.setEnabled(sendout.isOddsMode());
		
		SelectionListener marketPercentageBtnListener = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				repriceMarketPercentage();
			}

		};
		marketPercentageBtn.addSelectionListener(marketPercentageBtnListener);
	}

	/**
	 * Shows the model's sent status; sentStatusChanged and refreshNonFieldTableItems rewrite the
	 * label later.
	 */
	private void createSendStatusGroup(Composite parent) {
		Group sentStatusGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData sentStatusGroupGridData = new GridData();
		sentStatusGroupGridData.widthHint = 175;
		sentStatusGroup.setLayoutData(sentStatusGroupGridData);
		GridLayout sentStatusGroupLayout = new GridLayout();
		sentStatusGroup.setLayout(sentStatusGroupLayout);
		sentStatusGroup.setFont(renderData.getGroupHeaderFont());
		sentStatusGroup.setText(SENDING_STATUS_GROUP_TITLE);
		sentStatusLabel = new Label(sentStatusGroup, SWT.LEFT);
		GridData labelGridData = new GridData();
		labelGridData.widthHint = 100;
		sentStatusLabel.setLayoutData(labelGridData);
		sentStatusLabel.setFont(renderData.getBoldDefaultFont());
		sentStatusLabel.setText(sendout.getSentStatus());
	}
	
	/**
	 * Builds an Update button that runs updateRatingsFromLateScratching. The whole group is set
	 * invisible, and an invisible SWT control still takes its grid cell because no exclude flag is
	 * set on its layout data.
	 */
	private void createRatingsGroup(Composite parent) {
		Group ratingsGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData ratingsGroupGridData = new GridData();
		ratingsGroupGridData.widthHint = 75;
		ratingsGroup.setLayoutData(ratingsGroupGridData);
		GridLayout ratingsGroupLayout = new GridLayout();
		ratingsGroup.setLayout(ratingsGroupLayout);
		ratingsGroup.setFont(renderData.getGroupHeaderFont());
		ratingsGroup.setText(RATING_GROUP_TITLE);
		ratingsGroup.setVisible(false);
		
		updateRatingsBtn = new Button(ratingsGroup, SWT.NONE);
		updateRatingsBtn.setFont(renderData.getBoldDefaultFont());
		updateRatingsBtn.setText("Update");
		// Enabled only in ratings mode; the Ratings and Odds radios flip it when the mode changes.
		updateRatingsBtn.setEnabled(sendout.isRatingsMode());

		
		SelectionListener updateRatingsBtnListener = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				updateRatingsFromLateScratching();
			}

		};
		updateRatingsBtn.addSelectionListener(updateRatingsBtnListener);
	}

	/**
	 * Horse and harness only; the label shows the model's send order and is rewritten by
	 * refreshNonFieldTableItems.
	 */
	private void createSendOrderOfMerit(Composite parent) {
		sendOrderGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData sendOrderGroupGridData = new GridData();
		sendOrderGroupGridData.widthHint = 175;
		sendOrderGroup.setLayoutData(sendOrderGroupGridData);
		GridLayout sendOrderGroupLayout = new GridLayout();
		sendOrderGroup.setLayout(sendOrderGroupLayout);
		sendOrderGroup.setFont(renderData.getGroupHeaderFont());
		sendOrderGroup.setText(SEND_ORDER_GROUP_TITLE);
		
		sendOrderLabel = new Label(sendOrderGroup, SWT.LEFT);
		GridData labelGridData = new GridData();
		labelGridData.grabExcessHorizontalSpace = true;
		sendOrderLabel.setLayoutData(labelGridData);
		sendOrderLabel.setFont(renderData.getBoldDefaultFont());
		sendOrderLabel.setText(sendout.getSendOrder());
	}
	
	/**
	 * The group title depends on race type, with a generic title when the sendout reports none of
	 * the three types. The label is built for every race type.
	 */
	private void createOrderOfMerit(Composite parent) {
		baselineOrderGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData baselineOrderGroupGridData = new GridData();
		baselineOrderGroupGridData.horizontalAlignment = SWT.FILL;
		baselineOrderGroupGridData.verticalAlignment = SWT.BEGINNING;
		baselineOrderGroupGridData.widthHint = 175;
		baselineOrderGroup.setLayoutData(baselineOrderGroupGridData);
		GridLayout baselineOrderGroupLayout = new GridLayout();
		baselineOrderGroup.setLayout(baselineOrderGroupLayout);
		baselineOrderGroup.setFont(renderData.getGroupHeaderFont());
		if (sendout.isHorseRace()) {
			baselineOrderGroup.setText(HORSE_BASELINE_ORDER_GROUP_TITLE);
		} else if (sendout.isGreyhoundRace()) {
			baselineOrderGroup.setText(DOG_BASELINE_ORDER_GROUP_TITLE);
		} else if (sendout.isHarnessRace()) {
			baselineOrderGroup.setText(HARNESS_BASELINE_ORDER_GROUP_TITLE);
        } else {
			baselineOrderGroup.setText(ORDER_GROUP_TITLE);
		}
		baselineOrderLabel = new Label(baselineOrderGroup, SWT.LEFT);
		baselineOrderLabel.setFont(renderData.getBoldDefaultFont());
		baselineOrderLabel.setText(sendout.getBaselineOrder(numOrderOfMerit));
	}
	
	/**
	 * Weather and track condition pickers for horse and harness races. The group is made
	 * invisible, but its viewers are still filled and wired, and updateConditions still sets them.
	 */
	private void createConditionsGroup(Composite parent) {
		trackConditionGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData trackConditionGroupGridData = new GridData();
		trackConditionGroupGridData.horizontalAlignment = SWT.FILL;
		trackConditionGroupGridData.verticalAlignment = SWT.BEGINNING;
		trackConditionGroup.setLayoutData(trackConditionGroupGridData);	
		trackConditionGroup.setFont(renderData.getGroupHeaderFont());
		GridLayout trackConditionGroupLayout = new GridLayout(4, false);
		trackConditionGroup.setLayout(trackConditionGroupLayout);
		trackConditionGroup.setText(TRACK_CONDITION_GROUP_TITLE);
		trackConditionGroup.setVisible(false);

		Label weatherLabel = new Label(trackConditionGroup, SWT.CENTER);
		weatherLabel.setFont(renderData.getDefaultFont());
		weatherLabel.setText("Weather");
		Combo weatherCombo = new Combo(trackConditionGroup, SWT.DROP_DOWN);
		weatherCombo.setFont(renderData.getDefaultFont());
		weatherComboViewer = new ComboViewer(weatherCombo);	
		weatherComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		weatherComboViewer.setContentProvider(new ComboBoxListContentProvider());
		// Choices come from the rendering data; the model's current weather is selected only when
		// one is set.
		weatherComboViewer.setInput(Application.getRenderData().getWeatherChoices());
		if (sendout.getWeather() != null) {
			weatherComboViewer.setSelection(new StructuredSelection(sendout.getWeather()), true);
		}
		
		// Added after the initial setSelection, so only selections made from here on reach this
		// listener.
		weatherComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				// The chosen weather is stored on the sendout, then the meeting id, race number
				// and both conditions go to the current activity. updateConditions in this class
				// accepts such values only for a later race of the same meeting.
				sendout.setWeather((IWeather)((IStructuredSelection)e.getSelection()).getFirstElement());
				Application.getCurrentActivity().updateSendoutEditorConditions(sendout.getMeeting().getId(), sendout.getRaceNumber(), sendout.getWeather(), sendout.getTrackCondition());
			}
			
		});
		
		Label conditionLabel = new Label(trackConditionGroup, SWT.CENTER);
		conditionLabel.setFont(renderData.getDefaultFont());
		conditionLabel.setText("Track");
		Combo conditionCombo = new Combo(trackConditionGroup, SWT.DROP_DOWN);
		conditionCombo.setFont(renderData.getDefaultFont());
		conditionComboViewer = new ComboViewer(conditionCombo);
		conditionComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		conditionComboViewer.setContentProvider(new ComboBoxListContentProvider());
		conditionComboViewer.setInput(Application.getRenderData().getConditionChoices());	
		if (sendout.getTrackCondition() != null) {
			conditionComboViewer.setSelection(new StructuredSelection(sendout.getTrackCondition()), true);
		}
		
		conditionComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				sendout.setTrackCondition((ITrackCondition)((IStructuredSelection)e.getSelection()).getFirstElement());
				Application.getCurrentActivity().updateSendoutEditorConditions(sendout.getMeeting().getId(), sendout.getRaceNumber(), sendout.getWeather(), sendout.getTrackCondition());
			}
			
		});
	}
	
	/**
	 * Builds the race comment box: a checkbox spanning two rows beside two single-line texts.
	 * Checkbox and texts start from the model, and the listeners keep the model's lines and send
	 * flag in step with what is typed or ticked.
	 */
	private void createCommentGroup(Composite parent) {
		raceCommentGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData raceCommentGroupGridData = new GridData();
		raceCommentGroupGridData.horizontalAlignment = SWT.FILL;
		raceCommentGroupGridData.verticalAlignment = SWT.BEGINNING;
		raceCommentGroup.setLayoutData(raceCommentGroupGridData);
		GridLayout raceCommentGroupLayout = new GridLayout(2, false);
		raceCommentGroup.setLayout(raceCommentGroupLayout);
		raceCommentGroup.setFont(renderData.getGroupHeaderFont());
		raceCommentGroup.setText(RACE_COMMENT_GROUP_TITLE);

		sendRaceCommentButton = new Button(raceCommentGroup, SWT.CHECK);
		sendRaceCommentButton.setEnabled(true);
		GridData sendRaceCommentButtonGridData = new GridData();
		sendRaceCommentButtonGridData.verticalSpan = 2;
		sendRaceCommentButton.setLayoutData(sendRaceCommentButtonGridData);
		sendRaceCommentButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Only the model flag is set here; the lines' editability and colour are changed
				// by raceCommentToBeSent and raceCommentNotToBeSent.
				sendout.setSendRaceComment(sendRaceCommentButton.getSelection());
			}
		});
		raceCommentLine1 = new Text(raceCommentGroup, SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
		GridData raceCommentLine1GridData = new GridData();
		raceCommentLine1GridData.horizontalSpan = 1;
		raceCommentLine1GridData.verticalSpan = 1;
		raceCommentLine1GridData.heightHint = 16;
		raceCommentLine1GridData.widthHint = 400;
		raceCommentLine1.setLayoutData(raceCommentLine1GridData);

		raceCommentLine2 = new Text(raceCommentGroup, SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
		GridData raceCommentLine2GridData = new GridData();
		raceCommentLine2GridData.horizontalSpan = 1;
		raceCommentLine2GridData.verticalSpan = 1;
		raceCommentLine2GridData.heightHint = 16;
		raceCommentLine2GridData.widthHint = 400;
		raceCommentLine2.setLayoutData(raceCommentLine2GridData);

		raceCommentLine1.setFont(renderData.getDefaultFont());
		raceCommentLine2.setFont(renderData.getDefaultFont());
		raceCommentLine1.setText(sendout.getRaceCommentLine1());
		raceCommentLine2.setText(sendout.getRaceCommentLine2());
		raceCommentLine1.setTextLimit(50);
		raceCommentLine2.setTextLimit(50);
		raceCommentLine1.setToolTipText(RACE_COMMENT_TOOL_TIP);
		raceCommentLine2.setToolTipText(RACE_COMMENT_TOOL_TIP);

		// Checkbox and editability first follow the model's send flag as stored.
		sendRaceCommentButton.setSelection(sendout.isSendRaceComment());
		raceCommentLine1.setEditable(sendout.isSendRaceComment());
		raceCommentLine2.setEditable(sendout.isSendRaceComment());
		
		
		if (sendout.isSendRaceComment() == false) {
			if ((raceCommentLine1.getText() != null) && (raceCommentLine1.getText().length() > 0)) {
				log.debug("racecomment line 1 text length = {}", sendout.getRaceCommentLine1().length());
				sendRaceCommentButton.setSelection(true);
				sendout.setSendRaceComment(true);
				raceCommentLine1.setEditable(true);
			} else {
				raceCommentLine1.setForeground(GREY_OUT_COLOUR);
			}
			
			if ((raceCommentLine2.getText() != null) && (raceCommentLine2.getText().length() > 0)) {
				log.debug("racecomment line 2 text length = {}", sendout.getRaceCommentLine2().length());
				sendRaceCommentButton.setSelection(true);
				sendout.setSendRaceComment(true);
				raceCommentLine2.setEditable(true);
			} else {
				raceCommentLine2.setForeground(GREY_OUT_COLOUR);
			}
		}
		
		// Added after setText, so filling the lines from the model does not write them back to it.
		raceCommentLine1.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				log.debug("line 1: modify event fired");
				sendout.setRaceCommentLine1(raceCommentLine1.getText());
			}
		});
		raceCommentLine2.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				log.debug("line 2: modify event fired");
				sendout.setRaceCommentLine2(raceCommentLine2.getText());
			}
		});

		// SWT sends Verify before any text is inserted, typed or pasted, so replacing e.text
		// upper-cases it on entry. Text.setText also sends Verify, but this listener is added
		// after the initial setText, so stored text keeps its case.
		raceCommentLine1.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		raceCommentLine2.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
	}
	
	/**
	 * Greyhound only: a percentage box whose value is written to the model only when the box loses
	 * focus; typing alone changes nothing in the model.
	 */
	private void createRaceConfidence(Composite parent) {
		raceConfidenceGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData raceConfidenceGroupGridData = new GridData();
		raceConfidenceGroupGridData.verticalAlignment = SWT.BEGINNING;
		raceConfidenceGroup.setLayoutData(raceConfidenceGroupGridData);
		GridLayout raceConfidenceGroupLayout = new GridLayout(2, false);
		raceConfidenceGroup.setLayout(raceConfidenceGroupLayout);
		raceConfidenceGroup.setFont(renderData.getGroupHeaderFont());
		raceConfidenceGroup.setText(RACE_CONFIDENCE_GROUP_TITLE);

		raceConfidenceText = new Text(raceConfidenceGroup, SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
		GridData raceConfidenceTextGridData = new GridData();
		raceConfidenceTextGridData.horizontalSpan = 1;
		raceConfidenceTextGridData.verticalSpan = 1;
		raceConfidenceTextGridData.heightHint = 16;
		raceConfidenceTextGridData.widthHint = 50;
		raceConfidenceText.setLayoutData(raceConfidenceTextGridData);

		raceConfidenceText.setFont(renderData.getDefaultFont());
		String raceConfidence;
		if (sendout.getRaceConfidence() == null) {
			raceConfidence = "";
		} else {
			raceConfidence = sendout.getRaceConfidence().toString();
		}
		raceConfidenceText.setFont(renderData.getDefaultFont());
		raceConfidenceText.setText(raceConfidence);
		// Three characters allow values up to "100".
		raceConfidenceText.setTextLimit(3);
		raceConfidenceText.setToolTipText(RACE_CONFIDENCE_TOOL_TIP);
		raceConfidenceText.setEditable(true);
		
		raceConfidenceText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				log.info("race confidence: modify text event fired");
			}
		});
		
		raceConfidenceText.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Do nothing
			}
		
			@Override
			public void focusLost(FocusEvent e) {
				log.info("race confidence: focus lost event fired");
				Integer raceConfidenceInteger;
				String updatedRaceConfidence = raceConfidenceText.getText();

				// Parsing and clamping happen on focus loss: "150" is stored as 100 and "-5" as 0.
				// Text that is not a whole number, including an empty box, leaves the model
				// unchanged, and the editor is not marked dirty.
				try {
					raceConfidenceInteger = Integer.parseInt(updatedRaceConfidence);
					if (raceConfidenceInteger < 0) {
						raceConfidenceInteger = 0;
					}

					if (raceConfidenceInteger > 100) {
						raceConfidenceInteger = 100;
					}
					sendout.setRaceConfidence(raceConfidenceInteger);
					editor.fireDirtyPropertyChanged();
				} catch (NumberFormatException nfe) {
					// do nothing
				} finally {
					// Always runs, so the box is rewritten from the model: a clamped value shows
					// as stored, and invalid input reverts to the previous value, or to empty when
					// none was set.
					raceConfidenceText.setText(sendout.getRaceConfidence() == null ? "" : sendout.getRaceConfidence().toString());
				}
			}
		});

		raceConfidenceText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				log.info("race confidence: verify text event fired");
				// Whitespace at either end of inserted text is dropped, so a typed space never
				// appears in the box.
				e.text = e.text.trim();
			}
		});

		raceConfidencePercentageLabel = new Label(raceConfidenceGroup, SWT.LEFT);
		GridData raceConfidencepercentageLabelGridData = new GridData();
		raceConfidencepercentageLabelGridData.horizontalSpan = 1;
		raceConfidencePercentageLabel.setLayoutData(raceConfidencepercentageLabelGridData);
		raceConfidencePercentageLabel.setFont(renderData.getDefaultFont());
		raceConfidencePercentageLabel.setText("%");
	}

	/**
	 * Builds the screen colour picker from the choice list for the competitor type, with greyhound
	 * choices as the fallback. The group is made invisible and the thoroughbred combo disabled; a
	 * choice made here is stored and sent to the current activity.
	 */
	private void createScreenColourGroup(Composite parent, CompetitorType competitorType) {
		screenColourGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData screenColourGroupGridData = new GridData();
		screenColourGroupGridData.widthHint  = 175;
		screenColourGroup.setLayoutData(screenColourGroupGridData);
		GridLayout screenColourGroupLayout = new GridLayout();
		screenColourGroup.setLayout(screenColourGroupLayout);
		screenColourGroup.setFont(renderData.getGroupHeaderFont());
		screenColourGroup.setText(SCREEN_COLOUR_GROUP_TITLE);
		screenColourGroup.setVisible(false);

		Combo colourCombo = new Combo(screenColourGroup, SWT.DROP_DOWN);
		colourCombo.setFont(renderData.getDefaultFont());
		
		screenColourComboViewer = new ComboViewer(colourCombo);
		screenColourComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		screenColourComboViewer.setContentProvider(new ComboBoxListContentProvider());
		switch (competitorType) {
			case THOROUGHBRED : {
				screenColourComboViewer.setInput(Application.getRenderData().getThoroughbredScreenColourChoices());
				colourCombo.setEnabled(false);
				break;
			}
			case GREYHOUND : {
				screenColourComboViewer.setInput(Application.getRenderData().getGreyhoundScreenColourChoices());
				break;
			}
			case HARNESS : {
				screenColourComboViewer.setInput(Application.getRenderData().getHarnessScreenColourChoices());
				break;
			}
			default  : {
				screenColourComboViewer.setInput(Application.getRenderData().getGreyhoundScreenColourChoices());
				break;
			}
		}	
		
		if (sendout.getSendoutScreenColour() != null) {
			screenColourComboViewer.setSelection(new StructuredSelection(sendout.getSendoutScreenColour()), true);
		}
		
		// updateScreenColour in this class accepts the broadcast colour only for a later race of
		// the same meeting.
		screenColourComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				sendout.setSendoutScreenColour((ISendoutScreenColour)((IStructuredSelection)e.getSelection()).getFirstElement());	
				sendout.isHorseRace();
				Application.getCurrentActivity().updateSendoutEditorScreenColours(sendout.getMeeting().getId(), sendout.getRaceNumber(), sendout.getSendoutScreenColour());
			}
		});
	}
	
	/**
	 * Harness races only, from the one call in the constructor. The checkbox sets the model's send
	 * flag, and the text is normalised and stored when it loses focus.
	 */
	private void createPredictedLeaderGroup(Composite parent) {
		predictedLeadersGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData predictedLeadersGroupGridData = new GridData();
		predictedLeadersGroupGridData.horizontalAlignment = SWT.FILL;
		predictedLeadersGroupGridData.verticalAlignment = SWT.BEGINNING;
		predictedLeadersGroup.setLayoutData(predictedLeadersGroupGridData);
		GridLayout predictedLeadersGroupLayout = new GridLayout(2, false);
		predictedLeadersGroup.setLayout(predictedLeadersGroupLayout);
		predictedLeadersGroup.setFont(renderData.getGroupHeaderFont());
		predictedLeadersGroup.setText(PREDICTED_LEADERS_GROUP_TITLE);

		sendPredictedLeadersButton= new Button(predictedLeadersGroup, SWT.CHECK);
		// The only caller is the harness branch, so the checkbox is enabled here.
		sendPredictedLeadersButton.setEnabled(sendout.isHarnessRace());
		GridData sendPredictedLeadersButtonGridData = new GridData();
		sendPredictedLeadersButtonGridData.verticalSpan = 1;
		sendPredictedLeadersButton.setLayoutData(sendPredictedLeadersButtonGridData);
		sendPredictedLeadersButton.addSelectionListener(new SelectionAdapter() {			
			@Override
			public void widgetSelected(SelectionEvent event) {
				if(sendPredictedLeadersButton.getSelection()) {
					sendout.setSendPredictedLeaders(true);
				} else {
					sendout.setSendPredictedLeaders(false);
				}
			}
		});

		predictedLeadersText = new Text(predictedLeadersGroup, SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
		GridData predictedLeadersTextGridData = new GridData();
		predictedLeadersTextGridData.horizontalSpan = 1;
		predictedLeadersTextGridData.verticalSpan = 1;
		predictedLeadersTextGridData.heightHint = 16;
		predictedLeadersTextGridData.widthHint = 200;
		predictedLeadersText.setLayoutData(predictedLeadersTextGridData);

		predictedLeadersText.setFont(renderData.getDefaultFont());
		predictedLeadersText.setFont(renderData.getDefaultFont());
		predictedLeadersText.setText(sendout.getPredictedLeaders());
		predictedLeadersText.setTextLimit(32);
		predictedLeadersText.setToolTipText(PREDICTED_LEADERS_TOOL_TIP);

		// Checkbox, editability and grey colour all start from the model's send flag;
		// predictedLeadersToBeSent and predictedLeadersNotToBeSent change the text's state later.
		sendPredictedLeadersButton.setSelection(sendout.isSendPredictedLeaders());
		predictedLeadersText.setEditable(sendout.isSendPredictedLeaders());

		if (sendout.isSendPredictedLeaders() == false) {
			predictedLeadersText.setForeground(GREY_OUT_COLOUR);
		}

		predictedLeadersText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
			}
		});
		
		// Handle the leaders text change
		predictedLeadersText.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Do nothing
			}
		
			@Override
			public void focusLost(FocusEvent e) {
				log.info("predicted leaders: focus lost event fired");
				StringTokenizer st;
				// The text is stored whether or not it matches. When it does, the whole string is
				// split on dashes, each piece trimmed and the pieces joined by a dash with three
				// spaces on each side. Example: "3-7 - 1" becomes "3   -   7   -   1", and "A 3-7"
				// becomes "A 3   -   7".
				String updatedPredictedLeadersText = predictedLeadersText.getText();
				Matcher twoLeaderMatcher = matchTwoPredictedLeaders.matcher(updatedPredictedLeadersText);
				Matcher threeLeaderMatcher = matchThreePredictedLeaders.matcher(updatedPredictedLeadersText);
				Matcher fourLeaderMatcher = matchFourPredictedLeaders.matcher(updatedPredictedLeadersText);

				// The tests run left to right and stop at the first hit; any text the three- or
				// four-leader pattern finds also contains a two-leader match, so the first test
				// settles the outcome.
				if (twoLeaderMatcher.find() || threeLeaderMatcher.find() || fourLeaderMatcher.find()) {
					st = new StringTokenizer(updatedPredictedLeadersText, "-");
					StringBuffer sb = new StringBuffer();
					boolean firstElement = true;
					while (st.hasMoreElements()) {
						if (firstElement) {
							firstElement = false;
						} else {
							sb.append("   -   ");
						}
						sb.append(st.nextToken().trim());
					}
					updatedPredictedLeadersText = sb.toString();
				}
				// Written back so the box shows the normalised form; the model receives the same
				// string through setPredictedLeadersText.
				predictedLeadersText.setText(updatedPredictedLeadersText);
				sendout.setPredictedLeadersText(updatedPredictedLeadersText);
			}
		});
		// Upper-cases inserted text in the same way as the race comment lines.
		predictedLeadersText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
	}

	/**
	 * Builds the Ratings and Odds radios and a race-type icon in a four-column composite. The
	 * composite is made invisible, yet the radios still set the sendout mode and swap which of the
	 * Auto and Update buttons is enabled.
	 */
	private void createRatingModeGroup(Composite parent) {
		ratingModeGroup = new Composite(parent, SWT.NONE);
		GridData ratingModeGroupGridData = new GridData();
		ratingModeGroupGridData.horizontalAlignment = SWT.FILL;
		ratingModeGroupGridData.horizontalSpan = 1;
		
		ratingModeGroup.setLayoutData(ratingModeGroupGridData);
		ratingModeGroup.setVisible(false);
		
		if (sendout.isHorseRace()) {
			GridLayout ratingModeGroupLayout = new GridLayout(4, true);
			ratingModeGroupLayout.marginBottom = 0;
			ratingModeGroup.setLayout(ratingModeGroupLayout);
			ratingModeRadio = new Button(ratingModeGroup, SWT.RADIO);
			GridData ratingModeRadioGridData = new GridData();
			ratingModeGroupGridData.horizontalSpan = 1;
			ratingModeRadio.setVisible(sendout.isHorseRace());	
			ratingModeRadio.setLayoutData(ratingModeRadioGridData);
			ratingModeRadio.setFont(renderData.getBoldDefaultFont());
			ratingModeRadio.setText("Ratings");
			ratingModeRadio.setSelection(sendout.isRatingsMode());
			ratingModeRadio.addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(SelectionEvent event) {
					// SWT sends a selection event to the radio being cleared as well as to the one
					// being set, so the handler acts only when this radio is now selected.
					if (ratingModeRadio.getSelection()) {
						sendout.setRatingsMode(SendoutRatingsMode.RATING);
						marketPercentageBtn.setEnabled(false);
						updateRatingsBtn.setEnabled(true);
					}
				}
	
			});
			
			oddModeRadio = new Button(ratingModeGroup, SWT.RADIO);
			GridData oddModeRadioGridData = new GridData();
			oddModeRadioGridData.horizontalSpan = 1;
			oddModeRadio.setVisible(sendout.isHorseRace());
			oddModeRadio.setLayoutData(oddModeRadioGridData);
			oddModeRadio.setFont(renderData.getBoldDefaultFont());
			oddModeRadio.setText("Odds");
			oddModeRadio.setSelection(sendout.isOddsMode());
			oddModeRadio.addSelectionListener(new SelectionAdapter() {
	
				@Override
				public void widgetSelected(SelectionEvent event) {
					// Odds mode enables the market Auto button and disables the ratings Update
					// button, the reverse of the ratings radio.
					if (oddModeRadio.getSelection()) {
						sendout.setRatingsMode(SendoutRatingsMode.ODDS);
						marketPercentageBtn.setEnabled(true);
						updateRatingsBtn.setEnabled(false);
					}
				}
			});
		}
		
		// The icon spans two of the four columns, right-aligned after the two radios.
		Label iconLabel = new Label(ratingModeGroup, SWT.RIGHT);
		GridData iconLabelGridData = new GridData();
		iconLabelGridData.horizontalSpan = 2;
		iconLabelGridData.horizontalAlignment = SWT.RIGHT;
		iconLabel.setLayoutData(iconLabelGridData);
		// Show the correct icon race type (horses, dogs, harness)
		if (sendout.isHorseRace()) {
			iconLabel.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", "icons/product/thoroughbred_48.png").createImage());
		} else if (sendout.isGreyhoundRace()) {
			iconLabel.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", "icons/product/greyhound_48.png").createImage());
		} else if (sendout.isHarnessRace()) {
			iconLabel.setImage(AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", "icons/product/harness_48.png").createImage());
		}		
		// The icon was made for this label alone, so it goes with it.
		iconLabel.addDisposeListener(e -> { if (iconLabel.getImage() != null) { iconLabel.getImage().dispose(); } });
	}
	
	/**
	 * Creates the field table with one column per COL_ index and sets widths by race type and
	 * role, where width 0 hides a column. It then attaches the viewer, label provider and cell
	 * modifier, picks cell editors by role, and sets how editing starts and the initial sort.
	 */
	private void createFieldTable() {
		ratingTable = new Table(top, SWT.FULL_SELECTION | SWT.BORDER);
		GridData ratingTableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		ratingTableGridData.horizontalSpan = 3;
		ratingTable.setLayoutData(ratingTableGridData);
		ratingTable.setFont(renderData.getGroupHeaderFont());
		ratingTable.setLinesVisible(true);
		ratingTable.setHeaderVisible(true);

		// Apply the appropriate BG colour to the table -- user preference
		final String bgColour = prefs.getString("com.ei.hcp.client.sendout", "prefs_sendout_form_bg_colour", DEFAULT_BG_COLOUR, null);
		// The preference is a colour string read from the plugin's preference scope, with
		// DEFAULT_BG_COLOUR used when nothing is stored.
		ratingTable.setBackground(renderData.getColour(bgColour));

		// The explicit index puts each column at its COL_ position, so table column n, COLUMNS[n]
		// and cellEditors[n] all describe the same field.
		final TableColumn sendoutColumn = new TableColumn(ratingTable, SWT.CENTER, COL_SENDOUT);
		sendoutColumn.setText(COL_SENDOUT_TITLE);
		sendoutColumn.setToolTipText(COL_SENDOUT_TOOLTIP);
		// Hidden columns get width 0 and are not resizable, so a user cannot drag them back open.
		if (role != Role.SENDOUT) {
			sendoutColumn.setWidth(0);
		} else {
			sendoutColumn.setWidth(renderData.getFieldTableSendColWidth());
		}
		sendoutColumn.setResizable(false);

		final TableColumn longshotColumn = new TableColumn(ratingTable, SWT.CENTER, COL_LONGSHOT);
		longshotColumn.setText(COL_LONGSHOT_TITLE);
		longshotColumn.setToolTipText(COL_LONGSHOT_TOOLTIP);
		// Longshot shows only for a SENDOUT role on a race that is neither harness nor greyhound.
		if (((sendout.isHarnessRace()) || (sendout.isGreyhoundRace())) || (role != Role.SENDOUT)) {
			longshotColumn.setWidth(0);
		} else {
			longshotColumn.setWidth(renderData.getFieldTableLongshotColWidth());
		}
		longshotColumn.setResizable(false);

		TableColumn numberColumn = new TableColumn(ratingTable, SWT.CENTER, COL_NUMBER);
		numberColumn.addSelectionListener(new ColumnHeaderListener(numberColumn, SORT_NUMBER_UP));
		numberColumn.setWidth(renderData.getFieldTableNumberColWidth());
		numberColumn.setText(COL_NUMBER_TITLE);
		numberColumn.setResizable(false);
		
		TableColumn startPositionColumn = new TableColumn(ratingTable, SWT.CENTER, COL_START_POSITION);
		// Both branches leave the start position column at width 0; greyhound races only add the
		// "Box" title.
		if (sendout.isGreyhoundRace()) {
			startPositionColumn.setWidth(0);
			startPositionColumn.setText(COL_DOG_START_POSITION_TITLE);
		} else {
			startPositionColumn.setWidth(0);
		}
		startPositionColumn.setResizable(false);
		
		TableColumn fieldMemberColumn = new TableColumn(ratingTable, SWT.LEFT, COL_NAME);
		if (sendout.isGreyhoundRace()) {
			fieldMemberColumn.setText(COL_DOG_TITLE);			
			fieldMemberColumn.setWidth(renderData.getFieldTableDogNameColWidth());
		} else if (sendout.isHorseRace()){
			fieldMemberColumn.setText(COL_HORSE_TITLE);
			fieldMemberColumn.setWidth(renderData.getFieldTableHorseNameColWidth());
		} else {
			fieldMemberColumn.setText(COL_COMPETITOR_TITLE);
			fieldMemberColumn.setWidth(renderData.getFieldTableHorseNameColWidth());
		}
		
		TableColumn lrsColumn = new TableColumn(ratingTable, SWT.CENTER, COL_LRS);
		lrsColumn.setText(COL_LRS_TITLE);
		// LRS and RMW show only for analysts, borrowing the result table's column widths.
		if (role == Role.ANALYST) {
			lrsColumn.setWidth(renderData.getResultsTableJumpDirectionColWidth());
		} else {
			lrsColumn.setWidth(0);
		}
		lrsColumn.setResizable(false);
		
		TableColumn rmwColumn = new TableColumn(ratingTable, SWT.CENTER, COL_RMW);
		rmwColumn.setText(COL_RMW_TITLE);
		
		if (role == Role.ANALYST) {
			rmwColumn.setWidth(renderData.getResultsTablePreferredTrackPositionColWidth());
		} else {
			rmwColumn.setWidth(0);
		}
		rmwColumn.setResizable(false);
		
		TableColumn predSectTimeColumn = new TableColumn(ratingTable, SWT.CENTER, COL_PRED_SECT_TIME);
		predSectTimeColumn.setText(COL_PRED_SECT_TIME_TITLE);
		// Shown 60 pixels wide only for an analyst on a greyhound race.
		if (sendout.isGreyhoundRace() == false) {
			predSectTimeColumn.setWidth(0);
		} else if (role == Role.ANALYST) {
			predSectTimeColumn.setWidth(60);
		} else {
			predSectTimeColumn.setWidth(0);
		}
		predSectTimeColumn.setResizable(false);
		
		TableColumn predSectRankColumn = new TableColumn(ratingTable, SWT.CENTER, COL_PRED_SECT_RANK);
		predSectRankColumn.setText(COL_PRED_SECT_RANK_TITLE);
		if ((sendout.isGreyhoundRace() == false) || (role != Role.ANALYST)) {
			predSectRankColumn.setWidth(0);
		} else {
			predSectRankColumn.setWidth(0);
		}
		predSectRankColumn.setResizable(false);
		
		TableColumn predOverallTimeColumn = new TableColumn(ratingTable, SWT.CENTER, COL_PRED_OVERALL_TIME);
		predOverallTimeColumn.setText(COL_PRED_OVERALL_TIME_TITLE);
		if (sendout.isGreyhoundRace() == false) {
			predOverallTimeColumn.setWidth(0);
		} else if (role == Role.ANALYST) {
			predOverallTimeColumn.setWidth(60);
		} else {
			predOverallTimeColumn.setWidth(0);
		}
		predOverallTimeColumn.setResizable(false);
		
		TableColumn rawRatingColumn = new TableColumn(ratingTable, SWT.CENTER, COL_RAW_RATING);
		rawRatingColumn.setText(COL_RAW_RATING_TITLE);
		rawRatingColumn.addSelectionListener(new ColumnHeaderListener(rawRatingColumn, SORT_RAW_RATINGS_DOWN));
		// The raw rating, set by recalculateFieldMemberRating from predicted times, shows only for
		// an analyst on a greyhound race.
		if ((role == Role.ANALYST) && sendout.isGreyhoundRace()) {
			rawRatingColumn.setWidth(renderData.getFieldTableDogRatingColWidth());
		} else {
			rawRatingColumn.setWidth(0);
		}
		rawRatingColumn.setResizable(false);
		
		TableColumn daysSinceLastRaceColumn = new TableColumn(ratingTable, SWT.CENTER, COL_DAYS_SINCE_LAST_RACE);
		daysSinceLastRaceColumn.setText(COL_DAYS_SINCE_LAST_RACE_TITLE);
		if (role == Role.ANALYST) {
			daysSinceLastRaceColumn.setWidth(50);
		} else {
			daysSinceLastRaceColumn.setWidth(0);
		}
		daysSinceLastRaceColumn.setResizable(false);
		
		TableColumn scratchedColumn = new TableColumn(ratingTable, SWT.CENTER, COL_SCRATCHED);
		scratchedColumn.setText(COL_SCRATCHED_TITLE);
		scratchedColumn.setToolTipText(COL_SCRATCHED_TOOLTIP);
		// The scratch column is visible to the SENDOUT and ANALYST roles only.
		if ((role != Role.SENDOUT) && (role != Role.ANALYST)) {
			scratchedColumn.setWidth(0);
		} else {
			scratchedColumn.setWidth(renderData.getFieldTableSendColWidth());
		}
		scratchedColumn.setResizable(false);

		TableColumn ratingColumn = new TableColumn(ratingTable, SWT.CENTER, COL_RATING);
		ratingColumn.setText(COL_RATING_TITLE);
		ratingColumn.addSelectionListener(new ColumnHeaderListener(ratingColumn, SORT_RATINGS_DOWN));
		// Hidden unless the role is SENDOUT, or ANALYST on a greyhound race. Example: an analyst
		// on a horse race sees no rating column, while a sendout user on a harness race gets the
		// harness rating width.
		if ((role != Role.SENDOUT) && ((role != Role.ANALYST) || (sendout.isGreyhoundRace() == false))) {
			ratingColumn.setWidth(0);
		} else if (sendout.isHorseRace()) {
			ratingColumn.setWidth(renderData.getFieldTableHorseRatingColWidth());
		} else if (sendout.isGreyhoundRace()) {
			ratingColumn.setWidth(renderData.getFieldTableDogRatingColWidth());
		} else if (sendout.isHarnessRace()) {
			ratingColumn.setWidth(renderData.getFieldTableHarnessRatingColWidth());
		} else {
			ratingColumn.setWidth(renderData.getFieldTableUnknownRatingColWidth());
		}
		ratingColumn.setResizable(false);

		TableColumn ratingBaseColumn = new TableColumn(ratingTable, SWT.RIGHT, COL_RATING_BASE);
		ratingBaseColumn.addSelectionListener(new ColumnHeaderListener(ratingBaseColumn, SORT_BASE_RATINGS_DOWN));
		// The baseline rating shows for harness and horse races with their own titles; other race
		// types get an untitled zero-width column.
		if (sendout.isHarnessRace()) {
			ratingBaseColumn.setWidth(renderData.getFieldTableBaseRatingColWidth());
			ratingBaseColumn.setText(COL_RATING_BASE_HARNESS_TITLE);
		} else if (sendout.isHorseRace()) {
			ratingBaseColumn.setWidth(renderData.getFieldTableBaseRatingColWidth());
			ratingBaseColumn.setText(COL_RATING_BASE_HORSE_TITLE);
		} else {
			ratingBaseColumn.setWidth(0);
		}
		ratingBaseColumn.setResizable(false);

		// The odds column is shown for every race type, with the horse width for horse races and
		// the greyhound width otherwise.
		TableColumn oddsNewColumn = new TableColumn(ratingTable, SWT.RIGHT, COL_ODDS_NEW);
		oddsNewColumn.setText(COL_ODDS_NEW_TITLE);
		oddsNewColumn.addSelectionListener(new ColumnHeaderListener(oddsNewColumn, SORT_ODDS_UP));
		if (sendout.isHorseRace()) {
			oddsNewColumn.setWidth(renderData.getFieldTableHorseOddsColWidth());
		} else {
			oddsNewColumn.setWidth(renderData.getFieldTableDogOddsColWidth());
		}
		oddsNewColumn.setResizable(false);

		TableColumn oddsBaseColumn = new TableColumn(ratingTable, SWT.RIGHT | SWT.ITALIC, COL_ODDS_BASE);
		oddsBaseColumn.addSelectionListener(new ColumnHeaderListener(oddsBaseColumn, SORT_BASE_ODDS_UP));
		if (sendout.isHorseRace()) {
			oddsBaseColumn.setText(COL_HORSE_ODDS_BASE_TITLE);
			oddsBaseColumn.setWidth(renderData.getFieldTableHorseOddsBaseColWidth());
		} else {
			oddsBaseColumn.setText(COL_DOG_ODDS_BASE_TITLE);
			oddsBaseColumn.setWidth(renderData.getFieldTableDogOddsBaseColWidth());
		}
		oddsBaseColumn.setResizable(false);
		
		// Live price headings and widths come from the rendering data, and these five columns,
		// unlike the others, can be resized.
		TableColumn livePriceColumn_1 = new TableColumn(ratingTable, SWT.RIGHT, COL_LIVE_PRICE_1);
		livePriceColumn_1.setText(renderData.getFieldTableLivePriceCol1MarketHeading());
		livePriceColumn_1.setWidth(renderData.getFieldTableLivePriceCol1Width());
		livePriceColumn_1.setResizable(true);
		
		TableColumn livePriceColumn_2 = new TableColumn(ratingTable, SWT.RIGHT, COL_LIVE_PRICE_2);
		livePriceColumn_2.setText(renderData.getFieldTableLivePriceCol2MarketHeading());
		livePriceColumn_2.setWidth(renderData.getFieldTableLivePriceCol2Width());
		livePriceColumn_2.setResizable(true);
		
		TableColumn livePriceColumn_3 = new TableColumn(ratingTable, SWT.RIGHT, COL_LIVE_PRICE_3);
		livePriceColumn_3.setText(renderData.getFieldTableLivePriceCol3MarketHeading());
		livePriceColumn_3.setWidth(renderData.getFieldTableLivePriceCol3Width());
		livePriceColumn_3.setResizable(true);
		
		TableColumn livePriceColumn_4 = new TableColumn(ratingTable, SWT.RIGHT, COL_LIVE_PRICE_4);
		livePriceColumn_4.setText(renderData.getFieldTableLivePriceCol4MarketHeading());
		livePriceColumn_4.setWidth(renderData.getFieldTableLivePriceCol4Width());
		livePriceColumn_4.setResizable(true);
		
		TableColumn livePriceColumn_5 = new TableColumn(ratingTable, SWT.RIGHT, COL_LIVE_PRICE_5);
		livePriceColumn_5.setText(renderData.getFieldTableLivePriceCol5MarketHeading());
		livePriceColumn_5.setWidth(renderData.getFieldTableLivePriceCol5Width());
		livePriceColumn_5.setResizable(true);
		
		TableColumn goodThingColumn = new TableColumn(ratingTable, SWT.RIGHT, COL_GOOD_THING);
		goodThingColumn.setText(COL_GOOD_THING_TITLE);
		goodThingColumn.setWidth(Application.getUIRenderData().getFieldTableNumberColWidth());

		TableColumn commentsColumn = new TableColumn(ratingTable, SWT.LEFT, COL_COMMENT);
		commentsColumn.setText(COL_COMMENTS_TITLE);
		if (sendout.isHorseRace()) {
			commentsColumn.setWidth(renderData.getFieldTableHorseCommentColWidth());
		} else if (sendout.isGreyhoundRace()) {
			commentsColumn.setWidth(renderData.getFieldTableDogCommentColWidth());
		} else if (sendout.isHarnessRace()) {
			commentsColumn.setWidth(renderData.getFieldTableHarnessCommentColWidth());
		} else {
			commentsColumn.setWidth(renderData.getFieldTableUnknownCommentColWidth());
		}
		commentsColumn.setResizable(false);
		
		// Set the height of the rows.
		ratingTable.addListener(SWT.MeasureItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Every row is measured at the configured row height.
				event.height = renderData.getFieldTableRowHeight();
			}
		});

		// The input is the full field, the same list getSortedSelections reads.
		ratingTableViewer = new TableViewer(ratingTable);
		ratingTableViewer.setContentProvider(new FieldMemberViewContentProvider());
		ratingTableViewer.setLabelProvider(new RatingTableViewLabelProvider(sendout));
		ratingTableViewer.setInput(sendout.getField().getFullField());
		ratingTableViewer.setCellModifier(new RatingTableViewCellModifier());

		// CellEditors of the table
		CellEditor[] cellEditors = new CellEditor[NUM_COLUMNS];
		// Slots left null have no editor, so JFace never starts editing those columns whatever
		// canModify answers. Scratched, start position, comment and good-thing editors exist for
		// every role; the rest depend on the role.
		cellEditors[COL_SCRATCHED] = new CheckboxCellEditor(ratingTable);
		cellEditors[COL_START_POSITION] = new TextCellEditor(ratingTable);
		cellEditors[COL_COMMENT] = new TextCellEditor(ratingTable);
		cellEditors[COL_GOOD_THING] = new CheckboxCellEditor(ratingTable);
		// Analysts get text editors for the LRS and RMW codes, each checked by its validator, and
		// for the two predicted times.
		if (role == Role.ANALYST) {
			cellEditors[COL_LRS] = new TextCellEditor(ratingTable);
			cellEditors[COL_LRS].setValidator(new JumpDirectionCellEditorValidator());
			cellEditors[COL_RMW] = new TextCellEditor(ratingTable);
			cellEditors[COL_RMW].setValidator(new PreferredTrackPositionCellEditorValidator());
			cellEditors[COL_PRED_SECT_TIME] = new TextCellEditor(ratingTable);
			cellEditors[COL_PRED_OVERALL_TIME] = new TextCellEditor(ratingTable);
		} else if (role == Role.SENDOUT) {
			// A SENDOUT user gets checkboxes for sendout and longshot and text editors for name,
			// rating, baseline rating and odds.
			cellEditors[COL_SENDOUT] = new CheckboxCellEditor(ratingTable);
			cellEditors[COL_LONGSHOT] = new CheckboxCellEditor(ratingTable);
			cellEditors[COL_NAME] = new TextCellEditor(ratingTable);
			cellEditors[COL_RATING] = new TextCellEditor(ratingTable);
			cellEditors[COL_RATING_BASE] = new TextCellEditor(ratingTable);
			cellEditors[COL_ODDS_NEW] = new TextCellEditor(ratingTable);
		}
		ratingTableViewer.setCellEditors(cellEditors);
		
		// Links each column index to its COLUMNS name, the property string the cell modifier
		// receives.
		ratingTableViewer.setColumnProperties(COLUMNS);

		// Editing starts on double-click, Tab traversal, Enter or space, or from code; a single
		// click only selects the row.
		final ColumnViewerEditorActivationStrategy actStrategy = new ColumnViewerEditorActivationStrategy(ratingTableViewer) {

			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				// Decide which viewer event types start cell editing
				if( event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
						|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
						|| (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && (event.keyCode == SWT.CR || event.character == ' '))
						|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
					return true;
				}
				return false;
			}
		};

		// No focus cell manager is passed. Tab traversal moves between editable cells across the
		// row and vertically, continuing into the neighbouring row, and keyboard activation lets
		// the keys above start editing.
		TableViewerEditor.create(ratingTableViewer, null, actStrategy, ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
				| ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
		
		// Now set the initial sort order.
		if (role == Role.ANALYST) {
			// Analysts always start sorted by TAB number.
			ratingTable.setSortColumn(numberColumn);
			ratingTableViewer.setComparator(GenericRaceEditorControl.SORT_NUMBER_UP);
		} else {
			// Other roles use the default sort column set for the race type: NUMBER sorts by TAB
			// number, and MARKET sorts by base odds in odds mode and by rating otherwise. Any
			// other value leaves the viewer without a comparator.
			switch (Application.getRenderData().getDefaultSortColumn(sendout.getRaceType())) {
			case NUMBER :
				ratingTable.setSortColumn(numberColumn);
				ratingTableViewer.setComparator(GenericRaceEditorControl.SORT_NUMBER_UP);
				break;
				
			case MARKET :
				if (sendout.isOddsMode()) {
					ratingTable.setSortColumn(oddsBaseColumn);
					ratingTableViewer.setComparator(GenericRaceEditorControl.SORT_BASE_ODDS_UP);
				} else {
					ratingTable.setSortColumn(ratingColumn);
					ratingTableViewer.setComparator(GenericRaceEditorControl.SORT_RATINGS_DOWN);
				}
				break;
			}
			
		}
		
		// Row selections reach selectionChanged in this class.
		ratingTableViewer.addSelectionChangedListener(this);
		// Makes the table the editor site's selection provider, so the workbench sees the selected
		// candidate.
		site.setSelectionProvider(ratingTableViewer);
	}
	
	/**
	 * SENDOUT only. Adds one tab, "Sendout controls", whose page is buttonHolder, a four-column
	 * grid that createSendoutButtons fills with groups.
	 */
	private void createTabFolder() {
		if (role != Role.SENDOUT) {
			return;
		}
		TabFolder folder = new TabFolder(top, SWT.NONE);
		GridData folderGridData = new GridData(GridData.FILL_HORIZONTAL);
		folderGridData.horizontalSpan = 2;
		folder.setFont(renderData.getGroupHeaderFont());
		folder.setLayoutData(folderGridData);
		buttonHolder = new Composite(folder, SWT.NONE);
		GridLayout buttonHolderLayout = new GridLayout(4, false);
		buttonHolderLayout.marginWidth = 10;
		buttonHolderLayout.marginHeight = 10;
		buttonHolderLayout.horizontalSpacing = 10;
		buttonHolderLayout.verticalSpacing = 10;
		buttonHolder.setLayout(buttonHolderLayout);

		TabItem buttonTab = new TabItem(folder, SWT.NONE);
		buttonTab.setText("Sendout controls");
		buttonTab.setControl(buttonHolder);
	}
	
	
	/**
	 * SENDOUT only. Fills buttonHolder with groups of push buttons, each running an action held by
	 * the action bar contributor. The handlers listen for mouseDown, so they fire on the mouse
	 * press and are not reached by keyboard activation.
	 */
	private void createSendoutButtons() {
		if (role != Role.SENDOUT) {
			return;
		}

		sendoutGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
		GridData sendGroupGridData = new GridData();
		sendGroupGridData.horizontalAlignment = SWT.FILL;
		sendGroupGridData.verticalAlignment = SWT.FILL;
		sendGroupGridData.horizontalSpan = 1;
		sendoutGroup.setLayoutData(sendGroupGridData);
		// Three equal columns give two rows: Send 1 to 3, then SAVE, Shuffle 2 and Shuffle 3.
		GridLayout sendGroupLayout = new GridLayout(3, true);
		sendGroupLayout.marginWidth = 5;
		sendGroupLayout.horizontalSpacing = 5;
		sendoutGroup.setLayout(sendGroupLayout);
		sendoutGroup.setForeground(renderData.getControlMovieColour());
		sendoutGroup.setFont(renderData.getGroupHeaderFont());
		sendoutGroup.setText(SEND_GROUP_TITLE);

		Button shortButton = new Button(sendoutGroup, SWT.PUSH);
		shortButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		shortButton.setFont(renderData.getButtonFont());
		shortButton.setText("Send 1");
		shortButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				log.debug("Short button pressed");
				actionBar.sendCh1Action.run();
			}
		});

		Button send2Button = new Button(sendoutGroup, SWT.PUSH);
		send2Button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		send2Button.setFont(renderData.getButtonFont());
		send2Button.setText("Send 2");
		send2Button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.sendCh2Action.run();
			}
		});

		Button send3Button = new Button(sendoutGroup, SWT.PUSH);
		send3Button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		send3Button.setFont(renderData.getButtonFont());
		send3Button.setText("Send 3");
		send3Button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.sendCh3Action.run();
			}
		});
		
		Button saveButton = new Button(sendoutGroup, SWT.PUSH);
		saveButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		saveButton.setFont(renderData.getButtonFont());
		saveButton.setText("SAVE");
		saveButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.saveAction.run();
			}
		});


		Button send2ShuffleButton = new Button(sendoutGroup, SWT.PUSH);
		send2ShuffleButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		send2ShuffleButton.setFont(renderData.getButtonFont());
		send2ShuffleButton.setText("Shuffle 2");
		send2ShuffleButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.sendCh2ShuffleAction.run();
			}
		});

		Button send3ShuffleButton = new Button(sendoutGroup, SWT.PUSH);
		send3ShuffleButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		send3ShuffleButton.setFont(renderData.getButtonFont());
		send3ShuffleButton.setText("Shuffle 3");
		send3ShuffleButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.sendCh3ShuffleAction.run();
			}
		});

		// Buttons per channel row; the grid has one more column than this, so each row is a
		// channel label followed by its buttons.
		int moviecount = 2;
		advertMovieGroup1 = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
		GridData advertMovieGroupGridData = new GridData();
		advertMovieGroupGridData.horizontalAlignment = SWT.FILL;
		advertMovieGroupGridData.verticalAlignment = SWT.BEGINNING;
		advertMovieGroupGridData.horizontalSpan = 1;
		advertMovieGroup1.setLayoutData(advertMovieGroupGridData);

		GridLayout advertMovieGroupLayout = new GridLayout(moviecount + 1, true);
		advertMovieGroupLayout.marginWidth = 5;
		advertMovieGroupLayout.horizontalSpacing = 1;
		advertMovieGroup1.setLayout(advertMovieGroupLayout);
		advertMovieGroup1.setForeground(renderData.getAdvertMovieColour());
		advertMovieGroup1.setFont(renderData.getGroupHeaderFont());
		advertMovieGroup1.setText(CONTROL_MOVIE_GROUP_TITLE);

		Label channel1Label = new Label(advertMovieGroup1, SWT.CENTER);
		channel1Label.setFont(renderData.getDefaultFont());
		channel1Label.setText("Channel 1 ");
		channel1Label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		for (int i = 0; i < moviecount; i++) {

			Button movieButton = new Button(advertMovieGroup1, SWT.PUSH);
			movieButton.setFont(renderData.getButtonFont());
			// The button's index is its text, and the handler reads that text back to name the
			// package, so button 1 sends "VIDEO_PACKAGE_1".
			movieButton.setText(String.valueOf(i));
			movieButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			movieButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent event) {
					// event.getSource() is the pressed button, which lets one kind of handler
					// serve every button in the loop.
					Button b = (Button) event.getSource();
					actionBar.sendMovieAction.run("CHANNEL1", "VIDEO_PACKAGE_" + b.getText(), false);
				}
			});
		}

		Label channel2Label = new Label(advertMovieGroup1, SWT.CENTER);
		channel2Label.setFont(renderData.getDefaultFont());
		channel2Label.setText("Channel 2 ");
		channel2Label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		for (int i = 0; i < moviecount; i++) {
			Button movieButton = new Button(advertMovieGroup1, SWT.PUSH);
			movieButton.setFont(renderData.getButtonFont());
			movieButton.setText(String.valueOf(i));
			movieButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			movieButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent event) {
					Button b = (Button) event.getSource();
					actionBar.sendMovieAction.run("CHANNEL2", "VIDEO_PACKAGE_" + b.getText(), false);
				}
			});
		}

		Label testLabel = new Label(advertMovieGroup1, SWT.CENTER);
		testLabel.setFont(renderData.getDefaultFont());
		testLabel.setText("Test ");
		testLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		for (int i = 0; i < moviecount; i++) {
			Button movieButton = new Button(advertMovieGroup1, SWT.PUSH);
			movieButton.setFont(renderData.getButtonFont());
			movieButton.setText(String.valueOf(i));
			movieButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			movieButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent event) {
					Button b = (Button) event.getSource();
					actionBar.sendMovieAction.run("TEST", "VIDEO_PACKAGE_" + b.getText(), false);
				}
			});
		}

		// Test Group
		testGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
		GridData testGroupGridData = new GridData();
		testGroupGridData.horizontalAlignment = SWT.FILL;
		testGroupGridData.verticalAlignment = SWT.BEGINNING;
		testGroupGridData.horizontalSpan = 1;
		testGroup.setLayoutData(testGroupGridData);
		// One column, so Test, Feature Test and Good Things Test stack vertically.
		GridLayout testGroupLayout = new GridLayout(1, true);
		testGroupLayout.marginWidth = 5;
		testGroupLayout.horizontalSpacing = 5;
		testGroup.setLayout(testGroupLayout);
		testGroup.setForeground(renderData.getControlMovieColour());
		testGroup.setFont(renderData.getGroupHeaderFont());
		testGroup.setText(TEST_GROUP_TITLE);
		
		Button sendTestButton = new Button(testGroup, SWT.PUSH);
		sendTestButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sendTestButton.setFont(renderData.getButtonFont());
		sendTestButton.setText("Test");
		sendTestButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.sendChTestAction.run();
			}
		});

		Button featureTestButton = new Button(testGroup, SWT.PUSH);
		featureTestButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		featureTestButton.setFont(renderData.getButtonFont());
		featureTestButton.setText("Feature Test");
		featureTestButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.featureChTestAction.run();
			}
		});
		
		Button goodThingsTestButton = new Button(testGroup, SWT.PUSH);
		goodThingsTestButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		goodThingsTestButton.setFont(renderData.getButtonFont());
		goodThingsTestButton.setText("Good Things Test");
		goodThingsTestButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.goodThingsChTestAction.run();
			}
		});

		// Other Group
		otherGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
		GridData otherGroupGridData = new GridData();
		otherGroupGridData.horizontalAlignment = SWT.FILL;
		otherGroupGridData.verticalAlignment = SWT.BEGINNING;
		otherGroupGridData.horizontalSpan = 1;
		otherGroup.setLayoutData(otherGroupGridData);
		GridLayout otherGroupLayout = new GridLayout(1, true);
		otherGroupLayout.marginWidth = 5;
		otherGroupLayout.horizontalSpacing = 5;
		otherGroup.setLayout(otherGroupLayout);
		otherGroup.setForeground(renderData.getControlMovieColour());
		otherGroup.setFont(renderData.getGroupHeaderFont());
		otherGroup.setText(OTHER_GROUP_TITLE);

		Button defaultPage = new Button(otherGroup, SWT.PUSH);
		defaultPage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		defaultPage.setFont(renderData.getButtonFont());
		defaultPage.setText("Default Page");
		defaultPage.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.sendCommandAction.run(SendoutCommandCode.DEFAULT_PAGE);
			}
		});
		
		Button updateLivePrices = new Button(otherGroup, SWT.PUSH);
		updateLivePrices.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		updateLivePrices.setFont(renderData.getButtonFont());
		updateLivePrices.setText("Update Live Prices");
		updateLivePrices.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.livePriceAction.run();
			}
		});

		// Feature Group
		featureGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
		GridData featureGroupGridData = new GridData();
		featureGroupGridData.horizontalAlignment = SWT.FILL;
		featureGroupGridData.verticalAlignment = SWT.BEGINNING;
		featureGroupGridData.horizontalSpan = 1;
		featureGroup.setLayoutData(featureGroupGridData);
		
		// Three equal columns hold Feature 1 to 3 in one row.
		GridLayout featureGroupLayout = new GridLayout(3, true);
		featureGroupLayout.marginWidth = 5;
		featureGroupLayout.horizontalSpacing = 5;
		featureGroup.setLayout(featureGroupLayout);
		featureGroup.setForeground(renderData.getControlMovieColour());
		featureGroup.setFont(renderData.getGroupHeaderFont());
		featureGroup.setText(FEATURE_GROUP_TITLE);
		
		Button shortFeatureButton = new Button(featureGroup, SWT.PUSH);
		shortFeatureButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		shortFeatureButton.setFont(renderData.getButtonFont());
		shortFeatureButton.setText("Feature 1");
		shortFeatureButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				log.debug("Short Feature button pressed");
				actionBar.featureCh1Action.run();
			}
		});

		Button feature2Button = new Button(featureGroup, SWT.PUSH);
		feature2Button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		feature2Button.setFont(renderData.getButtonFont());
		feature2Button.setText("Feature 2");
		feature2Button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.featureCh2Action.run();
			}
		});

		Button feature3Button = new Button(featureGroup, SWT.PUSH);
		feature3Button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		feature3Button.setFont(renderData.getButtonFont());
		feature3Button.setText("Feature 3");
		feature3Button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				actionBar.featureCh3Action.run();
			}
		});
		
		// Good Things Group
		goodThingsGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
		GridData goodThingsGroupGridData = new GridData();
		goodThingsGroupGridData.horizontalAlignment = SWT.FILL;
		goodThingsGroupGridData.verticalAlignment = SWT.BEGINNING;
		goodThingsGroupGridData.horizontalSpan = 1;
		goodThingsGroup.setLayoutData(goodThingsGroupGridData);
		
		// Four equal columns hold Set and GT 1 to 3 in one row.
		GridLayout goodThingsGroupLayout = new GridLayout(4, true);
		goodThingsGroupLayout.marginWidth = 5;
		goodThingsGroupLayout.horizontalSpacing = 5;
		goodThingsGroup.setLayout(goodThingsGroupLayout);
		goodThingsGroup.setForeground(renderData.getControlMovieColour());
		goodThingsGroup.setFont(renderData.getGroupHeaderFont());
		goodThingsGroup.setText(GOOD_THINGS_GROUP_TITLE);
		
		Button goodThingsSetButton = new Button(goodThingsGroup, SWT.PUSH);
		goodThingsSetButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		goodThingsSetButton.setFont(renderData.getButtonFont());
		goodThingsSetButton.setText("Set");
		goodThingsSetButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				log.debug("Set GoodThings data for today button pressed");
				actionBar.goodThingsSetAction.run();
			}
		});

		Button goodThings1Button = new Button(goodThingsGroup, SWT.PUSH);
		goodThings1Button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		goodThings1Button.setFont(renderData.getButtonFont());
		goodThings1Button.setText("GT 1");
		goodThings1Button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				log.debug("Send GoodThings to Channel 1 button pressed");
				actionBar.goodThingsCh1Action.run();
			}
		});

		Button goodThings2Button = new Button(goodThingsGroup, SWT.PUSH);
		goodThings2Button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		goodThings2Button.setFont(renderData.getButtonFont());
		goodThings2Button.setText("GT 2");
		goodThings2Button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				log.debug("Send GoodThings to Channel 2 button pressed");
				actionBar.goodThingsCh2Action.run();
			}
		});

		Button goodThings3Button = new Button(goodThingsGroup, SWT.PUSH);
		goodThings3Button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		goodThings3Button.setFont(renderData.getButtonFont());
		goodThings3Button.setText("GT 3");
		goodThings3Button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {
				log.debug("Send GoodThings to Channel 3 button pressed");
				actionBar.goodThingsCh3Action.run();
			}
		});
		
		// This section sends a test image to the TEST channel
		// name of the image file is made up by concatenating the following:
		// images/test
		// + buttontext (0 to 9)
		// + .png
		
		// Test Page Images
		imageGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
		GridData imageGroupGridData = new GridData();
		imageGroupGridData.horizontalAlignment = SWT.FILL;
		imageGroupGridData.verticalAlignment = SWT.BEGINNING;
		imageGroupGridData.horizontalSpan = 1;
		imageGroup.setLayoutData(imageGroupGridData);
		// Ten equal columns keep buttons 0 to 9 in one row; as with the movie buttons, each
		// handler reads the pressed button's text.
		GridLayout imageGroupLayout = new GridLayout(10, true);
		imageGroupLayout.marginWidth = 5;
		imageGroupLayout.horizontalSpacing = 1;
		imageGroup.setLayout(imageGroupLayout);
		imageGroup.setForeground(renderData.getAdvertMovieColour());
		imageGroup.setFont(renderData.getGroupHeaderFont());
		imageGroup.setText(TEST_PAGE_GROUP_TITLE);

		for (int i = 0; i < 10; i++) {
			Button imageButton = new Button(imageGroup, SWT.PUSH);
			imageButton.setFont(renderData.getButtonFont());
			imageButton.setText(String.valueOf(i));
			imageButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			imageButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent event) {
					Button b = (Button) event.getSource();
					actionBar.sendImageShuffleAction.run("TEST",	"images/test" + b.getText()	+ ".png", false);
				}
			});
		}

	}
	
    /**
     * Locks and greys the leaders text and marks the editor dirty; predictedLeadersToBeSent undoes
     * both.
     */
    @Override
	public void predictedLeadersNotToBeSent() {
		predictedLeadersText.setEditable(false);
		predictedLeadersText.setForeground(GREY_OUT_COLOUR);
		editor.fireDirtyPropertyChanged();
	}

	@Override
	public void predictedLeadersToBeSent() {
		predictedLeadersText.setEditable(true);
		predictedLeadersText.setForeground(null);
		editor.fireDirtyPropertyChanged();
	}
	
	/**
	 * Keeps the latest selection. For exactly one candidate, when the application's security role
	 * is ANALYST, the competitor form is given this race's par times, track, distance, distance
	 * group and the runner's start position, then the runner itself. Empty, multiple and other
	 * selections are only logged.
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		log.debug("Entering Generic Race Editor control's selection changed listener");
		try {
			selection = (IStructuredSelection) event.getSelection();
			if (selection.isEmpty() == true) {
				log.info("Empty selection");
			} else if (selection.size() == 1) {
				if (selection.getFirstElement() instanceof ISendoutCandidate) {
					ISendoutCandidate member = (ISendoutCandidate)selection.getFirstElement();
					log.info("{} selected, with competitor id: {}", member.getName(),member.getFieldMember().getCompetitorId());
					// This checks the application's security role, not the role this editor was
					// built with.
					if (Application.getSecurityLevel().getRole() == Role.ANALYST) {
						Application.getCompetitorFormWrapper().updateViewedRace(sendout.getSectionalParTime(), sendout.getOverallParTime(), sendout.getTrackId(), sendout.getRaceDistance(),member.getStartPosition(),sendout.getDistanceGroup());
						Application.getCompetitorFormWrapper().updateCompetitor(member.getCompetitorId());
					}
				} else {
					log.info("Unknown element selected");
				}
			} else {
				log.info("Multiple selections");
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lifts a clear top rating and separates equal ratings of unscratched
	 * candidates by sectional time, then by box number.
	 */
	private void checkSameRatingsBeforeContinue() {
		// Ratings move one point per tie-break step.
		int change = 1;
		
		// Wrappers record each unscratched, rated runner's rating as it was when the list was
		// built.
		List<SendoutCandidateRatingWrapper> sendoutWrappers = new ArrayList<SendoutCandidateRatingWrapper>();
		for (ISendoutCandidate sendoutCandidate: sendout.getField().getFullField()) {
			if ((sendoutCandidate.isScratched() == false) && (sendoutCandidate.getRating() != null)) {
				sendoutWrappers.add(new SendoutCandidateRatingWrapper(sendoutCandidate.getRating().getRating(), sendoutCandidate));
			}
		}
		
		// The lift compares the top runner with the runner-up, so it needs at least two wrapped
		// runners.
		if (sendoutWrappers.size() > 1) {
			
			// check first rating for 100 or 150 against the second rating
			Collections.sort(sendoutWrappers, new SendoutCandidateRatingWrapperComparator());
			// The wrapper comparator sorts ascending, so sorting and then reversing puts the wrapper
			// list in descending order of the wrapped rating. The top and runner-up are then at
			// indexes 0 and 1.
			Collections.reverse(sendoutWrappers);
			
			// Applies only when the top rating is exactly 100 or 150. Example: a top of 100 with a
			// runner-up on 60 goes to 150; with a runner-up on 50 it goes to 200; with a runner-up
			// on 70 nothing changes. A runner-up on exactly 55 falls into the 200 case.
			if ((sendoutWrappers.get(0).getRating().compareTo(100) == 0) || (sendoutWrappers.get(0).getRating().compareTo(150) == 0)) {
				if ((sendoutWrappers.get(1).getRating().compareTo(65) <= 0) &&
				    (sendoutWrappers.get(1).getRating().compareTo(55) > 0)){
					// update first rating to go up to 150
					sendoutWrappers.get(0).getSendoutCandidate().updateRating(150);
					log.info("Setting " + sendoutWrappers.get(0).getSendoutCandidate().getName() + "rating to " + 150);
				} else if (sendoutWrappers.get(1).getRating().compareTo(55) <= 0) {
					// update first rating to go up to 200
					sendoutWrappers.get(0).getSendoutCandidate().updateRating(200);
					log.info("Setting " + sendoutWrappers.get(0).getSendoutCandidate().getName() + "rating to " + 200);
				}
			}
		}
	
		// Walks the descending list comparing each runner with the one before it, using current
		// ratings. On a tie the slower predicted sectional loses a point, and with equal
		// sectionals the higher box number does. Each change calls this method again, which
		// rebuilds and re-sorts the list. Example: two dogs on 90 with sectionals 5.35 and 5.40
		// leave the 5.40 dog on 89.
		SendoutCandidateRatingWrapper previous = null;
		for (SendoutCandidateRatingWrapper current: sendoutWrappers) {
			
			if ((previous != null) &&
					(previous.getRating() != null) &&
					(current.getRating() != null) &&
					(previous.getSendoutCandidate().getRating().getRating() == current.getSendoutCandidate().getRating().getRating())) {
				// look at the predicted sectional times
				// if the same then the lower box number wins
				if (previous.getSendoutCandidate().getPredictedSectionalTime().compareTo(current.getSendoutCandidate().getPredictedSectionalTime()) == 0) {
					// The lower start position is taken as the lower box number and keeps its
					// rating.
					if (previous.getSendoutCandidate().getStartPosition().compareTo(current.getSendoutCandidate().getStartPosition()) < 0) {
						// previous dog has lower box number
						current.getSendoutCandidate().updateRating(current.getSendoutCandidate().getRating().getRating() - change);
						log.info("Decrementing " + current.getSendoutCandidate().getName() + " by " + change);
						log.info("Because of dog " + previous.getSendoutCandidate().getName() + " has lower box number");
						checkSameRatingsBeforeContinue();
					} else {
						// previous dog has higher box number
						previous.getSendoutCandidate().updateRating(previous.getSendoutCandidate().getRating().getRating() - change);
						log.info("Decrementing " + previous.getSendoutCandidate().getName() + " by " + change);
						log.info("Because of dog " + current.getSendoutCandidate().getName() + " has lower box number");
						checkSameRatingsBeforeContinue();
					}
				} else if (previous.getSendoutCandidate().getPredictedSectionalTime().compareTo(current.getSendoutCandidate().getPredictedSectionalTime()) < 0) {
					// previous dog has faster sectional time
					current.getSendoutCandidate().updateRating(current.getSendoutCandidate().getRating().getRating() - change);
					log.info("Decrementing " + current.getSendoutCandidate().getName() + " by " + change);
					log.info("Because of dog " + previous.getSendoutCandidate().getName() + " has faster sectional time");
					checkSameRatingsBeforeContinue();
				} else {
					// current dog has faster sectional time
					previous.getSendoutCandidate().updateRating(previous.getSendoutCandidate().getRating().getRating() - change);
					log.info("Decrementing " + previous.getSendoutCandidate().getName() + " by " + change);
					log.info("Because of dog " + current.getSendoutCandidate().getName() + " has faster sectional time");
					checkSameRatingsBeforeContinue();
				}
			}
			
			previous = current;
		}
	
	}
	
	/**
	 * Recalculates the ratings from the predicted overall times against the
	 * overall par time.
	 * 
	 */
	public void recalculateFieldMemberRating() {
		// Sets raw ratings and screen ratings for unscratched runners, then runs the top-rating
		// lift and tie-breaks and redraws the table.
		try {
			Float finishTime;
			Integer rating;
			Integer screenRating;
	
			int topRating = 100;
			Integer minRawRating = null;
			Integer maxRawRating = null;
	
			SendoutField sendoutField = sendout.getField();
			// get the finish times for all the unscratched dogs in the race
	
			// set all the times to a new rating so that the fastest is 100 and the rest are below
	
			for (ISendoutCandidate sendoutCandidate: sendoutField.getFullField()) {
				if (sendoutCandidate.isScratched() == false) {
					finishTime = sendoutCandidate.getPredictedOverallTime();
					if ((finishTime != null) && (sendout.getOverallParTime() != null)) {
						// Raw rating is hundredths of a second slower than the overall par time,
						// rounded to the nearest hundredth. Example: a finish of 30.25 against a
						// par of 29.80 gives (0.45 * 100) = 45.
						rating = Math.round((finishTime - sendout.getOverallParTime()) * 100);
						sendoutCandidate.setRawRating(rating);
						
						// minRawRating is the fastest runner's raw rating, the base that screen
						// ratings are measured from.
						if ((minRawRating == null) || (minRawRating.intValue() > rating)) {
							minRawRating = rating;
						}
						if ((maxRawRating == null) || (maxRawRating.intValue() < rating)) {
							maxRawRating = rating;
						}
					}
				}
			}
	
			for (ISendoutCandidate sendoutCandidate: sendoutField.getFullField()) {
				// Only runners with a raw rating above zero are re-rated, so a runner at or faster
				// than par keeps its previous rating. Nobody is re-rated when no raw rating was
				// worked out above (no par time, or no predicted times): minRawRating is then null
				// and the raw ratings are the ones the service sent.
				if ((sendoutCandidate.isScratched() == false) && (sendoutCandidate.getRawRating() > 0) && (minRawRating != null)) {
					// Each hundredth slower than the fastest costs one point. Example: raw ratings
					// 20, 45 and 130 give 100, 75 and 1, the last clamped up from -10. If the
					// fastest is at or under par, say raw -10, it keeps its old rating while a raw
					// 30 becomes 100 - 40 = 60.
					screenRating = topRating - (sendoutCandidate.getRawRating() - minRawRating);
					if (screenRating < 1) {
						screenRating = 1;
					}
					sendoutCandidate.updateRating(screenRating);
				}
			}
	
			// Runs after the new ratings are set, so the top-rating lift and tie-breaks work on
			// them.
			checkSameRatingsBeforeContinue();
	
			ratingTableViewer.refresh();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the time is in range or no par is known, otherwise a message naming the
	 * par. The range is the par to the par plus one second. Example: a par of 5.50 accepts 5.50 to
	 * 6.50; 5.40 gets the below-par message and 6.60 the over message. The cell modifier shows the
	 * message in a dialog and the label provider paints the cell red.
	 */
	private static String getSectionalTimeWarning(Float sectionalTime, Float sectionalParTime){
		
		String warningMessage = null;
				
		/* Without a sectional par time there is nothing to check against */
		if(sectionalParTime == null){
			return warningMessage;
		}
		/* Sectional time should not be less than the sectional par time */
		if(sectionalTime < sectionalParTime){
			warningMessage = "The time entered is less than the sectional par time ["+ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(sectionalParTime)+"s]";			  
		} else {		  
			/* Sectional time should not be more than 1sec over the sectional par time */
			if(sectionalTime > sectionalParTime + 1.0f){
				warningMessage = "The time entered is more than 1s over the sectional par time ["+ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(sectionalParTime)+"s]"; 			 
			}
		}
		
		return warningMessage;
	}
	
	/**
	 * Same shape with a 3.5 second allowance. Example: a par of 29.80 accepts 29.80 to 33.30, and
	 * 33.40 gets the over message.
	 */
	private static String getOverallTimeWarning(Float overallTime, Float overallParTime){
		
		String warningMessage = null;
				
		/* Without an overall par time there is nothing to check against */
		if(overallParTime == null){
			return warningMessage;
		}
		/* Overall time should not be less than the overall par time */
		if(overallTime < overallParTime){
			warningMessage = "The time entered is less than the par time ["+ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(overallParTime)+"s]";			  
		} else {		  
			/* Overall time should not be more than 3.5sec over the par time */
			if(overallTime > overallParTime + 3.5){
				warningMessage = "The time entered is more than 3.5s over the par time ["+ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(overallParTime)+"s]"; 			 
			}
		}
		
		return warningMessage;
	}
	
	/**
	 * Applies weather and track condition sent from another editor only when they are for the same
	 * meeting and this race comes later. Example: a change made in race 3 reaches races 4 and
	 * later of that meeting, but not race 2. Null values are skipped, and each combo shows the new
	 * choice.
	 */
	@Override
	public void updateConditions(long meetingId, int raceNumber, IWeather weather, ITrackCondition trackCondition) {
		if (sendout.getMeeting().getId() == meetingId) {
			if (sendout.getRaceNumber() > raceNumber) { 	
				if (weather != null) {
					sendout.setWeather(weather);
					weatherComboViewer.setSelection(new StructuredSelection(sendout.getWeather()), true);
				}
				if (trackCondition != null) {
					sendout.setTrackCondition(trackCondition);
					conditionComboViewer.setSelection(new StructuredSelection(sendout.getTrackCondition()), true);
				}
			}
		}
	}
	
	/**
	 * Same meeting and later-race rule as updateConditions, applied to the screen colour in the
	 * model and its combo.
	 */
	@Override
	public void updateScreenColour(long meetingId, int raceNumber, ISendoutScreenColour screenColour) {
		if (sendout.getMeeting().getId() == meetingId) {
			if (sendout.getRaceNumber() > raceNumber) { 	
				sendout.setSendoutScreenColour(screenColour);
				screenColourComboViewer.setSelection(new StructuredSelection(sendout.getSendoutScreenColour()), true);
			}
		}
	}

	/**
	 * Header click handler for the sortable columns. Clicking a new header switches the sort
	 * column and comparator; clicking the current one again only refreshes, so the direction never
	 * toggles.
	 */
	private class ColumnHeaderListener implements SelectionListener {
		private TableColumn column;
		private FieldMemberComparator sorter;
		
		ColumnHeaderListener(TableColumn column, FieldMemberComparator sorter) {
			this.column = column;
			this.sorter = sorter;
		}

		@Override
		public void widgetSelected(SelectionEvent event) {
			log.info("column <{}> header event {}", column, event);
			
			if (ratingTable.getSortColumn() != column) {				
				ratingTableViewer.getTable().setSortColumn(column);
				ratingTableViewer.setComparator(sorter);
			}
			log.info("sort column <{}>", ratingTable.getSortColumn().getText());
			ratingTableViewer.refresh();
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent event) {
		}
		
	};

	/**
	 * Decides and applies in-place edits: canModify gates each column by role, race type and mode,
	 * getValue hands the editor its starting value, and modify parses the result into the
	 * candidate and refreshes the view.
	 */
	private class RatingTableViewCellModifier implements ICellModifier {
		public boolean canModify(Object element, String property) {
			// Role NONE can edit nothing; the good-thing column is then editable for every other
			// role.
			if (role == Role.NONE) {
				return false;
			} else if (property.equals(COLUMNS[COL_GOOD_THING])) {
				return true;
			} else if (property.equals(COLUMNS[COL_SCRATCHED])) {
				if ((role != Role.SENDOUT) && (role != Role.ANALYST)) {
					return false;
				} else {
					return true;
				}
				
			} else if (property.equals(COLUMNS[COL_SENDOUT])) {
				if (role != Role.SENDOUT) {
					return false;
				} else {
					final ISendoutCandidate fieldMember = (ISendoutCandidate)element;				
					// At the selection limit only runners already selected can be toggled, so they
					// can be cleared but no new one added. Example: with a limit of four and four
					// selected, unselected rows refuse and selected rows accept.
					if(sendout.getField().selectedCount() >=  Application.getRenderData().getMaxSelectable()) {
						// Cannot change sendout selection unless field member is already selected.
						log.debug("Cell modifier canModify() says {}", fieldMember.isSelectedForSendout());
						return fieldMember.isSelectedForSendout();
					} else {
						log.debug("Cell modifier canModify() says YES");
						return true;
					}
				}
			} else if (property.equals(COLUMNS[COL_LONGSHOT])) {
				// Longshot is not available for greyhound racing
				// Check the role is sendout
				if (sendout.isGreyhoundRace()) {
					return false;
				}
				if (role != Role.SENDOUT) {
					return false;
				} else {
					return true;
				}
			} else if (property.equals(COLUMNS[COL_RATING])) {
				if (role != Role.SENDOUT) {
					return false;
				} else {
					log.debug("Can modify rating");
					return true;
				}
			} else if (property.equals(COLUMNS[COL_RATING_BASE]) && sendout.isRatingsMode() && sendout.isHarnessRace()) {
				if (sendout.isGreyhoundRace()) {
					return false;
				}
				
				if (role != Role.ANALYST) {
					return false;
				} else {
					return true;
				}
				
			} else if (property.equals(COLUMNS[COL_START_POSITION])) {				
				// The box can be edited only on greyhound races, and only for numbered,
				// unscratched runners.
				if (sendout.isGreyhoundRace()) {
					final ISendoutCandidate fieldMember = (ISendoutCandidate)element;
					if((fieldMember.getFieldNumber() > 0) && (!fieldMember.isScratched())) {
						return true;
					} else {
						return false; 
					}
				} else {
					return false;
				}
				
			} else if (property.equals(COLUMNS[COL_NAME])) {				
				// Names can be edited on harness races by any role other than NONE.
				if (sendout.isHarnessRace()) {
					return true;	
				} else {
					return false;
				}
			} else if (property.equals(COLUMNS[COL_LRS])) {
				if (role != Role.ANALYST) {
					return false;
				} else {
					return true;
				}
			} else if (property.equals(COLUMNS[COL_RMW])) {
				if (role != Role.ANALYST) {
					return false;
				} else {
					return true;
				}	
			} else if (property.equals(COLUMNS[COL_PRED_SECT_TIME])) {
				if (role != Role.ANALYST) {
					return false;
				} else {
					return true;
				}			
			} else if (property.equals(COLUMNS[COL_PRED_OVERALL_TIME])) {
				if (role != Role.ANALYST) {
					return false;
				} else {
					return true;
				}				
			} else if (property.equals(COLUMNS[COL_ODDS_NEW]) && sendout.isOddsMode()) {
				// Odds can be edited during the odds-based sendout
				return true;
			} else if (property.equals(COLUMNS[COL_COMMENT])) {
				// Comments are editable on greyhound races for SENDOUT or ANALYST, and on horse
				// and harness races for SENDOUT only.
				if (sendout.isGreyhoundRace() && ((role==Role.SENDOUT) || (role==Role.ANALYST))) {
					return true;
				} else if (sendout.isHorseRace() && (role==Role.SENDOUT)) {
					return true;
				} else if (sendout.isHarnessRace() && (role==Role.SENDOUT)) {
					return true;
				} else {
					return false;
				}
			} else {
				log.debug("Cell modifier canModify() says NO");
				return false;
			}
		}

		/**
		 * Returns a Boolean for the checkbox columns and a String for the text columns, the types
		 * CheckboxCellEditor and TextCellEditor expect; missing values become an empty string. An
		 * unknown property or element yields null.
		 */
		public Object getValue(Object element, String property) {
			log.debug("Cell modifier getValue() entered");
			if (element instanceof ISendoutCandidate) {
				ISendoutCandidate fieldMember = (ISendoutCandidate) element;

				if (property.equals(COLUMNS[COL_SCRATCHED])) {
					log.debug("Cell modifier getValue() = {} for scratched",fieldMember.isScratched());
					return new Boolean(fieldMember.isScratched());
				} else if (property.equals(COLUMNS[COL_SENDOUT])) {
					log.debug("Cell modifier getValue() = {} for sendout",fieldMember.isSelectedForSendout());
					return new Boolean(fieldMember.isSelectedForSendout());
				} else if (property.equals(COLUMNS[COL_LONGSHOT])) {
					log.debug("Cell modifier getValue() = {} for longshot",fieldMember.isLongshot());
					return new Boolean(fieldMember.isLongshot());
				} else if (property.equals(COLUMNS[COL_START_POSITION])) {
					// A missing or non-positive start position shows an empty box.
					if (fieldMember.getStartPosition() == null) {
						return "";
					} else if (fieldMember.getStartPosition() > 0) {
						return Integer.toString(fieldMember.getStartPosition());
					} else {
						return "";
					}
				} else if (property.equals(COLUMNS[COL_NAME])) {
					if (fieldMember.getUpdatedName() == null) {
						return "";
					} else {
						return fieldMember.getUpdatedName();
					}
				} else if (property.equals(COLUMNS[COL_LRS])) {
					// Returning an empty string allows validation to check
					// if the field is appropriate
					String jumpDirectionString = ResultAnalysisEditorHelper.convertJumpDirectionToString(fieldMember.getJumpDirection());
					log.debug("Modifying jump direction. Current value is: {}", jumpDirectionString);
					if (jumpDirectionString != null) {
						return jumpDirectionString;
					} else {
						return "";
					}
				} else if (property.equals(COLUMNS[COL_RMW])) {
					// Returning an empty string allows validation to check
					// if the field is appropriate
					String preferredTrackPositionString = ResultAnalysisEditorHelper.convertPreferredTrackPositionToString(fieldMember.getPreferredTrackPosition());
					log.debug("Modifying preferred track position. Current value is: {}", preferredTrackPositionString);
					if (preferredTrackPositionString != null) {
						return preferredTrackPositionString;
					} else {
						return "";
					}
				} else if (property.equals(COLUMNS[COL_PRED_SECT_TIME])) {
					if (fieldMember.getPredictedSectionalTime() == null) {
						return "";
					} else {
						return Float.toString(fieldMember.getPredictedSectionalTime());
					}
				} else if (property.equals(COLUMNS[COL_PRED_OVERALL_TIME])) {
					if (fieldMember.getPredictedOverallTime() == null) {
						return "";
					} else {
						return Float.toString(fieldMember.getPredictedOverallTime());
					}
				} else if (property.equals(COLUMNS[COL_DAYS_SINCE_LAST_RACE])) {
					if (fieldMember.getDaysSinceLastRace() != null) {
						return fieldMember.getDaysSinceLastRace().toString();
					} else {
						return "";
					}
				} else if (property.equals(COLUMNS[COL_RATING])) {
					log.debug("Getting value for rating");
					if (fieldMember.getRating() == null) {
						log.debug("Cell modifier getValue() = null for rating");
						return "";
					} else {
						log.debug("Cell modifier getValue() = {} for rating", fieldMember.getRating().getRating());
						return String.valueOf(fieldMember.getRating().getRating());
					}
				} else if (property.equals(COLUMNS[COL_RATING_BASE])) {
					if (fieldMember.getBaselineRating() == null) {
						log.debug("Cell modifier getValue() = null for baseline rating");
						return "";
					} else {
						log.debug("Cell modifier getValue() = {} for baseline rating", fieldMember.getBaselineRating().getRating());
						return String.valueOf(fieldMember.getBaselineRating().getRating());
					}
				} else if (property.equals(COLUMNS[COL_ODDS_NEW])) {
					if (fieldMember.getOdds() == null) {
						return "";
					} else {
						return fieldMember.getOdds().getMonetary();
					}
				} else if (property.equals(COLUMNS[COL_GOOD_THING])) {
					boolean isGoodThing = false;
					// The good-thing id is compared with == against getId, which returns a long, so the
					// Long is unboxed and the values are compared.
					if ((sendout.getGoodThingFieldMemberId() != null) && (sendout.getGoodThingFieldMemberId() == fieldMember.getId())) {
						isGoodThing = true;
					}
					return new Boolean(isGoodThing);
				} else if (property.equals(COLUMNS[COL_COMMENT])) {
					if (fieldMember.getComment() == null) {
						return "";
					} else {
						if (fieldMember.getComment().getUpdatedComment() != null) {
							return fieldMember.getComment().getUpdatedComment();
						} else if (fieldMember.getComment().getComment() != null) {
							return fieldMember.getComment().getComment();
						} else {
							return "";
						}
					}
				}
			}
			log.debug("Error in cell modifier getValue()");
			return null;

		}

		/**
		 * JFace passes the TableItem here rather than the model object, so the candidate is read
		 * from its data. The editor's value arrives as a Boolean or a String and is parsed through
		 * its toString().
		 */
		public void modify(Object element, String property, Object value) {
			try {
				log.debug("Cell modifier modify() element {}", element.getClass().getSimpleName());
	
				if (element instanceof TableItem == false) {
					log.debug("Cell modifier modify() says wrong type");
					return;
				}
	
				TableItem tableItem = (TableItem) element;
				ISendoutCandidate fieldMember = (ISendoutCandidate) tableItem.getData();
				log.debug("Cell modifier modify() fieldMember {}", fieldMember.getClass().getSimpleName());
				
				if (property.equals(COLUMNS[COL_SCRATCHED])) {
					log.debug("Cell modifier modify() has <{}> for {}", value, COLUMNS[COL_SCRATCHED]);
					// Set the status of scratched and if applicable altered startPosition and sendout
					fieldMember.updateScratched((Boolean.parseBoolean(value.toString())));
					// Scratching clears the start position and the sendout pick; unscratching
					// restores the start position to the field number.
					if (fieldMember.isScratched() == true) {
						fieldMember.updateStartPosition(null);
						fieldMember.setSelectedForSendout(false);
					} else {
						fieldMember.setStartPosition(fieldMember.getFieldNumber());
					}
				}
				
				if (property.equals(COLUMNS[COL_SENDOUT])) {
					log.debug("Cell modifier modify() has <{}> for {}", value, COLUMNS[COL_SENDOUT]);
					fieldMember.setSelectedForSendout(Boolean.parseBoolean(value.toString()));
				}
				
				if (property.equals(COLUMNS[COL_LONGSHOT])) {
					log.debug("Cell modifier modify() has <{}> for {}", value, COLUMNS[COL_LONGSHOT]);
					fieldMember.setLongshot(Boolean.parseBoolean(value.toString()));
				}
	
				if (property.equals(COLUMNS[COL_START_POSITION])) {
					try {
						// A value that is not a whole number is logged and the start position
						// kept.
						fieldMember.updateStartPosition(Integer.parseInt(value.toString()));
					} catch (NumberFormatException e) {
						log.warn("An invalid start position was entered.");
					}
				}
				
				if (property.equals(COLUMNS[COL_NAME])) {
					fieldMember.updateName(value.toString());
				}
	
				if (property.equals(COLUMNS[COL_LRS])) {
					fieldMember.updateJumpDirection(ResultAnalysisEditorHelper.convertStringToJumpDirection(value.toString()));
				}
	
				if (property.equals(COLUMNS[COL_RMW])) {
					fieldMember.updatePreferredTrackPosition(ResultAnalysisEditorHelper.convertStringToPreferredTrackPosition(value.toString()));
				}
	
				if (property.equals(COLUMNS[COL_PRED_SECT_TIME])) {
					try {
						final Float newSectionalTime = Float.valueOf(value.toString());
						fieldMember.updatePredictedSectionalTime(newSectionalTime);
						// The new time is stored before the check, so an out-of-range value stays
						// in place and the dialog only warns.
						String warningMessage = getSectionalTimeWarning (newSectionalTime, sendout.getSectionalParTime());	
						if (warningMessage != null) {
							// A temporary Shell parents the dialog and is disposed once the dialog
							// closes.
							Shell shell = new Shell();
							MessageDialog.openError(shell,"Warning",warningMessage);
							shell.dispose();
						}
					} catch (NumberFormatException e) {
						log.warn("An invalid  predicted sectional time was entered.");
					}
				}
	
				if (property.equals(COLUMNS[COL_PRED_OVERALL_TIME])) {
					try {
						final Float newOverallTime = Float.valueOf(value.toString());
						fieldMember.updatePredictedOverallTime(newOverallTime);
						String warningMessage = getOverallTimeWarning (newOverallTime, sendout.getOverallParTime());	
						if (warningMessage != null) {
							Shell shell = new Shell();
							MessageDialog.openError(shell,"Warning",warningMessage);
							shell.dispose();
						}
						// A new overall time recalculates every runner's rating, not just this
						// one.
						recalculateFieldMemberRating();
					} catch (NumberFormatException e) {
						log.warn("An invalid  predicted finish time was entered.");
					}
				}
	
				if (property.equals(COLUMNS[COL_RATING])) {
					try {
						log.info("Updating the rating on sendout");
						final Integer newValue = Integer.valueOf(value.toString());
						fieldMember.updateRating(newValue);
					} catch (NumberFormatException e) {
						log.warn("Cell modifier could not parse <{}> as int for {}", value, COLUMNS[COL_RATING]);
						// Returning here skips the row refresh, so the cell goes back to showing
						// the unchanged rating.
						return;
					}
				}
	
				if (property.equals(COLUMNS[COL_RATING_BASE])) {
					try {
						final Integer newValue = Integer.valueOf(value.toString());
						fieldMember.updateBaselineRating(newValue);
					} catch (NumberFormatException e) {
						log.warn("Cell modifier could not parse <{}> as int for {}", value, COLUMNS[COL_RATING_BASE]);
						return;
					}
				}
	
				if (property.equals(COLUMNS[COL_ODDS_NEW])) {
					try {
						final Float newValue = Float.valueOf(value.toString());
						if (newValue != null) {
							log.debug("Updating odds value with {}", newValue);
							fieldMember.updateOdds(newValue);
							// Apply any odds adjustment that has been selected
							// for this sendout.
							log.debug("Re-applying Odds with fixed % total (115%)");
							sendout.adjustOddsToFrameMarket(fieldMember);
						} else {
							log.debug("Unable to parse odds value {} as Float", value.toString());
						}
					} catch (NumberFormatException e) {
						log.warn("Cell modifier could not parse <{}> as float for {}", value, COLUMNS[COL_ODDS_BASE]);
						return;
					}
				}
				
				// Most edits change one row, so only that row is refreshed. A good-thing change
				// can move the G from one row to another, so the whole table is refreshed instead.
				boolean canRefreshRow = true;
				if (property.equals(COLUMNS[COL_GOOD_THING])) {
					boolean isGoodThing = Boolean.parseBoolean(value.toString());
					if (isGoodThing) {
						// The sendout holds a single good-thing id, so ticking a runner replaces
						// any earlier choice and unticking clears it.
						sendout.setGoodThingFieldMemberId(fieldMember.getId());
					} else {
						sendout.setGoodThingFieldMemberId(null);
					}
					canRefreshRow = false;
					editor.fireDirtyPropertyChanged();
				}
				
				if (property.equals(COLUMNS[COL_COMMENT])) {
					fieldMember.updateComment(value.toString());
				}
				if (canRefreshRow) {
					ratingTableViewer.refresh(fieldMember);
				} else {
					ratingTableViewer.refresh();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Supplies the text, font and colours of each cell of the field table.
	 */
	private class RatingTableViewLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {
		private Sendout sendout;
		/**
		 * Par times are read once when the provider is built, and the red warning colours are
		 * worked out from those values.
		 */
		private Float sectionalParTime;
		private Float overallParTime;

		RatingTableViewLabelProvider(Sendout sendout) {
			this.sendout = sendout;
			sectionalParTime = sendout.getSectionalParTime();
			overallParTime = sendout.getOverallParTime();
		}

		@Override
		public String getColumnText(Object element, int column) {
			if (element instanceof ISendoutCandidate) {
				ISendoutCandidate member = (ISendoutCandidate) element;

				switch (column) {
				case COL_SCRATCHED:					
					// Checkbox columns show a letter when set and an asterisk when not.
					return (member.isScratched() == true) ? "X" : "*";
				case COL_SENDOUT:					
					return (member.isSelectedForSendout() == true) ? "S" : "*";
				case COL_LONGSHOT:
					return (member.isLongshot() == true) ? "L" : "*";
				case COL_NAME:
					return member.getUpdatedName();
				case COL_START_POSITION:
					if (member.getStartPosition() != null && member.getStartPosition() > 0) {
						return Integer.toString(member.getStartPosition());
					} else {
						return null;
					}
				case COL_NUMBER:
					if (member.getFieldNumber() > 0) {
						return Integer.toString(member.getFieldNumber());
					} else {
						return null;
					}
				case COL_LRS:
					return ResultAnalysisEditorHelper.convertJumpDirectionToString(member.getJumpDirection());
				case COL_RMW:
					return ResultAnalysisEditorHelper.convertPreferredTrackPositionToString(member.getPreferredTrackPosition());
				// The sectional rank column shows a dash for every runner.
				case COL_PRED_SECT_RANK:
					return "-";
				case COL_PRED_SECT_TIME:
					if (member.getPredictedSectionalTime() != null) {
						return ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(member.getPredictedSectionalTime());
					} else {
						return null;
					}
				case COL_PRED_OVERALL_TIME:
					if (member.getPredictedOverallTime() != null) {
						return ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(member.getPredictedOverallTime());
					} else {
						return null;
					}
				case COL_RAW_RATING:
					// Greyhound racing specific
					if (member.getRawRating()>0) {
						return Integer.toString(member.getRawRating());
					} else {
						return "";
					}
				case COL_DAYS_SINCE_LAST_RACE:
					if (member.getDaysSinceLastRace() != null) {
						return member.getDaysSinceLastRace().toString();
					} else {
						return "";
					}
				case COL_RATING:
					if (member.getRating() != null) {
						log.info("SENDOUT RATING ON SCREEN = " + member.getRating().getRating() + " : " + member.getFieldMember().getName());
						return Integer.toString(member.getRating().getRating());
					} else {
						return null;
					}
				case COL_RATING_BASE:
					if (member.getBaselineRating() != null) {
						return Integer.toString(member.getBaselineRating().getRating());
					} else {
						return null;
					}
				case COL_ODDS_BASE:
					if (member.getOdds() != null) {
						return member.getOdds().getBaselineMonetary();
					} else {
						return null;
					}
				case COL_ODDS_NEW:
					if (member.getOdds() != null) {
						return member.getOdds().getMonetary();
					} else {
						return null;
					}
				case COL_LIVE_PRICE_1:
					if (member.getLiveOdds(0) != null) {
						return member.getLiveOdds(0).getMonetary();
					} else {
						return null;
					}
				case COL_LIVE_PRICE_2:
					if (member.getLiveOdds(1) != null) {
						return member.getLiveOdds(1).getMonetary();
					} else {
						return null;
					}
				case COL_LIVE_PRICE_3:
					if (member.getLiveOdds(2) != null) {
						return member.getLiveOdds(2).getMonetary();
					} else {
						return null;
					}
				case COL_LIVE_PRICE_4:
					if (member.getLiveOdds(3) != null) {
						return member.getLiveOdds(3).getMonetary();
					} else {
						return null;
					}
				case COL_LIVE_PRICE_5:
					if (member.getLiveOdds(4) != null) {
						return member.getLiveOdds(4).getMonetary();
					} else {
						return null;
					}
				case COL_GOOD_THING:
					if ((sendout.getGoodThingFieldMemberId() != null) && (member.getId() == sendout.getGoodThingFieldMemberId())) {
						return "G";
					} else {
						return "";
					}
				case COL_COMMENT: 
					if (member.getComment() == null) {
						return null;
					} else {
						if (member.getComment().getUpdatedComment() != null) {
							return member.getComment().getUpdatedComment();
						} else {
							return member.getComment().getComment();
						}
					}
				// Every COL_ index has a case, so this is reached only for an index outside the
				// table's columns.
				default:
					return "error-default";
				}
			} else {
				// Elements that are not candidates show "Error: " followed by their toString.
				return "Error: " + element.toString();
			}
		}

		/**
		 * Every column gets the field table font; all the switch cases return the same value.
		 */
		@Override
		public Font getFont(Object element, int column) {
			boolean isCandidate = element instanceof ISendoutCandidate;
			
			switch (column) {
			case COL_RAW_RATING:
				if (isCandidate) {
					return GenericRaceEditorControl.renderData.getFieldTableFont();
				} else {
					return GenericRaceEditorControl.renderData.getFieldTableFont();				
				}
			case COL_DAYS_SINCE_LAST_RACE:
				return GenericRaceEditorControl.renderData.getFieldTableFont();
			default:
				return GenericRaceEditorControl.renderData.getFieldTableFont();
			}
		}
		
		@Override
		public Image getColumnImage(Object element, int column) {
			return null;
		}

		/**
		 * Paints a cell red when a predicted time is outside its par range, or when days since the
		 * last race are unknown or 90 and over. Example: 89 days is not coloured, 90 is.
		 */
		@Override
		public Color getBackground(Object element, int column) {
			if (element instanceof ISendoutCandidate) {
				ISendoutCandidate member = (ISendoutCandidate) element;
				switch (column) {
				case COL_PRED_SECT_TIME:
					if (member.getPredictedSectionalTime() != null) {
						String sectionalTimeWarningMessage = getSectionalTimeWarning(member.getPredictedSectionalTime(), sectionalParTime);
						if (sectionalTimeWarningMessage != null) {
							return UIRenderingData.getRedColour();
						} else {
							return null;
						}
					}
					break;
				case COL_PRED_OVERALL_TIME:	
					if (member.getPredictedOverallTime() != null) {
						String overallTimeWarningMessage = getOverallTimeWarning(member.getPredictedOverallTime(), overallParTime);
						if (overallTimeWarningMessage != null) {
							return UIRenderingData.getRedColour();
						} else {
							return null;
						}
					}
					break;
				case COL_DAYS_SINCE_LAST_RACE:
					if (member.getDaysSinceLastRace() == null) {
						return UIRenderingData.getRedColour();
					} else if (member.getDaysSinceLastRace() >= 90) {
						return UIRenderingData.getRedColour();
					} else {
						return null;
					}
				default:
					return null;
				}
			}
			return null;
		}

		/**
		 * Scratched runners are light grey in every column. Otherwise the current mode greys the
		 * columns it does not use, rating columns in odds mode and odds columns in ratings mode,
		 * and sendout and longshot are grey when not set.
		 */
		@Override
		public Color getForeground(Object element, int column) {
			if (element instanceof ISendoutCandidate) {
				ISendoutCandidate member = (ISendoutCandidate) element;
				if (member.isScratched()) {
					return UIRenderingData.getLightGreyColour();
				} else {
					switch (column) {
					case COL_SENDOUT:
						return member.isSelectedForSendout() ? null : GREY_OUT_COLOUR;
					case COL_LONGSHOT:
						return member.isLongshot() ? null : GREY_OUT_COLOUR;
					case COL_RATING:
						if (sendout.isOddsMode()) {
							return GREY_OUT_COLOUR;
						} else {
							return null;
						}
					case COL_RATING_BASE:
						if (sendout.isOddsMode()) {
							return GREY_OUT_COLOUR;
						} else {
							return null;
						}
					case COL_ODDS_NEW:
						if (sendout.isRatingsMode()) {
							return GREY_OUT_COLOUR;
						} else {
							return null;
						}
					case COL_ODDS_BASE:
						if (sendout.isRatingsMode()) {
							return GREY_OUT_COLOUR;
						} else {
							return null;
						}
					case COL_LIVE_PRICE_1:
						// Live price 1 always uses its fixed colour, columns 2 to 4 the plain live
						// colour, and only column 5 reflects price movement.
						return getLiveOddsForegroundColour(member, 0, GU_PRICE_COLOUR_TEXT);
					case COL_LIVE_PRICE_2:
						return getLiveOddsForegroundColour(member, 1, LIVE_PRICE_COLOUR_TEXT);
					case COL_LIVE_PRICE_3:
						return getLiveOddsForegroundColour(member, 2, LIVE_PRICE_COLOUR_TEXT);
					case COL_LIVE_PRICE_4:
						return getLiveOddsForegroundColour(member, 3, LIVE_PRICE_COLOUR_TEXT);
					case COL_LIVE_PRICE_5:
						return getLiveOddsForegroundColour(member, 4, null);
					
					default:
						return null;
					}
				}
			}
			return null;
		}
		
		/**
		 * A forced colour wins. Otherwise a live price above its baseline takes the rising colour,
		 * one below takes the falling colour, and an equal price, a missing baseline or a missing
		 * price take the plain live colour. Example: live 5.0 against a baseline of 4.0 uses
		 * LIVE_PRICE_COLOUR_TEXT_INCREASING.
		 */
		private Color getLiveOddsForegroundColour(ISendoutCandidate member, int index, String forcedColour) {
			if (forcedColour != null) {
				return renderData.getColour(forcedColour);
			} else if (member.getLiveOdds(index) != null) {
				if (member.getLiveOdds(index).getBaselineNumeric() != null) {
					if (member.getLiveOdds(index).getNumeric() > member.getLiveOdds(index).getBaselineNumeric()) {
						return renderData.getColour(LIVE_PRICE_COLOUR_TEXT_INCREASING);
					} else if (member.getLiveOdds(index).getNumeric() < member.getLiveOdds(index).getBaselineNumeric()) {
						return renderData.getColour(LIVE_PRICE_COLOUR_TEXT_DECREASING);
					} else {
						return renderData.getColour(LIVE_PRICE_COLOUR_TEXT);
					}
				} else {
					return renderData.getColour(LIVE_PRICE_COLOUR_TEXT);
				}
			} else {
				return renderData.getColour(LIVE_PRICE_COLOUR_TEXT);
			}	
			
		}
	}



}

/*
 * Holds the sendout client's settings in the Eclipse configuration scope under the node
 * "com.ei.hcp.client.sendout", and declares the key strings callers use with the inherited typed
 * getters, setters and setDefault. The class adds no storage logic of its own: values go into that
 * scoped preference node, and ScopedPreferenceStore writes them out only when save() is called.
 * Each constant's string value, not the Java constant name, is what is persisted. Changing a value
 * therefore orphans whatever was stored under the old key, while renaming a constant does not. Two
 * constants with the same string would read and write one shared setting.
 */
package com.ei.hcp.client.sendout.core.preferences;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class SendoutPreferenceStore extends ScopedPreferenceStore {

	/**
	 * The two sort choices, with NUMBER at ordinal 0 and MARKET at ordinal 1. Nothing in this
	 * class stores them, so if any caller stores them by ordinal, reordering the constants would
	 * change what already-stored values mean.
	 */
	public static enum SortColumn {
		NUMBER, MARKET
	};

	/**
	 * Switch, column count and shared width for the live price columns. Nothing here bounds the
	 * count, although only five market slots have keys below.
	 */
	public static final String LIVE_PRICE_ENABLED = "prefs_live_price_enabled";
	public static final String LIVE_PRICE_COLUMN_COUNT = "prefs_live_price_column_count";
	public static final String LIVE_PRICE_COLUMN_WIDTH = "prefs_live_price_column_width";
	/**
	 * One suffix key per market slot, numbered 1 to 5. Each pairs with the heading key of the same
	 * number.
	 */
	public static final String LIVE_PRICE_1_MARKET_SUFFIX = "prefs_live_price_market_1_suffix";
	public static final String LIVE_PRICE_2_MARKET_SUFFIX = "prefs_live_price_market_2_suffix";
	public static final String LIVE_PRICE_3_MARKET_SUFFIX = "prefs_live_price_market_3_suffix";
	public static final String LIVE_PRICE_4_MARKET_SUFFIX = "prefs_live_price_market_4_suffix";
	public static final String LIVE_PRICE_5_MARKET_SUFFIX = "prefs_live_price_market_5_suffix";
	/**
	 * Heading keys for the same five slots as the suffix keys above. Slot n uses
	 * LIVE_PRICE_n_MARKET_SUFFIX together with LIVE_PRICE_n_MARKET_HEADING.
	 */
	public static final String LIVE_PRICE_1_MARKET_HEADING = "prefs_live_price_market_1_heading";
	public static final String LIVE_PRICE_2_MARKET_HEADING = "prefs_live_price_market_2_heading";
	public static final String LIVE_PRICE_3_MARKET_HEADING = "prefs_live_price_market_3_heading";
	public static final String LIVE_PRICE_4_MARKET_HEADING = "prefs_live_price_market_4_heading";
	public static final String LIVE_PRICE_5_MARKET_HEADING = "prefs_live_price_market_5_heading";

	/**
	 * Time display settings: a 12/24-hour switch and the client's time zone, both held as ordinary
	 * preference values.
	 */
	public static final String USE_24_HOUR = "prefs_use_24_hour";
	public static final String CLIENT_TIME_ZONE = "prefs_client_tz";

	/**
	 * Numeric limits for selection, sending, merit counts and the minute thresholds for hiding and
	 * confirming. Each is a separate key with no range check in this class.
	 */
	public static final String MAX_SELECTABLE = "prefs_max_selectable";
	public static final String MIN_NUM_TO_SEND = "prefs_min_num_to_send";
	public static final String NUM_HORSE_MERIT = "prefs_num_horse_merit";
	public static final String NUM_DOG_MERIT = "prefs_num_dog_merit";
	public static final String NUM_MINUTES_BEFORE_HIDE = "prefs_num_minutes_hide";
	public static final String NUM_MINUTES_BEFORE_CONFIRM = "prefs_num_minutes_cpnfirm";

	/**
	 * Default sort column, kept separately for the horse and dog screens.
	 */
	public static final String DEFAULT_SORT_COLUMN_HORSE = "prefs_default_sort_column_h";
	public static final String DEFAULT_SORT_COLUMN_DOG = "prefs_default_sort_column_d";

	/**
	 * Seven per-weekday default modes for horses, starting at Sunday, so a caller picks the key by
	 * day of week.
	 */
	public static final String DEFAULT_MODE_SUN_HORSE = "prefs_default_mode_sun_h";
	public static final String DEFAULT_MODE_MON_HORSE = "prefs_default_mode_mon_h";
	public static final String DEFAULT_MODE_TUE_HORSE = "prefs_default_mode_tue_h";
	public static final String DEFAULT_MODE_WED_HORSE = "prefs_default_mode_wed_h";
	public static final String DEFAULT_MODE_THU_HORSE = "prefs_default_mode_thu_h";
	public static final String DEFAULT_MODE_FRI_HORSE = "prefs_default_mode_fri_h";
	public static final String DEFAULT_MODE_SAT_HORSE = "prefs_default_mode_sat_h";

	/**
	 * Same seven-day set as the horse keys, for dogs. Adding a day-based setting means keeping
	 * both sets in step.
	 */
	public static final String DEFAULT_MODE_SUN_DOG = "prefs_default_mode_sun_d";
	public static final String DEFAULT_MODE_MON_DOG = "prefs_default_mode_mon_d";
	public static final String DEFAULT_MODE_TUE_DOG = "prefs_default_mode_tue_d";
	public static final String DEFAULT_MODE_WED_DOG = "prefs_default_mode_wed_d";
	public static final String DEFAULT_MODE_THU_DOG = "prefs_default_mode_thu_d";
	public static final String DEFAULT_MODE_FRI_DOG = "prefs_default_mode_fri_d";
	public static final String DEFAULT_MODE_SAT_DOG = "prefs_default_mode_sat_d";

	/**
	 * Image size for the views. The font keys that follow size fonts separately for views, forms,
	 * text, groups, tables and buttons.
	 */
	public static final String IMAGE_VIEW_SIZE = "prefs_image_view_size";

	public static final String FONT_VIEW_SIZE = "prefs_font_view_size";
	public static final String FONT_FORM_SIZE = "prefs_font_form_size";
	public static final String FONT_TEXT_SIZE = "prefs_font_text_size";
	public static final String FONT_GROUP_SIZE = "prefs_font_group_size";
	public static final String FONT_TABLE_SIZE = "prefs_font_table_size";
	public static final String FONT_BUTTON_SIZE = "prefs_font_button_size";

	/**
	 * Row spacing for tables, kept apart from the table font size.
	 */
	public static final String ROW_TABLE_SPACING = "prefs_row_table_spacing";

	/**
	 * Column width keys, one per table column. A column without a per-type key shares a single
	 * width across all competitor types.
	 */
	public static final String COL_SEND_WIDTH = "prefs_col_send_w";
	public static final String COL_LONGSHOT_WIDTH = "prefs_col_longshot_w";
	public static final String COL_NUMBER_WIDTH = "prefs_col_number_w";
	/**
	 * H and D in these keys match the _HORSE and _DOG suffixes used elsewhere in this class; T is
	 * harness, U unknown and R the results table.
	 */
	public static final String COL_NAME_H_WIDTH = "prefs_col_name_H_w";
	public static final String COL_NAME_D_WIDTH = "prefs_col_name_D_w";
	public static final String COL_RATING_BASE_WIDTH = "prefs_col_rating_base_w";
	public static final String COL_RATING_H_WIDTH = "prefs_col_rating_H_w";
	public static final String COL_RATING_D_WIDTH = "prefs_col_rating_D_w";
	public static final String COL_RATING_T_WIDTH = "prefs_col_rating_T_w";
	public static final String COL_RATING_U_WIDTH = "prefs_col_rating_U_w";
	public static final String COL_ODDS_H_WIDTH = "prefs_col_odds_H_w";
	public static final String COL_ODDS_D_WIDTH = "prefs_col_odds_D_w";
	public static final String COL_ODDS_BASE_H_WIDTH = "prefs_col_odds_base_H_w";
	public static final String COL_ODDS_BASE_D_WIDTH = "prefs_col_odds_base_D_w";
	public static final String COL_COMMENT_H_WIDTH = "prefs_col_comment_H_w";
	public static final String COL_COMMENT_D_WIDTH = "prefs_col_comment_D_w";
	public static final String COL_COMMENT_T_WIDTH = "prefs_col_comment_T_w";
	public static final String COL_COMMENT_U_WIDTH = "prefs_col_comment_U_w";
	public static final String COL_SPEED_MAP_H_WIDTH = "prefs_col_speed_H_w";
	public static final String COL_SPEED_MAP_D_WIDTH = "prefs_col_speed_D_w";
	public static final String COL_SPEED_MAP_T_WIDTH = "prefs_col_speed_T_w";
	public static final String COL_SPEED_MAP_U_WIDTH = "prefs_col_speed_U_w";

	/**
	 * Width keys for the results table columns, marked by the R suffix.
	 */
	public static final String COL_JUMP_DIRECTION_RESULTS_WIDTH = "prefs_col_jump_dir_R_w";
	public static final String COL_JUMP_SPEED_RESULTS_WIDTH = "prefs_col_jump_speed_R_w";
	public static final String COL_PREF_TRACK_POSITION_RESULTS_WIDTH = "prefs_col_pref_track_pos_R_w";
	public static final String COL_PREF_PREPARED_COMMENT_LIST_WIDTH = "prefs_col_prep_comment_list_R_w";

	/**
	 * Connection settings for the remote service: host, port and URL prefix, stored as three
	 * separate keys.
	 */
	public static final String SERVICE_HOST = "prefs_service_host";
	public static final String SERVICE_PORT = "prefs_service_port";
	public static final String SERVICE_URL_PREFIX = "prefs_service_url";

	/**
	 * Development settings. The load date is split into year, month and day keys, alongside a
	 * switch that overrides the load date and one that prompts for the import date.
	 */
	public static final String DEV_OVERIDE_LOAD_DATE = "prefs_dev_override_load_date";
	public static final String DEV_RACE_LOAD_YEAR = "prefs_dev_race_load_year";
	public static final String DEV_RACE_LOAD_MONTH = "prefs_dev_race_load_month";
	public static final String DEV_RACE_LOAD_DAY = "prefs_dev_race_load_day";
	public static final String DEV_PROMPT_IMPORT_DATE = "prefs_dev_prompt_import_date";

	/**
	 * Background colours, one per form kind, plus the competitor type last chosen for meeting
	 * selection.
	 */
	public static final String ANALYSIS_FORM_BG_COLOUR = "prefs_analysis_form_bg_colour";
	public static final String SENDOUT_FORM_BG_COLOUR = "prefs_sendout_form_bg_colour";
	public static final String RESULTS_FORM_BG_COLOUR = "prefs_results_form_bg_colour";
	public static final String COMPETITOR_FORM_BG_COLOUR = "prefs_competitor_form_bg_colour";
	public static final String MEETING_SELECTION_COMPETITOR_TYPE = "prefs_meeting_selection_competitor_type";

	/**
	 * Each new instance opens the same configuration-scope node, so separate instances read and
	 * write the same stored values.
	 */
	public SendoutPreferenceStore() {
		super(new ConfigurationScope(), "com.ei.hcp.client.sendout");
	}

}

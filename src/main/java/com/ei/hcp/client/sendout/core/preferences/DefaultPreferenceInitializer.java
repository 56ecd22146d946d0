/*
 * Registers default preference values in the Eclipse default scope under the node
 * "com.ei.hcp.client.sendout". The runtime falls back to these values when no user value is stored
 * for a key. The defaults cover the service connection, sendout limits, display fonts and column
 * widths, a ratings mode for each weekday, live-price markets, developer date overrides and form
 * background colours. Many keys come in pairs that differ only by an _h/_d or _H/_D suffix, and
 * each pair gets its own value.
 */
package com.ei.hcp.client.sendout.core.preferences;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.sendout.SendoutRatingsMode;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class DefaultPreferenceInitializer extends AbstractPreferenceInitializer {

    private static final String DEFAULT_SERVICE_HOST = "sendout-service.example"; //$NON-NLS-1$

    /**
     * Kept as text and written with put, so anything reading the port must parse it from a string.
     */
    private static final String DEFAULT_SERVICE_PORT = "18080"; //$NON-NLS-1$

    private static final String DEFAULT_SERVICE_URL_PREFIX = "/com.ei.hcp.webapp-2-1622"; //$NON-NLS-1$

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    @Override
    public void initializeDefaultPreferences() {
        // Code that reads these values must use the same node name, or it will not see the
        // defaults.
        IEclipsePreferences defaults = new DefaultScope()
                .getNode("com.ei.hcp.client.sendout");

		/* DB Server */
        defaults.put("prefs_service_host", DEFAULT_SERVICE_HOST);
        defaults.put("prefs_service_port", DEFAULT_SERVICE_PORT);
        defaults.put("prefs_service_url", DEFAULT_SERVICE_URL_PREFIX);

		/* sendout */
        defaults.putInt("prefs_max_selectable", 4);
        defaults.putInt("prefs_num_horse_merit", 6);
        defaults.putInt("prefs_num_dog_merit", 4);
        defaults.putInt("prefs_min_num_to_send", 4);

		/* display */
        defaults.putBoolean("prefs_use_24_hour", false);

        // The default sort column is stored as the enum constant's toString text, not as an
        // ordinal.
        defaults.put("prefs_default_sort_column_h", SendoutPreferenceStore.SortColumn.MARKET.toString());
        defaults.put("prefs_default_sort_column_d", SendoutPreferenceStore.SortColumn.MARKET.toString());
        // One key per weekday for each suffix: every _h day defaults to ODDS and every _d day to
        // RATING.
        defaults.put("prefs_default_mode_sun_h", SendoutRatingsMode.ODDS.toString());
        defaults.put("prefs_default_mode_mon_h", SendoutRatingsMode.ODDS.toString());
        defaults.put("prefs_default_mode_tue_h", SendoutRatingsMode.ODDS.toString());
        defaults.put("prefs_default_mode_wed_h", SendoutRatingsMode.ODDS.toString());
        defaults.put("prefs_default_mode_thu_h", SendoutRatingsMode.ODDS.toString());
        defaults.put("prefs_default_mode_fri_h", SendoutRatingsMode.ODDS.toString());
        defaults.put("prefs_default_mode_sat_h", SendoutRatingsMode.ODDS.toString());
        defaults.put("prefs_default_mode_sun_d", SendoutRatingsMode.RATING.toString());
        defaults.put("prefs_default_mode_mon_d", SendoutRatingsMode.RATING.toString());
        defaults.put("prefs_default_mode_tue_d", SendoutRatingsMode.RATING.toString());
        defaults.put("prefs_default_mode_wed_d", SendoutRatingsMode.RATING.toString());
        defaults.put("prefs_default_mode_thu_d", SendoutRatingsMode.RATING.toString());
        defaults.put("prefs_default_mode_fri_d", SendoutRatingsMode.RATING.toString());
        defaults.put("prefs_default_mode_sat_d", SendoutRatingsMode.RATING.toString());

        // Font sizes per widget kind, stored as ints.
        defaults.putInt("prefs_font_button_size", 10);
        defaults.putInt("prefs_font_group_size", 12);
        defaults.putInt("prefs_font_table_size", 12);
        defaults.putInt("prefs_font_text_size", 11);
        defaults.putInt("prefs_font_form_size", 8);
        defaults.putInt("prefs_font_view_size", 11);

        defaults.putInt("prefs_image_view_size", 2);
        defaults.putInt("prefs_row_table_spacing", 2);

        // Column widths stored as ints; the base-odds column is 10 for the H key but 0 for the D
        // key.
        defaults.putInt("prefs_col_send_w", 4);
        defaults.putInt("prefs_col_longshot_w", 4);
        defaults.putInt("prefs_col_number_w", 5);
        defaults.putInt("prefs_col_name_H_w", 25);
        defaults.putInt("prefs_col_name_D_w", 25);
        defaults.putInt("prefs_col_rating_H_w", 9);
        defaults.putInt("prefs_col_rating_D_w", 9);
        defaults.putInt("prefs_col_odds_H_w", 9);
        defaults.putInt("prefs_col_odds_D_w", 9);
        defaults.putInt("prefs_col_odds_base_H_w", 10);
        defaults.putInt("prefs_col_odds_base_D_w", 0);
        defaults.putInt("prefs_col_comment_H_w", 50);
        defaults.putInt("prefs_col_comment_D_w", 50);
        defaults.putInt("prefs_col_speed_H_w", 14);
        defaults.putInt("prefs_col_speed_D_w", 14);

        // Each R-suffixed column key has a single value, with no H/D pair.
        defaults.putInt("prefs_col_jump_dir_R_w", 8);
        defaults.putInt("prefs_col_jump_speed_R_w", 8);
        defaults.putInt("prefs_col_pref_track_pos_R_w", 8);
        defaults.putInt("prefs_col_prep_comment_list_R_w", 15);

		/* live price */
        defaults.putBoolean("prefs_live_price_enabled", false);

        // The column count of 5 matches the five numbered market suffix/heading pairs below; each
        // suffix is comma-separated text, and each heading is paired with the market of the same
        // number.
        defaults.putInt("prefs_live_price_column_count", 5);
        defaults.putInt("prefs_live_price_column_width", 10);
        defaults.put("prefs_live_price_market_1_suffix", "GU"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_2_suffix", "NSWTAB,WIN,TOTE"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_3_suffix", "VICTAB,WIN,TOTE"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_4_suffix", "UNITAB,WIN,TOTE"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_5_suffix", "NSWTAB,WIN,FIXED"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_1_heading", "GU"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_2_heading", "NSW"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_3_heading", "S-TAB"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_4_heading", "UBET"); //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_live_price_market_5_heading", "FIXED"); //$NON-NLS-1$ //$NON-NLS-2$

		/* internal */
        defaults.putInt("prefs_num_minutes_hide", 15);
        defaults.putInt("prefs_num_minutes_cpnfirm", 5);
        // Both developer flags default to false.
        defaults.putBoolean("prefs_dev_override_load_date", false);
        defaults.putBoolean("prefs_dev_prompt_import_date", false);

        // The developer load date is stored as three separate ints for year, month and day.
        defaults.putInt("prefs_dev_race_load_year", 2006);
        defaults.putInt("prefs_dev_race_load_month", 12);
        defaults.putInt("prefs_dev_race_load_day", 11);

		/* default background colour for all forms */
        defaults.put("prefs_analysis_form_bg_colour", "255,255,255"); // White default //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_sendout_form_bg_colour", "255,255,255"); // White default //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_results_form_bg_colour", "255,255,255"); // White default //$NON-NLS-1$ //$NON-NLS-2$
        defaults.put("prefs_competitor_form_bg_colour", "255,255,255"); // White default //$NON-NLS-1$ //$NON-NLS-2$
        // Stored with name() rather than toString, so it is the enum constant's declared name.
        defaults.put("prefs_meeting_selection_competitor_type", CompetitorType.GREYHOUND.name());

    }

}

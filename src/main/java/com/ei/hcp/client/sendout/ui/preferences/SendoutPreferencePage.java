/*
 * Builds the preference page for the sendout client from JFace field editors laid out in a grid.
 * Every field editor loads from and writes to one ScopedPreferenceStore kept in the configuration
 * scope under the sendout plugin id. The keys cover live pricing columns, market suffixes and
 * headings, the time format, default sort order, merit counts and runner and timing limits. On OK
 * the store is saved to disk and the superclass then completes the OK handling.
 */
package com.ei.hcp.client.sendout.ui.preferences;

import com.ei.hcp.client.sendout.core.preferences.SendoutPreferenceStore;

import java.io.IOException;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Preference page for the sendout client settings
 */
public class SendoutPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	/**
	 * The configuration scope holds the values for the whole installation, not for one workspace.
	 */
	private ScopedPreferenceStore preferences = new ScopedPreferenceStore(new ConfigurationScope(), "com.ei.hcp.client.sendout");
	
	public SendoutPreferencePage(){
		super(GRID);
		// The store must be set in the constructor, before createFieldEditors runs, so that each
		// field editor loads its value from this store.
		setPreferenceStore(preferences);
		setMessage("Sendout editor settings");
		setDescription("Choose the most suitable settings to make your use of sendout client as convenient as possible.\n\n");
	}

	@Override
	public void createFieldEditors() {
		// For controlling the live pricing displayed on the editor
		// table
		//
		addField(new BooleanFieldEditor("prefs_live_price_enabled",
				"Enable Live Pricing", getFieldEditorParent()));
		// Integer field editors without an explicit range accept JFace's default of zero up to
		// Integer.MAX_VALUE.
		addField(new IntegerFieldEditor("prefs_live_price_column_count",
				"Live Price Column Count (0-3):", getFieldEditorParent()));
		addField(new IntegerFieldEditor("prefs_live_price_column_width",
				"Live Price Column Width:", getFieldEditorParent()));

		addField(new StringFieldEditor("prefs_live_price_market_1_suffix",
				"Live Price 1 Market Suffix:", getFieldEditorParent()));
		addField(new StringFieldEditor("prefs_live_price_market_2_suffix",
				"Live Price 2 Market Suffix:", getFieldEditorParent()));
		addField(new StringFieldEditor("prefs_live_price_market_3_suffix",
				"Live Price 3 Market Suffix:", getFieldEditorParent()));
		addField(new StringFieldEditor("prefs_live_price_market_4_suffix",
				"Live Price 4 Market Suffix:", getFieldEditorParent()));
		addField(new StringFieldEditor("prefs_live_price_market_5_suffix",
				"Live Price 5 Market Suffix:", getFieldEditorParent()));

		addField(new StringFieldEditor("prefs_live_price_market_1_heading",
				"Live Price 1 Market Heading:", getFieldEditorParent()));
		addField(new StringFieldEditor("prefs_live_price_market_2_heading",
				"Live Price 2 Market Heading:", getFieldEditorParent()));
		addField(new StringFieldEditor("prefs_live_price_market_3_heading",
				"Live Price 3 Market Heading:", getFieldEditorParent()));
		addField(new StringFieldEditor("prefs_live_price_market_4_heading",
				"Live Price 4 Market Heading:", getFieldEditorParent()));
		addField(new StringFieldEditor("prefs_live_price_market_5_heading",
				"Live Price 5 Market Heading:", getFieldEditorParent()));

		// Global Preferences
		addField(new BooleanFieldEditor("prefs_use_24_hour", "&Use 24 hour time representation", getFieldEditorParent()));
		
		
		// This label is a plain widget, not a field editor, so it only acts as a heading and
		// stores nothing.
		Label sortOrder = new Label(getFieldEditorParent(), SWT.LEFT);
		sortOrder.setText("Default sorting order");
		
		// Each row is a label and a stored value, so the preference holds the SortColumn name as a
		// string, for example "NUMBER" when Field number is chosen.
		addField(new RadioGroupFieldEditor("prefs_default_sort_column_h", "For horses:", 1, new String[][] { 
				{ "Field number", SendoutPreferenceStore.SortColumn.NUMBER.toString() }, 
				{ "Market assessment", SendoutPreferenceStore.SortColumn.MARKET.toString() } 
		}, getFieldEditorParent()));
		addField(new RadioGroupFieldEditor("prefs_default_sort_column_d", "For dogs:", 1, new String[][] { 
				{ "Field number", SendoutPreferenceStore.SortColumn.NUMBER.toString() }, 
				{ "Market assessment", SendoutPreferenceStore.SortColumn.MARKET.toString() } 
		}, getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_num_horse_merit", "Order of merit - horses:", getFieldEditorParent()));
		addField(new IntegerFieldEditor("prefs_num_dog_merit", "Order of merit - dogs:", getFieldEditorParent()));

		// The trailing 1 limits the text to one character, so at most one digit can be typed.
		IntegerFieldEditor ife = new IntegerFieldEditor("prefs_min_num_to_send", "Number of runners required to send:", getFieldEditorParent(), 1);
		// Values outside 0 to 8 are rejected, so typing 9 marks the page invalid and OK cannot
		// apply it.
		ife.setValidRange(0, 8);
		addField(ife);
		addField(new IntegerFieldEditor("prefs_max_selectable", "Maximum runners selectable (not incl Longshot)", getFieldEditorParent()));
		addField(new IntegerFieldEditor("prefs_num_minutes_hide", "Minutes after jump time to hide race", getFieldEditorParent()));
		// The key string must match exactly where the value is read, so it is used here as it
		// stands.
		addField(new IntegerFieldEditor("prefs_num_minutes_cpnfirm", "Minutes after jump time to confirm send", getFieldEditorParent()));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
	
	@Override
	public boolean performOk() {
		try {
			// save writes the store's current contents to the configuration area on disk.
			preferences.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An IOException is only printed and does not stop the page from closing; the return value
		// comes from the superclass, which stores each field editor's value.
		return	super.performOk();
	}
}

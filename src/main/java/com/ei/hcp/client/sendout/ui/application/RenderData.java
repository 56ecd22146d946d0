/*
 * Holds the reference lists the screens choose from: weather, track conditions, screen colours per
 * competitor type and meeting guide colours. The constructor fetches them from the sendout race
 * service once. Sendout settings are instead read from the preferences under one node on every
 * call, so a changed preference applies to the next call without rebuilding this object. The
 * lookup methods scan the lists in order and return the first match, or null.
 */
package com.ei.hcp.client.sendout.ui.application;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.preferences.SendoutPreferenceStore;
import com.ei.hcp.client.sendout.core.preferences.SendoutPreferenceStore.SortColumn;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Reference data (weather, track conditions, screen and meeting guide colours) loaded from the
 * service once, and the sendout settings read from the preferences each time they are asked for.
 */
public class RenderData {

	/**
	 * The preference node every setting in this class is read from.
	 */
	private static final String NODE = "com.ei.hcp.client.sendout";
	/**
	 * Indexed by the joda day of week minus MONDAY: Monday (1) gives index 0 "mon", Sunday (7)
	 * gives index 6 "sun".
	 */
	private static final String[] DAYS = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };

	private final IPreferencesService prefs = Platform.getPreferencesService();

	private final List<IWeather> weatherChoices;
	private final List<ITrackCondition> conditionChoices;
	private final List<ISendoutScreenColour> greyhoundScreenColours;
	private final List<ISendoutScreenColour> harnessScreenColours;
	private final List<ISendoutScreenColour> thoroughbredScreenColours;
	private final List<IMeetingGuideColour> meetingGuideColours;

	/**
	 * Each list the service returns as null becomes an empty list, so the getters and lookups
	 * never work on a null list.
	 */
	public RenderData(ISendoutRaceService service) {
		weatherChoices = nonNull(service.getWeathers());
		conditionChoices = nonNull(service.getTrackConditions());
		greyhoundScreenColours = nonNull(service.getScreenColours(CompetitorType.GREYHOUND));
		harnessScreenColours = nonNull(service.getScreenColours(CompetitorType.HARNESS));
		thoroughbredScreenColours = nonNull(service.getScreenColours(CompetitorType.THOROUGHBRED));
		meetingGuideColours = nonNull(service.getMeetingGuideColours());
	}

	private static <T> List<T> nonNull(List<T> list) {
		return list == null ? new ArrayList<T>() : list;
	}

	private static boolean isDog(CompetitorType type) {
		return type == CompetitorType.GREYHOUND;
	}

	/**
	 * The ratings mode preferred for this competitor type on today's day of the week.
	 */
	public SendoutRatingsMode getDefaultMode(CompetitorType type) {
		// Example: on a Wednesday getDayOfWeek() is 3, and 3 - 1 = 2 gives "wed".
		String day = DAYS[new LocalDate().getDayOfWeek() - DateTimeConstants.MONDAY];
		String fallback = isDog(type) ? SendoutRatingsMode.RATING.name() : SendoutRatingsMode.ODDS.name();
		// The key is built from the day and the kind, e.g. "prefs_default_mode_wed_d" for
		// greyhounds and "prefs_default_mode_wed_h" for every other type. With no stored value,
		// greyhounds get RATING and the others get ODDS. A stored string that is not a
		// SendoutRatingsMode name makes valueOf throw IllegalArgumentException.
		String mode = prefs.getString(NODE, "prefs_default_mode_" + day + (isDog(type) ? "_d" : "_h"), fallback, null);
		return SendoutRatingsMode.valueOf(mode);
	}

	public SortColumn getDefaultSortColumn(CompetitorType type) {
		String key = isDog(type) ? SendoutPreferenceStore.DEFAULT_SORT_COLUMN_DOG : SendoutPreferenceStore.DEFAULT_SORT_COLUMN_HORSE;
		// Falls back to MARKET when nothing is stored; a stored name unknown to SortColumn makes
		// valueOf throw.
		return SortColumn.valueOf(prefs.getString(NODE, key, SortColumn.MARKET.name(), null));
	}

	public DateTimeFormatter getTimeFormatter() {
		boolean use24Hour = prefs.getBoolean(NODE, SendoutPreferenceStore.USE_24_HOUR, false, null);
		// Example: 14:05 prints as "14:05" with the 24-hour setting, and as "2:05 PM" without it
		// in an English locale.
		return DateTimeFormat.forPattern(use24Hour ? "HH:mm" : "h:mm a");
	}

	public int getMinimumToSend() {
		// This and getMaxSelectable both default to 4 when nothing is stored.
		return prefs.getInt(NODE, SendoutPreferenceStore.MIN_NUM_TO_SEND, 4, null);
	}

	public int getMaxSelectable() {
		return prefs.getInt(NODE, SendoutPreferenceStore.MAX_SELECTABLE, 4, null);
	}

	public List<IWeather> getWeatherChoices() {
		return weatherChoices;
	}

	public List<ITrackCondition> getConditionChoices() {
		return conditionChoices;
	}

	public List<ISendoutScreenColour> getGreyhoundScreenColourChoices() {
		return greyhoundScreenColours;
	}

	public List<ISendoutScreenColour> getHarnessScreenColourChoices() {
		return harnessScreenColours;
	}

	public List<ISendoutScreenColour> getThoroughbredScreenColourChoices() {
		return thoroughbredScreenColours;
	}

	public IWeather getWeatherForCode(String code) {
		for (IWeather weather : weatherChoices) {
			// The stored code is the receiver of equals, so a null code matches nothing and the
			// method returns null.
			if (weather.getCode().equals(code)) {
				return weather;
			}
		}
		return null;
	}

	public ITrackCondition getConditionForCode(String code) {
		for (ITrackCondition condition : conditionChoices) {
			if (condition.getCode().equals(code)) {
				return condition;
			}
		}
		return null;
	}

	public ISendoutScreenColour getGreyhoundSendoutScreenColourForId(Long id) {
		return screenColourForId(greyhoundScreenColours, id);
	}

	public ISendoutScreenColour getHarnessSendoutScreenColourForId(Long id) {
		return screenColourForId(harnessScreenColours, id);
	}

	public ISendoutScreenColour getThoroughbredSendoutScreenColourForId(Long id) {
		return screenColourForId(thoroughbredScreenColours, id);
	}

	/**
	 * Shared by the three competitor-type lookups. The ids are compared with equals, not ==, so
	 * two Long objects holding the same value match.
	 */
	private static ISendoutScreenColour screenColourForId(List<ISendoutScreenColour> colours, Long id) {
		for (ISendoutScreenColour colour : colours) {
			if (colour.getId().equals(id)) {
				return colour;
			}
		}
		return null;
	}

	public IMeetingGuideColour getMeetingGuideColourForId(Long id) {
		for (IMeetingGuideColour colour : meetingGuideColours) {
			if (colour.getId().equals(id)) {
				return colour;
			}
		}
		return null;
	}
}

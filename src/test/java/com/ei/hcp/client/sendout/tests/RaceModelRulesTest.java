/*
 * Opens races in the form analysis screen and checks the Sendout and SendoutField models it
 * builds, and the CurrentActivity held by Application, against fixed races of the test data. Model
 * changes run on the UI thread through UI.run, and values are read from the model, with table text
 * read only where a column's display is the point. closeEditors discards every editor after each
 * test so edits to a race do not carry into the next; the preference keys set in the live price
 * test are removed in that test's own finally block.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.CurrentActivity.ActivityType;
import com.ei.hcp.client.sendout.core.model.FieldMemberComparator;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.SendValidation;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.core.model.SendoutField;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditorControl;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.sendout.support.LivePriceMarket;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TableItem;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;

/**
 * The rules the race screen rests on, through the Sendout and SendoutField the editor builds:
 * whether a race may be sent, the market and its framing, sectional ranks, live prices (a missing
 * one left blank), a sendout made from the race alone, and the current activity's race lists and
 * track visibility.
 */
public class RaceModelRulesTest {

	@After
	public void closeEditors() {
		RaceSupport.closeAll();
	}

	/**
	 * Opening through the command yields the same Sendout the screen shows, with its field and
	 * settings.
	 */
	private static Sendout open(long raceId) {
		return RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, raceId).getSendout();
	}

	/**
	 * The validation's text is the failure message, so a wrong result shows what came back; the
	 * message need only contain the given text.
	 */
	private static void assertRefused(SendValidation validation, String message) {
		assertFalse(validation.toString(), validation.isSend());
		assertTrue(validation.toString(), validation.getMessage().contains(message));
	}

	@Test
	public void canSendByAnimationLengthAndRaceType() {
		// 10102 is a greyhound race: SHORT sends without race confidence, while MEDIUM needs it.
		Sendout dog = open(10102L);
		assertTrue(dog.canSend(SendoutAnimationLength.SHORT).isSend());
		assertRefused(dog.canSend(SendoutAnimationLength.MEDIUM), "Race confidence missing");
		UI.run(() -> dog.setRaceConfidence(80));
		assertTrue(dog.canSend(SendoutAnimationLength.MEDIUM).isSend());
		assertTrue(dog.canSend(SendoutAnimationLength.LONG).isSend());
		// Deselecting the first selected runner by number leaves fewer than four selected, which
		// refuses even SHORT.
		UI.run(() -> dog.getField().getSelected(FieldMemberComparator.NUMBER_ORDER)
				.iterator().next().setSelectedForSendout(false));
		assertRefused(dog.canSend(SendoutAnimationLength.SHORT), "Must have 4 runners selected");

		// 10402 is a horse race: in RATING mode a selected runner lacks a rating; in ODDS mode
		// MEDIUM sends but LONG is refused for the race type.
		Sendout horse = open(10402L);
		UI.run(() -> horse.setRatingsMode(SendoutRatingsMode.RATING));
		assertRefused(horse.canSend(SendoutAnimationLength.SHORT), "Not all selected runners have a RATING");
		UI.run(() -> horse.setRatingsMode(SendoutRatingsMode.ODDS));
		assertTrue(horse.canSend(SendoutAnimationLength.MEDIUM).isSend());
		assertRefused(horse.canSend(SendoutAnimationLength.LONG), "No long send for this race type");

		// Harness race 10301 follows the horse rule: MEDIUM sends and LONG is refused.
		Sendout harness = open(10301L);
		UI.run(() -> harness.setRatingsMode(SendoutRatingsMode.ODDS));
		assertTrue(harness.canSend(SendoutAnimationLength.MEDIUM).isSend());
		assertRefused(harness.canSend(SendoutAnimationLength.LONG), "No long send for this race type");
	}

	@Test
	public void marketPercentageAndFramingTo115() {
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10402L);
		SendoutField field = editor.getSendout().getField();
		assertTrue(editor.getSendout().isOddsMode());
		// Only field numbers 2, 5, 7 and 8 are selected, so the market figure counts those four.
		Set<Integer> picked = new HashSet<Integer>(Arrays.asList(2, 5, 7, 8));
		UI.run(() -> {
			for (ISendoutCandidate runner : field.getFullField()) {
				runner.setSelectedForSendout(picked.contains(runner.getFieldNumber()));
			}
		});
		// 1/11.5 + 1/2.88 + 1/3.5 + 1/3.5, then the longshot's 1/100 on top
		assertEquals("100%", field.getMarketPercentage());
		// Runner 1 is not among the picked four, yet marking it longshot adds its 1/100: about
		// 1.006 + 0.01 = 1.016, shown as 101%.
		UI.run(() -> RaceSupport.runner(editor, 1).setLongshot(true));
		assertEquals("101%", field.getMarketPercentage());

		// An odds edit keeps the runner's price and frames the whole field at 115%
		assertNull(RaceSupport.editCell(editor, 5, GenericRaceEditorControl.COL_ODDS_NEW, "2.5"));
		assertEquals(2.5f, RaceSupport.runner(editor, 5).getOdds().getNumeric(), 0.001f);
		// Sums 1/odds over every runner, selected or not, because the edit frames the whole field.
		float market = 0;
		for (ISendoutCandidate runner : field.getFullField()) {
			market += 1f / runner.getOdds().getNumeric();
		}
		assertEquals(1.15f, market, 0.02f);

		// Auto frames the four shortest at 115% from their baseline prices
		UI.run(() -> RaceSupport.runner(editor, 1).setLongshot(false));
		Button auto = UI.button(UI.sync(() -> RaceSupport.table(editor).getTable().getParent()), "Auto");
		UI.click(auto);
		assertEquals(1.15f, field.getCurrentMarketPercentage(), 0.001f);
		// Each framed baseline price is multiplied by 100.56/115, its market over the target,
		// which lifts the market to 115%: 2.88 × 100.56 / 115 ≈ 2.52.
		assertEquals(2.88f * 100.56f / 115f, RaceSupport.runner(editor, 5).getOdds().getNumeric(), 0.01f);

		UI.run(() -> RaceSupport.runner(editor, 2).updateOdds(null));
		// Clearing one runner's odds makes the figure 0% instead of a partial sum.
		assertEquals("0%", field.getMarketPercentage());
	}

	@Test
	public void sectionalTimesRankWithTiesSharingARank() {
		// Tied times share a rank and the next rank is skipped: both 5.52s rank 2, so 5.54 ranks
		// 4.
		SendoutField field = open(10101L).getField();
		// 5.44, 5.52, 5.52, 5.54, 5.59
		assertRanks(field, new int[] { 3, 5, 6, 4, 1 }, new int[] { 1, 2, 2, 4, 5 });
		// Scratching runner 3, the fastest, re-ranks the rest: the tied 5.52s share rank 1, and
		// 5.54 takes 3 because two runners hold rank 1.
		UI.run(() -> field.getSendoutCandidate(3).updateScratched(true));
		assertRanks(field, new int[] { 5, 6, 4, 1 }, new int[] { 1, 1, 3, 4 });
	}

	/**
	 * fieldNumbers drives the loop, so ranks needs at least as many entries, paired by index.
	 */
	private static void assertRanks(SendoutField field, int[] fieldNumbers, int[] ranks) {
		for (int i = 0; i < fieldNumbers.length; i++) {
			assertEquals("runner " + fieldNumbers[i], ranks[i], field.getSendoutCandidate(fieldNumbers[i]).getSectionalTimeRanking());
		}
	}

	@Test
	public void liveOddsLandInTheConfiguredColumn() throws Exception {
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10402L);
		ISendoutCandidate runner = RaceSupport.runner(editor, 5);
		// baseline 2.88: GU at 1.00, NSWTAB,WIN,TOTE at 0.92 (drifted: 5% shorter before), FIXED at 0.96
		assertEquals(2.88f, runner.getLiveOdds(0).getNumeric(), 0.001f);
		// Live index 1 is the NSW tote at 0.92: 2.88 × 0.92 ≈ 2.65, and its baseline 2.65 × 0.95 ≈
		// 2.52.
		assertEquals(2.65f, runner.getLiveOdds(1).getNumeric(), 0.001f);
		assertEquals(2.52f, runner.getLiveOdds(1).getBaselineNumeric(), 0.001f);
		// Live index 4 is the fixed market at 0.96: 2.88 × 0.96 ≈ 2.76.
		assertEquals(2.76f, runner.getLiveOdds(4).getNumeric(), 0.001f);

		// Preference number n sets the market of live index n − 1; swapping markets 2 and 5 moves
		// the fixed 2.76 to index 1 and the tote 2.65 to index 4.
		IEclipsePreferences prefs = ConfigurationScope.INSTANCE.getNode(Application.PLUGIN_ID);
		prefs.put("prefs_live_price_market_2_suffix", "NSWTAB,WIN,FIXED");
		prefs.put("prefs_live_price_market_5_suffix", "NSWTAB,WIN,TOTE");
		// The finally removes both keys so later tests read the default market order.
		try {
			// Refetching live prices makes the field read the changed preferences; settle waits
			// for the resulting UI updates before the checks.
			UI.run(() -> editor.getSendout().getLivePriceRaceDetailFromService(UI.display(), Application.getUIRenderData(),
					Application.getServiceProxy().getSendoutRaceService()));
			UI.settle();
			assertEquals(2.76f, runner.getLiveOdds(1).getNumeric(), 0.001f);
			assertEquals(2.65f, runner.getLiveOdds(4).getNumeric(), 0.001f);
			// The table row is found by its data object, not by field number.
			assertEquals("2.76", UI.sync(() -> RaceSupport.table(editor).getTable().getItem(rowOf(editor, runner))
					.getText(GenericRaceEditorControl.COL_LIVE_PRICE_2)));
		} finally {
			prefs.remove("prefs_live_price_market_2_suffix");
			prefs.remove("prefs_live_price_market_5_suffix");
		}
	}

	@Test
	public void aMissingLivePriceLeavesItsColumnBlank() {
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10402L);
		// Runner 2 has a price but no previous one, runner 5 a previous price but no current one;
		// only the current price decides whether a live price is set.
		Map<Long, BigDecimal> prices = new HashMap<Long, BigDecimal>();
		prices.put(2L, new BigDecimal("3.50"));
		prices.put(5L, null);
		Map<Long, BigDecimal> previous = new HashMap<Long, BigDecimal>();
		previous.put(2L, null);
		previous.put(5L, new BigDecimal("2.80"));
		// Market 1 lands at live index 0, the same n − 1 numbering the preferences use.
		UI.run(() -> editor.getSendout().getField().updateLiveOdds(1, new LivePriceMarket("GU", prices, previous)));
		assertEquals(3.5f, RaceSupport.runner(editor, 2).getLiveOdds(0).getNumeric(), 0.001f);
		assertNull(RaceSupport.runner(editor, 5).getLiveOdds(0));
	}

	/**
	 * Compares by identity, so the row must hold this very model object; it throws rather than
	 * return -1, so a missing row fails at once.
	 */
	private static int rowOf(GenericRaceEditor editor, ISendoutCandidate runner) {
		TableItem[] items = RaceSupport.table(editor).getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getData() == runner) {
				return i;
			}
		}
		throw new AssertionError("No row for " + runner);
	}

	@Test
	public void nextAndPreviousRaceStopAtTheEndsOfTheList() {
		CurrentActivity activity = Application.getCurrentActivity();
		GenericRaceEditor first = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10101L);
		// Selecting 10106, the last race, gives no Next and 10105 as Previous.
		UI.run(() -> activity.setActivity(10106L, first.getSendout().getMeeting(), null, ActivityType.ANALYSE_RACE, true));
		assertNull(activity.getNextRaceId());
		assertEquals(Long.valueOf(10105L), activity.getPrevRaceId());

		// The selected race follows the editor on top: with 10102 open Next is 10103, and with
		// 10101 back on top Previous is null and Next 10102.
		RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10102L);
		assertEquals(Long.valueOf(10103L), activity.getNextRaceId());
		UI.run(() -> UI.page().bringToTop(first));
		assertNull(activity.getPrevRaceId());
		assertEquals(Long.valueOf(10102L), activity.getNextRaceId());
	}

	@Test
	public void aRefreshKeepsTheMeetingsGoodThingsAndASendoutWithoutADateLoadsNothing() {
		CurrentActivity activity = Application.getCurrentActivity();
		MeetingDTO meeting = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10101L).getSendout().getMeeting();
		// The date comes from the meeting itself, so good things are built for that meeting's day
		// and must survive a refresh unchanged.
		UI.run(() -> activity.setActivity(10101L, meeting, new LocalDate(meeting.getDate()), ActivityType.ANALYSE_RACE, true));
		List<Long> goodThings = RaceSupport.raceIds(activity.getGoodThingsRaces());
		assertTrue(goodThings.contains(10104L));
		UI.run(() -> activity.refreshActivity());
		assertEquals(goodThings, RaceSupport.raceIds(activity.getGoodThingsRaces()));

		// With no date and no meeting, both race lists come back empty.
		UI.run(() -> activity.setActivity(null, null, null, ActivityType.SENDOUT, false));
		assertTrue(activity.getRaces().isEmpty());
		assertTrue(activity.getGoodThingsRaces().isEmpty());
	}

	@Test
	public void aSendoutMadeFromTheRaceAloneShowsItsTrackAndStartTime() {
		RaceDTO race = Application.getServiceProxy().getRaceService()
				.getRacesForMeeting(Application.getUser().getLoggedOnUserDto(), 101L).stream()
				.filter(r -> r.getId() == 10101L).findFirst().get();
		// The Sendout is built from the race and its service detail alone, without an editor; its
		// label joins track name and race number.
		Sendout sendout = UI.sync(() -> new Sendout(race, RaceSupport.detail(10101L)));
		assertEquals("Wentworth Park 1", sendout.getLabel());
		assertEquals("Start: " + new DateTime(race.getStartTime()).toString(Application.getRenderData().getTimeFormatter()),
				sendout.getStartTime());
	}

	@Test
	public void everyTrackIsVisibleAgainAfterAReload() {
		CurrentActivity activity = Application.getCurrentActivity();
		UI.run(() -> activity.setActivity(null, null, new LocalDate(), ActivityType.SENDOUT, false));
		// The map read here is still checked after the refresh, so refreshActivity must reset its
		// values in place and keep every track as a key.
		Map<TrackDTO, Boolean> visibility = activity.getTrackVisibilityMap();
		Set<TrackDTO> tracks = new HashSet<TrackDTO>(visibility.keySet());
		assertFalse(tracks.isEmpty());
		UI.run(() -> activity.setAllTracksHidden());
		assertFalse(visibility.containsValue(true));

		UI.run(() -> activity.refreshActivity());
		assertEquals(tracks, visibility.keySet());
		assertFalse(visibility.containsValue(false));
	}
}

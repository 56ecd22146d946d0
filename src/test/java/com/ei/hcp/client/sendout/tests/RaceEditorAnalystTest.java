package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.JumpDirection;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditorControl;
import com.ei.hcp.client.sendout.ui.editors.result.JumpDirectionCellEditorValidator;

import org.junit.After;
import org.junit.Test;

/**
 * As ANALYST: the jump direction cell refuses what its validator rejects, and a valid direction is
 * saved as the race analysis and shown on reopening; predicted overall times rate the runners by
 * hundredths of a second over par, rounded, and a race without par times still shows and takes them.
 */
public class RaceEditorAnalystTest {

	@After
	public void closeEditors() {
		RaceSupport.closeAll();
	}

	@Test
	public void anInvalidJumpDirectionIsRefusedAndAValidOneSaved() {
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10102L);
		JumpDirection before = RaceSupport.runner(editor, 1).getJumpDirection();
		// "X" is no jump direction, so the validator's message comes back and the runner keeps the
		// direction it had.
		assertEquals(JumpDirectionCellEditorValidator.ERROR_MESSAGE,
				RaceSupport.editCell(editor, 1, GenericRaceEditorControl.COL_LRS, "X"));
		assertEquals(before, RaceSupport.runner(editor, 1).getJumpDirection());

		// Lower-case "l" is accepted and read as LEFT.
		assertNull(RaceSupport.editCell(editor, 1, GenericRaceEditorControl.COL_LRS, "l"));
		assertEquals(JumpDirection.LEFT, RaceSupport.runner(editor, 1).getJumpDirection());
		RaceSupport.save(editor);
		// The jump direction goes out through saveRaceAnalysis for the greyhound race, not through
		// saveRace.
		assertTrue(UI.standInCalls().contains("saveRaceAnalysis race=10102 type=GREYHOUND"));
		assertEquals(JumpDirection.LEFT, RaceSupport.stored(10102L, 1).getJumpDirection());

		RaceSupport.close(editor);
		GenericRaceEditor reopened = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10102L);
		assertEquals(JumpDirection.LEFT, RaceSupport.runner(reopened, 1).getJumpDirection());
	}

	@Test
	public void predictedOverallTimesRateByRoundedHundredthsOverPar() {
		// Wentworth Park 520 m: par 29.80
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10101L);
		// With par 29.80, 29.87 is 0.07 s over and rates 7, and 29.88 is 0.08 s over and rates 8.
		// The displayed rating runs the other way, so the faster time rates higher.
		assertNull(RaceSupport.editCell(editor, 3, GenericRaceEditorControl.COL_PRED_OVERALL_TIME, "29.87"));
		assertNull(RaceSupport.editCell(editor, 6, GenericRaceEditorControl.COL_PRED_OVERALL_TIME, "29.88"));
		assertEquals(7, RaceSupport.runner(editor, 3).getRawRating());
		assertEquals(8, RaceSupport.runner(editor, 6).getRawRating());
		assertTrue(RaceSupport.runner(editor, 3).getRating().getRating() > RaceSupport.runner(editor, 6).getRating().getRating());
	}

	@Test
	public void aRaceWithoutParTimesShowsAndTakesPredictedTimes() {
		// The Meadows race 2, 600 m: the track has no par times for the distance
		GenericRaceEditor editor = RaceSupport.openRace(RaceSupport.FORM_ANALYSIS, 10502L);
		// With no par time the predicted time still shows (34.94 in the first row), and an edit is
		// taken as typed.
		assertNull(editor.getSendout().getOverallParTime());
		assertEquals("34.94", UI.sync(() -> RaceSupport.table(editor).getTable().getItem(0).getText(GenericRaceEditorControl.COL_PRED_OVERALL_TIME)));
		assertNull(RaceSupport.editCell(editor, 1, GenericRaceEditorControl.COL_PRED_OVERALL_TIME, "35.10"));
		assertEquals(35.10f, RaceSupport.runner(editor, 1).getPredictedOverallTime(), 0.001f);
	}
}

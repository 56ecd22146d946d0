/*
 * Checks that SportsEditorFactory.launchEditor opens each sports DTO in the editor for its kind,
 * and that a match editor registers with the application's SportsActivity while open. The first
 * test goes through every SportsTeamType in turn: it checks the editor id, title and image and the
 * labels of the one subscribed control, then closes the editor and expects no subscriptions left.
 * It then opens a round, a team and a venue. The second test captures System.err to see a match
 * with no sport logged and left unopened, then compares the dirty state of ADD and EDIT.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.core.model.SportsActivity;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.sports.SportsMatchEditor;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsEditorFactory;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Test;

/**
 * SportsEditorFactory.launchEditor, the call code makes for sports, opens a match by its sport in
 * the soccer, football, NFL or cricket match editor, and a round, team or venue in theirs.
 */
public class SportsEditorTest {

	/**
	 * The prefix shared by every sports editor id asserted here; the kind's name is appended
	 * directly, as in EDITORS + "RoundEditor".
	 */
	private static final String EDITORS = "com.ei.hcp.client.sendout.ui.editors.sports";

	/**
	 * One shared round, so every match editor is expected to show "Round 9".
	 */
	private static final SportsRoundDTO ROUND = new SportsRoundDTO(Long.valueOf(901), "Round 9");

	@After
	public void closeEditors() {
		UI.run(() -> UI.page().closeAllEditors(false));
	}

	@Test
	public void eachSportsDtoOpensItsEditorAndAMatchEditorUnsubscribesWhenClosed() throws Exception {
		// Pre-increment makes the first match 9101, and each sport gets its own id, so its venue
		// label ("Stadium 9101") identifies that match.
		long id = 9100;
		for (SportsTeamType type : SportsTeamType.values()) {
			MatchDTO match = match(++id, type);
			IEditorPart editor = launch(match, EditorMode.EDIT);
			// The sport's name is the assertion message, so a failure names the sport that opened
			// the wrong editor.
			assertEquals(type.name(), EDITORS + editorName(type) + "Editor", UI.sync(() -> editor.getEditorSite().getId()));
			assertTrue(editor instanceof SportsMatchEditor);
			assertEquals(match.toString(), UI.sync(() -> editor.getTitle()));
			assertNotNull(UI.sync(() -> editor.getTitleImage()));
			// subscribed returns a copy, so closing the editor later leaves this snapshot
			// unchanged.
			Set<?> subscribed = subscribed();
			assertEquals(1, subscribed.size());
			List<String> shown = labels((Composite) subscribed.iterator().next());
			assertTrue(shown.toString(), shown.contains(type.name()) && shown.contains("Stadium " + id) && shown.contains("Round 9"));

			// Passing false closes without a save prompt; true back means the page really closed
			// the editor.
			UI.run(() -> assertTrue(UI.page().closeEditor(editor, false)));
			// An empty set after closing shows the editor unsubscribed itself.
			assertTrue(subscribed().isEmpty());
		}
		assertEquals(EDITORS + "RoundEditor", idOf(launch(ROUND, EditorMode.EDIT), "Round 9"));
		assertEquals(EDITORS + "TeamEditor", idOf(launch(new SportsTeamDTO(Long.valueOf(902), "Sharks"), EditorMode.EDIT), "Sharks"));
		assertEquals(EDITORS + "VenueEditor", idOf(launch(new VenueDTO(Long.valueOf(903), "Oval"), EditorMode.EDIT), "Oval"));
	}

	@Test
	public void aMatchWithoutASportOpensNothingAndAnAddedMatchStartsDirty() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		// Output is captured only for the launch; the finally block restores the real stream even
		// if the launch throws.
		System.setErr(new PrintStream(logged, true));
		try {
			UI.run(() -> SportsEditorFactory.launchEditor(match(9201, null), EditorMode.EDIT));
		} finally {
			System.setErr(err);
		}
		// This zero depends on every test closing its editors afterwards, so the page starts
		// empty.
		assertEquals(0, UI.sync(() -> UI.page().getEditorReferences().length).intValue());
		assertTrue(logged.toString(), logged.toString().contains("has no sports type"));

		// The same sport is opened in both modes, so the only difference in dirty state comes from
		// EditorMode.
		assertTrue(UI.sync(() -> launch(match(9202, SportsTeamType.AFL), EditorMode.ADD).isDirty()));
		assertFalse(UI.sync(() -> launch(match(9203, SportsTeamType.AFL), EditorMode.EDIT).isDirty()));
	}

	private static MatchDTO match(long id, SportsTeamType type) {
		// Team ids are id * 10 and id * 10 + 1; for example, 9101 gives 91010 and 91011, so no two
		// matches share a team id.
		return new MatchDTO(Long.valueOf(id), type, new SportsTeamDTO(Long.valueOf(id * 10), "Home " + id),
				new SportsTeamDTO(Long.valueOf(id * 10 + 1), "Away " + id), "Stadium " + id, new Date(), ROUND);
	}

	private static String editorName(SportsTeamType type) {
		switch (type) {
		case A_LEAGUE:
		case EPL:
		case INTL_SOC:
			return "Soccer";
		case NFL:
			return "Nfl";
		case CRICKET:
			return "Cricket";
		// Every other type, AFL among them, falls through to the football editor.
		default:
			return "Football";
		}
	}

	/** Runs the README's call as code does and returns the editor it brought to the top. */
	private static IEditorPart launch(Object dto, EditorMode mode) {
		// Launching and reading the active editor in one UI-thread call keeps other queued UI work
		// from running between the two steps.
		return UI.sync(() -> {
			SportsEditorFactory.launchEditor(dto, mode);
			return UI.page().getActiveEditor();
		});
	}

	private static String idOf(IEditorPart editor, String title) {
		// The title is checked first, so the id returned belongs to the editor for this DTO.
		assertEquals(title, UI.sync(() -> editor.getTitle()));
		return UI.sync(() -> editor.getEditorSite().getId());
	}

	/** The match editor controls the sports activity holds now (its own private set). */
	private static Set<?> subscribed() throws Exception {
		Field field = SportsActivity.class.getDeclaredField("sportsMatchEditorListeners");
		field.setAccessible(true);
		// The set is read and copied on the UI thread, so the test iterates a copy that later
		// changes cannot alter.
		return UI.sync(() -> new HashSet<Object>((Set<?>) field.get(Application.getSportsActivity())));
	}

	private static List<String> labels(Composite control) {
		List<String> texts = new ArrayList<String>();
		// Labels are gathered recursively in creation order, so nested composites are included.
		for (Label label : UI.all(control, Label.class)) {
			texts.add(UI.sync(() -> label.getText()));
		}
		return texts;
	}
}

package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertNull;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.client.command.handler.OpenMeetingManagerHandler;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.RacingFieldMemberDTO;
import com.ei.hcp.services.sendout.ISendoutFieldMember;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the meeting manager and the exotics editor as a user does: the manager opened through its
 * command and chooser, buttons and fields found by the label beside them, dialogs read and closed;
 * and reads the outcome on the stand-in.
 */
final class MeetingSupport {

	/**
	 * Read once when the class loads, so a run that crosses midnight keeps the earlier day.
	 */
	static final LocalDate TODAY = LocalDate.now();

	private MeetingSupport() {
	}

	/** Opens the meeting manager of the greyhound meeting of this name on the day, as the menu does. */
	static void openManager(LocalDate day, String meeting) {
		UI.executeCommand(OpenMeetingManagerHandler.ID);
		Shell chooser = UI.shell("Date, Competitor Type, Meeting");
		DateTime date = UI.first(chooser, DateTime.class);
		UI.run(() -> {
			// SWT counts months from 0, so March is passed as 2.
			date.setDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
			UI.fire(date, SWT.Selection);
		});
		// the picker's own selection event follows; it rebuilds the meeting list and drops its pick
		UI.settle();
		List<Combo> combos = UI.all(chooser, Combo.class);
		// The meeting combo is the last combo of the chooser.
		UI.select(combos.get(combos.size() - 1), meeting);
		Button ok = UI.button(chooser, "OK");
		UI.waitFor(() -> UI.sync(ok::isEnabled), "OK to be enabled");
		UI.click(ok);
		// Returns only once the active editor is titled with the meeting, so its labels can be
		// looked up.
		UI.waitFor(() -> meeting.equals(UI.sync(() -> editor() == null ? null : editor().getTitle())), "the manager of " + meeting);
	}

	static IEditorPart editor() {
		return UI.sync(() -> page().getActiveEditor());
	}

	static void waitForEditor(Class<?> type) {
		UI.waitFor(() -> type.isInstance(editor()), "a " + type.getSimpleName());
	}

	static void closeEditor() {
		UI.run(() -> page().closeEditor(page().getActiveEditor(), false));
	}

	static void closeAll() {
		UI.run(() -> page().closeAllEditors(false));
		UI.settle();
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** The visible label with this text in the workbench window. */
	static Label label(String text) {
		// Searches the first workbench window; hidden labels, such as those of editors in the
		// background, never match.
		Shell window = UI.sync(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
		for (Label label : UI.all(window, Label.class)) {
			if (UI.sync(() -> label.isVisible() && text.equals(label.getText()))) {
				return label;
			}
		}
		throw new AssertionError("No label '" + text + "'");
	}

	/** The control created that many places after (or before) the control, in the same parent. */
	static Control sibling(Control control, int offset) {
		return UI.sync(() -> {
			List<Control> children = Arrays.asList(control.getParent().getChildren());
			// A control missing from its parent gives index -1. An offset leaving the list throws
			// IndexOutOfBoundsException.
			return children.get(children.indexOf(control) + offset);
		});
	}

	/** Presses the manager's button beside the label; returns at once, since it may open a dialog. */
	static void press(String action) {
		// The button is created just before its label.
		Control button = sibling(label(action), -1);
		// Fired asynchronously so that a modal dialog opened by the handler does not block the
		// test thread.
		UI.async(() -> UI.fire(button, SWT.Selection));
		UI.settle();
	}

	/** The text of the dialog with this title, closed with the named button. */
	static String answer(String title, String button) {
		Shell dialog = UI.shell(title);
		StringBuilder text = new StringBuilder();
		for (Label label : UI.all(dialog, Label.class)) {
			// Every label's text ends with a newline, so callers can match across labels, e.g.
			// "Details:\nRace 2 is closed\n".
			text.append(UI.sync(label::getText)).append('\n');
		}
		UI.click(UI.button(dialog, button));
		// Wait for the dialog to close, so the next lookup of the same title cannot find this one.
		UI.waitClosed(dialog);
		return text.toString();
	}

	/** Fails when a dialog (any shell but the window) is open. */
	static void assertNoDialog() {
		UI.settle();
		assertNull("a dialog is open", UI.sync(() -> {
			for (Shell shell : UI.display().getShells()) {
				// Any shell with a parent counts as a dialog; the workbench window has none.
				if (shell.isVisible() && shell.getParent() != null) {
					return shell.getText();
				}
			}
			return null;
		}));
	}

	/** The regular or value selection field of a leg in the exotics editor. */
	static Text legField(int leg, boolean value) {
		// Within a leg's row, the regular field is one place after the "Leg n" label and the value
		// field three places after.
		return (Text) sibling(label("Leg " + leg), value ? 3 : 1);
	}

	static Text overview() {
		return (Text) sibling(label("Overview"), 1);
	}

	static void type(Text field, String text) {
		UI.run(() -> field.setText(text));
	}

	static RGB background(Text field) {
		return UI.sync(() -> field.getBackground().getRGB());
	}

	/**
	 * Saves the active editor as Ctrl+S does (the save handler's page.saveEditor; the command itself
	 * loses the active part after a dialog under Xvfb); returns at once, since it may open a dialog.
	 */
	static void save() {
		UI.async(() -> page().saveEditor(page().getActiveEditor(), false));
		UI.settle();
	}

	static List<String> calls() {
		String calls = UI.standInCalls();
		// An empty log gives an empty list; split alone would give one empty string. The list from
		// Arrays.asList cannot grow.
		return calls.isEmpty() ? new ArrayList<String>() : Arrays.asList(calls.split("\n"));
	}

	/** The first call starting so among the calls after the first `since`, waiting for it. */
	static String waitForCall(int since, String start) {
		List<String> found = new ArrayList<String>();
		UI.waitFor(() -> {
			List<String> calls = calls();
			// Clamped, so a since past the current log length keeps waiting instead of throwing.
			for (String call : calls.subList(Math.min(since, calls.size()), calls.size())) {
				if (call.startsWith(start)) {
					found.add(call);
					return true;
				}
			}
			return false;
		}, "a call " + start);
		// By now the wait has succeeded, so found holds exactly one call.
		return found.get(0);
	}

	static ExoticMeetingOpportunityDTO quaddie(long meetingId) {
		return Application.getServiceProxy().getRaceService().getMeetingQuaddie(Application.getUser().getLoggedOnUserDto(), meetingId);
	}

	/** The selection of a leg as the editor shows it, e.g. "3 - 7". */
	static String selection(ExoticMeetingOpportunityDTO quaddie, ExoticMeetingSelectionType type, int leg) {
		List<String> numbers = new ArrayList<String>();
		for (RacingFieldMemberDTO member : quaddie.getMeetingSelection(type).findSelectionByLegNumber(leg).getRacingFieldMembers()) {
			numbers.add(String.valueOf(member.getFieldNumber()));
		}
		return String.join(" - ", numbers);
	}

	static ISendoutFieldMember runner(long raceId, long runnerId) {
		for (ISendoutFieldMember runner : Application.getServiceProxy().getSendoutRaceService()
				.getRaceDetailById(Application.getUser().getUsername(), raceId).getField()) {
			// A missing runner fails the test rather than returning null.
			if (runner.getId() == runnerId) {
				return runner;
			}
		}
		throw new AssertionError("No runner " + runnerId);
	}
}

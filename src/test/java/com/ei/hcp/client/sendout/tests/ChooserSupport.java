package com.ei.hcp.client.sendout.tests;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

/**
 * Helpers of the chooser and deletion tests: date pickers, list picks, combo items and what the
 * race service holds.
 */
final class ChooserSupport {

	private ChooserSupport() {
	}

	/** Sets the dialog's index-th date picker to the date, as a user's pick does. */
	static void setDate(Shell dialog, int index, LocalDate date) {
		DateTime picker = UI.all(dialog, DateTime.class).get(index);
		UI.run(() -> {
			// SWT DateTime months count from 0 and Joda months from 1, so March (3) is passed as
			// 2.
			picker.setDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
			// Setting the date from code sends no Selection event, so one is fired to run the
			// dialog's listeners as a user pick does.
			UI.fire(picker, SWT.Selection);
		});
		UI.settle();
	}

	/** Selects the item with this text in the dialog's meeting list, as a click does. */
	static void pick(Shell dialog, String item) {
		org.eclipse.swt.widgets.List list = UI.first(dialog, org.eclipse.swt.widgets.List.class);
		UI.run(() -> {
			int index = list.indexOf(item);
			// indexOf gives -1 for a missing item; the test fails here with the items listed,
			// rather than selecting nothing.
			if (index < 0) {
				throw new AssertionError("No item '" + item + "' in " + Arrays.toString(list.getItems()));
			}
			list.setSelection(index);
			UI.fire(list, SWT.Selection);
		});
		UI.settle();
	}

	static List<String> listItems(Shell dialog) {
		org.eclipse.swt.widgets.List list = UI.first(dialog, org.eclipse.swt.widgets.List.class);
		return UI.sync(() -> Arrays.asList(list.getItems()));
	}

	/** The dialog's index-th combo. */
	static Combo combo(Shell dialog, int index) {
		return UI.all(dialog, Combo.class).get(index);
	}

	static List<String> items(Combo combo) {
		return UI.sync(() -> Arrays.asList(combo.getItems()));
	}

	/** The texts of the dialog's labels, one a line (a message dialog's question among them). */
	static String text(Shell dialog) {
		StringBuilder text = new StringBuilder();
		for (Label label : UI.all(dialog, Label.class)) {
			text.append(UI.sync(() -> label.getText())).append('\n');
		}
		return text.toString();
	}

	static boolean enabled(Shell dialog, String button) {
		return UI.sync(() -> UI.button(dialog, button).getEnabled());
	}

	/** Presses the button and waits for the dialog to close. */
	static void close(Shell dialog, String button) {
		UI.click(UI.button(dialog, button));
		UI.waitClosed(dialog);
	}

	/** Closes the dialogs a failed test left open, as their close boxes do (a close may open the next). */
	static void closeDialogs() {
		// A close may open the next dialog, so this runs in rounds. It stops at the first round
		// that closes nothing, or after five.
		for (int round = 0; round < 5; round++) {
			boolean closed = UI.sync(() -> {
				boolean any = false;
				for (Shell shell : UI.display().getShells()) {
					// Top-level shells have no parent, so the workbench window stays open and only
					// dialogs are closed.
					if (!shell.isDisposed() && shell.isVisible() && shell.getParent() != null) {
						shell.close();
						any = true;
					}
				}
				return any;
			});
			if (!closed) {
				return;
			}
			UI.settle();
		}
	}

	/** The number of meeting and race deletions the stand-in recorded. */
	static long deletions() {
		// The trailing space keeps other calls that begin with the same word from being counted.
		return Arrays.stream(UI.standInCalls().split("\n"))
				.filter(line -> line.startsWith("deleteMeeting ") || line.startsWith("deleteRace ")).count();
	}

	/** Waits until the stand-in recorded a call starting with this text. */
	static void waitForCall(String start) {
		UI.waitFor(() -> Arrays.stream(UI.standInCalls().split("\n")).anyMatch(line -> line.startsWith(start)), start);
		UI.settle();
	}

	static List<Long> meetingIds(LocalDate date) {
		List<Long> ids = new ArrayList<Long>();
		for (MeetingDTO meeting : Application.getServiceProxy().getRaceService()
				.getMeetingsForDate(Application.getUser().getLoggedOnUserDto(), date.toDateMidnight().toDate())) {
			ids.add(meeting.getId());
		}
		return ids;
	}

	static List<Long> raceIds(long meetingId) {
		List<Long> ids = new ArrayList<Long>();
		for (RaceDTO race : Application.getServiceProxy().getRaceService()
				.getRacesForMeeting(Application.getUser().getLoggedOnUserDto(), meetingId)) {
			ids.add(race.getId());
		}
		return ids;
	}
}

package com.ei.hcp.client.sendout.tests;

import com.ei.hcp.client.command.handler.OpenRaceFormAnalysisHandler;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditorControl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Drives the race screen for the sendout tests: opens a race through the race form analysis
 * command, presses its send buttons as a mouse does, ticks runners in the field table and reads the
 * status line and the stand-in's call log.
 */
final class SendSupport {

	private SendSupport() {
	}

	/** Opens the race screen as the meeting form analysis handler does and waits for it to settle. */
	static GenericRaceEditor open(long raceId) {
		// The cast relies on the opened race being the active editor right after the command
		// returns.
		GenericRaceEditor editor = UI.sync(() -> {
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlers.executeCommand(ParameterizedCommand.generateCommand(commands.getCommand(OpenRaceFormAnalysisHandler.ID),
					Collections.singletonMap(OpenRaceFormAnalysisHandler.RACE_ID_PARAMETER, Long.toString(raceId))), null);
			return (GenericRaceEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		});
		// Lets queued UI work run before the caller reads the screen.
		UI.settle();
		return editor;
	}

	static void closeEditors() {
		// false closes without asking to save, so a dirty editor cannot open a prompt that would
		// block this sync call.
		UI.run(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().closeAllEditors(false));
	}

	static Shell window() {
		// Always the first workbench window.
		return UI.sync(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
	}

	/** The button with this text in the group with this title. */
	static Button button(String group, String text) {
		// The first group with this exact title wins.
		for (Group candidate : UI.all(window(), Group.class)) {
			if (group.equals(UI.sync(() -> candidate.getText()))) {
				return UI.button(candidate, text);
			}
		}
		throw new AssertionError("No group '" + group + "'");
	}

	/** The movie button with this text in the row of this channel label ("Channel 2 "). */
	static Button movieButton(String channel, String text) {
		// get() throws when no label has exactly this text, trailing space included.
		Label label = UI.all(window(), Label.class).stream().filter(l -> channel.equals(UI.sync(l::getText))).findFirst().get();
		return UI.sync(() -> {
			List<Control> row = Arrays.asList(label.getParent().getChildren());
			// Only controls after the label in the same parent are searched, so a later row's
			// button can match if this row has none.
			for (Control control : row.subList(row.indexOf(label) + 1, row.size())) {
				if (control instanceof Button && text.equals(((Button) control).getText())) {
					return (Button) control;
				}
			}
			throw new AssertionError("No movie button " + text + " for " + channel);
		});
	}

	/**
	 * Presses the button with the left mouse button (the send buttons listen for mouse-down), after
	 * clearing the editor's status line; returns at once, since the action may open a dialog.
	 */
	static void press(GenericRaceEditor editor, Button button) {
		// Runs async, because a modal dialog opened by the action would block a sync call until it
		// closed.
		UI.async(() -> {
			IStatusLineManager status = editor.getEditorSite().getActionBars().getStatusLineManager();
			// Clearing first means status line waits see only this action's messages.
			status.setErrorMessage(null);
			status.setMessage(null);
			Rectangle bounds = button.getBounds();
			Event event = new Event();
			event.button = 1;
			event.count = 1;
			// Coordinates are relative to the button: an 80 by 24 button is pressed at (40, 12).
			event.x = bounds.width / 2;
			event.y = bounds.height / 2;
			button.notifyListeners(SWT.MouseDown, event);
		});
	}

	/** Presses the button and waits for the status line to tell this. */
	static void pressAndWait(GenericRaceEditor editor, Button button, String status) {
		press(editor, button);
		// Fails after the UI timeout if the status line never shows the text.
		UI.waitFor(() -> statusLine().contains(status), "status line '" + status + "'");
		UI.settle();
	}

	/** The texts of the window's status line. */
	static String statusLine() {
		// Labels with null text are left out; the rest are joined one per line.
		return UI.all(window(), CLabel.class).stream().map(l -> UI.sync(() -> l.getText())).filter(t -> t != null)
				.collect(Collectors.joining("\n"));
	}

	/** The field table's row of this runner. */
	static TableItem row(int fieldNumber) {
		return UI.sync(() -> {
			// The field table is the first Table with GenericRaceEditorControl.NUM_COLUMNS
			// columns.
			Table table = UI.all(window(), Table.class).stream()
					.filter(t -> t.getColumnCount() == GenericRaceEditorControl.NUM_COLUMNS).findFirst().get();
			return Arrays.stream(table.getItems())
					.filter(item -> ((ISendoutCandidate) item.getData()).getFieldNumber() == fieldNumber).findFirst().get();
		});
	}

	/** Ticks or unticks the runner's "S" (send) cell as a double click on it does. */
	static void toggleSendout(int fieldNumber) {
		TableItem item = row(fieldNumber);
		UI.run(() -> {
			Rectangle cell = item.getBounds(GenericRaceEditorControl.COL_SENDOUT);
			Event event = new Event();
			event.button = 1;
			event.count = 2;
			// Item bounds are relative to the table, so the event goes to the table itself, aimed
			// at the centre of the send cell.
			event.x = cell.x + cell.width / 2;
			event.y = cell.y + cell.height / 2;
			item.getParent().notifyListeners(SWT.MouseDoubleClick, event);
		});
		UI.settle();
	}

	/** The field numbers of the runners selected to send, in order. */
	static List<Integer> selected(GenericRaceEditor editor) {
		// Read from the model, not the table, and sorted ascending.
		return UI.sync(() -> editor.getSendout().getField().getFullField().stream().filter(c -> c.isSelectedForSendout())
				.map(c -> c.getFieldNumber()).sorted().collect(Collectors.toList()));
	}

	/** The open dialog's message labels. */
	static String message(Shell dialog) {
		return UI.all(dialog, Label.class).stream().map(l -> UI.sync(() -> l.getText())).collect(Collectors.joining("\n"));
	}

	/** How many call log lines of the stand-in contain all these fragments. */
	static long calls(String... fragments) {
		// With no fragments, every line counts, empty ones included.
		return Arrays.stream(UI.standInCalls().split("\n"))
				.filter(line -> Arrays.stream(fragments).allMatch(line::contains)).count();
	}

	/** The label of the "Sending history" group. */
	static String sentStatus() {
		for (Group group : UI.all(window(), Group.class)) {
			if ("Sending history".equals(UI.sync(group::getText))) {
				// The first Label in the group, nested ones included.
				return UI.sync(() -> UI.first(group, Label.class).getText());
			}
		}
		throw new AssertionError("No sending history");
	}

	/** The text of the editor's tab, "*" first while it is dirty. */
	static String tab(GenericRaceEditor editor) {
		return UI.sync(() -> {
			for (CTabFolder folder : UI.all(window(), CTabFolder.class)) {
				for (CTabItem item : folder.getItems()) {
					// "*" is removed before comparing, so a dirty tab still matches the part name.
					if (item.getText().replace("*", "").equals(editor.getPartName())) {
						return item.getText();
					}
				}
			}
			throw new AssertionError("No tab " + editor.getPartName());
		});
	}
}

package com.ei.hcp.client.sendout.tests;

import com.ei.hcp.client.command.handler.OpenRaceFormAnalysisHandler;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Helpers of the race editor tests: opening race screens as the menu and the commands do, editing
 * a cell of the field table as a user does, saving as Ctrl+S does.
 */
final class RaceSupport {

	static final String FORM_ANALYSIS = OpenRaceFormAnalysisHandler.ID;

	private RaceSupport() {
	}

	/** Runs a meeting handler (its menu entry), picks the meeting in its chooser, waits for the editor. */
	static GenericRaceEditor openMeeting(String handlerId, String meeting) {
		UI.executeCommand(handlerId);
		Shell dialog = UI.shell("Date, Competitor Type, Meeting");
		// The second combo of the chooser is the meeting.
		UI.select(UI.all(dialog, Combo.class).get(1), meeting);
		UI.click(UI.button(dialog, "OK"));
		UI.waitClosed(dialog);
		// The editor opens only after the dialog closes, so the test waits for it.
		UI.waitFor(() -> UI.sync(() -> UI.page().getActiveEditor() instanceof GenericRaceEditor), "the race editor");
		return UI.sync(() -> (GenericRaceEditor) UI.page().getActiveEditor());
	}

	/** Runs the race command (form analysis or results) with the race id parameter. */
	static GenericRaceEditor openRace(String commandId, long raceId) {
		return UI.sync(() -> {
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			// The race id goes to the command as a string parameter.
			ParameterizedCommand command = ParameterizedCommand.generateCommand(commands.getCommand(commandId),
					Collections.singletonMap(OpenRaceFormAnalysisHandler.RACE_ID_PARAMETER, Long.toString(raceId)));
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
			IEditorPart editor = UI.page().getActiveEditor();
			// A handler that fails, or opens another race, leaves a different editor active. That
			// is caught here rather than in a later lookup.
			if (!(editor instanceof GenericRaceEditor) || ((GenericRaceEditor) editor).getRaceId() != raceId) {
				throw new AssertionError("Race " + raceId + " did not open: " + editor);
			}
			return (GenericRaceEditor) editor;
		});
	}

	static TableViewer table(GenericRaceEditor editor) {
		// The editor's selection provider is the field table viewer.
		return (TableViewer) editor.getSite().getSelectionProvider();
	}

	/** The text fields of the race screen, in creation order. */
	static List<Text> texts(GenericRaceEditor editor) {
		return UI.all(UI.sync(() -> table(editor).getTable().getParent()), Text.class);
	}

	/** The text field of the race screen whose tool tip starts so. */
	static Text text(GenericRaceEditor editor, String toolTip) {
		for (Text text : texts(editor)) {
			// Fields without a tool tip are skipped. The first field in creation order whose tool
			// tip starts with the prefix wins.
			if (UI.sync(() -> text.getToolTipText() != null && text.getToolTipText().startsWith(toolTip))) {
				return text;
			}
		}
		throw new AssertionError("No field " + toolTip);
	}

	/** The ids of the races of a race list, in its order. */
	static List<Long> raceIds(List<RaceWithTZ> races) {
		List<Long> ids = new ArrayList<Long>();
		for (RaceWithTZ race : races) {
			ids.add(race.getRaceId());
		}
		return ids;
	}

	static ISendoutCandidate runner(GenericRaceEditor editor, int fieldNumber) {
		return editor.getSendout().getField().getSendoutCandidate(fieldNumber);
	}

	/**
	 * Edits a cell of the field table as a user does (activate, type, Enter); returns the cell
	 * editor's error message, null when the text was valid.
	 */
	static String editCell(GenericRaceEditor editor, int fieldNumber, int column, String text) {
		TableViewer viewer = table(editor);
		return UI.sync(() -> {
			viewer.editElement(runner(editor, fieldNumber), column);
			// A column with no cell editor leaves no edit active.
			if (!viewer.isCellEditorActive()) {
				throw new AssertionError("Column " + column + " cannot be edited");
			}
			CellEditor cellEditor = viewer.getCellEditors()[column];
			// Only text cell editors are handled; any other kind fails this cast.
			Text field = (Text) cellEditor.getControl();
			field.setText(text);
			// The error is read before Enter, because Enter applies the value and ends the edit.
			String error = cellEditor.isValueValid() ? null : cellEditor.getErrorMessage();
			// An invalid value still gets Enter, and callers check that the runner kept its old
			// value.
			UI.fire(field, SWT.DefaultSelection);
			return error;
		});
	}

	/** Saves the editor as Ctrl+S does (the workbench save command on the active editor). */
	static void save(GenericRaceEditor editor) {
		UI.run(() -> {
			// The save command acts on the active editor, so this one is activated first.
			UI.page().activate(editor);
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.save", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	static void close(GenericRaceEditor editor) {
		// false means no save prompt, so unsaved edits are dropped.
		UI.run(() -> UI.page().closeEditor(editor, false));
	}

	static void closeAll() {
		UI.run(() -> UI.page().closeAllEditors(false));
	}

	static ISendoutRaceDetail detail(long raceId) {
		// Read from the race service rather than from the editor, so it shows what was saved.
		return Application.getServiceProxy().getSendoutRaceService().getRaceDetailById(
				Application.getUser().getUsername(), raceId);
	}

	static ISendoutFieldMember stored(long raceId, int fieldNumber) {
		for (ISendoutFieldMember member : detail(raceId).getField()) {
			if (member.getFieldNumber() == fieldNumber) {
				return member;
			}
		}
		throw new AssertionError("No runner " + fieldNumber + " in race " + raceId);
	}
}

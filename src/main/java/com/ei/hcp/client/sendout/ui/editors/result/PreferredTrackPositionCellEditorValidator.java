package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.PreferredTrackPosition;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Checks the text of the preferred track position (RMW) cell: blank (no position) or one of the
 * codes R, M and W, in either case.
 */
public class PreferredTrackPositionCellEditorValidator implements ICellEditorValidator {

	public static final String ERROR_MESSAGE = "The preferred track position must be R, M or W";

	/**
	 * @return null when the text is valid, else the error message
	 */
	@Override
	public String isValid(Object value) {
		// Null counts as blank. Surrounding spaces are trimmed, so " w " is checked as "w".
		String text = value == null ? "" : value.toString().trim();
		if (text.length() == 0 || PreferredTrackPosition.fromCode(text) != null) {
			// Null tells the cell editor the value is valid.
			return null;
		}
		return ERROR_MESSAGE;
	}
}

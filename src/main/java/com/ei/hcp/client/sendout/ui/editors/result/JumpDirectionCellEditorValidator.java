package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.JumpDirection;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Checks the text of the jump direction (LRS) cell: blank (no direction) or one of the codes L, R
 * and S, in either case.
 */
public class JumpDirectionCellEditorValidator implements ICellEditorValidator {

	public static final String ERROR_MESSAGE = "The jump direction must be L, R or S";

	/**
	 * @return null when the text is valid, else the error message
	 */
	@Override
	public String isValid(Object value) {
		// Null counts as blank. Surrounding spaces are trimmed, so " l " is checked as "l".
		String text = value == null ? "" : value.toString().trim();
		if (text.length() == 0 || JumpDirection.fromCode(text) != null) {
			// Null tells the cell editor the value is valid.
			return null;
		}
		return ERROR_MESSAGE;
	}
}

package com.ei.hcp.client.sendout.ui.util;

import org.eclipse.swt.widgets.Text;

/**
 * Checks shared by the editors' validation of the fields they save.
 */
public class EditorHelper
{
	/**
	 * True when the text field holds something other than blanks.
	 */
	public static boolean validateText(Text text)
	{
		// Text made only of spaces fails, since it is trimmed before the length check.
		return text.getText().trim().length() > 0;
	}
}

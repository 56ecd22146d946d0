package com.ei.hcp.client.sendout.ui.util;

import com.ei.hcp.client.sendout.ui.application.UIRenderingData;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Marks a text field whose whole text does not match a pattern: its background turns red, and goes
 * back to the default (white) once the text matches again.
 */
public class TextFieldModifyListener implements ModifyListener
{
	// The regular expression the whole text must match
	private String _pattern;

	public TextFieldModifyListener(String pattern)
	{
		_pattern = pattern;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		// Events from widgets that are not Text fields are ignored.
		if (e.getSource() instanceof Text)
		{
			Text text = (Text) e.getSource();
			// String.matches needs the whole text to match, so "\\d+" rejects "12a". The pattern
			// is compiled again on every change.
			if (text.getText().matches(_pattern))
			{
				text.setBackground(UIRenderingData.getWhiteColour());
			}
			else
			{
				text.setBackground(UIRenderingData.getLightRedColour());
			}
		}
	}
}

package com.ei.hcp.client.sendout.ui.editors;

/**
 * The control inside a console editor: it copies what the user entered into its model and says
 * whether that can be saved (showing the user why not).
 */
public interface IConsoleEditorControl {

	/**
	 * false means the data may not be saved; the caller then stores nothing.
	 */
	boolean getAndValidateEditorData();
}

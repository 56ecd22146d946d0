package com.ei.hcp.client.sendout.ui.util;

/**
 * Whether an editor creates a new item or changes an existing one.
 */
public enum EditorMode {
	/**
	 * ExoticsEditorFactory passes the mode on to the exotics editor's input.
	 */
	ADD, EDIT
}

package com.ei.hcp.client.sendout.ui.editors;

/**
 * An editor whose control tells it when its data has been changed.
 */
public interface IConsoleEditor {

	/**
	 * Called by the control. true marks unsaved changes; false follows a save.
	 */
	void setIsDirty(boolean dirty);
}

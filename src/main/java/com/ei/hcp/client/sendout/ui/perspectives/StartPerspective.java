package com.ei.hcp.client.sendout.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective the client opens on: the editor area alone, work starts from the menus.
 */
public class StartPerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		// No views are added, so the window shows the editor area alone.
		layout.setEditorAreaVisible(true);
	}
}

package com.ei.hcp.client.sendout.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Meeting management: the meeting manager and exotics editors in the editor area.
 */
public class MeetingManagementPerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		// No views are added, so opened editors have the whole window.
		layout.setEditorAreaVisible(true);
	}
}

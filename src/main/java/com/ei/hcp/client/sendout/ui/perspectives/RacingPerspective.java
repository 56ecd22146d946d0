package com.ei.hcp.client.sendout.ui.perspectives;

import com.ei.hcp.client.sendout.ui.views.CompetitorFormView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Racing: the race editors, with the competitor form below them.
 */
public class RacingPerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		// Standalone and titled, below the editor area. The ratio 0.7 leaves 70% of the height to
		// the editors.
		layout.addStandaloneView(CompetitorFormView.ID, true, IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
	}
}

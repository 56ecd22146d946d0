/*
 * Shapes the main window before it opens: its size, the bars shown and a title carrying the
 * logged-on user's name. Once the window is open, it starts the application's current activity if
 * none exists yet. Menus come from an ApplicationActionBarAdvisor.
 */
package com.ei.hcp.client.sendout.ui.application;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The main window: menus, status line, and the current activity once its page is up.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(1280, 900));
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(true);
		configurer.setShowPerspectiveBar(false);
		// Application.getUser() must already return the logged-on user here, since its username is
		// read for the title.
		configurer.setTitle("Sendout - " + Application.getUser().getUsername());
	}

	@Override
	public void postWindowOpen() {
		// An activity set up before the window opened is kept; a new one is started only when
		// there is none.
		if (Application.getCurrentActivity() == null) {
			Application.startCurrentActivity();
		}
	}
}

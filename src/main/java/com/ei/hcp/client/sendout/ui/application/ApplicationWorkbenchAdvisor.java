/*
 * Sets up the workbench: window and perspective state is not kept between sessions, each window
 * gets an ApplicationWorkbenchWindowAdvisor, and the first window opens on the start perspective.
 */
package com.ei.hcp.client.sendout.ui.application;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the client's window on the start perspective.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	public static final String START_PERSPECTIVE_ID = "com.ei.hcp.client.perspective.start";

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// With this off, a start does not bring back the windows and layout the user left in the
		// last session.
		configurer.setSaveAndRestore(false);
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		// Returned for the first window only; the id must match a perspective registered under
		// this string.
		return START_PERSPECTIVE_ID;
	}
}

/*
 * The Equinox application entry point. It creates the display, logs on, and only then runs the
 * workbench, so every static set in logOn is in place before any view or action reads it through
 * the static getters. currentActivity is set later by startCurrentActivity, so getCurrentActivity
 * returns null until then. A failed log-on shows an error dialog and exits without starting the
 * workbench. In every path the display is disposed on the way out.
 */
package com.ei.hcp.client.sendout.ui.application;

import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.SecurityLevel;
import com.ei.hcp.client.sendout.core.model.SportsActivity;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.core.preferences.SendoutPreferenceStore;
import com.ei.hcp.client.sendout.core.remoting.ServiceProxy;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The sendout client: logs on to the service as the user named at launch (program argument
 * "-username name", else the system property hcp.user, else the operating system user) and runs the
 * workbench. Holds what the whole client shares.
 */
public class Application implements IApplication {

	public static final String PLUGIN_ID = "com.ei.hcp.client.sendout";

	private static final Logger log = LoggerFactory.getLogger(Application.class);

	private static ServiceProxy serviceProxy;
	private static User user;
	private static SecurityLevel securityLevel;
	private static MeetingsForDateCache meetingsForDateCache;
	private static CurrentActivity currentActivity;
	private static UIRenderingData uiRenderData;
	private static RenderData renderData;
	private static SportsActivity sportsActivity;
	private static CompetitorFormWrapper competitorFormWrapper;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			String username = userNameFromLaunch();
			try {
				logOn(username);
			} catch (Exception e) {
				log.error("Log on as {} failed", username, e);
				MessageDialog.openError(null, "Log on", "Could not log on as " + username + ":\n" + e.getMessage());
				// A failed log-on ends the client with EXIT_OK rather than an error code, after
				// the dialog has told the user why.
				return EXIT_OK;
			}
			int returnCode = PlatformUI.createAndRunWorkbench(display, createWorkbenchAdvisor());
			// Only a workbench restart request maps to EXIT_RESTART; every other return code exits
			// normally.
			return returnCode == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			// This also runs after a failed log-on, so the display is never left undisposed.
			display.dispose();
		}
	}

	protected WorkbenchAdvisor createWorkbenchAdvisor() {
		return new ApplicationWorkbenchAdvisor();
	}

	@Override
	public void stop() {
		// If the workbench is not running there is nothing to close.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// syncExec runs the close on the UI thread, because stop may be called from another
		// thread. The isDisposed check skips the close if the display went away in between.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}

	private static String userNameFromLaunch() {
		String[] args = Platform.getApplicationArgs();
		// The loop stops one before the last argument so args[i + 1] always exists. With {"-x",
		// "-username", "u1"} it matches at i = 1 and returns "u1". A trailing "-username" with no
		// value falls through to the properties.
		for (int i = 0; i < args.length - 1; i++) {
			if ("-username".equals(args[i])) {
				return args[i + 1];
			}
		}
		// hcp.user overrides the operating system user name, which is used only when neither that
		// property nor the argument is given.
		return System.getProperty("hcp.user", System.getProperty("user.name"));
	}

	/**
	 * Connects to the service named in the preferences, fetches the user's record and builds what
	 * the screens share. Runs on the UI thread, since the render data takes the current display.
	 */
	private static void logOn(String username) {
		IPreferencesService prefs = Platform.getPreferencesService();
		serviceProxy = new ServiceProxy(prefs.getString(PLUGIN_ID, SendoutPreferenceStore.SERVICE_HOST, "localhost", null),
				prefs.getString(PLUGIN_ID, SendoutPreferenceStore.SERVICE_PORT, "18080", null),
				prefs.getString(PLUGIN_ID, SendoutPreferenceStore.SERVICE_URL_PREFIX, "", null));
		UserDTO userDto = serviceProxy.getUserService().logon(username);
		// An unknown user throws here, and start catches it to show the log-on error.
		if (userDto == null) {
			throw new IllegalStateException("The service does not know the user " + username);
		}
		log.info("Logged on as {} ({})", userDto.getUsername(), userDto.getRole());
		// The user is created before MeetingsForDateCache because the cache takes it.
		user = new User(userDto);
		securityLevel = new SecurityLevel(userDto.getRole());
		meetingsForDateCache = new MeetingsForDateCache(serviceProxy.getRaceService(), user);
		uiRenderData = new UIRenderingData();
		renderData = new RenderData(serviceProxy.getSendoutRaceService());
		sportsActivity = new SportsActivity();
		competitorFormWrapper = new CompetitorFormWrapper();
	}

	/**
	 * Called once the first workbench page is active, as CurrentActivity registers on it.
	 */
	static void startCurrentActivity() {
		currentActivity = new CurrentActivity();
	}

	public static Shell getShell() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			// With no active window, for example while focus is elsewhere, the first open window
			// is used. Outside a running workbench, the display's active shell is returned, which
			// may be null.
			if (window == null && workbench.getWorkbenchWindowCount() > 0) {
				window = workbench.getWorkbenchWindows()[0];
			}
			if (window != null) {
				return window.getShell();
			}
		}
		return Display.getDefault().getActiveShell();
	}

	public static ServiceProxy getServiceProxy() {
		return serviceProxy;
	}

	public static User getUser() {
		return user;
	}

	public static SecurityLevel getSecurityLevel() {
		return securityLevel;
	}

	public static MeetingsForDateCache getMeetingsForDateCache() {
		return meetingsForDateCache;
	}

	public static CurrentActivity getCurrentActivity() {
		return currentActivity;
	}

	public static UIRenderingData getUIRenderData() {
		return uiRenderData;
	}

	public static RenderData getRenderData() {
		return renderData;
	}

	public static SportsActivity getSportsActivity() {
		return sportsActivity;
	}

	public static CompetitorFormWrapper getCompetitorFormWrapper() {
		return competitorFormWrapper;
	}
}

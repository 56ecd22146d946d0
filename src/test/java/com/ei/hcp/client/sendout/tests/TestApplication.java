package com.ei.hcp.client.sendout.tests;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.ApplicationWorkbenchAdvisor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the client as Application does (log-on, the program's workbench advisor), then runs every
 * *Test class of this fragment on a non-UI thread once the window is up, prints "N passed, N failed"
 * as its last line, closes the workbench and exits non-zero on a failure. Classes named *AnalystTest
 * run only when logged on as "analyst", *ViewerTest only as "viewer", the others only as any other
 * user. The system property "tests" (a class name fragment) narrows the run.
 */
public class TestApplication extends Application {

	/**
	 * volatile because it is written on the test-runner thread and read by start on another
	 * thread.
	 */
	private volatile Result result;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		// null means runTests never returned a result, for example when it threw. This counts as
		// one failure so the exit code is non-zero.
		if (result == null) {
			System.out.println("0 passed, 1 failed");
			return Integer.valueOf(1);
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		return Integer.valueOf(failed == 0 ? 0 : 1);
	}

	@Override
	protected WorkbenchAdvisor createWorkbenchAdvisor() {
		return new ApplicationWorkbenchAdvisor() {
			@Override
			public void postStartup() {
				super.postStartup();
				// Tests run off the UI thread because they block in syncExec and waits; on the UI
				// thread they would deadlock.
				Thread runner = new Thread(new Runnable() {
					public void run() {
						try {
							result = runTests();
						} finally {
							// The finally closes the workbench even when runTests throws, so
							// super.start returns.
							PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
								public void run() {
									PlatformUI.getWorkbench().close();
								}
							});
						}
					}
				}, "test-runner");
				runner.start();
			}
		};
	}

	private static boolean forThisUser(String className) {
		String user = Application.getUser().getUsername();
		if (className.endsWith("AnalystTest")) {
			return "analyst".equals(user);
		}
		if (className.endsWith("ViewerTest")) {
			return "viewer".equals(user);
		}
		// Plain *Test classes run only for users other than analyst and viewer.
		return !"analyst".equals(user) && !"viewer".equals(user);
	}

	private Result runTests() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		Bundle bundle = FrameworkUtil.getBundle(TestApplication.class);
		String filter = System.getProperty("tests", "");
		// findEntries answers null when nothing matches, hence the null check below.
		Enumeration<URL> entries = bundle.findEntries("com", "*Test.class", true);
		List<String> names = new ArrayList<String>();
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// "/com/ei/x/SendRulesTest.class" becomes "com.ei.x.SendRulesTest".
			names.add(path.substring(1, path.length() - ".class".length()).replace('/', '.'));
		}
		// Sorted so the run order is the same on every run.
		Collections.sort(names);
		for (String name : names) {
			// "$" skips nested classes; the default empty filter matches every name.
			if (name.contains("$") || !name.contains(filter) || !forThisUser(name)) {
				continue;
			}
			try {
				classes.add(bundle.loadClass(name));
			} catch (ClassNotFoundException e) {
				// An entry that cannot be loaded stops the whole run.
				throw new IllegalStateException(e);
			}
		}
		JUnitCore core = new JUnitCore();
		core.addListener(new TestLogListener());
		Result run = core.run(Request.classes(classes.toArray(new Class<?>[classes.size()])));
		for (Failure failure : run.getFailures()) {
			// Failures are printed here so the "passed, failed" summary from start stays the last
			// line.
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		return run;
	}
}

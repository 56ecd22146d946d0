package com.ei.hcp.client.sendout.tests;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Prints each test as it runs, so a hanging test is easy to spot in the log.
 */
public class TestLogListener extends RunListener {

	@Override
	public void testStarted(Description description) {
		// Printed before each test runs, so a RUN line with nothing after it names the test that
		// hangs.
		System.out.println("RUN    " + description.getDisplayName());
	}

	@Override
	public void testFailure(Failure failure) {
		System.out.println("FAIL   " + failure.getDescription().getDisplayName() + ": " + failure.getMessage());
	}
}

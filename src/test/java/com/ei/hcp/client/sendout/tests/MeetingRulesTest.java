/*
 * Exercises the error paths of the meeting manager's automation handlers. The first test runs
 * three handlers directly on a meeting id the service does not know. It then makes every
 * automation call answer null, so each of the five buttons reports a missing result. The second
 * test makes race 10102 fail with a message and race 10104 fail without one. withAutomation swaps
 * Application's service proxy by reflection for the duration of a task and puts the real one back
 * afterwards.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.client.sendout.tests.MeetingSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.command.handler.AbstractUIHandler;
import com.ei.hcp.client.command.handler.AutoGenerateMeetingCommentsHandler;
import com.ei.hcp.client.command.handler.AutoScratchMeetingHandler;
import com.ei.hcp.client.command.handler.CheckMeetingCommentsHandler;
import com.ei.hcp.client.sendout.core.remoting.ServiceProxy;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.api.AutomationService;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * A failed or missing result of the automation service reaches one error dialog titled by the
 * handler; the by race handlers go on past a failing race and report every failure.
 */
public class MeetingRulesTest {

	/** Button label and the title of its handler's error dialog. */
	private static final String[][] ACTIONS = { { "Validate all meeting comments", "Check Meeting Comments" },
			{ "Auto generate all meeting comments", "Auto Generate Meeting Comments" },
			{ "Auto generate all meeting comments by race", "Auto Generate Meeting Comments By Race" },
			{ "Auto-scratch this meeting", "Auto Scratching" }, { "Auto-scratch this meeting by race", "Auto Scratch By Race" } };

	@After
	public void closeEditors() {
		closeAll();
	}

	@Test
	public void aFalseOrNullResultReachesTheErrorDialogWithTheHandlersText() throws Exception {
		// Meeting 999 is unknown to the service. The handlers are built on it directly instead of
		// through the chooser and buttons.
		MeetingDTO unknown = new MeetingDTO(999, "Nowhere", new Date(), null, CompetitorType.GREYHOUND);
		AbstractUIHandler[] handlers = { new CheckMeetingCommentsHandler(unknown), new AutoGenerateMeetingCommentsHandler(unknown),
				new AutoScratchMeetingHandler(unknown) };
		// Rows 0, 1 and 3 of ACTIONS are the titles of the meeting-wide validate, generate and
		// scratch handlers, matching the handler array in order.
		String[] titles = { ACTIONS[0][1], ACTIONS[1][1], ACTIONS[3][1] };
		for (int i = 0; i < handlers.length; i++) {
			// The task runs asynchronously on the UI thread, so its error dialog can open while
			// answer waits for it on the test thread.
			UI.async(handlers[i]::performTask);
			String message = answer(titles[i], "OK");
			assertTrue(message, message.contains("There is no meeting with id 999"));
		}

		openManager(TODAY, "Wentworth Park");
		// Every automation call returns null, so each button's dialog must say that no result came
		// back.
		withAutomation((proxy, method, args) -> null, () -> {
			for (String[] action : ACTIONS) {
				press(action[0]);
				assertTrue(action[1], answer(action[1], "OK").contains("No result returned from service"));
			}
		});
	}

	@Test
	public void byRaceGoesOnPastAFailingRaceAndReportsEach() throws Exception {
		openManager(TODAY, "Wentworth Park");
		List<Object> asked = new CopyOnWriteArrayList<Object>();
		withAutomation((proxy, method, args) -> {
			// args[1] is the race id here. The list is written wherever the handler calls the
			// service and read on the test thread.
			asked.add(args[1]);
			// Race 10102 fails with "Race 2 is closed", race 10104 fails with a null message, and
			// every other race succeeds. The report lists the two failures in race order, the null
			// one as "null response error".
			return args[1].equals(10102L) ? new BooleanResultWithMessage(false, "Race 2 is closed")
					: new BooleanResultWithMessage(!args[1].equals(10104L), null);
		}, () -> {
			// Runs by-race scratch and then by-race generation. The list is cleared before each so
			// it shows only that button's races.
			for (String[] action : new String[][] { ACTIONS[4], ACTIONS[2] }) {
				asked.clear();
				press(action[0]);
				String message = answer(action[1], "OK");
				assertTrue(message, message.contains("Details:\nRace 2 is closed\nnull response error\n"));
				// All six races are asked, in order, which shows the handler carried on past the
				// failure at 10102.
				assertEquals(Arrays.asList(10101L, 10102L, 10103L, 10104L, 10105L, 10106L), asked);
			}
		});
	}

	/** Runs the task with the automation service answered by the handler instead of the stand-in. */
	private static void withAutomation(InvocationHandler answer, Runnable task) throws Exception {
		// serviceProxy is a static field, hence the null target in field.set.
		Field field = Application.class.getDeclaredField("serviceProxy");
		field.setAccessible(true);
		ServiceProxy real = Application.getServiceProxy();
		AutomationService automation = (AutomationService) Proxy.newProxyInstance(AutomationService.class.getClassLoader(),
				new Class<?>[] { AutomationService.class }, answer);
		// The replacement passes the race service through to the real proxy, so the manager can
		// still read the meeting. Any other getter falls back to this new ServiceProxy's own
		// inherited code.
		field.set(null, new ServiceProxy("127.0.0.1", "1", "") {
			@Override
			public RaceService getRaceService() {
				return real.getRaceService();
			}

			@Override
			public AutomationService getAutomationService() {
				return automation;
			}
		});
		try {
			task.run();
		} finally {
			// Restoring in finally keeps a failed assertion from leaving the fake service in place
			// for later tests.
			field.set(null, real);
		}
	}
}

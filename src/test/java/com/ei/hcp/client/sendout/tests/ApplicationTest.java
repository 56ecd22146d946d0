/*
 * Checks the client's startup state. The logged-on user, its role and its access rights must match
 * what the user service returns for a logon as "sendout", and an activity must be current. The
 * workbench window's menu bar must hold the main menus, and each menu command must be defined and
 * handled. Widget reads go through UI.sync so that they run on the display thread.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.UserDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.Test;

/**
 * The client starts against the stand-in service and logs on as the user named at launch.
 */
public class ApplicationTest {

	private static final String[] MENU_COMMANDS = {
			"com.ei.hcp.client.command.handler.openMeetingFormAnalysis",
			"com.ei.hcp.client.command.handler.openMeetingResults",
			"com.ei.hcp.client.command.handler.openMeetingManager",
			"com.ei.hcp.client.command.handler.deleteMeeting",
			"com.ei.hcp.client.command.handler.deleteRace",
			"com.ei.hcp.client.command.handler.generateGuide",
			"com.ei.hcp.client.command.handler.showGuide",
			"com.ei.hcp.client.command.handler.uploadGuide",
			"com.ei.hcp.client.command.handler.generateVideoSheet" };

	@Test
	public void logsOnAsTheLaunchUserAndOpensTheWindowWithItsMenus() {
		// A fresh logon gives the reference role and rights to compare the application's cached
		// user against.
		UserDTO expected = Application.getServiceProxy().getUserService().logon("sendout");
		UserDTO user = Application.getUser().getLoggedOnUserDto();
		assertEquals("sendout", user.getUsername());
		assertEquals(expected.getRole(), Application.getSecurityLevel().getRole());
		assertEquals(expected.getAccessRights(), Application.getUser().getEffectiveAccessRights());
		assertNotNull(Application.getCurrentActivity());

		List<String> menus = UI.sync(() -> {
			List<String> texts = new ArrayList<String>();
			for (MenuItem item : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems()) {
				// Mnemonic ampersands are stripped, so "&File" compares as "File".
				texts.add(item.getText().replace("&", ""));
			}
			return texts;
		});
		// containsAll rather than equals, so extra menus do not fail the test; the list itself is
		// the failure message.
		assertTrue(menus.toString(), menus.containsAll(Arrays.asList("File", "Racing", "Meetings", "Guides", "Window")));

		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		for (String id : MENU_COMMANDS) {
			Command command = commands.getCommand(id);
			// Each listed command must be declared and have an active handler, so that its menu
			// entry can run.
			assertTrue(id, command.isDefined());
			assertTrue(id, UI.sync(() -> command.isHandled()));
		}
	}
}

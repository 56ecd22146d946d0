/*
 * Walks through the quaddie buttons in name order, each test building on the service state the
 * earlier ones left. Test a adds Cannington's quaddie; b and c edit Wentworth Park's quaddie 5001;
 * d creates, previews and uploads its guide; e deletes it. Each test opens the meeting manager,
 * presses a button, and checks the recorded service call, that no dialog is open, and what the
 * service then returns. @After closes editors without saving.
 */
package com.ei.hcp.client.sendout.tests;

import static com.ei.hcp.ExoticMeetingSelectionType.REGULAR;
import static com.ei.hcp.ExoticMeetingSelectionType.VALUE;
import static com.ei.hcp.client.sendout.tests.MeetingSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.exotics.ExoticsEditor;
import com.ei.hcp.client.sendout.ui.editors.exotics.ExoticsEditorInput;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityLegDTO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The quaddie buttons of the meeting manager: add (on Cannington 102), edit and save in the exotics
 * editor, the quaddie guide and delete (on Wentworth Park's quaddie 5001, deleted last).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuaddieTest {

	@After
	public void closeEditors() {
		closeAll();
	}

	@Test
	public void a_addCreatesTheQuaddieAndEditShowsItsFourLegsInLegOrder() {
		openManager(TODAY, "Cannington");
		int since = calls().size();
		press("Add meeting quaddie");
		// Add both creates the quaddie on the service and opens it in the exotics editor.
		waitForCall(since, "createMeetingQuaddie meeting=102 ");
		waitForEditor(ExoticsEditor.class);
		ExoticMeetingOpportunityDTO added = quaddie(102);
		List<Long> races = new ArrayList<Long>();
		for (ExoticMeetingOpportunityLegDTO leg : added.getLegs()) {
			races.add(leg.getRaceId());
		}
		// The four legs are races 10202 to 10205, the last four of Cannington's races 10201 to
		// 10205, in race order.
		assertEquals(Arrays.asList(10202L, 10203L, 10204L, 10205L), races);
		// Closing the editor makes the Edit button open a new editor on the stored quaddie.
		closeEditor();

		press("Edit meeting quaddie overview");
		waitForEditor(ExoticsEditor.class);
		assertEquals(added.getId(), ((ExoticsEditorInput) UI.sync(() -> editor().getEditorInput())).getExotic().getId());
		List<String> legs = new ArrayList<String>();
		// The grandparent of the "Leg 1" label holds every leg row. Its labels come in creation
		// order, so the list shows the order the editor displays the legs.
		for (Label label : UI.all(UI.sync(() -> label("Leg 1").getParent().getParent()), Label.class)) {
			if (UI.sync(label::getText).startsWith("Leg ")) {
				legs.add(UI.sync(label::getText));
			}
		}
		assertEquals(Arrays.asList("Leg 1", "Leg 2", "Leg 3", "Leg 4"), legs);
		// The row created right after Leg 1's row. Its second child is the comment text, which
		// must not be editable.
		Composite commentRow = (Composite) sibling(UI.sync(label("Leg 1")::getParent), 1);
		assertFalse(UI.sync(() -> ((Text) commentRow.getChildren()[1]).getEditable()));
	}

	@Test
	public void b_aValidSelectionEditSavedIsOnTheService() {
		openManager(TODAY, "Wentworth Park");
		press("Edit meeting quaddie overview");
		waitForEditor(ExoticsEditor.class);
		Text leg1 = legField(1, false);
		// The field shows the stored regular selection of leg 1, formatted by selection as field
		// numbers joined by " - ".
		assertEquals(selection(quaddie(101), REGULAR, 1), UI.sync(leg1::getText));
		int since = calls().size();
		type(leg1, "3 - 7 - 8");
		type(overview(), "Box speed rules");
		save();
		waitForCall(since, "saveExoticMeetingOpportunity exotic=5001 ");
		assertNoDialog();
		ExoticMeetingOpportunityDTO stored = quaddie(101);
		assertEquals("3 - 7 - 8", selection(stored, REGULAR, 1));
		assertEquals("Box speed rules", stored.getOverview());
		// A successful save leaves the editor clean.
		assertFalse(UI.sync(() -> editor().isDirty()));
	}

	@Test
	public void c_anInvalidSelectionOrAnEmptyOverviewIsRefusedAndNotStored() {
		openManager(TODAY, "Wentworth Park");
		press("Edit meeting quaddie overview");
		waitForEditor(ExoticsEditor.class);
		ExoticMeetingOpportunityDTO before = quaddie(101);
		int since = calls().size();
		type(overview(), "Leaders win");
		// "3 -- x" in leg 2's value field is refused.
		type(legField(2, true), "3 -- x");
		save();
		assertTrue(answer("Saving Exotic", "OK").contains("One or more selections have invalid values."));
		// Leg 3's "2" is valid, but leg 2 is still invalid, so the save is refused again.
		type(legField(3, true), "2");
		save();
		assertTrue(answer("Saving Exotic", "OK").contains("One or more selections have invalid values."));
		// With leg 2 fixed, the selections pass, and the empty overview is refused with its own
		// message.
		type(legField(2, true), "6");
		type(overview(), "");
		save();
		assertTrue(answer("Saving Exotic", "OK").contains("You must enter an overview."));
		assertNoDialog();
		// No save call appears among the calls since the first edit, so nothing reached the
		// service.
		assertFalse(String.join("\n", calls().subList(since, calls().size())).contains("saveExoticMeetingOpportunity"));
		assertEquals(before.getOverview(), quaddie(101).getOverview());
		assertEquals(selection(before, VALUE, 2), selection(quaddie(101), VALUE, 2));
		// The editor stays dirty because none of the three saves stored anything.
		assertTrue(UI.sync(() -> editor().isDirty()));
	}

	@Test
	public void d_createPreviewAndUploadTheQuaddieGuide() throws Exception {
		openManager(TODAY, "Wentworth Park");
		int since = calls().size();
		press("Create Quaddie GUG");
		waitForCall(since, "generateExoticGuideForMeeting meeting=101 ");
		assertNoDialog();

		// Preview writes the guide to the working directory as the date in yyyyMMdd form followed
		// by "-WPK-exotic-guide.pdf". Deleting any earlier file first makes the wait below see
		// only this preview's file.
		Path file = Paths.get(System.getProperty("user.dir"), TODAY.format(DateTimeFormatter.BASIC_ISO_DATE) + "-WPK-exotic-guide.pdf");
		Files.deleteIfExists(file);
		press("Preview Quaddie GUG");
		UI.waitFor(() -> Files.exists(file), "the previewed guide " + file);
		assertNoDialog();
		// The previewed file holds exactly the bytes the guide service returns for meeting 101.
		assertArrayEquals(Application.getServiceProxy().getGuideService().getExoticGuideForMeeting(101), Files.readAllBytes(file));

		press("Upload Quaddie GUG");
		// since was taken before Create, so this finds the first upload after it. Its result is OK
		// because the guide was created above.
		assertTrue(waitForCall(since, "uploadExoticGuideForMeeting meeting=101 ").contains(" result=OK "));
		assertNoDialog();
	}

	@Test
	public void e_deleteRemovesTheQuaddieOnceConfirmed() {
		openManager(TODAY, "Wentworth Park");
		press("Delete meeting quaddie");
		// Answering No leaves the quaddie in place.
		answer("Quaddie Deletion Confirmation", "No");
		assertNotNull(quaddie(101));
		// Counted after the refused delete, so only the confirmed delete's call is looked for.
		int since = calls().size();
		press("Delete meeting quaddie");
		answer("Quaddie Deletion Confirmation", "Yes");
		waitForCall(since, "deleteExoticMeetingOpportunity exotic=5001 ");
		assertNoDialog();
		// After the confirmed delete, the service returns no quaddie for meeting 101.
		assertNull(quaddie(101));
	}
}

/*
 * Stores a market suffix through the workbench Preferences dialog and checks two places for it:
 * Application's rendering data and the plugin's prefs file under the configuration area. Restore
 * Defaults then brings the value back to GU, so later tests see the default. setField finds a
 * field by its label's text and types into the control created right after it.
 */
package com.ei.hcp.client.sendout.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ei.hcp.client.sendout.ui.application.Application;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Window > Preferences shows the Sendout page; what a user stores there is kept in the
 * configuration area and is what the rendering data reads.
 */
public class PreferencesTest {

	@Test
	public void aValueStoredOnTheSendoutPageIsReadByTheRenderingData() throws Exception {
		UI.executeCommand("org.eclipse.ui.window.preferences");
		Shell dialog = UI.shell("Preferences");
		setField(dialog, "Live Price 1 Market Suffix:", "NSWTAB,PLACE,TOTE");
		UI.click(UI.button(dialog, "Apply and Close"));
		UI.waitClosed(dialog);

		assertEquals("NSWTAB,PLACE,TOTE", Application.getUIRenderData().getFieldTableLivePriceCol1MarketSuffix());
		// The file sits in the configuration area's .settings folder under the plugin id
		// com.ei.hcp.client.sendout, with the key prefs_live_price_market_1_suffix.
		Path stored = Paths.get(Platform.getConfigurationLocation().getURL().toURI())
				.resolve(".settings/com.ei.hcp.client.sendout.prefs");
		assertTrue(new String(Files.readAllBytes(stored)).contains("prefs_live_price_market_1_suffix=NSWTAB,PLACE,TOTE"));

		UI.executeCommand("org.eclipse.ui.window.preferences");
		dialog = UI.shell("Preferences");
		// Restore Defaults resets the page's fields, and Apply and Close stores them, so the
		// suffix reads GU again.
		UI.click(UI.button(dialog, "Restore Defaults"));
		UI.click(UI.button(dialog, "Apply and Close"));
		UI.waitClosed(dialog);
		assertEquals("GU", Application.getUIRenderData().getFieldTableLivePriceCol1MarketSuffix());
	}

	/** Types into the text field of the field editor with this label. */
	private static void setField(Shell dialog, String label, String value) {
		UI.run(() -> {
			for (Label candidate : UI.all(dialog, Label.class)) {
				if (label.equals(candidate.getText())) {
					// A field editor puts its text control right after its label in the same
					// parent. The loop stops one short of the end so that i + 1 is always a valid
					// index.
					org.eclipse.swt.widgets.Control[] siblings = candidate.getParent().getChildren();
					for (int i = 0; i < siblings.length - 1; i++) {
						if (siblings[i] == candidate) {
							((Text) siblings[i + 1]).setText(value);
							return;
						}
					}
				}
			}
			// Reached when no label has this text or a matching label is its parent's last child.
			throw new AssertionError("No field " + label);
		});
	}
}

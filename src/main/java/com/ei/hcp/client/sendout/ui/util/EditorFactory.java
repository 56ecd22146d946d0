package com.ei.hcp.client.sendout.ui.util;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens editors on the active workbench page.
 */
public class EditorFactory {

	private static final Logger log = LoggerFactory.getLogger(EditorFactory.class);

	/**
	 * Opens (or brings to the top) the editor with this id on the input; a null id or input is
	 * logged and opens nothing.
	 */
	protected static void openEditor(IEditorInput editorInput, String editorId) {
		// Checked here so the launchers can pass null and still have it logged.
		if (editorId == null || editorInput == null) {
			log.error("No editor to open for input {} and id {}", editorInput, editorId);
			return;
		}
		// Must run on the UI thread, since off it the workbench has no active window.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			// An open editor whose input equals this one is brought to the top instead of a second
			// one being opened.
			page.openEditor(editorInput, editorId);
		} catch (PartInitException e) {
			// A failure is logged only, and the caller is not told.
			log.error("Could not open editor {}", editorId, e);
		}
	}
}

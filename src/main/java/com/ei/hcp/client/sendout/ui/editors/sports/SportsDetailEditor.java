package com.ei.hcp.client.sendout.ui.editors.sports;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The editor registered for a sports round, team and venue: titled with and showing the name of
 * the round, team or venue its input holds. There is nothing to edit, so it is never dirty and
 * saving does nothing.
 */
public class SportsDetailEditor extends EditorPart {

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		// The title is the input's name. createPartControl shows the same text through
		// getPartName.
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		// Reads the part name set in init, so init must run first.
		new Label(parent, SWT.NONE).setText(getPartName());
	}

	@Override
	public void setFocus() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}
}

/*
 * Saves the active race editor's sendout on the service, running the call under a busy cursor.
 * Unlike the send actions, it takes no channel and does no validation. On success it tells the
 * editor to re-read its dirty state. On failure it hands the response to the inherited failure
 * handling.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Saves the race package of the active editor on the service; the editor is clean afterwards.
 */
public class SavePackageAction extends AbstractRemotingAction {

	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.save";

	private GenericRaceEditor activeEditor;

	public SavePackageAction() {
		super();
		setId(ID);
		setText("Save");
		setToolTipText("Save the race package");
	}

	/**
	 * Only race editors are kept, so a non-race editor leaves the previous target in place.
	 */
	public void setActiveEditor(IEditorPart activeEditor) {
		if (activeEditor instanceof GenericRaceEditor) {
			this.activeEditor = (GenericRaceEditor) activeEditor;
		}
	}

	@Override
	public void run() {

		if (activeEditor == null) {
			return;
		}

		log.info("About to start save of race package");

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask("Saving race package", 100);
					ISendoutRaceService sendoutService = Application.getServiceProxy().getSendoutRaceService();
					// The sendout makes the service call itself through the proxy it is given, so
					// how the package is built stays inside the sendout.
					remotingResponse = activeEditor.getSendout().saveToService(sendoutService);
					log.info("Received remoting response {}", remotingResponse);
					monitor.worked(50);

					// The second 50 units are reported only on success.
					if (remotingResponse.isSuccess()) {
						monitor.worked(50);
					}

					monitor.done();
				}
			});
		} catch (Exception e) {
			// An exception from the call or an interruption ends the action here, and the response
			// is not read.
			handleRemotingException("Error saving race package", e);
			return;
		}

		// No dirty-property event fires on failure, so the editor shows the same state as before
		// the save.
		if (remotingResponse.isSuccess()) {
			// The sendout is clean now; the editor shows it
			activeEditor.fireDirtyPropertyChanged();
			statusLineManager.setMessage("Race package successfully saved.");
		} else {
			handleRemotingFailure("Error saving race package");
		}
	}
}

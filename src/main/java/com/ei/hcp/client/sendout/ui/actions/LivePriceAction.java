/*
 * An action that fetches live prices for the active race editor's sendout from the sendout
 * service. It passes along the render data and the Display captured when it was created. The
 * caller supplies the editor through setActiveEditor and the status line through
 * setStatusLineManager. run waits under a busy cursor, then reports the stored remotingResponse on
 * the status line or sends it to the inherited error handlers.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class LivePriceAction extends AbstractRemotingAction {

	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.livePrice";

	private UIRenderingData renderdata;
	private GenericRaceEditor activeEditor;
	private Display display;

	public LivePriceAction() {
		super();
		setId(ID);
		setText("Update Live Prices");
		renderdata = Application.getUIRenderData();
		// Display.getCurrent() is non-null only on the UI thread, so this action must be
		// constructed there. The Display is captured now because the runnable in run executes off
		// the UI thread, where getCurrent() would return null.
		display = Display.getCurrent();
	}

	/**
	 * Any other editor type, or null, keeps the editor set earlier.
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

		log.info("About to start live price retrieval action");

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					log.info("Really starting live price retrieval action inside progress monitor");
					monitor.beginTask("Retrieving Live Prices", 100);
					ISendoutRaceService sendoutService = Application.getServiceProxy().getSendoutRaceService();
					log.info("About to get remoting response");
					remotingResponse = activeEditor.getSendout().getLivePriceRaceDetailFromService(display,
							renderdata, sendoutService);
					// Half of the 100 units are reported after the call and the rest only on
					// success.
					monitor.worked(50);

					if (remotingResponse.isSuccess()) {
						monitor.worked(50);
					}

					monitor.done();

				}

			});
		} catch (Exception e) {
			// A failure inside the runnable arrives wrapped in an InvocationTargetException, which
			// the handler unwraps. Returning early skips the response check below.
			handleRemotingException("Error retrieving live prices", e);
			return;
		}

		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage("Successfully retrieved live prices.");
		} else {
			handleRemotingFailure("Error saving race package");
		}
	}
}

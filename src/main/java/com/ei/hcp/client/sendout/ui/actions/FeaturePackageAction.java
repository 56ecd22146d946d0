/*
 * A workbench action that sends the active race editor's sendout as the feature race package to
 * one channel. The channel, shuffle flag and data-update flag are fixed when the action is built.
 * run does nothing until setActiveEditor has been given a race editor. The service call runs under
 * a busy cursor through the workbench progress service. The stored response then decides, back in
 * run, between a status-line message and the inherited failure handling.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Sends the race of the active editor as the feature race to the aggregator channel given to the
 * constructor.
 */
public class FeaturePackageAction extends AbstractRemotingAction {

	private static final String ID_PREFIX = "com.ei.hcp.client.sendout.ui.actions.send.feature.";

	private GenericRaceEditor activeEditor;
	private SendoutChannel channel;
	private boolean shuffle;
	private boolean includeDataUpdate;

	public FeaturePackageAction(SendoutChannel channel, boolean shuffle, boolean includeDataUpdate) {

		this.channel = channel;
		this.shuffle = shuffle;
		this.includeDataUpdate = includeDataUpdate;

		setId(ID_PREFIX + channel.name());
		// The label comes from SendPackageAction.channelLabel, so for TEST the text reads "Feature
		// Test". The id keeps the full channel name, which keeps one action per channel distinct.
		setText("Feature " + SendPackageAction.channelLabel(channel));
		setToolTipText("Send the race as the feature race to " + channel.name());
	}

	/**
	 * Other kinds of editor are ignored, so the last race editor set stays the target while
	 * another editor is active.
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

		log.info("About to start send of feature race package to {}", channel);

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					// The task has 100 units: 50 are reported after the call and 50 more only on
					// success, so a failed response leaves the monitor at half.
					monitor.beginTask("Sending feature race package", 100);
					ISendoutRaceService sendoutService = Application.getServiceProxy().getSendoutRaceService();
					// The response is kept in the inherited field so that run can read it after
					// busyCursorWhile returns.
					remotingResponse = activeEditor.getSendout().sendFeatureRacePackageToService(sendoutService,
							channel, shuffle, includeDataUpdate);
					log.info("Received remoting response {}", remotingResponse);
					monitor.worked(50);

					if (remotingResponse.isSuccess()) {
						monitor.worked(50);
					}

					monitor.done();
				}
			});
		} catch (Exception e) {
			// busyCursorWhile reports a failure inside the runnable as InvocationTargetException,
			// and a cancel as InterruptedException. Both land here, and run returns without
			// reading remotingResponse.
			handleRemotingException("Error sending feature race package", e);
			return;
		}

		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage("Feature race package successfully sent to " + channel.name() + ".");
		} else {
			handleRemotingFailure("Error sending feature race package");
		}
	}
}

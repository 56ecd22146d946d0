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
 * Shows an image (e.g. "images/test3.png") on an aggregator channel; the race editor's test image
 * buttons run it with the image they name.
 */
public class SendImageAction extends AbstractRemotingAction {

	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.send.image";

	private GenericRaceEditor activeEditor;

	public SendImageAction() {
		super();
		setId(ID);
		setToolTipText("Send an image to the NEW system");
	}

	/**
	 * Any editor that is not a GenericRaceEditor is ignored, and the previous editor stays the
	 * active one.
	 */
	public void setActiveEditor(IEditorPart activeEditor) {
		if (activeEditor instanceof GenericRaceEditor) {
			this.activeEditor = (GenericRaceEditor) activeEditor;
		}
	}

	/**
	 * Sends the image to the channel.
	 * 
	 * @param channel the channel's name, e.g. "TEST"
	 * @param image the image's name, e.g. "images/test3.png"
	 * @param shuffle whether the channel shuffles it in
	 */
	public void run(final String channel, final String image, final boolean shuffle) {

		if (activeEditor == null) {
			return;
		}

		log.info("About to start send of image {} to {}", image, channel);

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask("Sending image", 100);
					ISendoutRaceService sendoutService = Application.getServiceProxy().getSendoutRaceService();
					remotingResponse = sendoutService.sendImageToAggregator(Application.getUser().getUsername(), channel,
							image, shuffle);
					log.info("Received remoting response {}", remotingResponse);
					monitor.worked(50);

					if (remotingResponse.isSuccess()) {
						monitor.worked(50);
					}

					monitor.done();
				}
			});
		} catch (Exception e) {
			handleRemotingException("Error sending image", e);
			return;
		}

		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage("Image " + image + " successfully sent to " + channel + ".");
		} else {
			handleRemotingFailure("Error sending image");
		}
	}
}

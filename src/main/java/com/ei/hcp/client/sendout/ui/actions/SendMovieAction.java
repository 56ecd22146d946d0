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
 * Plays a movie package (e.g. "VIDEO_PACKAGE_1") on an aggregator channel; the race editor's movie
 * buttons run it with the channel and package they name.
 */
public class SendMovieAction extends AbstractRemotingAction {

	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.send.movie";

	private GenericRaceEditor activeEditor;

	public SendMovieAction() {
		super();
		setId(ID);
		setToolTipText("Send a movie to the NEW system");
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
	 * Plays the movie package on the channel.
	 * 
	 * @param channel the channel's name, e.g. "CHANNEL1"
	 * @param packageName the movie package's name, e.g. "VIDEO_PACKAGE_1"
	 * @param shuffle whether the channel shuffles it in
	 */
	public void run(final String channel, final String packageName, final boolean shuffle) {

		if (activeEditor == null) {
			return;
		}

		log.info("About to start send of movie {} to {}", packageName, channel);

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask("Sending movie", 100);
					ISendoutRaceService sendoutService = Application.getServiceProxy().getSendoutRaceService();
					remotingResponse = sendoutService.sendMovieToAggregator(Application.getUser().getUsername(), channel,
							packageName, shuffle);
					log.info("Received remoting response {}", remotingResponse);
					monitor.worked(50);

					if (remotingResponse.isSuccess()) {
						monitor.worked(50);
					}

					monitor.done();
				}
			});
		} catch (Exception e) {
			handleRemotingException("Error sending movie", e);
			return;
		}

		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage("Movie " + packageName + " successfully sent to " + channel + ".");
		} else {
			handleRemotingFailure("Error sending movie");
		}
	}
}

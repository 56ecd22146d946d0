package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.remoting.IRemotingResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Shows an image (e.g. "images/test3.png") on an aggregator channel; the race editor's test image
 * buttons run it with the image they name. {@link SendMovieAction} sends movie packages the same way.
 */
public class SendImageAction extends AbstractRemotingAction {

	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.send.image";

	private GenericRaceEditor activeEditor;

	private final String kind;

	public SendImageAction() {
		this(ID, "image");
	}

	/**
	 * For subclasses. kind must not be empty, since the tooltip and the status message read its
	 * first character.
	 */
	protected SendImageAction(String id, String kind) {
		super();
		this.kind = kind;
		setId(id);
		// Only a kind starting with "i" takes "an": "image" gives "Send an image to the NEW
		// system", "movie" gives "Send a movie to the NEW system".
		setToolTipText("Send " + (kind.startsWith("i") ? "an " : "a ") + kind + " to the NEW system");
	}

	/**
	 * The service call that sends what this action sends.
	 */
	protected IRemotingResponse send(ISendoutRaceService service, String channel, String name, boolean shuffle) {
		return service.sendImageToAggregator(Application.getUser().getUsername(), channel, name, shuffle);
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
	 * Sends the image (or movie package) to the channel.
	 * 
	 * @param channel the channel's name, e.g. "TEST"
	 * @param name the image's name, e.g. "images/test3.png", or the movie package's
	 * @param shuffle whether the channel shuffles it in
	 */
	public void run(final String channel, final String name, final boolean shuffle) {

		// Nothing is sent until a GenericRaceEditor has been active at least once.
		if (activeEditor == null) {
			return;
		}

		log.info("About to start send of {} {} to {}", kind, name, channel);

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask("Sending " + kind, 100);
					// An overriding send is called here, e.g. SendMovieAction's.
					remotingResponse = send(Application.getServiceProxy().getSendoutRaceService(), channel, name, shuffle);
					log.info("Received remoting response {}", remotingResponse);
					monitor.worked(50);

					if (remotingResponse.isSuccess()) {
						monitor.worked(50);
					}

					monitor.done();
				}
			});
		} catch (Exception e) {
			handleRemotingException("Error sending " + kind, e);
			return;
		}

		if (remotingResponse.isSuccess()) {
			// Capitalises the kind: "image" gives "Image images/test3.png successfully sent to
			// TEST."
			statusLineManager.setMessage(Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + " " + name + " successfully sent to " + channel + ".");
		} else {
			handleRemotingFailure("Error sending " + kind);
		}
	}
}

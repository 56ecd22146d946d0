/*
 * Sends the active race editor's race package to one channel. The animation length, channel,
 * shuffle flag and data-update flag are all fixed when the action is built. Before anything is
 * sent, the sendout's canSend must accept that same length. If it does not, a warning dialog and a
 * status-line error appear and no service call is made. The call itself runs under a busy cursor.
 * Only after a successful response is the sendout's count incremented and its sent status updated.
 * The static channelLabel is package-private so FeaturePackageAction names channels the same way.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.core.model.SendValidation;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Sends the race package of the active editor, with the animation length given to the
 * constructor, to an aggregator channel. The race must pass Sendout.canSend for that length first;
 * each successful send is counted and the editor's sent status updated.
 */
public class SendPackageAction extends AbstractRemotingAction {

	private static final String ID_PREFIX = "com.ei.hcp.client.sendout.ui.actions.send.package.";

	private GenericRaceEditor activeEditor;
	private SendoutAnimationLength length;
	private SendoutChannel channel;
	private boolean shuffle;
	private boolean includeDataUpdate;

	public SendPackageAction(SendoutAnimationLength length, SendoutChannel channel, boolean shuffle,
			boolean includeDataUpdate) {

		this.length = length;
		this.channel = channel;
		this.shuffle = shuffle;
		this.includeDataUpdate = includeDataUpdate;

		// For TEST with shuffle the id ends in "package.TEST.shuffle" and the text is "Shuffle
		// Test"; without shuffle they are "package.TEST" and "Send Test". Having the shuffle
		// suffix in the id lets a send action and a shuffle action for the same channel exist side
		// by side.
		setId(ID_PREFIX + channel.name() + (shuffle ? ".shuffle" : ""));
		setText((shuffle ? "Shuffle " : "Send ") + channelLabel(channel));
		setToolTipText("Send the race package to " + channel.name() + (shuffle ? " shuffled" : ""));
	}

	/**
	 * The channel as the buttons name it: its number, or "Test".
	 */
	static String channelLabel(SendoutChannel channel) {
		// TEST gets a word label. Every other channel name is expected to begin with "CHANNEL",
		// and the seven characters of that word are cut off so only the rest remains as the label.
		if (channel == SendoutChannel.TEST) {
			return "Test";
		}
		return channel.name().substring("CHANNEL".length());
	}

	/**
	 * Non-race editors are ignored, keeping the last race editor as the target.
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

		// Nothing is sent while the race misses what this length needs
		SendValidation validation = activeEditor.getSendout().canSend(length);
		// A refused validation returns before the service is contacted and before the count or
		// sent status change. The dialog shows the validation's own message, and the status line
		// gets a fixed error.
		if (!validation.isSend()) {
			log.info("Race package not sent: {}", validation);
			MessageDialog.openWarning(activeEditor.getSite().getShell(), "Race package not sent", validation.getMessage());
			statusLineManager.setErrorMessage("Race package not sent: the race is not ready to send.");
			return;
		}

		log.info("About to start send of race package to {}", channel);

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask("Sending race package", 100);
					ISendoutRaceService sendoutService = Application.getServiceProxy().getSendoutRaceService();
					// The same length that passed canSend is sent, so the check and the package
					// agree.
					remotingResponse = activeEditor.getSendout().sendRacePackageToService(sendoutService, length,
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
			// On an exception or interruption the count and sent status stay unchanged.
			handleRemotingException("Error sending race package", e);
			return;
		}

		if (remotingResponse.isSuccess()) {
			// The count and sent status only move after a response reports success.
			activeEditor.getSendout().incrementSendoutCount();
			activeEditor.getSendout().updateSentStatus();
			statusLineManager.setMessage("Race package successfully sent to " + channel.name() + ".");
		} else {
			handleRemotingFailure("Error sending race package");
		}
	}
}

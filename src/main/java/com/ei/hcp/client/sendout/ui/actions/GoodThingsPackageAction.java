/*
 * A menu or toolbar action that sends the active race editor's "Good Things" package to the
 * sendout service, either for one channel or as a "set" when the channel is null. The caller must
 * hand it an editor through setActiveEditor and a status line through setStatusLineManager before
 * run. run blocks under a busy cursor while the service call stores its answer in the inherited
 * remotingResponse field. After that it reports success on the status line, or sends an exception
 * or failure to the inherited error handlers.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GoodThingsPackageAction extends AbstractRemotingAction {

	private static final String ID_PREFIX = "com.ei.hcp.client.sendout.ui.actions.send.goodThings";
	private static final DateTimeFormatter DATE_FMT = DateTimeFormat.forPattern("EEE dd/MM/yyyy");

	private GenericRaceEditor activeEditor;
	private Display display;
	private boolean isAggregator = true;
	private SendoutChannel channel;
	private boolean shuffle;
	private boolean includeDataUpdate;

	public GoodThingsPackageAction(SendoutChannel channel, boolean shuffle, boolean includeDataUpdate) {

		this.channel = channel;
		this.shuffle = shuffle;
		this.includeDataUpdate = includeDataUpdate;

		// A null channel gives the id suffix "set" and the label "Good Things Set". Otherwise the
		// channel's enum name is the suffix, so each channel gets its own distinct action id.
		setId(ID_PREFIX + "." + (channel == null ? "set" : channel.name()));
		setText("Good Things " + (channel == null ? "Set" : SendPackageAction.channelLabel(channel)));
		setToolTipText("Send Good Things Screen to NEW system");

		display = Display.getCurrent();
	}

	/**
	 * Any other editor type, or null, leaves the editor set earlier in place.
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

		if (!isAggregator) {
			return;
		}

		log.info("About to start set/send of Good Things");

		try {
			// Blocks until the runnable finishes. An exception thrown inside it arrives here
			// wrapped, and handleRemotingException unwraps it before showing the message.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					log.info("Really starting send Good Things screen action inside progress monitor");
					monitor.beginTask("Starting to send Good Things screen", 100);
					ISendoutRaceService sendoutService = Application.getServiceProxy().getSendoutRaceService();

					log.info("About to get remoting response");
					if (isAggregator) {
						remotingResponse = activeEditor.getSendout().sendGoodThingsPackageToService(sendoutService,
								activeEditor.getSendout().getMeetingDate(), channel, shuffle, includeDataUpdate);
					}
					log.info("Received remoting response {}", remotingResponse);
					// Of the 100 work units, 50 are reported once the call returns and the other
					// 50 only if it succeeded.
					monitor.worked(50);

					if (remotingResponse != null && remotingResponse.isSuccess()) {
						monitor.worked(50);
					}

					monitor.done();

				}

			});
		} catch (Exception e) {
			handleRemotingException("Error during set/send of Good Things screen package", e);
			e.printStackTrace();
			return;
		}

		// Reached only when the runnable finished without throwing. It reads the response the
		// runnable stored in the shared field.
		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage("Good Things screen successfully set/sent.");
		} else {
			handleRemotingFailure("Error sending Good Things screen package");
		}

	}
}

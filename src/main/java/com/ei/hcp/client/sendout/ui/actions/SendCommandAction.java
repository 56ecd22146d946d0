/*
 * An action the race editor runs with a command code. The code is passed to run(code) rather than
 * to the constructor, so one instance serves every command. The active editor only gates the call:
 * the command goes straight to the service with the logged-on user's name, not through the
 * editor's sendout. No text is set on the action, only an id and a tooltip.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.sendout.SendoutCommandCode;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Sends a control command (e.g. back to the default page) to the aggregator; the race editor's
 * command buttons run it with the command they name.
 */
public class SendCommandAction extends AbstractRemotingAction {

	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.send.command";

	private GenericRaceEditor activeEditor;

	public SendCommandAction() {
		super();
		setId(ID);
		setToolTipText("Send a command to the NEW system");
	}

	public void setActiveEditor(IEditorPart activeEditor) {
		if (activeEditor instanceof GenericRaceEditor) {
			this.activeEditor = (GenericRaceEditor) activeEditor;
		}
	}

	/**
	 * Sends the command.
	 * 
	 * @param code the command
	 */
	public void run(final SendoutCommandCode code) {

		// Nothing is sent without a race editor, even though the command itself does not use the
		// editor.
		if (activeEditor == null) {
			return;
		}

		log.info("About to start send of command {}", code);

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask("Sending command", 100);
					ISendoutRaceService sendoutService = Application.getServiceProxy().getSendoutRaceService();
					// Application.getUser() is set during log-on, and Application.start only runs
					// the workbench after log-on succeeded, so the user exists here.
					remotingResponse = sendoutService.sendCommandToAggregator(Application.getUser().getUsername(), code);
					log.info("Received remoting response {}", remotingResponse);
					monitor.worked(50);

					if (remotingResponse.isSuccess()) {
						monitor.worked(50);
					}

					monitor.done();
				}
			});
		} catch (Exception e) {
			// Exceptions from the call or an interruption stop here, before the response is read.
			handleRemotingException("Error sending command", e);
			return;
		}

		if (remotingResponse.isSuccess()) {
			// The code's toString goes into the message, for example "Command X successfully
			// sent." for a code that prints as X.
			statusLineManager.setMessage("Command " + code + " successfully sent.");
		} else {
			handleRemotingFailure("Error sending command");
		}
	}
}

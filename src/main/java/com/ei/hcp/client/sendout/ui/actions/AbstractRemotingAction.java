package com.ei.hcp.client.sendout.ui.actions;

import com.ei.remoting.IRemotingResponse;
import com.ei.remoting.RemotingResponseCode;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for workbench actions that call a remote service. A subclass stores the call's result in
 * remotingResponse and reports errors through the two handlers; statusLineManager must be set
 * before either handler runs.
 */
public class AbstractRemotingAction extends Action {

	protected static final Logger log = LoggerFactory.getLogger(AbstractRemotingAction.class);

	protected IStatusLineManager statusLineManager;
	protected IRemotingResponse remotingResponse;

	public void setStatusLineManager(IStatusLineManager statusLineManager) {
		this.statusLineManager = statusLineManager;
	}

	/**
	 * Shows a dialog and a status line error for an exception raised while calling the service.
	 * An InvocationTargetException (as the progress service wraps a failure) stands for its cause.
	 * The text shown is the exception message, or its toString() when the message is null or
	 * empty, or a fixed text when t itself is null.
	 */
	protected void handleRemotingException(String message, Throwable t) {

		log.trace("title={}, throwable={}", message, t);
		if (t instanceof InvocationTargetException) {
			t = ((InvocationTargetException) t).getTargetException();
		}

		String msg = "Throwable Remoting Exception returned null for throwable";
		if (t != null) {
			if (t.getMessage() != null && t.getMessage().length() != 0) {
				msg = t.getMessage();
			} else {
				msg = t.toString();
			}
		}

		log.error("RemotingResponse exception ==>\n{}", t);
		Shell shell = new Shell();
		MessageDialog.openError(shell, message, msg);
		shell.dispose();
		// This throws a NullPointerException if setStatusLineManager was never called.
		statusLineManager.setErrorMessage(message + ": " + msg);

	}

	/**
	 * Reports a response that is not a success. remotingResponse must be set by the time this is
	 * called.
	 */
	protected void handleRemotingFailure(String message) {

		String msg = null;

		switch (remotingResponse.getResponseCode()) {
		case SUCCESS:
			// do not expect to get here
			return;
		case FAILURE_WITH_MESSAGE:
			msg = remotingResponse.getMessage();
			log.error("RemotingResponse failure: {}", msg);
			break;
		case FAILURE_WITH_EXCEPTION:
			msg = remotingResponse.getThrowable().getMessage();
			log.error("RemotingResponse exception ==>\n{}", remotingResponse.getThrowable());
			break;
		// For an unknown code, msg stays null, so the dialog has no detail and the status line
		// ends in "null".
		default:
			// code unknown - no message to show, only log it
			log.error("Unhandled RemotingResponseCode [{}]", remotingResponse.getResponseCode());
			break;
		}

		Shell shell = new Shell();
		MessageDialog.openError(shell, message, msg);
		shell.dispose();
		statusLineManager.setErrorMessage(message + ": " + msg);

	}

	/**
	 * Returns null when the window has no active page, or when the active part is neither a view
	 * nor an editor.
	 */
	protected IStatusLineManager getStatusLineManagerFromWindow(IWorkbenchWindow window) {

		IWorkbenchPage activePage = window.getActivePage();
		IStatusLineManager statusLineManager = null;

		if (activePage != null) {
			IWorkbenchPart activePart = activePage.getActivePart();

			if (activePart instanceof IViewPart) {
				statusLineManager = ((IViewPart) activePart).getViewSite().getActionBars().getStatusLineManager();
			} else if (activePart instanceof IEditorPart) {
				statusLineManager = ((IEditorPart) activePart).getEditorSite().getActionBars().getStatusLineManager();
			}
		}

		return statusLineManager;
	}

}

/*
 * Opens a blocking error box on the application shell with one OK button, putting a fixed error
 * heading before the given message.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.jface.dialogs.MessageDialog;

public class ErrorDisplay {

	public static void show (String message, String title) {
				
		String[] buttonLabels = {"OK"};
		MessageDialog dialog =  new MessageDialog(Application.getShell(),title,null,"An error occured.\n\n Details:\n"+message,MessageDialog.ERROR,buttonLabels,0);
		dialog.open();
	
	}
	
}

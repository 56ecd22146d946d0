package com.ei.hcp.client.sendout.ui.util;

import com.ei.hcp.client.command.handler.AbstractUIHandler;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs a UI handler's task when its widget (e.g. a push button) is selected.
 */
public class HandlerSelectionAdapter extends SelectionAdapter
{
	private AbstractUIHandler _handler;

	public HandlerSelectionAdapter(AbstractUIHandler handler)
	{
		_handler = handler;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// Only plain selection runs the task. Default selection, such as Enter, does nothing, as
		// in SelectionAdapter.
		_handler.performTask();
	}
}

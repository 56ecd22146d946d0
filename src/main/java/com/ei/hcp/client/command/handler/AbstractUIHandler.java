package com.ei.hcp.client.command.handler;

/**
 * A handler run straight from a widget of an editor (through HandlerSelectionAdapter) rather than
 * from a workbench command: it does its whole job in performTask, on the UI thread.
 */
public abstract class AbstractUIHandler
{
	/**
	 * Declares no checked exceptions, so each subclass must catch and show its own failures.
	 */
	public abstract void performTask();
}

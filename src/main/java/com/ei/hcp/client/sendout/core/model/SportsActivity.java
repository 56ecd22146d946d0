package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.ui.editors.sports.SportsMatchEditorControl;

import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The sports side of what the user is doing: the controls of the sports match editors open now.
 * Each match editor subscribes its control when it opens and unsubscribes it when it closes.
 */
public class SportsActivity
{
	private static final Logger log = LoggerFactory.getLogger(SportsActivity.class);

	/**
	 * A LinkedHashSet keeps subscription order and ignores a second subscription of the same
	 * control, so one unsubscribe removes it.
	 */
	private Set<SportsMatchEditorControl> sportsMatchEditorListeners = new LinkedHashSet<SportsMatchEditorControl>();

	public void subscribeSportsMatchEditorListener(SportsMatchEditorControl listener)
	{
		log.debug("Subscribing sports match editor control {}", listener);
		sportsMatchEditorListeners.add(listener);
	}

	public void unSubscribeSportsMatchEditorListener(SportsMatchEditorControl listener)
	{
		log.debug("Unsubscribing sports match editor control {}", listener);
		// Removing a control that was never subscribed does nothing.
		sportsMatchEditorListeners.remove(listener);
	}
}

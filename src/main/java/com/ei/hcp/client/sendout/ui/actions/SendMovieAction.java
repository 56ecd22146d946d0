package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.remoting.IRemotingResponse;

/**
 * Plays a movie package (e.g. "VIDEO_PACKAGE_1") on an aggregator channel; the race editor's movie
 * buttons run it with the channel and package they name.
 */
public class SendMovieAction extends SendImageAction {

	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.send.movie";

	public SendMovieAction() {
		// kind "movie" makes the tooltip, progress and status texts read "movie".
		super(ID, "movie");
	}

	@Override
	protected IRemotingResponse send(ISendoutRaceService service, String channel, String packageName, boolean shuffle) {
		// packageName is the name given to run.
		return service.sendMovieToAggregator(Application.getUser().getUsername(), channel, packageName, shuffle);
	}
}

/*
 * performTask runs a FetchExoticGuide runnable through busyCursorWhile, in a non-UI thread while
 * the caller waits. The runnable asks the guide service for the guide's bytes by meeting id and
 * keeps them. Back on the UI thread, performTask builds the file name from the meeting's date and
 * track code and passes it, with the bytes, to FileDisplay.showFile. A missing guide comes back as
 * InvocationTargetException, and file errors from showing it are caught separately. Each is logged
 * and shown under the same dialog title, while cancellation is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the model meeting's exotic (quaddie) guide under a busy cursor and shows it through
 * FileDisplay as {yyyyMMdd}-{track code}-exotic-guide.pdf in the working directory; a guide that
 * was not generated ends in an error dialog.
 */
public class PreviewExoticMeetingGuideForMeetingHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(PreviewExoticMeetingGuideForMeetingHandler.class);

	public PreviewExoticMeetingGuideForMeetingHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.trace("Calling the preview exotic meeting guide handler");
		MeetingDTO meeting = getModel();
		FetchExoticGuide fetcher = new FetchExoticGuide(meeting);
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(fetcher);

			// Shown on the UI thread, since the desktop program is looked up through the display
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// Built only after a successful fetch. For track code ABC, the name is the date as
			// yyyyMMdd, then "-ABC-exotic-guide.pdf".
			String filename = sdf.format(meeting.getDate()) + "-" + meeting.getTrack().getCode() + "-exotic-guide.pdf";
			FileDisplay.showFile(filename, fetcher.getGuideData());
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Preview Quaddie GUG");
		} catch (FileNotFoundException e) {
			_log.error("File not found exception when showing quaddie GUG {}", e.getMessage());
			ErrorDisplay.show(e.getMessage(), "Preview Quaddie GUG");
		} catch (IOException e) {
			_log.error("IO exception when showing quaddie GUG {}", e.getMessage());
			ErrorDisplay.show(e.getMessage(), "Preview Quaddie GUG");
		}
	}

	private class FetchExoticGuide implements IRunnableWithProgress {
		private MeetingDTO _meeting;
		private byte[] _guideData = null;

		public FetchExoticGuide(MeetingDTO meeting) {
			_meeting = meeting;
		}

		public byte[] getGuideData() {
			return _guideData;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask("Fetching quaddie GUG", 2);
			monitor.worked(1);
			monitor.subTask("Fetching the quaddie GUG for meeting " + _meeting.getDescription());
			_guideData = Application.getServiceProxy().getGuideService().getExoticGuideForMeeting(_meeting.getId());
			monitor.worked(1);
			monitor.done();
			// An empty array counts as missing just as null does, so showFile only receives at
			// least one byte.
			if (_guideData == null || _guideData.length == 0) {
				throw new InvocationTargetException(new Throwable("Unable to fetch the quaddie GUG for : " + _meeting.getDescription()));
			}
			_log.debug("Quaddie GUG PDF received with {} bytes", _guideData.length);
		}
	}
}

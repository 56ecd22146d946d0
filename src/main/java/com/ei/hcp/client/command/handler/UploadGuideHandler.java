/*
 * Runs the guide upload command. A dialog picks a date, competitor type, meetings and a Good
 * Things flag. The guides for each chosen Greyhound or Harness meeting are then uploaded through
 * the guide service, followed by the Good Things guide for the chosen date if the flag is set.
 * Each upload is an IRunnableWithProgress inner class that execute hands to the workbench progress
 * service, so the work runs under a busy cursor with progress reporting. The runnables share the
 * date formatter and the service proxy from Application. Failures a runnable raises come back as
 * InvocationTargetException, which execute logs and shows in an error dialog.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.GuideMarket;
import com.ei.hcp.GuideType;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMultiMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadGuideHandler extends AbstractHandler {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	public static final String ID = "com.ei.hcp.client.command.handler.uploadGuide";

	/**
	 * Shared by all three runnables to put the meeting date into progress subtask text as
	 * two-digit day, two-digit month and four-digit year, separated by slashes.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	
    /**
     * the command has been executed, so extract the needed information
     * from the application context.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        log.trace("Running the UploadGuide handler");
        User user = Application.getUser();
        MeetingsForDateCache meetingsForDateCache = Application
                .getMeetingsForDateCache();
        // The dialog opens on today's date and is only read after it closes.
        DateCompetitorTypeAndMultiMeetingChooser selectionDialog = new DateCompetitorTypeAndMultiMeetingChooser(
                Application.getShell(), new LocalDate(), meetingsForDateCache, user, true);
        int returnCode = selectionDialog.open();
		// Any result other than OK, such as a cancel, ends the command with nothing uploaded.
		if (returnCode != Dialog.OK) {
			return null;
		}
		CompetitorType selectedType = selectionDialog.getCompetitorType();
		// A Thoroughbred selection goes no further unless the Good Things flag is also set. With
		// the flag set, Thoroughbred meetings in the list reach the final else below and are only
		// logged, while the Good Things upload still runs. A null type passes this check.
		if (selectedType != null && selectedType.equals(CompetitorType.THOROUGHBRED) && !selectionDialog.getGugGoodThings()) {
			log.warn("Currently upload guide does not handle any other type than GREYHOUND, HARNESS, and GOOD_THINGS");
			return null;
		} 
		List<MeetingDTO> selectedMeetings = selectionDialog.getMeetings();
		// A null or empty meeting list skips straight to the Good Things step.
		if (selectedMeetings != null && selectedMeetings.size() > 0) {
			log.info("Number of Meetings returned: {}", selectedMeetings.size());
			for (MeetingDTO meeting : selectedMeetings) {
				log.info("Uploading guide for meeting {}", meeting.getId());
				// The try sits inside the loop, so a failure on one meeting is logged and shown to
				// the user, and the remaining meetings are still attempted.
				try {
					// Greyhound meetings use the runnable that stops at the first non-OK result.
					// Harness meetings use the one that sends all four formats without checking
					// results.
					if (meeting.getCompetitorType().compareTo(CompetitorType.GREYHOUND) == 0) {
						UploadGuide ug = new UploadGuide(meeting, user
								.getUsername());
						PlatformUI.getWorkbench().getProgressService()
								.busyCursorWhile(ug);
					} else if (meeting.getCompetitorType().compareTo(CompetitorType.HARNESS) == 0){
						UploadHarnessGuide ug = new UploadHarnessGuide(meeting, user
								.getUsername());
						PlatformUI.getWorkbench().getProgressService()
								.busyCursorWhile(ug);
						
					} else {
						log.warn("Unknown competitor type for GUG upload attempt: {}", 
								meeting);
					}
				} catch (InterruptedException e) {
					log.warn(e.getMessage());
				} catch (InvocationTargetException e) {
					// The message built by the runnable, including the result code text, is on the
					// wrapped Throwable, so it is read through getTargetException rather than from
					// e itself.
					log.error(e.getTargetException().getMessage());

					ErrorDisplay.show(e.getTargetException().getMessage(),
							"GUG Upload");
				}
			}
		}
        
		// Runs after the meeting loop and independently of it, whether or not any meeting was
		// chosen or uploaded.
		if (selectionDialog.getGugGoodThings()) {
			log.debug("Uploading Good Things Guide guide for date {}", selectionDialog.getDate());
			try {
				UploadGoodThingsGuide ug = new UploadGoodThingsGuide(selectionDialog.getDate(), user.getUsername());
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(ug);
				
			} catch (InterruptedException e) {
				log.warn(e.getMessage());
			}
			catch (InvocationTargetException e) {
				log.error(e.getTargetException().getMessage());
				ErrorDisplay.show(e.getTargetException().getMessage(), "Good Things GUG Upload");
			}
		}

		
        return null;
    }

    
    /**
     * Uploads the four Greyhound guide variants in order: long colour, long greyscale, short
     * colour, short greyscale. Each step runs only if the previous one returned OK. For example,
     * if long greyscale returns a non-OK code, both short uploads are skipped and that code is
     * named in the thrown exception.
     */
    private class UploadGuide implements IRunnableWithProgress {

    	private MeetingDTO meeting;
    	private String username;
    	
		public UploadGuide(MeetingDTO meeting, String username) {
			this.meeting = meeting;
			this.username = username;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			log.trace("run: About to upload guide");
			UploadResultCode code = null;
			
			// Five units: one before the first upload, one after each of the four steps (taken
			// even when a step is skipped), and the last only once all four succeed.
			monitor.beginTask("Uploading GiddyUp Guide", 5);
			monitor.worked(1);
			monitor.subTask("Uploading the long colour guide for "
					+ meeting.getTrack().getDescription() + ", "
					+ sdf.format(meeting.getDate()));
			code = Application.getServiceProxy().getGuideService()
					.uploadGuideForMeeting(meeting.getId(),
							GuideColour.COLOUR, GuideFormat.PDF_LONG,
							username);

			monitor.worked(1);
			if (code == UploadResultCode.OK) {
				monitor.subTask("Uploading the long greyscale guide for "
						+ meeting.getTrack().getDescription() + ", "
						+ sdf.format(meeting.getDate()));
				code = Application.getServiceProxy().getGuideService()
						.uploadGuideForMeeting(meeting.getId(),
								GuideColour.GREYSCALE, GuideFormat.PDF_LONG,
								username);
			}
			monitor.worked(1);
			if (code == UploadResultCode.OK) {
				monitor.subTask("Uploading the short colour guide for "
						+ meeting.getTrack().getDescription() + ", "
						+ sdf.format(meeting.getDate()));
				code = Application.getServiceProxy().getGuideService()
						.uploadGuideForMeeting(meeting.getId(),
								GuideColour.COLOUR, GuideFormat.PDF_SHORT,
								username);
			}
			monitor.worked(1);
			if (code == UploadResultCode.OK) {
				monitor.subTask("Uploading the short greyscale guide for "
						+ meeting.getTrack().getDescription() + ", "
						+ sdf.format(meeting.getDate()));
				code = Application.getServiceProxy().getGuideService()
						.uploadGuideForMeeting(meeting.getId(),
								GuideColour.GREYSCALE, GuideFormat.PDF_SHORT,
								username);
			}
			// A null code from the service is reported as such rather than through name(), which
			// would fail on null. Throwing InvocationTargetException lets busyCursorWhile pass the
			// failure back to execute, which shows the message.
			if (code != UploadResultCode.OK) {
				String uploadCodeResults = code == null ? "\n\nResult code was null" : "\n\nResult code was :" + code.name();
				throw new InvocationTargetException(new Throwable(
						"Unable to upload meeting GUG for : " + meeting.getDescription() + uploadCodeResults));
			}
			monitor.worked(1);
			monitor.done();

		}    	
    }

    /**
     * Sends the same four variants in the same order as the Greyhound runnable, but each returned
     * code is discarded. Every call is made unless one throws, and this task raises no
     * InvocationTargetException of its own.
     */
    private class UploadHarnessGuide implements IRunnableWithProgress {

    	private MeetingDTO meeting;
    	private String username;
    	
		public UploadHarnessGuide(MeetingDTO meeting, String username) {
			this.meeting = meeting;
			this.username = username;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			log.trace("run: About to upload Harness guide");
			
			monitor.beginTask("Uploading GiddyUp Guide", 5);
			monitor.worked(1);
			monitor.subTask("Uploading the long colour guide for "
					+ meeting.getTrack().getDescription() + ", "
					+ sdf.format(meeting.getDate()));
			Application.getServiceProxy().getGuideService()
					.uploadGuideForMeeting(meeting.getId(),
							GuideColour.COLOUR, GuideFormat.PDF_LONG,
							username);

			monitor.worked(1);
			monitor.subTask("Uploading the long greyscale guide for "
					+ meeting.getTrack().getDescription() + ", "
					+ sdf.format(meeting.getDate()));
			Application.getServiceProxy().getGuideService()
					.uploadGuideForMeeting(meeting.getId(),
							GuideColour.GREYSCALE, GuideFormat.PDF_LONG,
							username);

			monitor.worked(1);
			monitor.subTask("Uploading the short colour guide for "
					+ meeting.getTrack().getDescription() + ", "
					+ sdf.format(meeting.getDate()));
			Application.getServiceProxy().getGuideService()
					.uploadGuideForMeeting(meeting.getId(),
							GuideColour.COLOUR, GuideFormat.PDF_SHORT,
							username);
			monitor.worked(1);
			monitor.subTask("Uploading the short greyscale guide for "
					+ meeting.getTrack().getDescription() + ", "
					+ sdf.format(meeting.getDate()));
			Application.getServiceProxy().getGuideService()
					.uploadGuideForMeeting(meeting.getId(),
							GuideColour.GREYSCALE, GuideFormat.PDF_SHORT,
							username);
			 monitor.worked(1);
			monitor.done();
		}    	
    }

    /**
     * Uploads the Good Things guide for one date: first a general upload with no market, then one
     * upload per GuideMarket value. All are colour short PDFs dated at midnight of the chosen day.
     */
    private class UploadGoodThingsGuide implements IRunnableWithProgress {

    	private LocalDate date;
    	private String username;
    	
		public UploadGoodThingsGuide(LocalDate date, String username) {
			this.date = date;
			this.username = username;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			UploadResultCode code = null;
			
			// The declared total is two plus the number of markets. One unit is taken before the
			// general upload, one after it and one per market.
			monitor.beginTask("Uploading GiddyUp Good Things Guide", 2 + GuideMarket.values().length);
			monitor.worked(1);
			monitor.subTask("Uploading the Good Things guide");
			code = Application.getServiceProxy().getGuideService()
					.uploadGuideForGeneral(GuideType.GOOD_THINGS, date.toDateMidnight().toDate(),
							GuideColour.COLOUR, GuideFormat.PDF_SHORT,
							username);
			monitor.worked(1);
			for (GuideMarket market: GuideMarket.values()) {
				monitor.subTask("Uploading the Good Things guide for " + market.name());
				UploadResultCode marketCode = Application.getServiceProxy().getGuideService()
					.uploadGuideForGeneral(GuideType.GOOD_THINGS, date.toDateMidnight().toDate(),
						GuideColour.COLOUR, GuideFormat.PDF_SHORT,
						username, market);
				// Only OK results overwrite code, so the task succeeds if the general upload or
				// any one market upload returned OK. For instance, a failed general upload
				// followed by one OK market still counts as success.
				if (marketCode == UploadResultCode.OK) {
					code = marketCode;
				}
				monitor.worked(1);
			}
		// Otherwise code keeps the general upload's result, which may be null, and the message
		// names it together with the date.
		if (code != UploadResultCode.OK) {
			String uploadCodeResults = code == null ? "\n\nResult code was null" : "\n\nResult code was :" + code.name();
			throw new InvocationTargetException(new Throwable(
					"Unable to upload Good Things GUG for : " + date + uploadCodeResults));
		}
		 monitor.worked(1);
		monitor.done();
		}    	
    }

}

/*
 * Lets the user pick one meeting and, for greyhound meetings only, fetches its short and long
 * video sheets as PDFs and saves them locally. VideoSheetGeneration runs under a busy cursor. It
 * asks the guide service to generate the long and then the short sheet, and downloads both byte
 * arrays into its fields. After it finishes, the handler reads those arrays back, writes each one
 * to a file in the working directory, and on Windows opens it. Errors from the remote work or from
 * file writing are shown through ErrorDisplay.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateVideoSheetHandler extends AbstractHandler implements IHandler
{
  private final Logger log = LoggerFactory.getLogger(getClass());
	
  public static final String ID = "com.ei.hcp.client.command.handler.generateVideoSheet";

  /**
   * Used only inside VideoSheetGeneration for progress and log text. The handler builds its own
   * yyyyMMdd formatter for file names.
   */
  private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
  
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    log.trace("Running the GenerateVideoSheet handler");
    
    User user = Application.getUser();
    MeetingsForDateCache mfd = Application.getMeetingsForDateCache();
    
     
    // The chooser starts on today's date. Its last argument is false here.
    DateCompetitorTypeAndMeetingChooser selectionDialog = new DateCompetitorTypeAndMeetingChooser(Application.getShell(), new LocalDate(), mfd, user, false);
    int returnCode = selectionDialog.open();
    
    // A cancelled dialog does nothing.
    if(returnCode == Window.OK)
    {
      CompetitorType selectedType = selectionDialog.getCompetitorType();
          
      // Video Sheets currently only for Greyhounds
      if (selectedType != null && selectedType.equals(CompetitorType.GREYHOUND))
      {
        MeetingDTO meeting = selectionDialog.getMeeting();
          
        log.debug("Meeting / date selection returned: {}", meeting);
        
        try
        {
          // The files are written, and on Windows opened, in this order: short, then long.
          GuideFormat[] guideFormats = { GuideFormat.PDF_SHORT, GuideFormat.PDF_LONG };
         
          VideoSheetGeneration videoSheetGeneration = new VideoSheetGeneration(meeting, user.getUsername());
        
          // Both data fields are filled inside run. Reading them below is valid only because
          // busyCursorWhile returns after run completes. If run throws, the catch blocks skip the
          // whole loop.
          PlatformUI.getWorkbench().getProgressService().busyCursorWhile(videoSheetGeneration);
        
          for (GuideFormat format : guideFormats)
          {
            byte[] videoSheetData = videoSheetGeneration.getVideoSheetData(format);
          
            log.debug("Video sheet PDF received with {} bytes", videoSheetData.length);
          
            // This local formatter shadows the static one, so the file name uses a compact
            // yyyyMMdd date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
          
            // {date}-{track.code}-video-sheet-{format}.pdf
          
            String filename = sdf.format(meeting.getDate())+"-"+meeting.getTrack().getCode() + "-video-sheet-" + format.toString()+".pdf";
          
            // A relative name resolves against the process's working directory. FileOutputStream
            // replaces any existing file of that name.
            File videoSheetFile = new File(filename);
          
            // The finally block closes the stream even if the write fails. The IOException then
            // reaches the handler's catch.
            FileOutputStream fos = new FileOutputStream(videoSheetFile);
            try
            {
              fos.write(videoSheetData);
            }
            finally
            {
              fos.close();
            }
          
            String osName = System.getProperty("os.name");
          
            // On other operating systems the files are written but not opened.
            if (osName.toUpperCase().startsWith("WINDOWS"))
            {
              log.debug("Opening the PDF: {}", videoSheetFile.getAbsolutePath());
              // The rundll32 FileProtocolHandler call opens the file with whatever application
              // Windows associates with PDFs.
              Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", videoSheetFile.getAbsolutePath() });
            }
          }
        }
        catch (InterruptedException e)
        {
          // Interruption only prints a stack trace, and no files are written.
          e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
          ErrorDisplay.show(e.getTargetException().getMessage(), "Video Sheet Generation");
        }
        catch (FileNotFoundException e)
        {
          // This catch must come before the IOException catch, because FileNotFoundException is a
          // subclass of it.
          ErrorDisplay.show(e.getMessage(), "Video Sheet Generation");
        }
        catch (IOException e)
        {
          ErrorDisplay.show(e.getMessage(), "Video Sheet Generation");
        }
      }
      else
      {
        log.debug("Currently generate video sheets does not handle any other type than GREYHOUND");
      }
  	}
    return null;
  }

  private class VideoSheetGeneration implements IRunnableWithProgress
  {
    private MeetingDTO meeting;
    
    private byte[] videoSheetDataShort = null;
    private byte[] videoSheetDataLong = null;
    
    /**
     * Any format other than PDF_SHORT returns the long sheet's bytes.
     */
    public byte[] getVideoSheetData(GuideFormat format) { 
      if (format == GuideFormat.PDF_SHORT)
        return videoSheetDataShort; 
      else 
        return videoSheetDataLong; 
    }
    
    private String username = null;
    
    public VideoSheetGeneration(MeetingDTO meeting, String username)
    {
      this.meeting = meeting;
      this.username = username;
    }
    
    /**
     * The two generate calls run before the two retrievals, and within each pair the long sheet
     * goes first. The boolean argument is false for long and true for short, as the progress text
     * and target fields show. Progress reaches 5 units: one at the start and one after each call.
     */
    public void run(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException
    {
      monitor.beginTask("Generating Video Sheet", 5);
      
      monitor.worked(1);
      
      monitor.subTask("Generating the long video sheet for "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));
      Application.getServiceProxy().getGuideService().generateVideoSheetForMeeting(meeting.getId(), false, username) ;
      log.debug("Generated the long video sheet for: {}, {}", meeting.getTrack().getDescription(), sdf.format(meeting.getDate()));
      
      monitor.worked(1);

      monitor.subTask("Generating the short video sheet for "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));
      Application.getServiceProxy().getGuideService().generateVideoSheetForMeeting(meeting.getId(), true, username) ;
      log.debug("Generated the short video sheet for: {}, {}", meeting.getTrack().getDescription(), sdf.format(meeting.getDate()));
      
      monitor.worked(1);

      monitor.subTask("Retrieving the long video sheet for: "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));
      // The data stays null until run gets this far, so any exception earlier in run leaves both
      // arrays unset.
      videoSheetDataLong = Application.getServiceProxy().getGuideService().getVideoSheetForMeeting(meeting.getId(), false);
      log.debug("Transferred the long video sheet for: {}, {}", meeting.getTrack().getDescription(), sdf.format(meeting.getDate()));
        
      monitor.worked(1);
      
      monitor.subTask("Retrieving the short video sheet for: "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));
      videoSheetDataShort = Application.getServiceProxy().getGuideService().getVideoSheetForMeeting(meeting.getId(), true);
      log.debug("Transferred the short video sheet for: {}, {}", meeting.getTrack().getDescription(), sdf.format(meeting.getDate()));
      
      monitor.worked(1);

      monitor.done();
    }
  }

}

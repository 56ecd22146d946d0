/*
 * Asks the user for a date, competitor type, meetings and a Good Things choice through a chooser
 * dialog, then has the remote guide service build PDF guides while a busy cursor shows. For each
 * greyhound or harness meeting it runs one GuideGeneration. That runnable refreshes competitor
 * best times and then requests a set of guides chosen by the meeting's competitor type. If Good
 * Things is chosen, one GoodThingGuideGeneration then runs for the chosen date over the guide
 * markets. Failures inside a runnable reach the handler as InvocationTargetException and are shown
 * through ErrorDisplay, while an interrupt is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.GuideMarket;
import com.ei.hcp.GuideType;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMultiMeetingOrGoodThingsChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.GeneralGuideMetadataDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.MeetingGuideMetadataDTO;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.List;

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

public class GenerateGuideHandler extends AbstractHandler implements IHandler
{
  private final Logger log = LoggerFactory.getLogger(getClass());
	
  /**
   * Public so that other code can refer to this command by its identifier string.
   */
  public static final String ID = "com.ei.hcp.client.command.handler.generateGuide";

  /**
   * Shared by both inner runnables, only to render meeting dates in progress and error text. For
   * example, day 5 of month 3 renders as "05/03/" followed by the four-digit year.
   */
  private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
  
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    log.trace("Running the GenerateGuide handler");

    
    // The user's username is passed to every guide request, and the meetings cache feeds the
    // chooser.
    User user = Application.getUser();
    MeetingsForDateCache mfd = Application.getMeetingsForDateCache();
    
    
    // Always true here. It is passed unchanged as the chooser's last constructor argument.
    boolean metaviewGugGoodThings = true;
    
    // The chooser starts on today's date, because a no-argument Joda LocalDate is the current
    // date.
    DateCompetitorTypeAndMultiMeetingOrGoodThingsChooser selectionDialog = new DateCompetitorTypeAndMultiMeetingOrGoodThingsChooser(Application.getShell(), new LocalDate(), mfd, user, metaviewGugGoodThings);

    // Every selection is read straight after open() returns, so this code relies on open()
    // returning only once the dialog is closed.
    int returnCode = selectionDialog.open();
    
    // Any return code other than OK means the dialog was cancelled, and nothing is generated.
    if(returnCode == Window.OK)
    {
      CompetitorType selectedType = selectionDialog.getCompetitorType();

      // A non-null type other than GREYHOUND or HARNESS, with Good Things off, passes this check
      // but then matches neither branch below, so nothing is generated.
      if (selectedType == null && !selectionDialog.getGugGoodThings())
      {
        log.debug("No Competitor Type nor Good Things were selected - currently generate guide only handles GREYHOUND, HARNESS and GOOD THINGS");
        return null;
      }
      
      // Generate a guide per Track
      if (selectedType != null 
        && (selectedType.equals(CompetitorType.GREYHOUND) || selectedType.equals(CompetitorType.HARNESS)))
      {
        List<MeetingDTO> meetings = selectionDialog.getMeetings();
        
        log.debug("Number of Meetings / date selection returned: {}", meetings.size());

        // Meetings run one after another, each under its own busy cursor. A failure for one
        // meeting shows an error and the loop moves on to the next meeting.
        for(MeetingDTO meeting : meetings)
        {
          log.debug("Generating guide for {}", meeting);
        
          try
          {
            GuideGeneration g = new GuideGeneration(meeting, user.getUsername());
    
            // busyCursorWhile runs the runnable away from the UI thread, and shows a progress
            // dialog if the work takes a while. It returns only when run finishes or throws.
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(g);
          }
          catch(InterruptedException e)
          {
            log.warn(e.getMessage());
          }
          catch(InvocationTargetException e)
          {
            // The target's message is the "Error creating GUG: ..." text built in run, so this is
            // what the user sees.
            log.error(e.getTargetException().getMessage());
            ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Creation");
          }
        }
      }
      
      // This check is independent of the competitor-type branch. One invocation can therefore
      // produce the per-meeting guides first and then the Good Things guides.
      if (selectionDialog.getGugGoodThings())
      {
        log.debug("Running Good Things Guide generation process");

        try
        {
          // Uses the date chosen in the dialog, not a meeting's date.
          GoodThingGuideGeneration g = new GoodThingGuideGeneration(user.getUsername(), selectionDialog.getDate());

          PlatformUI.getWorkbench().getProgressService().busyCursorWhile(g);
        }
        catch(InterruptedException e)
        {
          log.warn(e.getMessage());
        }
        catch(InvocationTargetException e)
        {
          log.error(e.getTargetException().getMessage());
          e.printStackTrace();
          ErrorDisplay.show(e.getTargetException().getMessage(), "Good Things GUG Creation");
        }
      }
    }
    
    return null;
  }

  /**
   * Produces the guides for one meeting. It first refreshes best times for each competitor, then
   * makes up to five sequential guide-service calls. The first failure throws and skips every
   * later step.
   */
  private class GuideGeneration implements IRunnableWithProgress
  {
    private MeetingDTO meeting;
    
    private String username = null;

    
    /**
     * These flags choose which guide steps run. With all defaults true, as for greyhound, there
     * are five guides; the constructor changes them only for harness.
     */
    private boolean GENERATE_COLOUR_LONG = true;
    private boolean GENERATE_GREYSCALE_LONG = true;
    private boolean GENERATE_COLOUR_SHORT = true;
    private boolean GENERATE_GREYSCALE_SHORT = true;
    
    private boolean GENERATE_PRICES_LONG = true;
    
    public GuideGeneration(MeetingDTO meeting, String username)
    {
      this.meeting = meeting;
      this.username = username;
      
      // A compareTo result of 0 between enum constants means the same constant. Harness therefore
      // gets just two guides: colour short and greyscale short.
      if (meeting.getCompetitorType().compareTo(CompetitorType.HARNESS) == 0)
      {
        // Harness meetings only get the colour and greyscale SHORT guides
        GENERATE_COLOUR_LONG = false;
        GENERATE_GREYSCALE_LONG = false;
        
        GENERATE_COLOUR_SHORT = true;
        GENERATE_GREYSCALE_SHORT = true;
        
        GENERATE_PRICES_LONG = false;
      }
    }
    
    /**
     * The progress total of 7 covers one opening unit, one unit after best times, and one unit
     * after each of the five guide steps. A skipped step still reports its unit, so the bar always
     * reaches 7 on success.
     */
    public void run(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException
    {
      MeetingGuideMetadataDTO mg = null;
      
      String message = null;
      
      monitor.beginTask("Generating GiddyUp Guide", 7);
      
      monitor.worked(1);
      
      // clean up best times information
      monitor.subTask("Updating competitor information");

      
      try
      {
        // A null list skips the update loop but does not stop guide generation.
        List<Long> competitorsForMeeting = Application.getServiceProxy().getCompetitorFormService().getCompetitorIdsForMeeting(Application.getUser().getLoggedOnUserDto(), meeting.getId());
        
        if(competitorsForMeeting != null)
        {
          for(Long id : competitorsForMeeting)
          {
            log.debug("Update best time for competitor id {}", id);
            // Makes one remote call per competitor. An exception from the lookup or from any
            // update aborts run before any guide is requested.
            Application.getServiceProxy().getCompetitorFormService().updateCompetitorBestTimes(Application.getUser().getLoggedOnUserDto(), id);
          }
        }
      }
      catch(Exception e)
      {
        message = "Received and exception whilst cleaning up best times for competitors in meeting";
        
        log.warn(message);

        // Only this message text reaches the handler, which shows it as the error.
        throw new InvocationTargetException(new Throwable("Error creating GUG: "+message));
      }
      
      monitor.worked(1);

      if (GENERATE_COLOUR_LONG)
      {
        monitor.subTask("Generating the colour guide for "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));

        try
        {
          // mg holds only the latest result, which is used for the debug log that follows.
          mg = Application.getServiceProxy().getGuideService().generateGuideForMeeting(meeting.getId(), GuideColour.COLOUR, GuideFormat.PDF_LONG, username);
        }
        catch(Exception e)
        {
          message = "Received an Exception whilst generating the Colour Long guide for " + meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate());
  
          log.warn(message);
          
          throw new InvocationTargetException(new Throwable("Error creating GUG: "+message));
        }
        
        log.debug("Generated colour guide with id: {}", mg.getId());
      }
      
      monitor.worked(1);

      if (GENERATE_GREYSCALE_LONG)
      {
        monitor.subTask("Generating the greyscale guide for "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));
        
        try
        {
          mg = Application.getServiceProxy().getGuideService().generateGuideForMeeting(meeting.getId(), GuideColour.GREYSCALE, GuideFormat.PDF_LONG, username);
        }
        catch(Exception e)
        {
          message = "Received an Exception whilst generating the B&W Long guide for " + meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate());
  
          log.warn(message);
          
          throw new InvocationTargetException(new Throwable("Error creating GUG: "+message));
        }
        log.debug("Generated greyscale long guide with id: {}", mg.getId());
      }
      
      monitor.worked(1);

      if (GENERATE_COLOUR_SHORT)
      {
        monitor.subTask("Generating the colour short guide for "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));

        try
        {
          mg = Application.getServiceProxy().getGuideService().generateGuideForMeeting(meeting.getId(), GuideColour.COLOUR, GuideFormat.PDF_SHORT, username);
        }
        catch(Exception e)
        {
          message = "Received an Exception whilst generating the Colour Short guide for " + meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate());
  
          log.warn(message);
          
          throw new InvocationTargetException(new Throwable("Error creating GUG: "+message));
        }
        log.debug("Generated colour short guide with id: {}", mg.getId());
      }
      
      monitor.worked(1);


      if (GENERATE_GREYSCALE_SHORT)
      {
        monitor.subTask("Generating the greyscale short guide for "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));

        try
        {
          mg = Application.getServiceProxy().getGuideService().generateGuideForMeeting(meeting.getId(), GuideColour.GREYSCALE, GuideFormat.PDF_SHORT, username);
        }
        catch(Exception e)
        {
          message = "Received an Exception whilst generating the B&W Short guide for " + meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate());
  
          log.warn(message);
          
          throw new InvocationTargetException(new Throwable("Error creating GUG: "+message));
        }
        log.debug("Generated greyscale short guide with id: {}", mg.getId());
      }
      
      monitor.worked(1);

      if (GENERATE_PRICES_LONG)
      {
        monitor.subTask("Generating the greyscale long prices guide for "+meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate()));

        try
        {
          // The prices guide uses the overload that also takes GuideContent.PRICES. Its colour and
          // format otherwise match the greyscale long guide.
          mg = Application.getServiceProxy().getGuideService().generateGuideForMeeting(meeting.getId(), GuideColour.GREYSCALE, GuideFormat.PDF_LONG, GuideContent.PRICES, username);
        }
        catch(Exception e)
        {
          message = "Received an Exception whilst generating the B&W Long Prices guide for " + meeting.getTrack().getDescription()+", "+sdf.format(meeting.getDate());
  
          log.warn(message);
          
          throw new InvocationTargetException(new Throwable("Error creating GUG: "+message));
        }
        log.debug("Generated greyscale long prices guide with id: {}", mg.getId());
      }
      
      monitor.worked(1);
      
      monitor.done();
    }
  }
  
  /**
   * Requests one Good Things general guide, colour and short PDF, for each GuideMarket except
   * VICTAB, on the given date.
   */
  private class GoodThingGuideGeneration implements IRunnableWithProgress
  {
    private String username = null;
    private LocalDate date = null;
    
    public GoodThingGuideGeneration(String username, LocalDate date)
    {
      this.username = username;
      this.date = date;
    }
    
    public void run(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException
    {
      GeneralGuideMetadataDTO mg = null;
      
      String message = null;
      
      // The total is one opening unit plus one per market. For example, with 4 markets the total
      // is 5. A skipped market still calls worked(1), so the total is reached.
      monitor.beginTask("run: Generating GiddyUp Good Things Guide", 1 + GuideMarket.values().length);

      monitor.worked(1);
      
      // VICTAB is skipped
      for (GuideMarket market : GuideMarket.values())
      {
        if (market.compareTo(GuideMarket.VICTAB) == 0)
        {
          log.warn("run: Skipped generation of Good Things guide for: {} since we don't want to do that one", market.name());
          
          monitor.worked(1);
          
          continue;
        }
        
        // Clearing mg keeps a null result from this market from being logged with the previous
        // market's id.
        mg = null;
        
        monitor.subTask("run: Generating the Good Things guide for "+ date + " " + market.name());
        
        try
        {
          mg = Application.getServiceProxy().getGuideService().generateGeneralGuide(GuideColour.COLOUR, GuideFormat.PDF_SHORT, 
              GuideType.GOOD_THINGS, username, date, market);
        }
        catch(Exception e)
        {
          message = "Received an Exception whilst generating the Good Things guide for " + date  + " " + market.name();
  
          log.warn(message);
          
          // The first failing market stops the loop, and markets already processed keep their
          // generated guides.
          throw new InvocationTargetException(new Throwable("Error creating Good Things GUG: "+message));
        }
        
        // A null result is only logged, and the loop moves on to the next market.
        if (mg != null)
        {
          log.debug("run: Generated Good Things guide with id: {}", mg.getId());
        }
        else
        {
          log.debug("run: Failed to generate Good Things guide");
        }
        
        monitor.worked(1);
      }
      
      monitor.done();
    }

  }
}

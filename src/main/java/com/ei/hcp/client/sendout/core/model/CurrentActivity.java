/*
 * Holds the client's current working context (activity type, selected race, meeting or date)
 * together with the race lists loaded from the race service for it and a per-track visibility
 * flag. Each setActivity overload clears and reloads races and goodThingRaces, sorts them, stores
 * the type and then notifies ICurrentActivityListeners; the five-argument form notifies only when
 * asked. The instance registers itself as a part listener on the active workbench page, so
 * bringing a race editor to the top moves selectedRaceId, which getNextRaceId and getPrevRaceId
 * then look up in races. Three lazily created ListenerLists carry activity, race-list and
 * sendout-editor events, and trackVisibilityMap also serves as the lock for its own updates.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.editor.analyse.GenericRaceFormAnalysisEditor;
import com.ei.hcp.client.sendout.core.model.listener.ICurrentActivityListener;
import com.ei.hcp.client.sendout.core.model.listener.IRaceListListener;
import com.ei.hcp.client.sendout.core.model.listener.ISendoutEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditor;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrentActivity implements IPartListener
{
	public enum ActivityType
	{
		/**
		 * The five-argument setActivity loads races by meeting for ANALYSE_RACE and ENTER_RESULTS
		 * and by date for SENDOUT; for PRE_SENDOUT it keeps the date and loads no races.
		 */
		ENTER_RESULTS, ANALYSE_RACE, SENDOUT, PRE_SENDOUT
	}
	
	public enum RaceSelectionFilter
	{
		/**
		 * The only filter the filter-based setActivity handles; it asks the race service for the
		 * logged-on user's unrated races.
		 */
		RACE_RATING_UNRATED
	}

	private static final Logger log = LoggerFactory.getLogger(CurrentActivity.class);

	/**
	 * Written by the five-argument setActivity and by partBroughtToTop; while it is null, next and
	 * previous navigation both return null.
	 */
	private Long selectedRaceId;
	/**
	 * Navigation order for getNextRaceId and getPrevRaceId: start-time order after date-based
	 * loads, RaceDTO natural order after meeting-based loads.
	 */
	private List<RaceWithTZ> races = new ArrayList<RaceWithTZ>();
	private List<RaceWithTZ> goodThingRaces = new ArrayList<RaceWithTZ>();
	/**
	 * In the five-argument setActivity a meeting and a stored date are never kept together; while
	 * a meeting is set, getDate derives the day from it.
	 */
	private MeetingDTO meeting;
	private LocalDate date;
	private ActivityType type;
	/**
	 * Holds one entry per track of the loaded races, each set to true on load; it is cleared only
	 * by the five-argument setActivity.
	 */
	private Map<TrackDTO, Boolean> trackVisibilityMap = new HashMap<TrackDTO, Boolean>();
	
	/**
	 * Each of these lists stays null until the first add and is set back to null when its last
	 * listener is removed, so every fire method checks for null first.
	 */
	private ListenerList currentActivityListeners;
	private ListenerList raceListListeners;
	private ListenerList sendoutEditorListeners;

	public CurrentActivity()
	{
		// Needs an open workbench window with an active page at construction, otherwise the
		// chained calls fail before the listener is registered.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(this);
	}

	/**
	 * Clears both lists even when type is null, loads only races and never good-thing races, and
	 * leaves date, meeting, selectedRaceId and track visibility as they were; a null type is still
	 * stored and listeners are still notified.
	 */
	public void setActivity(RaceSelectionFilter filter, final ActivityType type)
	{
		//Clear the old lists, they don't mean anything anymore.
		races.clear();
		goodThingRaces.clear();
		
		List<RaceDTO> raceDTOList = null;
		
		if (type == null)
		{
			log.error("An update to current activity was requested with an activity type of null. This is being ignored.");
		}
		else
		{
			switch (filter) {
			case RACE_RATING_UNRATED:
				raceDTOList = Application.getServiceProxy().getRaceService().getUnratedRaces(Application.getUser().getLoggedOnUserDto());
				break;
			default:
				log.error("Unspecified filter passed to setACtivity");
				break;
			}
			
		}
		
		if (raceDTOList != null) {
			for(RaceDTO raceDTO : raceDTOList) {
				races.add(new RaceWithTZ(raceDTO));
			}
		}
		// Orders by start time in the client's time zone, breaking ties with RaceDTO's own
		// ordering.
		Collections.sort(races, new RaceWithTZStartTimeComparator());
		
		this.type = type;
		fireCurrentActivityChanged();
	}
	/**
	 * Reuses the date field, not getDate(); after a meeting-based activity that field is null, so
	 * both lists end empty.
	 */
	public void refreshActivityByCompetitorType(CompetitorType competitorType){
		
		setActivity(date, type,competitorType);
	}
	/**
	 * Loads the day's races and good-thing races, keeping only those whose track lists the
	 * competitor type, e.g. a track listing two types keeps its races only for those two. A null
	 * date leaves both lists empty but still stores the type and notifies listeners; the meeting
	 * field is left as it is.
	 */
	public void setActivity(final LocalDate date, final ActivityType type, CompetitorType competitorType)
	{
		races.clear();
		goodThingRaces.clear();
		this.date = date;
		this.type = type;

		
		
		if (date != null)
		{
			List<RaceDTO> raceDTOList = Application.getServiceProxy().getRaceService().getRacesForDate(
					Application.getUser().getLoggedOnUserDto(), date.toDateMidnight().toDate());
		
			if (raceDTOList != null)
			{
				for (RaceDTO raceDTO : raceDTOList)
				{
					//Keep only races whose meeting track supports the competitor type
					if (raceDTO.getMeeting().getTrack().getCompetitorTypes().contains(competitorType))
					{
						races.add(new RaceWithTZ(raceDTO));
					}
				}
				Collections.sort(races, new RaceWithTZStartTimeComparator());
			}
		}

		if (date != null)
		{
			List<RaceDTO> raceDTOList = Application.getServiceProxy().getRaceService().getGoodThingsRacesForDate(
					Application.getUser().getLoggedOnUserDto(), date.toDateMidnight().toDate());
		
			if (raceDTOList != null)
			{
				for (RaceDTO raceDTO : raceDTOList)
				{
					//Keep only races whose meeting track supports the competitor type
					if (raceDTO.getMeeting().getTrack().getCompetitorTypes().contains(competitorType))
					{
						goodThingRaces.add(new RaceWithTZ(raceDTO));
					}
				}
				Collections.sort(goodThingRaces, new RaceWithTZStartTimeComparator());
			}
		}
		
		this.type = type;
		fireCurrentActivityChanged();
		
	}

	/**
	 * Reloads with the stored race, meeting, date (the meeting's while a meeting is set) and type
	 * but does not notify activity listeners.
	 */
	public void refreshActivity() {
		// Passing getDate() hands a meeting-based activity the meeting's own day, which is what
		// lets the reload fetch good-thing races for that meeting.
		setActivity(selectedRaceId,meeting,getDate(), type,false);
		
	}

	/**
	 * Updates the race lists for the given activity type.
	 * 
	 * - For ANALYSE_RACE and ENTER_RESULTS a meeting is required; all races for that meeting are loaded.
	 * 
	 * - For SENDOUT all races for the date are loaded.
	 * 
	 * @param selectedRaceId	The current race being edited
	 * @param meeting			The meeting (user is currently editing)
	 * @param date				The date (works for SENDOUT Activity type)
	 * @param type				The ActivityType
	 * @param fireActivityChanged Flag to indicate whether to notify current activity listeners (false = just update the model)
	 */
	public void setActivity(final Long selectedRaceId, final MeetingDTO meeting, final LocalDate date, final ActivityType type, boolean fireActivityChanged )
	{
		// Stored before the type check, so the selection changes even when a null type is
		// rejected.
		this.selectedRaceId = selectedRaceId;
		
		synchronized (trackVisibilityMap)
		{
		
			// A null type leaves lists, meeting, date and track map untouched, yet it is still
			// stored below and listeners are still notified when requested.
			if (type == null)
			{	//Invalid to update current activity to not be of any particular type. 
				log.error("An update to current activity was requested with an activity type of null. This is being ignored.");
			}
			else
			{
				//Clear the old lists
				races.clear();
				goodThingRaces.clear();
				// Cleared with the lists so the map holds only tracks of the races loaded below.
				trackVisibilityMap.clear();
		
				if (type == ActivityType.ANALYSE_RACE || type == ActivityType.ENTER_RESULTS )
				{
					//We expect a valid Meeting, 
					if ( meeting != null ) {
							
							
						this.meeting = meeting;
						// Cleared so that getDate answers from the meeting instead.
						this.date = null;
						
					
						// The result is iterated without a null check, so the service has to
						// return a list (empty when the meeting has no races).
						List<RaceDTO> raceDTOList = Application.getServiceProxy().getRaceService().getRacesForMeeting(
								Application.getUser().getLoggedOnUserDto(), this.getMeeting().getId());
						
						for (RaceDTO raceDTO : raceDTOList)
						{
							races.add(new RaceWithTZ(raceDTO));
							// A track shared by several races keeps a single entry.
							trackVisibilityMap.put(raceDTO.getMeeting().getTrack(), true);
						}
						// Meeting-based lists follow RaceDTO's natural order, not start time.
						Collections.sort(races, new RaceWithTZNameComparator());
							
							
							
						// Tests the parameter, not the field just set to null; good-thing races
						// are loaded only when the caller passes a date, as refreshActivity does
						// through getDate().
						if(date != null){
							log.trace("Application.getUser( )={}", Application.getUser());
							log.trace("Application.getUser().getLoggedOnUserDto()={}", Application.getUser().getLoggedOnUserDto());
							log.trace("Date[LocalDate]={}", date);
							log.trace("Date[LocalDate].toDateMidnight()={}", date.toDateMidnight());
							log.trace("Date[LocalDate].toDateMidnight().toDate()={}", date.toDateMidnight().toDate());

							raceDTOList = Application.getServiceProxy().getRaceService().getGoodThingsRacesForDate(
									Application.getUser().getLoggedOnUserDto(), date.toDateMidnight().toDate());

							for (RaceDTO raceDTO : raceDTOList)
							{
								//Add in only racedtos with same matching meeting as this activity's meeting
								//Because we are searching through all good things on the day, and not 
								//just for the current meeting (filter at this stage)
								if ( raceDTO.getMeeting().getId() == this.getMeeting().getId() ){
									goodThingRaces.add(new RaceWithTZ(raceDTO));
								}
							}
							// Sorted like races so both lists list the meeting in the same order.
							Collections.sort(goodThingRaces, new RaceWithTZNameComparator());
						}
						else{
							log.trace("Date[LocalDate]={}", date);
						}

					}//Meeting supplied
					else{
						//Clear out meeting and date as the activity has no meeting
						
						this.meeting = null;
						// The lists were cleared above, so both stay empty along with meeting and
						// date.
						this.date = null;
						log.error("The meeting was not specified in the change to the activity.");
					}

					
				}
				else if (type == ActivityType.SENDOUT)
				{
						log.info("FETCHING DATA FOR SENDOUT");
						
						this.meeting = null;
						// With the meeting null, getDate() below returns exactly this value.
						this.date = date;
						
						// Without a date there is nothing to load; both lists stay empty.
						List<RaceDTO> raceDTOList = null;
						if(date != null){
							raceDTOList = Application.getServiceProxy().getRaceService().getRacesForDate(
									Application.getUser().getLoggedOnUserDto(), getDate().toDateMidnight().toDate());
		
							for (RaceDTO raceDTO : raceDTOList)
							{
								races.add(new RaceWithTZ(raceDTO));
								// SENDOUT marks every track of the day visible; good-thing races
								// add no entries.
								trackVisibilityMap.put(raceDTO.getMeeting().getTrack(), true);
							}
							Collections.sort(races, new RaceWithTZStartTimeComparator());
						}
						
						if(date != null){
							log.trace("Application.getUser( )={}", Application.getUser());
							log.trace("Application.getUser().getLoggedOnUserDto()={}", Application.getUser().getLoggedOnUserDto());
							log.trace("Date[LocalDate]={}", date);
							log.trace("Date[LocalDate].toDateMidnight()={}", date.toDateMidnight());
							log.trace("Date[LocalDate].toDateMidnight().toDate()={}", date.toDateMidnight().toDate());

							// Unlike the meeting branch, every good-thing race of the day is kept,
							// with no meeting filter.
							raceDTOList = Application.getServiceProxy().getRaceService().getGoodThingsRacesForDate(
									Application.getUser().getLoggedOnUserDto(), getDate().toDateMidnight().toDate());

							for (RaceDTO raceDTO : raceDTOList)
							{
								goodThingRaces.add(new RaceWithTZ(raceDTO));
							}
							// Same start-time order as races.
							Collections.sort(goodThingRaces, new RaceWithTZStartTimeComparator());
						}
						else{
							log.trace("Date[LocalDate]={}", date);
						}

					
					
				}
				else{
					//PRE_SENDOUT: only the date is kept, no races are loaded
					
					
						
					this.meeting = null;
					// The lists and track map were cleared above and stay empty for this type.
					this.date = date;
					
					
				}
			}//type is known
		
		}
		
		// Assigned outside the lock and regardless of validity, so a rejected null type still
		// becomes the current type.
		this.type = type;
		
		// refreshActivity passes false so a reload updates the model without notifying activity
		// listeners.
		if (fireActivityChanged){
			fireCurrentActivityChanged(); 
		}
	}

	public ActivityType getActivityType()
	{
		return type;
	}

	public Long getSelectedRaceId()
	{
		return selectedRaceId;
	}

	/**
	 * With race ids [11, 12, 13] and 12 selected, the index is 1 and 13 is returned; with 13
	 * selected, index 2 plus 1 reaches the size 3 and null is returned. A selection missing from
	 * the list also yields null.
	 */
	public Long getNextRaceId() {
		Integer index = getIndexOfCurrentRaceInList();
		if (index != null) {
			log.debug("Current race is at index {} in the list.", index);
			if (index + 1 >= races.size()) {
				log.debug("Current race is already at the end of the available list.");
				return null;
			}
			else {
				long nextRaceId = races.get(index + 1).getRaceId();
				log.debug("Returning race id {} as the next race.", nextRaceId);
				return nextRaceId;
			}
		}
		else {
			log.error("The currently selected race was not found in the list of races.");
			return null;
		}
	}

	
	/**
	 * With race ids [11, 12, 13] and 12 selected, index 1 gives 11; selecting 11 gives index 0 and
	 * null.
	 */
	public Long getPrevRaceId() {
		Integer index = getIndexOfCurrentRaceInList();
		if (index != null) {
			log.debug("Current race is at index {} in the list.", index);
			if (index == 0) {
				log.debug("Current race is already at the start of the available list.");
				return null;
			}
			else {
				long prevRaceId = races.get(index - 1).getRaceId();
				log.debug("Returning race id {} as the previous race.", prevRaceId);
				return prevRaceId;
			}
		}
		else {
			log.error("The currently selected race was not found in the list of races.");
			return null;
		}
	}
	
	/**
	 * Returns the live list, so callers see later clears and reloads and any change they make
	 * alters this model.
	 */
	public List<RaceWithTZ> getRaces()
	{
		return races;
	}
	
	/**
	 * Also the live list, with the same sharing as getRaces.
	 */
	public List<RaceWithTZ> getGoodThingsRaces()
	{
		return goodThingRaces;
	}

	public MeetingDTO getMeeting()
	{
		if (meeting!=null) {
			return meeting;
		}
		else {
			return null;
		}
	}
	
	/**
	 * A set meeting takes precedence over the stored date, so meeting-based activities report the
	 * meeting's day.
	 */
	public LocalDate getDate()
	{
		if ( meeting != null )
		{
			return new LocalDate( meeting.getDate() );
		}
		else
		{
			return this.date;
		}
	}


	/**
	 * Listeners run synchronously on the caller's thread; getListeners returns an array copy, so a
	 * listener removing itself during the loop does not disturb it.
	 */
	private void fireCurrentActivityChanged()
	{
		
		if ( currentActivityListeners == null )
		{
			return;
		}

		Object[] rls =  currentActivityListeners.getListeners();
		for (int i = 0; i < rls.length; i++)
		{
			log.info("Notifying {} that the current activity has changed", rls[i]);
			((ICurrentActivityListener)rls[i]).currentActivityChanged(this);
		}
	}
	
	/**
	 * ListenerList created with its default constructor compares by equality, so adding the same
	 * listener twice registers it once.
	 */
	public void addCurrentActivityListener(ICurrentActivityListener listener)
	{
		if (currentActivityListeners == null)
		{
			currentActivityListeners = new ListenerList();
		}
		currentActivityListeners.add(listener);
	}

	public void removeCurrentActivityListener(ICurrentActivityListener listener)
	{
		if (currentActivityListeners != null)
		{
			currentActivityListeners.remove(listener);
			if (currentActivityListeners.isEmpty())
			{
				currentActivityListeners = null;
			}
		}
	}

	/**
	 * Sent by track-visibility changes and updateRaceListView.
	 */
	private void fireRaceListChanged()
	{
		if ( raceListListeners == null )
			return;

		Object[] rls =  raceListListeners.getListeners();
		for (int i = 0; i < rls.length; i++)
		{
			log.info("fireRaceListChanged: Notifying {} that the race list has changed", rls[i]);
			((IRaceListListener)rls[i]).raceListChanged();
		}
	}
	/**
	 * Sent only through updateDataInRaceListView, as raceListDataChanged instead of
	 * raceListChanged.
	 */
	private void fireRaceListDataChanged()
	{
		if ( raceListListeners == null )
			return;

		Object[] rls =  raceListListeners.getListeners();
		for (int i = 0; i < rls.length; i++)
		{
			log.info("fireRaceListDataChanged: Notifying {} that the race list has changed", rls[i]);
			((IRaceListListener)rls[i]).raceListDataChanged();
		}
	}
	public void addRaceListListener(IRaceListListener listener)
	{
		if (raceListListeners == null)
		{
			raceListListeners = new ListenerList();
		}
		raceListListeners.add(listener);
	}

	public void removeRaceListListener(IRaceListListener listener)
	{
		if (raceListListeners != null)
		{
			raceListListeners.remove(listener);
			if (raceListListeners.isEmpty())
			{
				raceListListeners = null;
			}
		}
	}

	/**
	 * Stores nothing; every registered sendout editor listener receives the meeting id and race
	 * number along with the new weather and track condition.
	 */
	public void updateSendoutEditorConditions( long meetingId, int raceNumber, IWeather weather, ITrackCondition trackCondition )
	{
		fireSendoutEditorConditionsChanged( meetingId, raceNumber, weather, trackCondition );
	}

	private void fireSendoutEditorConditionsChanged( long meetingId, int raceNumber, IWeather weather, ITrackCondition trackCondition )
	{
		if ( sendoutEditorListeners == null )
		{
			return;
		}

		Object[] rls = sendoutEditorListeners.getListeners();
		for (int i = 0; i < rls.length; i++)
		{
			log.info("Notifying {} that the conditions has changed", rls[i]);
			((ISendoutEditorListener)rls[i]).updateConditions(  meetingId, raceNumber, weather, trackCondition  );
		}
	}

	/**
	 * Stores nothing; every registered sendout editor listener receives the meeting id, race
	 * number and new screen colour.
	 */
	public void updateSendoutEditorScreenColours( long meetingId, int raceNumber, ISendoutScreenColour screenColour )
	{
		fireSendoutEditorScreenColoursChanged( meetingId, raceNumber, screenColour );
	}

	private void fireSendoutEditorScreenColoursChanged( long meetingId, int raceNumber, ISendoutScreenColour screenColour )
	{
		if ( sendoutEditorListeners == null )
		{
			return;
		}

		Object[] rls = sendoutEditorListeners.getListeners();
		for (int i = 0; i < rls.length; i++)
		{
			log.info("Notifying {} that the screen colour has changed", rls[i]);
			((ISendoutEditorListener)rls[i]).updateScreenColour(  meetingId, raceNumber, screenColour  );
		}
	}

	public void addSendoutEditorListener(ISendoutEditorListener listener)
	{
		if (sendoutEditorListeners == null)
		{
			sendoutEditorListeners = new ListenerList();
		}
		sendoutEditorListeners.add(listener);
	}

	public void removeSendoutEditorListener(ISendoutEditorListener listener)
	{
		if (sendoutEditorListeners != null)
		{
			sendoutEditorListeners.remove(listener);
			if (sendoutEditorListeners.isEmpty())
			{
				sendoutEditorListeners = null;
			}
		}
	}

	public void partActivated(IWorkbenchPart part)
	{
	}

	/**
	 * Moves the selection to whichever of the three race editors comes to the top and fires no
	 * event; other parts leave it unchanged.
	 */
	public void partBroughtToTop(IWorkbenchPart part)
	{
		if (part instanceof ResultAnalysisEditor)
		{
			ResultAnalysisEditor resultAnalysisEditor = (ResultAnalysisEditor)part;
			selectedRaceId = resultAnalysisEditor.getRaceId();
		}
		else if (part instanceof GenericRaceEditor)
		{
			GenericRaceEditor genericRaceEditor = (GenericRaceEditor)part;
			selectedRaceId = genericRaceEditor.getRaceId();
		}
		else if (part instanceof GenericRaceFormAnalysisEditor)
		{
			GenericRaceFormAnalysisEditor genericRaceFormAnalysisEditor = (GenericRaceFormAnalysisEditor)part;
			selectedRaceId = genericRaceFormAnalysisEditor.getRaceId();
		}
	}

	public void partClosed(IWorkbenchPart part)
	{
	}

	public void partDeactivated(IWorkbenchPart part)
	{
	}

	public void partOpened(IWorkbenchPart part)
	{
	}

	/**
	 * Linear scan returning the position of selectedRaceId in races, or null when nothing is
	 * selected or the race is not in the list.
	 */
	private Integer getIndexOfCurrentRaceInList() {
		if (races != null) {
			int i = 0;
			for (RaceWithTZ race : races) {
				if (selectedRaceId != null && race.getRaceId() == selectedRaceId.longValue()) {
					return i;
				}
				i++;
			}
			return null;
		}
		else {
			log.debug("The index of the current race in the working list cannot be determined because the race list is null.");
			return null;
		}
	}
	/**
	 * Only existing keys are rewritten, and put on an existing key does not change the map's
	 * structure, so iterating keySet here is sound; listeners are notified after the lock is
	 * released.
	 */
	public void setAllTracksVisible(){
		synchronized (trackVisibilityMap)
		{
			Set<TrackDTO> tracks = trackVisibilityMap.keySet();
			for (TrackDTO track : tracks) {
				trackVisibilityMap.put(track, true);
			}
		}
		fireRaceListChanged();
	}
	
	public void updateRaceListView()
	{
		this.fireRaceListChanged();
	}
	public void updateDataInRaceListView()
	{
		this.fireRaceListDataChanged();
	}
	/**
	 * An unknown track is added as a new entry rather than rejected.
	 */
	public void setTrackVisible(TrackDTO track, boolean isChecked)
	{
		synchronized (trackVisibilityMap)
		{
			trackVisibilityMap.put(track, isChecked);
		}
		fireRaceListChanged();

	}

	public void setAllTracksHidden()
	{
		synchronized (trackVisibilityMap)
		{
			Set<TrackDTO> tracks = trackVisibilityMap.keySet();
			for (TrackDTO track : tracks) {
				trackVisibilityMap.put(track, false);
			}
		}
		fireRaceListChanged();
	}

	public void checkRaceVisibility()
	{
		log.warn("Should be checking race list visibility now");
	}
	
	/**
	 * A read-only view backed by the live map, so it reflects later visibility changes and
	 * reloads.
	 */
	public Map<TrackDTO,Boolean> getTrackVisibilityMap()
	{
		return Collections.unmodifiableMap(trackVisibilityMap);
	}
	
	/**
	 * For two races both starting at 14:05 in the client's time zone, the order falls back to
	 * RaceDTO's compareTo.
	 */
	private class RaceWithTZStartTimeComparator implements Comparator<RaceWithTZ>
	{

		public int compare(RaceWithTZ i1, RaceWithTZ i2)
		{
			int timeComparison = i1.getStartTimeInClientTZ().compareTo(i2.getStartTimeInClientTZ());
			int result = 0;
			if (timeComparison == 0) { // if the times are the same - sort by name
				result = i1.getRaceDTO().compareTo(i2.getRaceDTO());
			} else { // return the time comparison
				result = timeComparison;
			}
			return result;
		}
		
	}
	
	private class RaceWithTZNameComparator implements Comparator<RaceWithTZ>
	{

		/**
		 * Relies entirely on RaceDTO's natural ordering.
		 */
		public int compare(RaceWithTZ i1, RaceWithTZ i2)
		{
			return i1.getRaceDTO().compareTo(i2.getRaceDTO());
		}
		
	}

}

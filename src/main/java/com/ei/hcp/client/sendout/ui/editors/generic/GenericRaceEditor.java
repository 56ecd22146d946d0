package com.ei.hcp.client.sendout.ui.editors.generic;

import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.core.preferences.SendoutPreferenceStore;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.services.Role;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;
import com.ei.hcp.services.sendout.ISendoutRaceService;
import com.ei.remoting.IRemotingResponse;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The race screen: shows one race (its input is a {@link RaceEditorInput}) in a
 * {@link GenericRaceEditorControl} for the role of the logged on user, and saves it to the service
 * (the sendout for the sendout role, the analysis for analysts). It is opened through its two
 * registered kinds, {@link com.ei.hcp.client.editor.analyse.GenericRaceFormAnalysisEditor} and
 * {@link com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditor}; both have a
 * {@link GenericRaceEditorActionBarContributor} as contributor, whose actions the send buttons run.
 */
public abstract class GenericRaceEditor extends EditorPart {

	private static final Logger log = LoggerFactory.getLogger(GenericRaceEditor.class);

	private long raceId;

	private Sendout sendout;

	private Composite parent;

	private GenericRaceEditorControl control;

	/**
	 * Loads the race: its sendout detail from the sendout service, and the race itself from the
	 * current activity's races, or from its meeting's races when the activity does not hold it.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Checked here so a wrong input fails with a PartInitException, which the workbench
		// reports, and not with a ClassCastException.
		if (!(input instanceof RaceEditorInput)) {
			throw new PartInitException("A race editor cannot open " + input);
		}
		setSite(site);
		setInput(input);
		raceId = ((RaceEditorInput) input).getRaceId();

		ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
		// Looked up by the user's name and the race id. Without a detail the race cannot be built,
		// so the editor does not open.
		ISendoutRaceDetail details = service.getRaceDetailById(Application.getUser().getUsername(), raceId);
		if (details == null) {
			throw new PartInitException("The service has no race " + raceId);
		}
		RaceWithTZ race = findRace(details);
		if (race == null) {
			throw new PartInitException("Race " + raceId + " is not among the races of its meeting");
		}
		// Both the race and its detail are needed. Any failure above throws before this point, so
		// a Sendout is never built half-filled.
		sendout = new Sendout(race, details);
		setPartName(sendout.getLabel());
		setTitleToolTip(site.getRegisteredName() + ": " + sendout.getLabel());
		log.info("Opened race {} ({})", raceId, sendout.getLabel());
	}

	private RaceWithTZ findRace(ISendoutRaceDetail details) {
		// There must be a current activity. Ids are compared as plain long values.
		for (RaceWithTZ race : Application.getCurrentActivity().getRaces()) {
			if (race.getRaceId() == raceId) {
				return race;
			}
		}
		log.debug("Race {} is not in the current activity, asking for the races of its meeting", raceId);
		// One more service call, for every race of the detail's meeting, made only when the
		// activity does not hold the race.
		List<RaceDTO> races = Application.getServiceProxy().getRaceService().getRacesForMeeting(
				Application.getUser().getLoggedOnUserDto(), details.getMeeting().getId());
		if (races != null) {
			for (RaceDTO race : races) {
				if (race.getId() == raceId) {
					return new RaceWithTZ(race);
				}
			}
		}
		return null;
	}

	/**
	 * Builds the race screen for the user's role and hands this editor and the status line to the
	 * contributor, so that its actions (the send buttons) work on this race.
	 */
	@Override
	public void createPartControl(Composite parent) {
		this.parent = parent;
		// The editor must be registered with a GenericRaceEditorActionBarContributor; any other
		// contributor fails this cast.
		GenericRaceEditorActionBarContributor contributor = (GenericRaceEditorActionBarContributor) getEditorSite()
				.getActionBarContributor();
		contributor.contributeToStatusLine(getEditorSite().getActionBars().getStatusLineManager());
		// From now on the contributor's actions work on this editor's race.
		contributor.setActiveEditor(this);

		// The screen scrolls when the editor is smaller than it, so the field table keeps its rows
		ScrolledComposite scroller = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		Composite content = new Composite(scroller, SWT.NONE);
		content.setLayout(new FillLayout());

		Role role = Application.getSecurityLevel().getRole();
		control = new GenericRaceEditorControl(getEditorSite(), this, content, contributor, sendout,
				getNumOrderOfMerit(), role);
		// The control hears of changes to the sendout. dispose removes it again, so a closed
		// editor's control gets no more events.
		sendout.addSendoutModelListener(control);

		scroller.setContent(content);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		// The content's size when the screen is built is its minimum; below it the scrollbars
		// appear.
		scroller.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// isDirty reads the sendout, so the workbench is asked to read it again now that the
		// screen is up.
		fireDirtyPropertyChanged();
	}

	/**
	 * The number of runners in the order of merit, from the preferences for greyhound or horse
	 * races.
	 */
	private int getNumOrderOfMerit() {
		if (sendout.isGreyhoundRace()) {
			// When the preference is unset, 4 runners for greyhound races and 6 for horse races.
			return Platform.getPreferencesService().getInt(Application.PLUGIN_ID, SendoutPreferenceStore.NUM_DOG_MERIT, 4, null);
		}
		return Platform.getPreferencesService().getInt(Application.PLUGIN_ID, SendoutPreferenceStore.NUM_HORSE_MERIT, 6, null);
	}

	/**
	 * Stores the race on the service: the sendout for the sendout role, the analysis for analysts.
	 * A failure is shown and the editor stays dirty.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// The monitor must not be null: refused and failed saves cancel it.
		ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
		Role role = Application.getSecurityLevel().getRole();
		IRemotingResponse response;
		if (role == Role.SENDOUT) {
			response = sendout.saveToService(service);
		} else if (role == Role.ANALYST) {
			response = sendout.saveToAnalysisService(service);
		} else {
			log.warn("Race {} not saved: the role {} may not save races", raceId, role);
			// Cancelling keeps an editor that is being closed open; nothing has been sent.
			monitor.setCanceled(true);
			return;
		}

		if (response.isSuccess()) {
			log.info("Race {} saved", raceId);
		} else {
			// The throwable's message when there is one, otherwise the response's own message.
			String message = response.getThrowable() != null ? response.getThrowable().getMessage() : response.getMessage();
			log.error("Race {} not saved: {}", raceId, response);
			MessageDialog.openError(getSite().getShell(), "Error saving race", message);
			// The editor stays open, and dirty, after a failed save on close.
			monitor.setCanceled(true);
		}
		// Fired after success and failure alike; isDirty then reflects whatever state the save
		// left the sendout in.
		fireDirtyPropertyChanged();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isDirty() {
		// false until init has built the sendout.
		return sendout != null && sendout.isDirty();
	}

	/**
	 * Tells the workbench to ask isDirty again.
	 */
	public void fireDirtyPropertyChanged() {
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void setFocus() {
		parent.setFocus();
	}

	public long getRaceId() {
		return raceId;
	}

	public Sendout getSendout() {
		return sendout;
	}

	@Override
	public void dispose() {
		// control is null when createPartControl never ran; no listener was added then.
		if (control != null) {
			sendout.removeSendoutModelListener(control);
			// The control is also taken off the current activity's sendout editor listeners.
			Application.getCurrentActivity().removeSendoutEditorListener(control);
		}
		super.dispose();
	}
}

/*
 * Supplies the shared EditorPart behaviour for sports match editors. init reads the mode and the
 * match from a SportsMatchEditorInput and registers the site and input. The dirty flag is kept in
 * a field, changed through setIsDirty and announced to the workbench as PROP_DIRTY. dispose
 * unsubscribes the control from the sports activity before the part is torn down. getImageForSport
 * maps a SportsTeamType to a newly created image from the sendout plugin.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.editor.SportsMatchEditorInput;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditor;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all sports match editors used for switching control based on the match sport type
 */
public class SportsMatchEditor extends EditorPart implements IConsoleEditor {
    // The logging
    private static Logger _log = LoggerFactory.getLogger(SportsMatchEditor.class);

    // The editor site
    protected IEditorSite editorSite;

    // The editor control panel
    protected IConsoleEditorControl control;

    // The mode of the editor
    protected EditorMode mode;

    // The dirty state of the editor.
    protected boolean dirty = false;

    // The match being edited
    protected MatchDTO match;

    @Override
    public void doSave(IProgressMonitor monitor) {

    }

    @Override
    public void doSaveAs() {

    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        this.editorSite  = site;
        // The input is cast without a check, so any input that is not a SportsMatchEditorInput
        // fails here with a ClassCastException.
        this.mode        = ((SportsMatchEditorInput) input).getMode();
        this.match       = ((SportsMatchEditorInput) input).getMatch();

        // Must be called to ensure the editor is initialised correctly
        setSite(site);
        setInput(input);

        // A match opened in ADD mode has not been stored yet, so the editor starts dirty; no
        // property change is fired because the part is not shown yet.
        if (mode.equals(EditorMode.ADD)) {
            dirty = true;
        }
    }

    @Override
    public boolean isDirty() {
        // The value comes from the field that setIsDirty updates, which the workbench reads after
        // each PROP_DIRTY event.
        return dirty;
    }

    @Override
    public boolean isSaveAsAllowed() {
        // Save As is never offered for these editors.
        return false;
    }

    @Override
    public void createPartControl(Composite parent) {
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void setIsDirty(boolean dirty) {
        this.dirty = dirty;
        // Firing the event makes the workbench query isDirty again and refresh the save state and
        // the dirty marker in the tab.
        fireDirtyPropertyChanged();
    }

    /**
     * Helper method to fire the dirty property change.
     */
    void fireDirtyPropertyChanged() {
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    public void dispose() {
        // control is never assigned in this class, so it must be set and must be a
        // SportsMatchEditorControl before the editor closes, or this line and the cast below will
        // throw.
        _log.debug("Unsubscribing {} as we are closing and disposing editor", control.getClass().getName());
        //
        // Closing the editor must also unregister the subscriber
        Application.getSportsActivity().unSubscribeSportsMatchEditorListener((SportsMatchEditorControl)control);

        // The superclass dispose runs last, after the listener is removed.
        super.dispose();
    }

    /**
     * Returns an image based on the input {@link SportsTeamType}
     *
     * @param sportsTeamType sports type of the event
     * @return image based on sport
     */
    protected Image getImageForSport(SportsTeamType sportsTeamType) {

        // A null sportsTeamType throws a NullPointerException at the switch. Each case builds a
        // new SWT Image, which the caller owns and must dispose.
        switch (sportsTeamType) {
        case A_LEAGUE:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsALeagueImageName()).createImage();
        case AFL:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsAflImageName()).createImage();
        case EPL:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsEplImageName()).createImage();
        case NFL:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsNflImageName()).createImage();
        case NRL:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsNrlImageName()).createImage();
        case SUPER_14:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsS14ImageName()).createImage();
        case CRICKET:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsCricketImageName()).createImage();
        case RUGBY:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsRugbyImageName()).createImage();
        // INTL_SOC reuses the EPL image name, so international soccer matches show the same icon
        // as EPL.
        case INTL_SOC:
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
                    Application.getUIRenderData().getViewSportsEplImageName()).createImage();
        // Any sport without a case gets no image, and callers must handle the null.
        default:
            // No image
            return null;
        }
    }
}

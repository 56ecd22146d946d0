package com.ei.hcp.client.sendout.ui.editors.generic;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.actions.FeaturePackageAction;
import com.ei.hcp.client.sendout.ui.actions.GoodThingsPackageAction;
import com.ei.hcp.client.sendout.ui.actions.LivePriceAction;
import com.ei.hcp.client.sendout.ui.actions.SavePackageAction;
import com.ei.hcp.client.sendout.ui.actions.SendCommandAction;
import com.ei.hcp.client.sendout.ui.actions.SendImageAction;
import com.ei.hcp.client.sendout.ui.actions.SendMovieAction;
import com.ei.hcp.client.sendout.ui.actions.SendPackageAction;
import com.ei.hcp.sendout.SendoutAnimationLength;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * This is a contributor for the generic race editor actions. They are contributed into the menu
 * and given the status line manager.
 */
public class GenericRaceEditorActionBarContributor extends EditorActionBarContributor
{
    // The currently active editor
    private IEditorPart activeEditor;
    
    // The status line manager
    private IStatusLineManager statusLineManager;

    // Package Save
    public SavePackageAction saveAction;
    
    // Package
    public SendPackageAction sendCh1Action;
    /**
     * Channel 2 and 3 each have a plain and a shuffle send action; channel 1 and the test channel
     * only have the plain one.
     */
    public SendPackageAction sendCh2Action;
    public SendPackageAction sendCh3Action;
    public SendPackageAction sendChTestAction;
    
    // Feature packages
    public FeaturePackageAction featureCh1Action;
    public FeaturePackageAction featureCh2Action;
    public FeaturePackageAction featureCh3Action;
    public FeaturePackageAction featureChTestAction;
    
    // Good Things Sets (no channel)
    public GoodThingsPackageAction goodThingsSetAction;

    // Good Things
    public GoodThingsPackageAction goodThingsCh1Action;
    public GoodThingsPackageAction goodThingsCh2Action;
    public GoodThingsPackageAction goodThingsCh3Action;
    public GoodThingsPackageAction goodThingsChTestAction;
    
    // Shuffle packages
    public SendPackageAction sendCh2ShuffleAction;
    public SendPackageAction sendCh3ShuffleAction;
    
    // Send image
    public SendImageAction sendImageShuffleAction;
    
    // Send video
    public SendMovieAction sendMovieAction;
    
    // Send Command
    public SendCommandAction sendCommandAction;
    
    // LIVE price field
    public LivePriceAction livePriceAction;
 
    
    /**
     * Constructor
     */
    public GenericRaceEditorActionBarContributor()
    {
        // All actions are created here, before any contributeToMenu, contributeToStatusLine or
        // setActiveEditor call, because those methods use the fields with no null checks.
        super();
        makeActions();
    }

    
    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToMenu(org.eclipse.jface.action.IMenuManager)
     */
    @Override
    public void contributeToMenu(IMenuManager menuManager)
    {
        // Create the menu
        MenuManager submenuManager = new MenuManager("Sendout", "sendout");
        // The "Sendout" submenu goes after the "additions" group of the menu passed in, so that
        // group must exist there.
        menuManager.insertAfter("additions", submenuManager);

        // Add the save action
        submenuManager.add(saveAction);
        
        // Add the send channel actions
        submenuManager.add(sendCh1Action);
        // Each item appears in the menu in the order it is added, so shuffle sends follow the
        // plain channel sends and test comes last.
        submenuManager.add(sendCh2Action);
        submenuManager.add(sendCh3Action);
        submenuManager.add(sendCh2ShuffleAction);
        submenuManager.add(sendCh3ShuffleAction);
        submenuManager.add(sendChTestAction);
        // The image, movie and command actions get a status line and active editor like the
        // others but are not added to the menu: only the race screen's buttons name what they send.

        // Add the feature actions
        submenuManager.add(featureCh1Action);
        submenuManager.add(featureCh2Action);
        submenuManager.add(featureCh3Action);
        submenuManager.add(featureChTestAction);

        // Add the good things actions
        submenuManager.add(goodThingsSetAction);
        submenuManager.add(goodThingsCh1Action);
        submenuManager.add(goodThingsCh2Action);
        submenuManager.add(goodThingsCh3Action);
        submenuManager.add(goodThingsChTestAction);
        
        // Add the LIVE price action
        submenuManager.add(livePriceAction);
    }

    
    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToStatusLine(org.eclipse.jface.action.IStatusLineManager)
     */
    @Override
    public void contributeToStatusLine(IStatusLineManager statusLineManager)
    {
        // The manager is kept in a field and passed to every action; an action added to this class
        // must also be given it here, or it will have no status line.
        this.statusLineManager = statusLineManager;

        // Set the status line manager for all the actions
        saveAction.setStatusLineManager(statusLineManager);
        
        sendCh1Action.setStatusLineManager(statusLineManager);
        sendCh2Action.setStatusLineManager(statusLineManager);
        sendCh3Action.setStatusLineManager(statusLineManager);
        sendCh2ShuffleAction.setStatusLineManager(statusLineManager);
        sendCh3ShuffleAction.setStatusLineManager(statusLineManager);
        sendChTestAction.setStatusLineManager(statusLineManager);
        sendImageShuffleAction.setStatusLineManager(statusLineManager);
        sendMovieAction.setStatusLineManager(statusLineManager);
        sendCommandAction.setStatusLineManager(statusLineManager);
        
        featureCh1Action.setStatusLineManager(statusLineManager);
        featureCh2Action.setStatusLineManager(statusLineManager);
        featureCh3Action.setStatusLineManager(statusLineManager);
        featureChTestAction.setStatusLineManager(statusLineManager);
        
        goodThingsSetAction.setStatusLineManager(statusLineManager);
        goodThingsCh1Action.setStatusLineManager(statusLineManager);
        goodThingsCh2Action.setStatusLineManager(statusLineManager);
        goodThingsCh3Action.setStatusLineManager(statusLineManager);
        goodThingsChTestAction.setStatusLineManager(statusLineManager);

        livePriceAction.setStatusLineManager(statusLineManager);
    }

    
    /**
     * Called when the active editor is changed
     *
     * @param editor
     */
    public void setActiveEditor(IEditorPart editor)
    {
        // Set the currently active editor
        activeEditor = editor;

        // Set the active editor for all the actions
        saveAction.setActiveEditor(activeEditor);

        // Every action is told about the new editor, including when the editor passed in is null.
        // An action left out here would keep working against the previous editor.
        sendCh1Action.setActiveEditor(activeEditor);
        sendCh2Action.setActiveEditor(activeEditor);
        sendCh3Action.setActiveEditor(activeEditor);
        sendCh2ShuffleAction.setActiveEditor(activeEditor);
        sendCh3ShuffleAction.setActiveEditor(activeEditor);
        sendChTestAction.setActiveEditor(activeEditor);
        
        sendImageShuffleAction.setActiveEditor(activeEditor);
        
        sendMovieAction.setActiveEditor(activeEditor);
        
        sendCommandAction.setActiveEditor(activeEditor);
        
        featureCh1Action.setActiveEditor(activeEditor);
        featureCh2Action.setActiveEditor(activeEditor);
        featureCh3Action.setActiveEditor(activeEditor);
        featureChTestAction.setActiveEditor(activeEditor);
        
        goodThingsSetAction.setActiveEditor(activeEditor);
        goodThingsCh1Action.setActiveEditor(activeEditor);
        goodThingsCh2Action.setActiveEditor(activeEditor);
        goodThingsCh3Action.setActiveEditor(activeEditor);
        goodThingsChTestAction.setActiveEditor(activeEditor);
        
        livePriceAction.setActiveEditor(activeEditor);
    }

    
    /**
     * Just make the actions we need ...
     */
    private void makeActions()
    {
        saveAction = new SavePackageAction();

        // Only the third argument and the channel vary between send actions; that argument
        // is true only for the two shuffle actions.
        sendCh1Action = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL1, false, false);
        sendCh2Action = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL2, false, false);
        sendCh3Action = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL3, false, false);
        sendCh2ShuffleAction = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL2, true, false);
        sendCh3ShuffleAction = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL3, true, false);
        sendChTestAction = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.TEST, false, false);
        
        sendImageShuffleAction = new SendImageAction();
        
        sendMovieAction = new SendMovieAction();
        
        sendCommandAction = new SendCommandAction();
        
        // Features
        featureCh1Action = new FeaturePackageAction(SendoutChannel.CHANNEL1, false, false);
        featureCh2Action = new FeaturePackageAction(SendoutChannel.CHANNEL2, false, false);
        featureCh3Action = new FeaturePackageAction(SendoutChannel.CHANNEL3, false, false);
        featureChTestAction = new FeaturePackageAction(SendoutChannel.TEST, false, false);
        
        // Good Things
        goodThingsSetAction = new GoodThingsPackageAction(null, false, true);
        goodThingsCh1Action = new GoodThingsPackageAction(SendoutChannel.CHANNEL1, false, false);
        goodThingsCh2Action = new GoodThingsPackageAction(SendoutChannel.CHANNEL2, false, false);
        goodThingsCh3Action = new GoodThingsPackageAction(SendoutChannel.CHANNEL3, false, false);
        goodThingsChTestAction = new GoodThingsPackageAction(SendoutChannel.TEST, false, false);
        
        // LIVE price
        livePriceAction = new LivePriceAction();
    }
}

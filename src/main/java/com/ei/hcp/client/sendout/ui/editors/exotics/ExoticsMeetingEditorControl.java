package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.TextFieldModifyListener;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityLegDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionLegDTO;
import com.ei.hcp.remoting.dto.RacingFieldMemberDTO;
import com.ei.hcp.remoting.dto.support.ExoticMeetingOpportunityLegDTOComparator;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This editor controls a UI to show a single exotic meeting opportunity.
 */
public class ExoticsMeetingEditorControl extends ExoticsEditorControl
                                implements IConsoleEditorControl
{
    /**
     * Easy logging
     */
    private static Logger _log = LoggerFactory.getLogger(ExoticsMeetingEditorControl.class);

    protected static final int MAX_OVERVIEW_FONT_WIDTH = 300;
    
    // Is the field valid?
    private boolean _valid = true;

    // The selection fields whose text does not match the selection pattern
    private Set<Text> _invalidFields = new HashSet<Text>();

    
    /**
     * Constructor
     *
     * @param site - the editor site
     * @param editor - the parent editor
     * @param parent - the parent composite for the UI the editor will display in
     * @param editorMode - the mode the editor is in (create, update)
     * @param exotic - the exotic
     */
    public ExoticsMeetingEditorControl(IEditorSite site, ExoticsEditor editor, Composite parent, EditorMode editorMode, ExoticMeetingOpportunityDTO exotic)
    {
        // Delegate
        super(site, editor, parent, editorMode, exotic, exotic.getType().name());

        _log.debug("Creating an editor for {}", exotic.getType().name());
    
        // Create the UI components
        createAndFillEditor();
        
        // Add the listeners
        addFieldListeners();
    }
    
    
    /**
     * Adds all the listeners for the field values. If the field value is modified
     * then the editor will get marked as dirty.
     */
    private void addFieldListeners()
    {
        // Listener
        ModifyListener textChanged = new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Any keystroke in the overview marks the editor dirty, even if the text ends up
                // unchanged or too wide; the width check below only colours the field and never
                // blocks saving.
                _editor.setIsDirty(true);

                // Need to highlight if the string is too long or not
                AffineTransform affinetransform = new AffineTransform();     
                FontRenderContext frc = new FontRenderContext(affinetransform,true,true);     
                Font arialFont = new Font("Arial", Font.PLAIN, 10);     
                // The width is measured in points for 10pt plain Arial with anti-aliasing and
                // fractional metrics on, not with the SWT font the field is drawn in, so the red
                // highlight can disagree with what the user sees. Leading and trailing spaces are
                // trimmed first and do not count.
                double width = arialFont.getStringBounds(_overviewTxt.getText().trim(), frc).getWidth();

                // Text exactly 300 wide is still accepted; only text wider than
                // MAX_OVERVIEW_FONT_WIDTH turns red.
                if (width > MAX_OVERVIEW_FONT_WIDTH)
                {
                    _overviewTxt.setBackground(RED_BACKGROUND);
                }
                else
                {
                    _overviewTxt.setBackground(DEFAULT_BACKGROUND);
                }
            }
        };
        
        // Add the listener to the overview field 
        _overviewTxt.addModifyListener(textChanged);
    }

    
    /**
     * Called to actually create the UI for this editor.
     */
    private void createAndFillEditor()
    {
        // Fill in the editor data if we already have it
        super.fillEditorData();

        // Create a new composite for the actual data
        Composite exoticComposite = new Composite(_exoticsDataComposite, SWT.NONE);
        GridLayout exoticCompositeGridLayout = new GridLayout(1, false);
        exoticCompositeGridLayout.marginWidth = 0;
        exoticCompositeGridLayout.marginHeight = 0;
        exoticComposite.setLayout(exoticCompositeGridLayout);
        exoticComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        
        // Set up the TextFields layout data
        GridData labelTextData = new GridData();
        labelTextData.widthHint = 75;

        GridData legTextData = new GridData(SWT.CENTER);
        legTextData.widthHint = 250;

        GridData commentTextData = new GridData(SWT.CENTER);
        commentTextData.widthHint = 400;

        // With no legs only the base editor data is shown; no leg rows are built and no selection
        // listeners exist, so _valid stays true.
        if (_exotic.getLegs() != null)
        {
        // Sort the legs
        Collections.sort(_exotic.getLegs(), new ExoticMeetingOpportunityLegDTOComparator());
        
        // Iterate through the exotics legs and print out the selections
        for (ExoticMeetingOpportunityLegDTO leg : _exotic.getLegs())
        {
            // Create a new composite for the actual data
            Composite legComposite = new Composite(exoticComposite, SWT.NONE);
            // Four columns hold the leg label, regular selections, the "Value" label and value
            // selections, in that order; adding a widget here shifts the rest onto a new row.
            GridLayout legCompositeGridLayout = new GridLayout(4, false);
            legCompositeGridLayout.marginWidth = 0;
            legCompositeGridLayout.marginHeight = 0;
            legComposite.setLayout(legCompositeGridLayout);
            legComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

            // Label for the leg
            Label regLegLabel = new Label(legComposite, SWT.LEFT);
            regLegLabel.setText("Leg " + leg.getLegNumber());
            regLegLabel.setFont(Application.getUIRenderData().getDefaultFont());
            // This GridData is shared by every leg label and every comment label. Changing it
            // after this point resizes all of them together.
            regLegLabel.setLayoutData(labelTextData);
            
            // Regular Selections
            Text regLegSelections = new Text(legComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
            regLegSelections.setLayoutData(legTextData);
            regLegSelections.setFont(Application.getUIRenderData().getDefaultFont());
            // The pattern listener is added before the initial setText, so it sees the preset
            // text; SelectionTextModifyListener is added only afterwards, so filling the field
            // does not mark the editor dirty or change _valid.
            regLegSelections.addModifyListener(new TextFieldModifyListener(ExoticMeetingSelectionLegDTO.SELECTION_PATTERN));
            String regLegSelectionsText = getLegSelections(leg, ExoticMeetingSelectionType.REGULAR);
            if (regLegSelectionsText != null)
            {
                regLegSelections.setText(regLegSelectionsText);
            }
            // Attach listeners to the field for when the text changes
            regLegSelections.addModifyListener(new SelectionTextModifyListener(leg, ExoticMeetingSelectionType.REGULAR));
            
            // Label for the leg value
            Label valLegLabel = new Label(legComposite, SWT.LEFT);
            // The "Value" label is given no layout data, so it takes its natural size.
            valLegLabel.setText("Value");
            valLegLabel.setFont(Application.getUIRenderData().getDefaultFont());
            
            // Value Selections
            Text valLegSelections = new Text(legComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
            valLegSelections.setLayoutData(legTextData);
            valLegSelections.setFont(Application.getUIRenderData().getDefaultFont());
            valLegSelections.addModifyListener(new TextFieldModifyListener(ExoticMeetingSelectionLegDTO.SELECTION_PATTERN));
            String valLegSelectionsText = getLegSelections(leg, ExoticMeetingSelectionType.VALUE);
            if (valLegSelectionsText != null)
            {
                valLegSelections.setText(valLegSelectionsText);
            }
            // Attach listeners to the field for when the text changes
            valLegSelections.addModifyListener(new SelectionTextModifyListener(leg, ExoticMeetingSelectionType.VALUE));

            
            // Create a composite for the comment
            Composite commentComposite = new Composite(exoticComposite, SWT.NONE);
            GridLayout commentCompositeGridLayout = new GridLayout(2, false);
            commentCompositeGridLayout.marginWidth = 0;
            commentCompositeGridLayout.marginHeight = 0;
            commentComposite.setLayout(commentCompositeGridLayout);
            commentComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

            // Label for the leg comment
            Label legComment = new Label(commentComposite, SWT.LEFT);
            legComment.setText("Comment");
            legComment.setFont(Application.getUIRenderData().getDefaultFont());
            legComment.setLayoutData(labelTextData);

            // Leg Comment
            Text legComments = new Text(commentComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
            legComments.setLayoutData(commentTextData);
            legComments.setFont(Application.getUIRenderData().getDefaultFont());
            // Leg comments are shown read-only and never copied back to the leg on save; the white
            // background keeps the field from looking disabled.
            legComments.setEditable(false);
            legComments.setBackground(UIRenderingData.getWhiteColour());
            
            if (leg.getComment() != null)
            {
                legComments.setText(leg.getComment());
            }
        }
        }
    }
    
    
    /**
     * Gets the string version of the selections for the given leg and selection type.
     *
     * @param leg - the leg requested
     * @param type - the type of selection (regular or value)
     * @return the string version of the leg selections for the given type
     */
    private String getLegSelections(ExoticMeetingOpportunityLegDTO leg, ExoticMeetingSelectionType type)
    {
        // Returns null when the exotic has no selection of this type or no selection for this leg,
        // and the caller then leaves the field empty. An empty member list gives "" instead.
        ExoticMeetingSelectionDTO selections = _exotic.getMeetingSelection(type);
        if (selections != null)
        {
            _log.info("Found meeting selection {}", type);
            ExoticMeetingSelectionLegDTO legSelection = selections.findSelectionByLegNumber(leg.getLegNumber());
            if (legSelection != null && legSelection.getRacingFieldMembers() != null)
            {
                _log.info("Found racing field members for selection {}", type);
                StringBuffer selectionBuffer = new StringBuffer();
                int count = 0;
                int selectionCount = legSelection.getRacingFieldMembers().size();
                for (RacingFieldMemberDTO racingFieldMember : legSelection.getRacingFieldMembers())
                {
                    selectionBuffer.append(racingFieldMember.getFieldNumber());
                    // The separator goes only between members, so field numbers 3, 7 and 12 become
                    // "3 - 7 - 12" with no trailing " - ".
                    if (++count < selectionCount)
                    {
                        selectionBuffer.append(" - ");
                    }
                }

                return selectionBuffer.toString();
            }
        }

        return null;
    }

    
    /*
     * (non-Javadoc)
     * @see com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl#getAndValidateEditorData()
     */
    @Override
    public boolean getAndValidateEditorData()
    {
        // Selection validity is tracked by the listeners; the overview check only applies to this save
        boolean valid = _valid;
        StringBuffer buffer = new StringBuffer();
        // _valid is false while any selection field holds text that does not match.
        if (!valid)
        {
            buffer.append("One or more selections have invalid values.\n");
        }

        // Get the overview
        if (EditorHelper.validateText(_overviewTxt))
        {
            // The overview is stored even when the selections are invalid and the save is refused,
            // so _exotic can hold the new overview after a failed validation.
            _exotic.setOverview(_overviewTxt.getText());
        }
        else
        {
            buffer.append("You must enter an overview.\n");
            valid = false;
        }
        
        if (!valid)
        {
            // Show the error(s)
            String[] buttonLabels = new String[] {"OK"};
            // The default button index 1 is past the end of the single-button array.
            MessageDialog dialog = new MessageDialog(Application.getShell(), "Saving Exotic", null, buffer.toString(), MessageDialog.WARNING, buttonLabels, 1);

            dialog.open();
        }
        
        return valid;
    }
    
    
    /**
     * This class purely notifies the exotic when a non-racing field member is added
     * to the runners list (via the text edit control).
     */
    private class SelectionTextModifyListener
                            implements ModifyListener
    {
        // The leg selections we are changing
        ExoticMeetingSelectionLegDTO _legSelections = null;

        /**
         * Constructor
         *
         * @param leg - the leg to find the selection for
         * @param type - the type of selection
         */
        public SelectionTextModifyListener(ExoticMeetingOpportunityLegDTO leg, ExoticMeetingSelectionType type)
        {
            // The leg selection is looked up once, when the listener is built; a selection added
            // to the exotic later is not picked up by this listener.
            setLegSelection(leg, type);
        }

        /**
         * Sets up the correnct leg selection structure from the given type and leg number.
         *
         * @param leg - the leg to find the selection for
         * @param type - the type of selection (regular, value, tricast etc)
         */
        private void setLegSelection(ExoticMeetingOpportunityLegDTO leg, ExoticMeetingSelectionType type)
        {
            ExoticMeetingSelectionDTO selections = _exotic.getMeetingSelection(type);
            if (selections != null)
            {
                _legSelections = selections.findSelectionByLegNumber(leg.getLegNumber());
            }
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
         */
        public void modifyText(ModifyEvent e)
        {
            if (e.getSource() instanceof Text)
            {
                Text text = (Text) e.getSource();
                
                String userText = text.getText();

                // The whole text must match SELECTION_PATTERN, because String.matches anchors the
                // pattern at both ends.
                if (userText.matches(ExoticMeetingSelectionLegDTO.SELECTION_PATTERN))
                {
                    _invalidFields.remove(text);
                    _valid = _invalidFields.isEmpty();

                    // When the exotic has no selection of this type for the leg, a valid edit
                    // changes nothing and does not mark the editor dirty.
                    if (_legSelections != null)
                    {
                        // Set the text into the _legSelections as the user has changed the selections
                        _log.info("Setting the selection changed value to {}", userText);
                        // Only the raw text is stored as changed text; the leg's racing field
                        // member list is left as it is.
                        _legSelections.setSelectionChangedText(userText);
                        
                        // Set the editor as dirty
                        _editor.setIsDirty(true);
                    }
                }
                else
                {
                    _invalidFields.add(text);
                    _valid = false;
                }
            }
        }
    }
}

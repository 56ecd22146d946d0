package com.ei.hcp.client.sendout.ui.util.sports;

import com.ei.hcp.client.editor.SportsCricketEditorInput;
import com.ei.hcp.client.editor.SportsFootballEditorInput;
import com.ei.hcp.client.editor.SportsNflEditorInput;
import com.ei.hcp.client.editor.SportsRoundEditorInput;
import com.ei.hcp.client.editor.SportsSoccerEditorInput;
import com.ei.hcp.client.editor.SportsTeamEditorInput;
import com.ei.hcp.client.editor.SportsVenueEditorInput;
import com.ei.hcp.client.sendout.ui.util.EditorFactory;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.ui.IEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory to create and open sports editors
 */
public class SportsEditorFactory extends EditorFactory {
    // The logging
    private static Logger _log = LoggerFactory.getLogger(SportsEditorFactory.class);
    
    /**
     * Opens the editor specified
     *
     * @param dto
     *            the dto to pass to the editor.
     * @param mode
     *            the mode this editor will exist in.
     */
    public static void launchEditor(Object dto, EditorMode mode) {
        // Both stay null when no branch matches, so openEditor receives nulls for a null or
        // unsupported dto.
        String editorId = null;
        IEditorInput editorInput = null;
        
        // The checks are separate ifs, not else-ifs; if a dto matched more than one type, the last
        // matching branch would win.
        if (dto != null) {
        	// Control how to launch the editor for Sports Round information
            if (dto instanceof SportsRoundDTO){
                SportsRoundDTO round = (SportsRoundDTO)dto;
                editorId    = "com.ei.hcp.client.sendout.ui.editors.sportsRoundEditor";
                editorInput = new SportsRoundEditorInput(mode, round);
            }
            
            // Control how to launch the editor for different Sports Match information
            if (dto instanceof MatchDTO){
                MatchDTO match = (MatchDTO)dto;
                
                // A match with no sports type is logged and opens no editor.
                if (match.getSportsTeamType() != null)
                {
                	// NOTE: New sports editors need to be added to the list below
                	//
                	switch (match.getSportsTeamType()){
                	// Soccer types share one editor, and the football codes share another. A new
                	// SportsTeamType needs a case here, in the image switch of SportsMatchEditor
                	// and in the editor registry.
                	case A_LEAGUE:
                	case EPL:
                	case INTL_SOC:
                		editorId = "com.ei.hcp.client.sendout.ui.editors.sportsSoccerEditor";
                		editorInput = new SportsSoccerEditorInput(mode, match);
                		break;
                    case AFL:
                    case NRL:
                    case SUPER_14:
                    case RUGBY:
                    	editorId = "com.ei.hcp.client.sendout.ui.editors.sportsFootballEditor";
                    	editorInput = new SportsFootballEditorInput(mode, match);
                    	break;
                    case NFL:
                    	editorId = "com.ei.hcp.client.sendout.ui.editors.sportsNflEditor";
                    	editorInput = new SportsNflEditorInput(mode, match);
                    	break;
                    case CRICKET:
                    	editorId    = "com.ei.hcp.client.sendout.ui.editors.sportsCricketEditor";
                    	editorInput = new SportsCricketEditorInput(mode, match);
                    	break;
                    // Unlisted types leave the id and input null and log nothing.
                    default:
                    	break;
                	}
                }
                else
                {
                	_log.error("The chosen match {} has no sports type defined", match);
                }
            }
            
            // Control how to launch the editor for different Sports Team information
            if (dto instanceof SportsTeamDTO){
                SportsTeamDTO team = (SportsTeamDTO)dto;
                _log.debug("Launching Sports Team editor for team {}", team);
                
                editorId    = "com.ei.hcp.client.sendout.ui.editors.sportsTeamEditor";
                editorInput = new SportsTeamEditorInput(mode, team);
            }
            
            // Control how to launch the editor for Venue information
            if (dto instanceof VenueDTO){
                VenueDTO venue = (VenueDTO)dto;
                
                editorId    = "com.ei.hcp.client.sendout.ui.editors.sportsVenueEditor";
                editorInput = new SportsVenueEditorInput(mode, venue);
            }
        }
        // This is reached even when nothing matched, with null arguments.
        openEditor(editorInput, editorId);
    }
}

package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * The sports match editor registered for every sport (soccer, football, NFL and cricket): titled
 * with the match, its icon picked by the match's sport, showing a {@link SportsMatchEditorControl}
 * that is subscribed to the sports activity while the editor is open.
 */
public class SportsMatchDisplayEditor extends SportsMatchEditor {

	// The title image, created for this editor and disposed with it
	private Image _titleImage;

	@Override
	public void createPartControl(Composite parent) {
		// match and control come from SportsMatchEditor and are set before the part control is
		// created.
		setPartName(match.toString());
		_titleImage = getImageForSport(match.getSportsTeamType());
		setTitleImage(_titleImage);

		SportsMatchEditorControl matchControl = new SportsMatchEditorControl(parent, match);
		// Kept in the inherited field so SportsMatchEditor can reach the control, for example to
		// unsubscribe it.
		control = matchControl;

		// SportsMatchEditor.dispose unsubscribes it again
		Application.getSportsActivity().subscribeSportsMatchEditorListener(matchControl);
	}

	@Override
	public void dispose() {
		// The title image was created for this editor alone, so the editor must dispose of it.
		super.dispose();
		_titleImage.dispose();
	}
}

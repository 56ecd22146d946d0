package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the exotics editor controls: a title, the exotic's overview field and an empty data
 * composite (one column) that subclasses fill with the exotic's own data (legs, selections).
 */
public class ExoticsEditorControl
{
	/**
	 * Easy logging
	 */
	private static Logger _log = LoggerFactory.getLogger(ExoticsEditorControl.class);

	/**
	 * Backgrounds of a field whose value is refused and of a field that is fine. Taken from the
	 * render data, which the application builds at log-on, before any editor opens.
	 */
	protected static final Color RED_BACKGROUND = UIRenderingData.getLightRedColour();
	/**
	 * Static, so every control shares these two Color instances, fetched when the class is first
	 * loaded.
	 */
	protected static final Color DEFAULT_BACKGROUND = UIRenderingData.getWhiteColour();

	protected IEditorSite _site;
	protected ExoticsEditor _editor;
	protected EditorMode _mode;
	protected ExoticMeetingOpportunityDTO _exotic;

	// Holds the title, the overview and the data composite
	protected Composite _mainComposite;
	// The exotic's overview
	protected Text _overviewTxt;
	// Where the subclasses put the exotic's data
	protected Composite _exoticsDataComposite;

	/**
	 * Constructor: builds the widgets; the subclass fills them (fillEditorData) and adds its
	 * listeners afterwards.
	 *
	 * @param site - the editor site
	 * @param editor - the parent editor
	 * @param parent - the parent composite for the UI the editor will display in
	 * @param mode - the mode the editor is in (create, update)
	 * @param exotic - the exotic
	 * @param title - the title shown above the exotic
	 */
	public ExoticsEditorControl(IEditorSite site, ExoticsEditor editor, Composite parent, EditorMode mode, ExoticMeetingOpportunityDTO exotic, String title)
	{
		_site = site;
		_editor = editor;
		_mode = mode;
		_exotic = exotic;
		_log.debug("Creating the exotics editor control for {} in mode {}", exotic, mode);

		_mainComposite = new Composite(parent, SWT.NONE);
		GridLayout mainGridLayout = new GridLayout(1, false);
		mainGridLayout.marginWidth = 10;
		mainGridLayout.marginHeight = 10;
		mainGridLayout.verticalSpacing = 10;
		_mainComposite.setLayout(mainGridLayout);

		// Title
		Label titleLabel = new Label(_mainComposite, SWT.LEFT);
		titleLabel.setText(title);
		// Fonts come from Application's render data, which must exist before any control is built.
		titleLabel.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());

		// Overview
		Composite overviewComposite = new Composite(_mainComposite, SWT.NONE);
		GridLayout overviewGridLayout = new GridLayout(2, false);
		overviewGridLayout.marginWidth = 0;
		overviewGridLayout.marginHeight = 0;
		overviewComposite.setLayout(overviewGridLayout);
		// The overview row grabs spare width but stays on the left, at its natural height.
		overviewComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		Label overviewLabel = new Label(overviewComposite, SWT.LEFT);
		overviewLabel.setText("Overview");
		overviewLabel.setFont(Application.getUIRenderData().getDefaultFont());
		GridData overviewLabelData = new GridData();
		overviewLabelData.widthHint = 75;
		overviewLabel.setLayoutData(overviewLabelData);

		_overviewTxt = new Text(overviewComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		_overviewTxt.setFont(Application.getUIRenderData().getDefaultFont());
		_overviewTxt.setBackground(DEFAULT_BACKGROUND);
		GridData overviewTextData = new GridData();
		overviewTextData.widthHint = 560;
		_overviewTxt.setLayoutData(overviewTextData);

		// The exotic's data, filled by the subclass
		_exoticsDataComposite = new Composite(_mainComposite, SWT.NONE);
		GridLayout dataGridLayout = new GridLayout(1, false);
		dataGridLayout.marginWidth = 0;
		dataGridLayout.marginHeight = 0;
		_exoticsDataComposite.setLayout(dataGridLayout);
		// The data composite takes the remaining space both ways, so a subclass's legs and
		// selections grow with the editor.
		_exoticsDataComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
	}

	/**
	 * Puts the exotic's overview into its field.
	 */
	protected void fillEditorData()
	{
		// A null overview leaves the field empty; SWT's Text.setText refuses null with an
		// IllegalArgumentException.
		if (_exotic.getOverview() != null)
		{
			_overviewTxt.setText(_exotic.getOverview());
		}
	}

	public void setFocus()
	{
		// The overview is the first field of the editor.
		_overviewTxt.setFocus();
	}
}

/*
 * Shows the race and competitor fields of the application-wide CompetitorFormWrapper as a
 * two-column grid of title and value labels, and keeps them current by acting as the wrapper's
 * listener. createPartControl builds every row first, then registers and fills the rows once
 * straight away, so the view shows the current form without waiting for a change. Each change
 * rewrites all seven value labels and lays the grid out again. dispose unregisters before the part
 * is torn down, so later changes are not sent to disposed labels.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;
import com.ei.hcp.client.sendout.core.model.listener.ICompetitorFormListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditorHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

/**
 * The competitor form of the racing perspective: the race the analyst is looking at (par times,
 * track, distance, distance group and box) and the competitor selected in its race editor, as the
 * application's {@link CompetitorFormWrapper} holds them.
 */
public class CompetitorFormView extends ViewPart implements ICompetitorFormListener {

	public static final String ID = "com.ei.hcp.client.view.competitorForm";

	/**
	 * Shown for any value the wrapper leaves null, so a missing field reads as a dash rather than
	 * "null".
	 */
	private static final String UNKNOWN = "-";

	private Composite _top;
	private Label _competitorLabel;
	private Label _trackLabel;
	private Label _distanceLabel;
	private Label _distanceGroupLabel;
	private Label _boxLabel;
	private Label _sectionalParLabel;
	private Label _overallParLabel;

	@Override
	public void createPartControl(Composite parent) {
		_top = new Composite(parent, SWT.NONE);
		// Two columns of unequal width: each createRow call adds a title and then a value, so the
		// grid pairs them into one row.
		_top.setLayout(new GridLayout(2, false));

		_competitorLabel = createRow("Competitor");
		_trackLabel = createRow("Track");
		_distanceLabel = createRow("Distance");
		_distanceGroupLabel = createRow("Distance group");
		_boxLabel = createRow("Box");
		_sectionalParLabel = createRow("Sectional par");
		_overallParLabel = createRow("Overall par");

		CompetitorFormWrapper competitorForm = Application.getCompetitorFormWrapper();
		competitorForm.addCompetitorFormListener(this);
		// Fills the labels from what the wrapper already holds, so the view is populated before
		// any change arrives.
		competitorFormChanged(competitorForm);
	}

	private Label createRow(String title) {
		Label titleLabel = new Label(_top, SWT.LEFT);
		titleLabel.setText(title + ":");
		Label valueLabel = new Label(_top, SWT.LEFT);
		// Only the value column grabs spare width, so long values widen that column and the titles
		// keep their size.
		valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return valueLabel;
	}

	@Override
	public void competitorFormChanged(CompetitorFormWrapper competitorForm) {
		_competitorLabel.setText(text(competitorForm.getCompetitorId()));
		_trackLabel.setText(text(competitorForm.getTrackId()));
		// Distance gets a metre suffix, so 515 reads "515m"; null shows the dash.
		_distanceLabel.setText(competitorForm.getDistance() == null ? UNKNOWN : competitorForm.getDistance() + "m");
		_distanceGroupLabel.setText(text(competitorForm.getDistanceGroup()));
		_boxLabel.setText(text(competitorForm.getStartPosition()));
		_sectionalParLabel.setText(seconds(competitorForm.getSectionalParTime()));
		_overallParLabel.setText(seconds(competitorForm.getOverallParTime()));
		// Laid out again because the new texts may be longer than the sizes computed for the old
		// ones.
		_top.layout();
	}

	private static String text(Object value) {
		return value == null ? UNKNOWN : value.toString();
	}

	private static String seconds(Float time) {
		return time == null ? UNKNOWN : ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(time) + "s";
	}

	@Override
	public void setFocus() {
		_top.setFocus();
	}

	@Override
	public void dispose() {
		// Unregistered before super.dispose, so the wrapper stops calling into labels that are
		// about to be disposed.
		Application.getCompetitorFormWrapper().removeCompetitorFormListener(this);
		super.dispose();
	}
}

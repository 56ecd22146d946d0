/*
 * Shows a dialog, built on ChooserDialog with its initial date, that adds a competitor type combo
 * and an OK/Cancel row, plus an optional Good Things checkbox. createContents fills the combo,
 * preselects the type stored in the plugin preferences, and keeps _competitorType in step with
 * later combo changes; the checkbox keeps _gugGoodThings in step. OK starts disabled, and each
 * change that could affect it calls enableOrDisableOkButton, which does nothing here so that
 * subclasses decide when OK may be pressed. Callers read the choices through getCompetitorType and
 * getGugGoodThings after the dialog closes.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.CompetitorTypeGroup;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

public class DateAndCompetitorTypeChooser extends ChooserDialog
{

	/**
	 * Last competitor type chosen. It is set from the preference when the contents are built, then
	 * by the combo listener, and stays null only if the preference lookup returns null.
	 */
	protected CompetitorType _competitorType;
	protected ComboViewer _competitorTypeComboViewer;

	protected Button _okButton;
	protected Button _cancelButton;
	private Button _goodThingsSelected;
	/**
	 * Mirrors the checkbox and is only changed by its listener, so it stays false when the
	 * checkbox is not built.
	 */
	private boolean _gugGoodThings = false;
	/**
	 * Set once in the constructor. It decides in createContents whether the checkbox row is built,
	 * and subclasses also test it when enabling OK.
	 */
	protected boolean _enableGoodThingsCheckbox = false;

	public DateAndCompetitorTypeChooser(Shell parentShell, LocalDate initialDate, boolean enableGoodThingsCheckbox)
	{
		super(parentShell,initialDate);
		_enableGoodThingsCheckbox = enableGoodThingsCheckbox;
	}

	public boolean getGugGoodThings()
	{
		return _gugGoodThings;
	}
	
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Date, Competitor Type");
	}
	
	/**
	 * Every toggle copies the tick state into _gugGoodThings before calling
	 * enableOrDisableOkButton, so an override already sees the new state.
	 */
	protected void createGoodThingsCheckbox(Composite parent)
	{
		Composite checkBoxComposite = new Composite(parent, SWT.LEFT);
	
		GridLayout checkBoxCompositeLayout = new GridLayout(2, false);
		checkBoxComposite.setLayout(checkBoxCompositeLayout);

		_goodThingsSelected = new Button(checkBoxComposite, SWT.CHECK);
		_goodThingsSelected.setSelection(false);
		SelectionListener GoodThingsCheckButtonSelectionListener = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				_gugGoodThings = _goodThingsSelected.getSelection();
				enableOrDisableOkButton();
			}
		};
		_goodThingsSelected.addSelectionListener(GoodThingsCheckButtonSelectionListener); 

		Label GoodThingsLabel = new Label(checkBoxComposite, SWT.LEFT);
		GoodThingsLabel.setText("Good Things");
		GoodThingsLabel.setFont(Application.getUIRenderData().getDefaultFont());
	}
	
	/**
	 * Hook called after any selection change that may affect OK. It is empty here, so in this
	 * class only a subclass override changes the button's enabled state.
	 */
	protected void enableOrDisableOkButton()
	{
		// do nothing here  
	}

	@Override
	protected Control createContents(Composite parent)
	{
		Control mainControl = super.createContents(parent);

		// Competitor Type ComboBox Selection
		Combo competitorTypeCombo = new Combo(_mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData competitorTypeComboRowData = new RowData();
		competitorTypeComboRowData.width = 150;
		competitorTypeCombo.setLayoutData(competitorTypeComboRowData);

		// Setup the combobox viewer
		_competitorTypeComboViewer = new ComboViewer(competitorTypeCombo);
		_competitorTypeComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		_competitorTypeComboViewer.setContentProvider(new ComboBoxListContentProvider());
		// Every CompetitorType constant is the input; the CompetitorTypeFilter built with
		// CompetitorTypeGroup.RACES decides which of them are displayed.
		_competitorTypeComboViewer.setInput(CompetitorType.values());
		_competitorTypeComboViewer.setFilters(new ViewerFilter[] { new CompetitorTypeFilter(CompetitorTypeGroup.RACES) });

		//re-select the competitor type stored in the preferences (greyhound by default)
		String defaultCompetitorType = null;
		// Reads the stored type name, falling back to GREYHOUND's name when the preference is
		// unset. valueOf throws IllegalArgumentException if the stored string is not exactly a
		// constant name.
		defaultCompetitorType = Platform.getPreferencesService().getString(Application.PLUGIN_ID, "prefs_meeting_selection_competitor_type", CompetitorType.GREYHOUND.name(), null);
		if (defaultCompetitorType != null)
		{
			CompetitorType chosenType =  CompetitorType.valueOf(defaultCompetitorType);
			// Preselects before the listener below is added, so the listener does not run for this
			// selection and _competitorType is set directly on the next line. The true argument
			// reveals the item.
			_competitorTypeComboViewer.setSelection(new StructuredSelection(chosenType),true);
			_competitorType = chosenType;
		}

		// Registered before any subclass adds its own post-selection listener, so on a change it
		// updates _competitorType first and later listeners read the new value. An empty or
		// non-CompetitorType selection keeps the previous value.
		_competitorTypeComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
				if (structuredSelection.getFirstElement() instanceof CompetitorType)
				{
					_competitorType = (CompetitorType) structuredSelection.getFirstElement();
				}
			}
		});
		
		// Stacks the optional checkbox row above the OK/Cancel row in one column. It is created on
		// parent, not on _mainComposite.
		Composite bagComposite = new Composite(parent, SWT.NONE);

		GridLayout bagCompositeGridLayout = new GridLayout(1, false);
		bagComposite.setLayout(bagCompositeGridLayout);

		if (_enableGoodThingsCheckbox)
		{
			createGoodThingsCheckbox(bagComposite);
		}
		
		Composite buttonComposite = new Composite(bagComposite, SWT.NONE);

		// GridLayout with two columns
		GridLayout buttonCompositeGridLayout = new GridLayout(2, false);
		buttonCompositeGridLayout.horizontalSpacing = 20;
		buttonComposite.setLayout(buttonCompositeGridLayout);

		// OK Button
		_okButton = new Button(buttonComposite, SWT.CENTER | SWT.PUSH);
		_okButton.setText("OK");
		// Stays disabled until enableOrDisableOkButton or a subclass listener enables it.
		_okButton.setEnabled(false);
		GridData okButtonGridData = new GridData();
		okButtonGridData.horizontalAlignment = SWT.RIGHT;
		_okButton.setLayoutData(okButtonGridData);
		_okButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Runs okPressed before closing; the chosen values stay in the fields for the
				// getters after close.
				okPressed();
				close();
			}
		});

		// Cancel Button
		_cancelButton = new Button(buttonComposite, SWT.CENTER | SWT.PUSH);
		_cancelButton.setText("Cancel");
		// Cancel takes the first focus; the subclasses move focus to OK when they enable it.
		_cancelButton.setFocus();
		GridData cancelButtonGridData = new GridData();
		cancelButtonGridData.horizontalAlignment = SWT.RIGHT;
		_cancelButton.setLayoutData(cancelButtonGridData);
		_cancelButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				cancelPressed();
				close();
			}
		});
		return mainControl;
	}

	/**
	 * Holds the preselected type even if the user never touches the combo; it is null only when
	 * the preference lookup returned null.
	 */
	public CompetitorType getCompetitorType()
	{
		return _competitorType;
	}
}

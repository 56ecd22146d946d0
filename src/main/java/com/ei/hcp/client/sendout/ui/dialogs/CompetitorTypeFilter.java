/*
 * A viewer filter that keeps an element only when it is a CompetitorType in the group given to the
 * constructor; every other element is hidden.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.CompetitorTypeGroup;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only the competitor types of one group (e.g. the racing types).
 */
public class CompetitorTypeFilter extends ViewerFilter
{
	private CompetitorTypeGroup _competitorTypeGroup;

	public CompetitorTypeFilter(CompetitorTypeGroup competitorTypeGroup)
	{
		_competitorTypeGroup = competitorTypeGroup;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		return element instanceof CompetitorType && ((CompetitorType) element).getCompetitorTypeGroup() == _competitorTypeGroup;
	}
}

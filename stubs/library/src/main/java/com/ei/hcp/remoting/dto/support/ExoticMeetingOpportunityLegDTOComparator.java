// Stand-in for the service's shared client library: orders the legs of an exotic by leg number.
package com.ei.hcp.remoting.dto.support;

import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityLegDTO;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders exotic legs by ascending leg number.
 */
public class ExoticMeetingOpportunityLegDTOComparator implements Comparator<ExoticMeetingOpportunityLegDTO>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(ExoticMeetingOpportunityLegDTO leg1, ExoticMeetingOpportunityLegDTO leg2) {
		return Integer.compare(leg1.getLegNumber(), leg2.getLegNumber());
	}
}

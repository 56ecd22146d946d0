// Stand-in for the service's shared client library: the access rights a user can hold.
package com.ei.hcp;

/**
 * A right granted to a user on top of the user's role. The client checks these to decide which
 * actions it offers.
 */
public enum AccessRight {
	/** May see the guides that carry prices (the PRICES guide content). */
	VIEW_PRICE_GUIDES,
	/** May administer reference data, for example generate the meeting comments automatically. */
	ADMIN_REFERENCE_DATA
}

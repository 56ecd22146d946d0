// Stand-in for the service's shared client library: what a printed guide contains.
package com.ei.hcp;

/**
 * Content variant of a guide. A guide asked for without a content is the STANDARD guide.
 */
public enum GuideContent {
	/** The default guide: form, comments and ratings. */
	STANDARD,
	/** The guide with prices, only for users holding {@link AccessRight#VIEW_PRICE_GUIDES}. */
	PRICES
}

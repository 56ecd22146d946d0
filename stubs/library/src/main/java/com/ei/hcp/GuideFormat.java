// Stand-in for the service's shared client library: the layouts of a printed guide.
package com.ei.hcp;

/**
 * Layout of a guide or video sheet PDF. toString() is the constant name; the client builds file
 * names from it.
 */
public enum GuideFormat {
	PDF_SHORT,
	PDF_LONG
}

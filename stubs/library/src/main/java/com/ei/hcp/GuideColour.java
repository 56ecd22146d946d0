// Stand-in for the service's shared client library: the colour variants of a printed guide.
package com.ei.hcp;

/**
 * Colour variant of a guide (GUG) PDF. toString() is the constant name; the client builds file
 * names from it.
 */
public enum GuideColour {
	COLOUR,
	GREYSCALE
}

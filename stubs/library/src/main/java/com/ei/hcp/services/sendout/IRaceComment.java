// Stand-in for the service's shared client library: the two line comment on a race.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

/**
 * A race comment of two lines: the lines as the service produced them and as the user edited
 * them. The sendout sends the updated lines.
 */
public interface IRaceComment extends Serializable {

	/** The stored comment's id; null for a comment not yet stored. */
	Long getId();

	String getFirstLineComment();

	String getSecondLineComment();

	String getUpdatedFirstLineComment();

	void setUpdatedFirstLineComment(String updatedFirstLineComment);

	String getUpdatedSecondLineComment();

	void setUpdatedSecondLineComment(String updatedSecondLineComment);
}

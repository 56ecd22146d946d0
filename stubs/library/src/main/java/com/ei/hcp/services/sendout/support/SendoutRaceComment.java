// Stand-in for the service's shared client library: the plain two line race comment.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.IRaceComment;

/**
 * A race comment. A comment from the service starts with its updated lines equal to its original
 * lines, so the screen shows the service's text until the user changes it.
 */
public class SendoutRaceComment implements IRaceComment {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String firstLineComment;
	private final String secondLineComment;
	private String updatedFirstLineComment;
	private String updatedSecondLineComment;

	/** An empty comment, e.g. a new one the user starts typing (id null until stored). */
	public SendoutRaceComment(Long id) {
		this(id, null, null);
	}

	/** A comment with the service's two lines, also taken as the updated lines. */
	public SendoutRaceComment(Long id, String firstLineComment, String secondLineComment) {
		this.id = id;
		this.firstLineComment = firstLineComment;
		this.secondLineComment = secondLineComment;
		this.updatedFirstLineComment = firstLineComment;
		this.updatedSecondLineComment = secondLineComment;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getFirstLineComment() {
		return firstLineComment;
	}

	@Override
	public String getSecondLineComment() {
		return secondLineComment;
	}

	@Override
	public String getUpdatedFirstLineComment() {
		return updatedFirstLineComment;
	}

	@Override
	public void setUpdatedFirstLineComment(String updatedFirstLineComment) {
		this.updatedFirstLineComment = updatedFirstLineComment;
	}

	@Override
	public String getUpdatedSecondLineComment() {
		return updatedSecondLineComment;
	}

	@Override
	public void setUpdatedSecondLineComment(String updatedSecondLineComment) {
		this.updatedSecondLineComment = updatedSecondLineComment;
	}

	@Override
	public String toString() {
		return (updatedFirstLineComment == null ? "" : updatedFirstLineComment) + " / "
				+ (updatedSecondLineComment == null ? "" : updatedSecondLineComment);
	}
}

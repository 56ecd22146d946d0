// Stand-in for the service's shared client library: the plain comment on a runner.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.ISendoutFieldMember;

/**
 * A runner's comment: the service's text and the user's edit of it.
 */
public class SendoutFieldMemberComment implements ISendoutFieldMember.IComment {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String comment;
	private String updatedComment;

	public SendoutFieldMemberComment(Long id, String comment) {
		this(id, comment, null);
	}

	public SendoutFieldMemberComment(Long id, String comment, String updatedComment) {
		this.id = id;
		this.comment = comment;
		this.updatedComment = updatedComment;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public String getUpdatedComment() {
		return updatedComment;
	}

	public void setUpdatedComment(String updatedComment) {
		this.updatedComment = updatedComment;
	}

	@Override
	public String toString() {
		return updatedComment != null ? updatedComment : comment;
	}
}

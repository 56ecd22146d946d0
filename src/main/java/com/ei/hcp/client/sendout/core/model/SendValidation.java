package com.ei.hcp.client.sendout.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of {@link Sendout#canSend}: whether the race may be sent, and the message, made of
 * parts one a line, that tells what is missing.
 */
public class SendValidation {

	private boolean send;

	private final List<String> messageParts = new ArrayList<String>();

	/**
	 * A validation that allows sending and has no message yet.
	 */
	public SendValidation() {
		// With no parts, getMessage returns an empty string.
		this.send = true;
	}

	/**
	 * A validation with this answer and a first message part.
	 * 
	 * @param send whether the race may be sent
	 * @param message the first message part
	 */
	public SendValidation(boolean send, String message) {
		this.send = send;
		addMessagePart(message);
	}

	public void addMessagePart(String messagePart) {
		messageParts.add(messagePart);
	}

	public void setSend(boolean send) {
		// Changing the answer keeps every message part added so far.
		this.send = send;
	}

	public boolean isSend() {
		return send;
	}

	/**
	 * The message parts, one a line.
	 */
	public String getMessage() {
		StringBuilder message = new StringBuilder();
		for (String part : messageParts) {
			// Newlines go only between parts; e.g. parts "a" and "b" give "a\nb".
			if (message.length() > 0) {
				message.append("\n");
			}
			message.append(part);
		}
		return message.toString();
	}

	@Override
	public String toString() {
		return (send ? "send: " : "no send: ") + getMessage();
	}
}

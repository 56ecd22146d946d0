// Stand-in for the service's shared client library: the plain implementation of a remoting response.
package com.ei.remoting;

/**
 * A response carrying its code, message and throwable.
 */
public class RemotingResponse implements IRemotingResponse {

	private static final long serialVersionUID = 1L;

	private final RemotingResponseCode responseCode;
	private final String message;
	private final Throwable throwable;

	/** A response with a message, e.g. ("", SUCCESS) or ("why it failed", FAILURE_WITH_MESSAGE). */
	public RemotingResponse(String message, RemotingResponseCode responseCode) {
		this(responseCode, message, null);
	}

	/** A FAILURE_WITH_EXCEPTION response; the message is the throwable's message. */
	public RemotingResponse(Throwable throwable) {
		this(RemotingResponseCode.FAILURE_WITH_EXCEPTION, throwable == null ? null : throwable.getMessage(), throwable);
	}

	public RemotingResponse(RemotingResponseCode responseCode, String message, Throwable throwable) {
		this.responseCode = responseCode;
		this.message = message;
		this.throwable = throwable;
	}

	@Override
	public boolean isSuccess() {
		return responseCode == RemotingResponseCode.SUCCESS;
	}

	@Override
	public RemotingResponseCode getResponseCode() {
		return responseCode;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Throwable getThrowable() {
		return throwable;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("RemotingResponse[").append(responseCode);
		if (message != null && message.length() > 0) {
			sb.append(", ").append(message);
		}
		if (throwable != null) {
			sb.append(", ").append(throwable);
		}
		return sb.append("]").toString();
	}
}

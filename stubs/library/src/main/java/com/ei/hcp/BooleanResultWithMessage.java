// Stand-in for the service's shared client library: a yes/no result of a service call with a message.
package com.ei.hcp;

import java.io.Serializable;

/**
 * The outcome of a service operation such as an auto scratch: whether it worked, and a message
 * that explains a failure (or reports what was done).
 */
public class BooleanResultWithMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean resultTrue;
	private final String message;

	public BooleanResultWithMessage(boolean resultTrue, String message) {
		this.resultTrue = resultTrue;
		this.message = message;
	}

	public boolean isResultTrue() {
		return resultTrue;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return (resultTrue ? "OK" : "FAILED") + (message == null ? "" : ": " + message);
	}
}

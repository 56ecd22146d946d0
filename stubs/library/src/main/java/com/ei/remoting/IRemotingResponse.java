// Stand-in for the service's shared client library: the answer of a remote send/save operation.
package com.ei.remoting;

import java.io.Serializable;

/**
 * The answer of a remote operation: a code, and a message or throwable that explains a failure.
 */
public interface IRemotingResponse extends Serializable {

	/** True only when the response code is {@link RemotingResponseCode#SUCCESS}. */
	boolean isSuccess();

	RemotingResponseCode getResponseCode();

	/** The explanation of a FAILURE_WITH_MESSAGE (may also carry a note on success). */
	String getMessage();

	/** The cause of a FAILURE_WITH_EXCEPTION, otherwise null. */
	Throwable getThrowable();
}

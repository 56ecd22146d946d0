// Stand-in for the service's shared client library: the result codes of a remoting response.
package com.ei.remoting;

/**
 * Says how a remote operation ended and which part of the {@link IRemotingResponse} explains it.
 */
public enum RemotingResponseCode {
	/** The operation worked. */
	SUCCESS,
	/** The operation failed; the response's message says why. */
	FAILURE_WITH_MESSAGE,
	/** The operation failed with an exception; the response carries the throwable. */
	FAILURE_WITH_EXCEPTION
}

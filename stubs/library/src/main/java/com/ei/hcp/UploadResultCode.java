// Stand-in for the service's shared client library: the outcome of uploading a guide.
package com.ei.hcp;

/**
 * The outcome of a guide upload. Only OK is a success.
 */
public enum UploadResultCode {
	/** The guide was uploaded. */
	OK,
	/** No generated guide matches the request, so nothing was uploaded. */
	GUIDE_NOT_FOUND,
	/** The guide exists but the upload itself failed. */
	UPLOAD_FAILED
}

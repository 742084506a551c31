/*
 * Error type for responses that timed out.
 */
package com.ellaza.asyncrequest.errors;

public class ResponseTimeoutError extends ResponseError {
	public ResponseTimeoutError(String detailMessage) {
		super(detailMessage);
	}
}

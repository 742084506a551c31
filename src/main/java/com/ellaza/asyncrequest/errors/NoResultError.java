/*
 * Error type signalling that a request produced no result.
 */
package com.ellaza.asyncrequest.errors;

public class NoResultError extends ResponseError {
	private static final long serialVersionUID = 1L;

	public NoResultError(String detailMessage) {
		super(detailMessage);
	}
}

/*
 * Marks failures while handling a response; the throwable form keeps only its message.
 */
package com.ellaza.asyncrequest.errors;

public class ResponseHandleError extends ResponseError {
  public ResponseHandleError(String message) {
    super(message);
  }

  public ResponseHandleError(Throwable throwable) {
    super(throwable);
  }
}

/*
 * Marks connection failures; the throwable form keeps only its message.
 */
package com.ellaza.asyncrequest.errors;

public class ConnectionError extends ResponseError {
  public ConnectionError(String message) {
    super(message);
  }

  public ConnectionError(Throwable throwable) {
    super(throwable);
  }
}

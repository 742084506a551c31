package com.ellaza.asyncrequest.exceptions;

/**
 * Thrown when a request, or the thread waiting for it, was canceled before a response arrived.
 * It is an InterruptedException: executors treat an interrupt and a cancel alike.
 */
public class RequestCanceledException extends InterruptedException {
    private static final long serialVersionUID = 1L;

    public RequestCanceledException() {
        super("Request canceled");
    }
}

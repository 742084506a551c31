package com.ellaza.asyncrequest.exceptions;

/**
 * Thrown when a request needs an Android Context but its RequestContext was created without one.
 */
public class NoSystemContextException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public NoSystemContextException() {
        super("No system context in the request context");
    }
}

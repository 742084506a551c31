package com.ellaza.asyncrequest.exceptions;

/**
 * Thrown by base-class operations that a subclass has to override before they can be used.
 */
public class NotImplementedException extends UnsupportedOperationException {
    private static final long serialVersionUID = 1L;

    public NotImplementedException() {
        super("Not implemented");
    }
}

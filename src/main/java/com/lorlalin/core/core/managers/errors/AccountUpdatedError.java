/*
 * An ApiError subtype with pass-through constructors; the no-argument one sets an empty code and
 * message.
 */
package com.lorlalin.core.core.managers.errors;

public class AccountUpdatedError extends ApiError {
	private static final long serialVersionUID = 1L;
	
	public AccountUpdatedError() {
		super("", "");
	}

    public AccountUpdatedError(String message) {
        super(message);
    }

    public AccountUpdatedError(String code, String message) {
        super(code, message);
    }
}

package com.lorlalin.core.core.managers.handlers;

/**
 * Result of checking an email against a loyalty program. message is empty unless the check itself
 * failed.
 */
public interface EmailValidationHandler {
    void onEmailValidated(boolean isFound, String message, String email);
}

/*
 * Argument-free callback whose single method signals a user sign-in.
 */
package com.lorlalin.core.core.managers.handlers;

public interface OnUserSignin {
    void onUserSignin();
}

/*
 * Holds three public string constants, each a fixed key name with no logic attached.
 */
package com.lorlalin.core.features.pushnotification;

public class QuickstartPreferences {
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String TEST_ACCEPTED = "testAccepted";
}

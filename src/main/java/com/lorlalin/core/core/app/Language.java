/*
 * Int codes for the language mode (English 0, French 1, multiple 2) and for the session language
 * (English 0, French 1).
 */
package com.lorlalin.core.core.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Language {

    public static final int LANGUAGE_MODE_MULTIPLE = 2;
    public static final int LANGUAGE_SESSION_ENGLISH = 0;
    public static final int LANGUAGE_SESSION_FRENCH = 1;

    public static final int LANGUAGE_MODE_ENGLISH = 0;
    public static final int LANGUAGE_MODE_FRENCH = 1;

    /**
     * This marker has source retention and is dropped at compile time; it only documents which set
     * of constants an int parameter takes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Session {
    }

}

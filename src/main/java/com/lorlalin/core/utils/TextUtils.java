/*
 * Static text checks that treat null as blank and as having no prefix.
 */
package com.lorlalin.core.utils;

public class TextUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        // An empty string skips the loop and counts as blank; whitespace is judged by
        // Character.isWhitespace.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAnyPrefix(String text, String... prefixes) {
        if (text == null) {
            return false;
        }
        // An empty prefixes array gives false, and an empty-string prefix matches any non-null
        // text.
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

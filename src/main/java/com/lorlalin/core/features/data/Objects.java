/*
 * Null-safe equality: two nulls are equal, one null is not, otherwise a.equals(b) decides.
 */
package com.lorlalin.core.features.data;

public class Objects {
    public static boolean equals(Object a, Object b) {
        if (a == null) return b == null;
        if (b == null) return false;
        return a.equals(b);
    }
}

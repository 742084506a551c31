package com.lorlalin.core.utils.persistence;

import android.content.SharedPreferences;

/**
 * Simple interface to avoid direct use of Contexts and simply get a hold of SharedPreferences
 * objects.
 */
public interface PreferenceStore {

    SharedPreferences get();

    SharedPreferences.Editor edit();

    /**
     * Writes the changes staged on an editor obtained from edit().
     */
    boolean save(SharedPreferences.Editor editor);

}

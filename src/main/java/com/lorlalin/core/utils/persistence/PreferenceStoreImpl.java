/*
 * Wraps one named private SharedPreferences file, opened once in the constructor, and hands out
 * the preferences, new editors and a synchronous commit for those editors.
 */
package com.lorlalin.core.utils.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Default implementation of {@link com.lorlalin.core.utils.persistence.PreferenceStore}. This
 * implementation saves, reads and deletes data directly from a {@link SharedPreferences}.
 */
public class PreferenceStoreImpl implements PreferenceStore {

    private final SharedPreferences mSharedPreferences;

    /**
     * A null context fails at once with IllegalArgumentException instead of failing later, on
     * first use.
     */
    public PreferenceStoreImpl(Context context, String preferencesName) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        mSharedPreferences = context.getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences get() {
        return mSharedPreferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return mSharedPreferences.edit();
    }

    /**
     * commit writes synchronously and returns false if the write failed.
     */
    @Override
    public boolean save(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}

/*
 * Persists a single value under one preference key. The injected serializer turns it into a string
 * and back, and the injected store does the reading and writing.
 */
package com.lorlalin.core.utils.persistence;

import android.content.SharedPreferences;

public class PreferenceStoreStrategy<T> implements PersistenceStrategy<T> {

    private final PreferenceStore mStore;
    private final SerializationStrategy<T> mSerializer;
    private final String mKey;

    /**
     * Constructs a new instance of {@link PreferenceStoreStrategy}.
     */
    public PreferenceStoreStrategy(PreferenceStore mStore,
                                   SerializationStrategy<T> mSerializer, String key) {
        this.mStore = mStore;
        this.mSerializer = mSerializer;
        this.mKey = key;
    }

    @Override
    public void save(T data) {
        // The edit is committed through the store, so the result is written synchronously before
        // save returns.
        mStore.save(mStore.edit().putString(this.mKey, mSerializer.serialize(data)));
    }

    @Override
    public T restore() {
        SharedPreferences preferences = mStore.get();
        // When the key was never saved or has been cleared, the serializer receives null and
        // decides what to return.
        return mSerializer.deserialize(preferences.getString(this.mKey, null));
    }

    @Override
    public void clear() {
        mStore.edit().remove(this.mKey).commit();
    }

}

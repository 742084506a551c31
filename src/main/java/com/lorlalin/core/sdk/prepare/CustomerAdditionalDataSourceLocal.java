/*
 * Persists a single current token id in a private SharedPreferences file, shared through one
 * lazily created instance. Saves and removals are written asynchronously via apply.
 */
package com.lorlalin.core.sdk.prepare;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class CustomerAdditionalDataSourceLocal implements CustomerAdditionalDataSource {

    private static CustomerAdditionalDataSourceLocal INSTANCE;

    private static final String PREFS_CUSTOMER_SDK_EXTERNAL_DATA = "cached_external_customer";

    private static final String EXTERNAL_ID = "cached_cards_key";

    private SharedPreferences mSharedPreferences;

    private CustomerAdditionalDataSourceLocal(@NonNull Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFS_CUSTOMER_SDK_EXTERNAL_DATA, Context.MODE_PRIVATE);
    }

    public static CustomerAdditionalDataSourceLocal getInstance(@NonNull Context context) {
        // Only the context passed on the first call is used; later calls return the existing
        // instance and ignore their argument.
        if (INSTANCE == null) {
            INSTANCE = new CustomerAdditionalDataSourceLocal(context);
        }
        return INSTANCE;
    }

    @Override
    public void saveCustomerCurrentId(String tokenId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Overwrites any previously saved id under the same key.
        editor.putString(EXTERNAL_ID, tokenId);
        editor.apply();
    }

    @Override
    public String getCurrentTokenId() {
        // Returns null when nothing was saved or after removeCurrentId.
        return  mSharedPreferences.getString(EXTERNAL_ID, null);
    }

    @Override
    public void removeCurrentId() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(EXTERNAL_ID);
        editor.apply();
    }
}

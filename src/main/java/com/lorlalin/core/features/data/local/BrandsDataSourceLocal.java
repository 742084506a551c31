/*
 * Stores two brand lists under separate keys of one preferences file, each as a Gson JSON array of
 * CompanyBrand. The save and load helpers carry every list operation. The callback readers wrap
 * the synchronous ones and report a missing list through onDataNotAvailable. The LiveData and
 * remote readers throw UnsupportedOperationException, and the two refresh methods do nothing.
 */
package com.lorlalin.core.features.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.BrandsDataSource;
import com.lorlalin.core.features.data.vo.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the list of all brands and the customer's selected brands in private preferences, as
 * JSON.
 */
public class BrandsDataSourceLocal implements BrandsDataSource {

    private static final String PREFS_NAME = "brands";
    private static final String KEY_ALL_BRANDS = "all_brands";
    private static final String KEY_SELECTED_BRANDS = "selected_brands";

    /**
     * Created on the first getInstance call and then reused; the Context given to later calls is
     * ignored.
     */
    private static BrandsDataSourceLocal INSTANCE;

    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();

    private BrandsDataSourceLocal(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static BrandsDataSourceLocal getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            // Taking the application context keeps the long-lived instance from holding on to the
            // caller's own context.
            INSTANCE = new BrandsDataSourceLocal(
                    context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        }
        return INSTANCE;
    }

    private void save(String key, List<CompanyBrand> brands) {
        // Written as an array rather than a List, so Gson can read it back with
        // CompanyBrand[].class and keep the element type without a TypeToken. The apply call
        // writes to disk later, but reads from the same preferences see the new value at once.
        mPrefs.edit().putString(key, mGson.toJson(brands.toArray(new CompanyBrand[0]))).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    private List<CompanyBrand> load(String key) {
        // A missing key gives null, while a stored empty list comes back as an empty, mutable
        // ArrayList.
        String json = mPrefs.getString(key, null);
        if (json == null) {
            return null;
        }
        CompanyBrand[] brands = mGson.fromJson(json, CompanyBrand[].class);
        // If fromJson yields null, for example for a stored JSON null, it is treated like a
        // missing key.
        return brands == null ? null : new ArrayList<>(Arrays.asList(brands));
    }

    private void load(String key, LoadDataCallback<List<CompanyBrand>> callback) {
        List<CompanyBrand> brands = load(key);
        if (brands != null) {
            callback.onDataLoaded(brands);
        } else {
            // A stored empty list still goes to onDataLoaded; only a missing or null value reaches
            // this branch.
            callback.onDataNotAvailable("No brands stored");
        }
    }

    @Override
    public void saveSelectedBrands(@NonNull List<CompanyBrand> brands) {
        save(KEY_SELECTED_BRANDS, brands);
    }

    @Override
    public void saveAllBrands(@NonNull List<CompanyBrand> brands) {
        save(KEY_ALL_BRANDS, brands);
    }

    @Override
    public List<CompanyBrand> getSelectedBrands() {
        // May return null, so callers must check the result before iterating.
        return load(KEY_SELECTED_BRANDS);
    }

    @Override
    public List<CompanyBrand> getAllBrands() {
        return load(KEY_ALL_BRANDS);
    }

    @Override
    public void getBrands(LoadDataCallback<List<CompanyBrand>> callback) {
        load(KEY_ALL_BRANDS, callback);
    }

    @Override
    public void getSelectedBrands(LoadDataCallback<List<CompanyBrand>> callback) {
        load(KEY_SELECTED_BRANDS, callback);
    }

    @Override
    public void removeSelectedBrandsList() {
        // After removal, the synchronous getter returns null and the callback getter reports the
        // list as not available.
        mPrefs.edit().remove(KEY_SELECTED_BRANDS).apply();
    }

    @Override
    public void removeAllBrandsList() {
        mPrefs.edit().remove(KEY_ALL_BRANDS).apply();
    }

    @Override
    public LiveData<Resource<List<CompanyBrand>>> getBrands() {
        throw new UnsupportedOperationException("Not implemented getBrands() in BrandsDataSourceLocal");
    }

    @Override
    public LiveData<Resource<List<CompanyBrand>>> getSelectedBrandsLive() {
        throw new UnsupportedOperationException("Not implemented getSelectedBrandsLive() in BrandsDataSourceLocal");
    }

    @Override
    public void getBrandsFromRemoteDataSource(LoadDataCallback<List<CompanyBrand>> callback) {
        throw new UnsupportedOperationException("Not implemented getBrandsFromRemoteDataSource() in BrandsDataSourceLocal");
    }

    @Override
    public void refreshAllBrands() {
    }

    @Override
    public void refreshSelectedBrands() {
    }
}

/*
 * Contract shared by the brands repository and by the remote and local sources it wraps. It covers
 * every list of brands and the user's selected brands. Data is read through blocking getters,
 * through LoadDataCallback or as LiveData of Resource, and the refresh methods mark the cached
 * lists stale.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.vo.Resource;

import java.util.List;

public interface BrandsDataSource {

    void saveSelectedBrands(@NonNull List<CompanyBrand> brands);

    void saveAllBrands(@NonNull List<CompanyBrand> brands);

    List<CompanyBrand> getSelectedBrands();

    List<CompanyBrand> getAllBrands();

    void getBrands(LoadDataCallback<List<CompanyBrand>> callback);

    LiveData<Resource<List<CompanyBrand>>> getBrands();

    LiveData<Resource<List<CompanyBrand>>> getSelectedBrandsLive();

    void getSelectedBrands(LoadDataCallback<List<CompanyBrand>> callback);

    void getBrandsFromRemoteDataSource(LoadDataCallback<List<CompanyBrand>> callback);

    void removeSelectedBrandsList();

    void removeAllBrandsList();

    void refreshAllBrands();

    void refreshSelectedBrands();

}

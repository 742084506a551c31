/*
 * Supplies company brands from the remote API as a single shared instance. Only the callback form
 * of getBrands does work: it asks the restaurant manager of the ManagerContext for brands using
 * the app header, then hands the callback either the array as a list or the error message.
 * getSelectedBrands, getAllBrands, getSelectedBrandsLive, getBrandsFromRemoteDataSource and the
 * LiveData getBrands throw instead of returning data.
 */
package com.lorlalin.core.features.data.remote;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.BrandsDataSource;
import com.lorlalin.core.features.data.vo.Resource;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation of a brands data source that loads brands from the remote API
 */
public class BrandsDataSourceRemote implements BrandsDataSource {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BrandsDataSourceRemote INSTANCE;

    private ManagerContext mManagerContext;
    private String mAppHeader;

    // Prevent direct instantiation
    private BrandsDataSourceRemote(@NonNull String appHeader, @NonNull ManagerContext managerContext) {
        mAppHeader = appHeader;
        mManagerContext = managerContext;
    }

    public static BrandsDataSourceRemote getInstance(@NonNull String appHeader, @NonNull ManagerContext managerContext) {
        // Arguments are used only on the first call; later calls return the existing instance and
        // ignore the header and context they pass.
        if (INSTANCE == null) {
            INSTANCE = new BrandsDataSourceRemote(appHeader, managerContext);
        }
        return INSTANCE;
    }

    @Override
    public void saveAllBrands(@NonNull List<CompanyBrand> banners) {

    }

    @Override
    public void saveSelectedBrands(@NonNull List<CompanyBrand> banners) {
        
    }

    @Override
    public void refreshAllBrands() {

    }

    @Override
    public void refreshSelectedBrands() {

    }

    @Override
    public void removeAllBrandsList() {

    }

    @Override
    public void removeSelectedBrandsList() {

    }

    @Override
    public List<CompanyBrand> getSelectedBrands() {
        // Callers must use the callback form of getBrands to get brand data from this source.
        throw new UnsupportedOperationException("Not implemented getSelectedBrands() in BrandsDataSourceRemote");
    }

    @Override
    public List<CompanyBrand> getAllBrands() {
        throw new UnsupportedOperationException("Not implemented getAllBrands() in BrandsDataSourceRemote");
    }

    @Override
    public void getBrands(@NonNull final LoadDataCallback<List<CompanyBrand>> callback) {
        // The request is asynchronous, so the callback runs when the response arrives, not before
        // this method returns.
        mManagerContext.getRestaurantManager().getBrands(mAppHeader, new ResponseListener<CompanyBrand[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<CompanyBrand[]> response) {
                if (response.hasResult()) {
                    // Arrays.asList gives a fixed-size list backed by the result array, so the
                    // receiver cannot add or remove brands.
                    callback.onDataLoaded(Arrays.asList(response.getResult()));
                } else {
                    // The message passed on is whatever the error reports and may be null.
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        });
    }

    @Override
    public void getSelectedBrands(@NonNull LoadDataCallback<List<CompanyBrand>> callback) {

    }

    @Override
    public LiveData<Resource<List<CompanyBrand>>> getSelectedBrandsLive() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void getBrandsFromRemoteDataSource(@NonNull LoadDataCallback<List<CompanyBrand>> callback) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public LiveData<Resource<List<CompanyBrand>>> getBrands() {
        throw new RuntimeException("Not implemented");
    }
}

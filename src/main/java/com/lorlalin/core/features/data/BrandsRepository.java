/*
 * Merges a remote and a local brands source behind an in-memory cache of all brands and one of the
 * selected brands. Each cache has a dirty flag. Callback reads serve memory first, then the local
 * store, then the network. Remote results are written to memory and to the local store, and
 * selected brands whose ids have vanished are removed. The LiveData methods drive
 * NetworkBoundResource. Its loadFromDb emits the cached or stored list, shouldFetch decides
 * whether to go remote, and createCall fetches and keeps only enabled mobile-ordering brands.
 * saveCallResult writes that filtered list back through the same caches.
 */
package com.lorlalin.core.features.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.bound.NetworkBoundResource;
import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.utils.AppExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BrandsRepository implements BrandsDataSource {

    /**
     * One process-wide instance. getInstance builds it on the first call, and the arguments of
     * every later call are ignored.
     */
    private static BrandsRepository INSTANCE;

    private final AppExecutors mAppExecutor;

    private final BrandsDataSource mBrandsRemoteDataSource;

    private final BrandsDataSource mBrandsLocalDataSource;

    private List<CompanyBrand> mCachedSelectedBrands;

    private List<CompanyBrand> mCachedAllBrands;

    /**
     * Starts clean, so selected brands are first read from the local store. Only
     * refreshSelectedBrands sets it, and only saveSelectedBrands clears it.
     */
    private boolean mCacheSelectedBrandsIsDirty = false;

    /**
     * Starts dirty, so the first callback getBrands goes straight to the remote source. Any call
     * to refreshAllBrandsCache clears it.
     */
    private boolean mCacheAllBrandsIsDirty = true;

    private BrandsRepository(@NonNull BrandsDataSource brandsRemoteDataSource,
                             @NonNull BrandsDataSource brandsLocalDataSource,
                        AppExecutors executors) {
        mBrandsRemoteDataSource = brandsRemoteDataSource;
        mBrandsLocalDataSource = brandsLocalDataSource;

        mAppExecutor = executors;
    }

    public static BrandsRepository getInstance(BrandsDataSource brandsRemoteDataSource,
                                               BrandsDataSource brandsLocalDataSource,
                                               AppExecutors executors) {
        if (INSTANCE == null) {
            INSTANCE = new BrandsRepository(brandsRemoteDataSource,
                    brandsLocalDataSource, executors);
        }
        return INSTANCE;
    }

    @Override
    public void saveSelectedBrands(@NonNull List<CompanyBrand> brands) {
        // The memory copy is set before persisting and the flag is cleared after, so later
        // getSelectedBrands calls answer from memory with this list.
        refreshSelectedBrandsCache(brands);
        mBrandsLocalDataSource.saveSelectedBrands(brands);
        mCacheSelectedBrandsIsDirty = false;
    }

    @Override
    public void saveAllBrands(@NonNull List<CompanyBrand> brands) {
        // refreshAllBrandsCache also clears the all-brands dirty flag, so a caller-supplied list
        // counts as fresh.
        refreshAllBrandsCache(brands);
        mBrandsLocalDataSource.saveAllBrands(brands);
    }

    @Override
    @Deprecated
    public List<CompanyBrand> getSelectedBrands() {
        // This goes straight to the local store, skipping both the memory cache and its dirty
        // flag.
        return mBrandsLocalDataSource.getSelectedBrands();
    }

    @Override
    @Deprecated
    public List<CompanyBrand> getAllBrands() {
        return mBrandsLocalDataSource.getAllBrands();
    }

    @Override
    public void getBrands(LoadDataCallback<List<CompanyBrand>> callback) {
        // There are three cases. A filled, clean cache answers at once. A dirty cache goes remote.
        // A clean but empty cache reads local storage and goes remote only if that fails.
        if (mCachedAllBrands != null && !mCacheAllBrandsIsDirty) {
            callback.onDataLoaded(mCachedAllBrands);
            return;
        }

        if (mCacheAllBrandsIsDirty) {
            getBrandsFromRemoteDataSource(callback);
        } else {
            mBrandsLocalDataSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {
                @Override
                public void onDataLoaded(List<CompanyBrand> brands) {
                    refreshAllBrandsCache(brands);
                    // The callback receives the cache field just set, which is the same list the
                    // local source returned.
                    callback.onDataLoaded(mCachedAllBrands);
                }

                @Override
                public void onDataNotAvailable(String errorMessage) {
                    getBrandsFromRemoteDataSource(callback);
                }
            });
        }
    }

    @Override
    public void getSelectedBrands(LoadDataCallback<List<CompanyBrand>> callback) {

        // Same first step as getBrands: a filled, clean cache answers immediately.
        if (mCachedSelectedBrands != null && !mCacheSelectedBrandsIsDirty) {
            callback.onDataLoaded(mCachedSelectedBrands);
            return;
        }

        if (mCacheSelectedBrandsIsDirty) {
            // There is no remote fallback for selections, so while dirty every call fails with
            // this message until saveSelectedBrands stores a new list.
            callback.onDataNotAvailable("Refreshing");
        } else {
            mBrandsLocalDataSource.getSelectedBrands(new LoadDataCallback<List<CompanyBrand>>() {
                @Override
                public void onDataLoaded(List<CompanyBrand> brands) {
                    refreshSelectedBrandsCache(brands);
                    callback.onDataLoaded(mCachedSelectedBrands);
                }

                @Override
                public void onDataNotAvailable(String errorMessage){
                    callback.onDataNotAvailable(errorMessage);
                }
            });
        }
    }

    @Override
    public void getBrandsFromRemoteDataSource(LoadDataCallback<List<CompanyBrand>> callback) {
        // This path stores the remote list as received, without the filterBrands step that the
        // LiveData createCall paths apply.
        mBrandsRemoteDataSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {
            @Override
            public void onDataLoaded(List<CompanyBrand> brands) {
                // The order is memory cache, then local store, then pruning of selections, so the
                // pruning compares against the list just fetched.
                refreshAllBrandsCache(brands);
                refreshLocalDataSource(brands);
                removeInvalidSelectedBrands(brands);

                callback.onDataLoaded(mCachedAllBrands);
            }

            @Override
            public void onDataNotAvailable(String errorMessage) {
                callback.onDataNotAvailable(errorMessage);
            }
        });
    }

    /**
     * Keeps each selected brand whose id appears in allBrands and stores the matching fresh object
     * from allBrands. For example, with selected ids 1, 2 and 3 and all ids 1 and 3, the new list
     * is 1 and 3; its size 2 differs from 3, so it is saved. When sizes match nothing is written.
     * When either list is empty or selections are unavailable, nothing changes.
     */
    private void removeInvalidSelectedBrands(List<CompanyBrand> allBrands) {
        getSelectedBrands(new LoadDataCallback<List<CompanyBrand>>() {
            @Override
            public void onDataLoaded(List<CompanyBrand> brands) {
                if (brands != null && !brands.isEmpty() && allBrands != null && !allBrands.isEmpty()) {

                    List<CompanyBrand> nSelectedBrands = new ArrayList<>();

                    for (CompanyBrand companyBrand : brands) {
                        for (CompanyBrand iAllCompanyBrand : allBrands) {
                            if (companyBrand.getId() == iAllCompanyBrand.getId()) {

                                nSelectedBrands.add(iAllCompanyBrand);
                            }
                        }
                    }

                    if (brands.size() != nSelectedBrands.size()) {
                        saveSelectedBrands(nSelectedBrands);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(String errorMessage){}
        });
    }

    private void refreshLocalDataSource(List<CompanyBrand> brands) {
        mBrandsLocalDataSource.saveAllBrands(brands);
    }

    @Override
    public void removeSelectedBrandsList() {
        // The dirty flag is left as is, so a clean flag with a null cache makes the next read go
        // to the local store.
        mCachedSelectedBrands = null;
        mBrandsLocalDataSource.removeSelectedBrandsList();
    }

    @Override
    public void removeAllBrandsList() {
        mCachedAllBrands = null;
        mBrandsLocalDataSource.removeAllBrandsList();
    }

    @Override
    public void refreshAllBrands() {
        // Only marks the cache; the next callback getBrands call then fetches from the remote
        // source.
        mCacheAllBrandsIsDirty = true;
    }

    @Override
    public void refreshSelectedBrands() {
        // Only marks the cache. From then on getSelectedBrands reports "Refreshing" until
        // saveSelectedBrands runs.
        mCacheSelectedBrandsIsDirty = true;
    }

    @Override
    public LiveData<Resource<List<CompanyBrand>>> getBrands() {
        return new NetworkBoundResource<List<CompanyBrand>, List<CompanyBrand>>(mAppExecutor) {

            @Override
            protected void saveCallResult(@NonNull List<CompanyBrand> item) {
                refreshAllBrandsCache(item);

                refreshLocalDataSource(item);
            }

            @Override
            protected boolean shouldFetch(@Nullable List<CompanyBrand> data) {
                // A list from the local store alone still triggers a fetch when memory is empty.
                // For example, with cache null and local data present, data is non-null but the
                // cache is null, so this returns true.
                return data == null ||
                        mCachedAllBrands == null;
            }

            @NonNull
            @Override
            protected LiveData<List<CompanyBrand>> loadFromDb() {
                return new LiveData<List<CompanyBrand>>() {
                    // The guard runs the load only on the first activation. An observer that
                    // leaves and returns does not trigger a second read.
                    AtomicBoolean started = new AtomicBoolean();
                    @Override
                    protected void onActive() {
                        super.onActive();
                        if (started.compareAndSet(false, true)) {

                            if (mCachedAllBrands != null) {
                                // postValue is used because the local callback may arrive off the
                                // main thread.
                                postValue(mCachedAllBrands);
                            } else {

                                mBrandsLocalDataSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {
                                    @Override
                                    public void onDataLoaded(List<CompanyBrand> companyBrands) {
                                        postValue(companyBrands);
                                    }

                                    @Override
                                    public void onDataNotAvailable(String errorMessage) {
                                        // Emitting null makes shouldFetch return true, so a failed
                                        // local read falls through to the network.
                                        postValue(null);
                                    }
                                });
                            }
                        }
                    }
                };
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<CompanyBrand>>> createCall() {
                return new LiveData<ApiResponse<List<CompanyBrand>>>() {
                    AtomicBoolean started = new AtomicBoolean();
                    @Override
                    protected void onActive() {
                        super.onActive();

                        if (started.compareAndSet(false, true)) {

                            mBrandsRemoteDataSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {
                                @Override
                                public void onDataLoaded(List<CompanyBrand> companyBrands) {
                                    // Only the filtered list reaches saveCallResult, so the caches
                                    // and local store hold just enabled mobile-ordering brands
                                    // after this path.
                                    List<CompanyBrand> brands = filterBrands(companyBrands);

                                    ApiResponse<List<CompanyBrand>> response = new ApiResponse<>(Response.fromResult(brands));

                                    postValue(response);
                                }

                                @Override
                                public void onDataNotAvailable(String errorMessage) {
                                    // The error text is wrapped as a failed Response so the
                                    // resource can report it instead of data.
                                    Response<List<CompanyBrand>> brandsResponse = Response.fromError(new ResponseError(errorMessage));

                                    ApiResponse<List<CompanyBrand>> response = new ApiResponse<>(brandsResponse);

                                    postValue(response);
                                }
                            });
                        }
                    }
                };
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<List<CompanyBrand>>> getSelectedBrandsLive() {
        return new NetworkBoundResource<List<CompanyBrand>, List<CompanyBrand>>(mAppExecutor) {
            @Override
            protected void saveCallResult(@NonNull List<CompanyBrand> companyBrands) {
                // saveSelectedBrands also sets this cache, persists the list and clears the
                // selected dirty flag.
                refreshSelectedBrandsCache(companyBrands);

                saveSelectedBrands(companyBrands);
            }

            @Override
            protected boolean shouldFetch(@Nullable List<CompanyBrand> data) {
                // An empty selection also counts as missing. The fetch then loads all remote
                // brands, filters them and saves the whole filtered list as the selection.
                return data == null ||
                        mCachedSelectedBrands == null ||
                        data.size() == 0;
            }

            @NonNull
            @Override
            protected LiveData<List<CompanyBrand>> loadFromDb() {

                return new LiveData<List<CompanyBrand>>() {
                    AtomicBoolean started = new AtomicBoolean();
                    @Override protected void onActive() {
                        super.onActive();
                        if (started.compareAndSet(false, true)) {

                            // Selections are tried first. If they are unavailable, including while
                            // dirty, the list of all brands is emitted instead, and that may
                            // itself go to the network.
                            getSelectedBrands(new LoadDataCallback<List<CompanyBrand>>() {
                                @Override
                                public void onDataLoaded(List<CompanyBrand> brands) {

                                    postValue(brands);
                                }

                                @Override
                                public void onDataNotAvailable(String errorMessage) {

                                    getBrands(new LoadDataCallback<List<CompanyBrand>>() {
                                        @Override
                                        public void onDataLoaded(List<CompanyBrand> brands) {

                                            postValue(brands);
                                        }

                                        @Override
                                        public void onDataNotAvailable(String errorMessage) {

                                            // A null value here makes shouldFetch request the
                                            // remote list.
                                            postValue(null);
                                        }
                                    });
                                }
                            });
                        }
                    }
                };
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<CompanyBrand>>> createCall() {
                return new LiveData<ApiResponse<List<CompanyBrand>>>() {
                    AtomicBoolean started = new AtomicBoolean();
                    @Override
                    protected void onActive() {
                        super.onActive();

                        if (started.compareAndSet(false, true)) {
                            mBrandsRemoteDataSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {
                                @Override
                                public void onDataLoaded(List<CompanyBrand> brands) {
                                    // The same filter as in getBrands, so a fetched selection
                                    // never includes disabled or non-mobile-ordering brands.
                                    List<CompanyBrand> filteredBrands = filterBrands(brands);

                                    ApiResponse<List<CompanyBrand>> response =
                                            new ApiResponse<>(Response.fromResult(filteredBrands));

                                    postValue(response);
                                }

                                @Override
                                public void onDataNotAvailable(String errorMessage) {
                                    Response<List<CompanyBrand>> brandsResponse = Response.fromError(new ResponseError(errorMessage));

                                    ApiResponse<List<CompanyBrand>> response = new ApiResponse<>(brandsResponse);

                                    postValue(response);
                                }
                            });
                        }
                    }
                };
            }
        }.asLiveData();
    }

    @NonNull
    private List<CompanyBrand> filterBrands(List<CompanyBrand> brands) {
        List<CompanyBrand> filteredBrands = new ArrayList<>();

        for (CompanyBrand companyBrand : brands) {
            if (companyBrand.isEnabled() && companyBrand.isMobileOrderingFlag()) {
                filteredBrands.add(companyBrand);
            }
        }
        return filteredBrands;
    }

    private void refreshAllBrandsCache(List<CompanyBrand> brands) {
        // Every write of the all-brands list passes through here, which is why a write always
        // marks that cache clean.
        mCachedAllBrands = brands;
        mCacheAllBrandsIsDirty = false;
    }

    private void refreshSelectedBrandsCache(List<CompanyBrand> brands) {
        // Unlike the all-brands helper, this leaves the selected dirty flag untouched; only
        // saveSelectedBrands clears it.
        mCachedSelectedBrands = brands;
    }

}

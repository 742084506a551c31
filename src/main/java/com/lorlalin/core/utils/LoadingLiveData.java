package com.lorlalin.core.utils;

import androidx.lifecycle.LiveData;

import com.lorlalin.core.features.data.vo.Resource;

/**
 * A LiveData that holds a LOADING resource without data and never changes.
 */
public class LoadingLiveData<T> extends LiveData<Resource<T>> {

    private LoadingLiveData() {
        postValue(Resource.<T>loading(null));
    }

    public static <T> LiveData<Resource<T>> create() {
        return new LoadingLiveData<>();
    }
}

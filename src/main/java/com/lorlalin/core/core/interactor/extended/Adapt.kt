package com.lorlalin.core.core.interactor.extended

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status

/**
 * Maps each Resource to a Result: SUCCESS with data to Success, ERROR (or SUCCESS without data) to
 * Error carrying the message, LOADING to Loading.
 */
fun <T> convertResourceToResult(source: LiveData<Resource<T>>): LiveData<Result<T>> =
    Transformations.map(source) { resource ->
        val data = resource.data
        when {
            resource.status == Status.LOADING -> Result.Loading
            resource.status == Status.SUCCESS && data != null -> Result.Success(data)
            else -> Result.Error(Exception(resource.message))
        }
    }

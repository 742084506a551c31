package com.lorlalin.core.core.managers.datasource

import com.lorlalin.core.core.exception.Failure

/**
 * Receives either loaded data or a Failure; being contravariant, broader callbacks also fit.
 */
interface LoadDataCallback2<in Result> {
    fun onDataLoaded(returnObject: Result)
    fun onDataNotAvailable(failure : Failure)
}

package com.lorlalin.core.core.interactor.extended

/**
 * State of a use case result: Loading while it runs, then Success with the data or Error with the
 * exception.
 */
sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()
}

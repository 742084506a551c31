package com.lorlalin.core.core.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lorlalin.core.core.exception.Failure

/**
 * Calls body with each value of liveData while this owner is active.
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, body: (T?) -> Unit) =
    liveData.observe(this, Observer(body))

@JvmName("observeWithOwner")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T?) -> Unit) =
    owner.observe(liveData, body)

/**
 * Same as observe, for a LiveData of failures.
 */
fun LifecycleOwner.failure(liveData: LiveData<Failure>, body: (Failure?) -> Unit) =
    liveData.observe(this, Observer(body))

@JvmName("failureWithOwner")
fun failure(owner: LifecycleOwner, liveData: LiveData<Failure>, body: (Failure?) -> Unit) =
    owner.failure(liveData, body)

/**
 * Hands out a MutableLiveData as a read-only LiveData.
 */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this

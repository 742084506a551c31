/*
 * Process-wide singleton factory that builds DetailViewModel instances tied to the Application
 * given on first use; any other requested class ends in IllegalArgumentException.
 */
package com.lorlalin.core.features.options.tile

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for ViewModels
 */
class ViewModelFactory private constructor(private val application: Application) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            // isAssignableFrom also matches a requested supertype of DetailViewModel, which then
            // gets a DetailViewModel.
            if (modelClass.isAssignableFrom(DetailViewModel::class.java)) {
                return DetailViewModel(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        } catch (e: Throwable) {
            // rethrow casts to an erased type parameter, so the original throwable, including the
            // IllegalArgumentException above, propagates unwrapped.
            throw rethrow<Throwable>(e)
        }

    }

    private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException {
        throw (thrown as T)
    }


    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: ViewModelFactory? = null

        fun getInstance(application: Application): ViewModelFactory {

            // Double-checked locking: the volatile read skips the lock once set, and the inner
            // check stops two threads from both creating one; later application arguments are
            // ignored.
            if (INSTANCE == null) {
                synchronized(ViewModelFactory::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = ViewModelFactory(application)
                    }
                }
            }
            return INSTANCE!!
        }

        @VisibleForTesting
        fun destroyInstance() {
            INSTANCE = null
        }
    }
}

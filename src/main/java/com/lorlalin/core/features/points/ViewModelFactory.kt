/*
 * Supplies PointViewModel instances built from a restaurants data source and the app settings,
 * through one process-wide factory. getInstance builds the factory from Injection on first use and
 * reuses it afterwards. destroyInstance clears it, so the next call builds a new one.
 */
package com.lorlalin.core.features.points

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.data.RestaurantsDataSource

@Suppress("UNCHECKED_CAST")
internal class ViewModelFactory private constructor(
    private val restaurantsDataSource: RestaurantsDataSource,
    private val appSettings: Settings
) : ViewModelProvider.NewInstanceFactory()
{
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        return when
        {
            // Accepts PointViewModel or any of its supertypes. Any other requested class throws
            // IllegalArgumentException.
            modelClass.isAssignableFrom(PointViewModel::class.java) ->
                PointViewModel(GetRestaurant(restaurantsDataSource), appSettings) as T
            else ->
                throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }

    companion object
    {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: ViewModelFactory? = null

        // Double-checked locking: the volatile read skips the lock once the factory exists. The
        // second check inside the lock stops two threads from each building one. Calls after the
        // first ignore their context.
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(ViewModelFactory::class.java) {
                INSTANCE
                    ?: ViewModelFactory(
                        Injection.provideRestaurantsRepository(context), Injection.provideSettings(context)
                    )
                        .also { INSTANCE = it }
            }

        @VisibleForTesting
        fun destroyInstance()
        {
            INSTANCE = null
        }
    }
}

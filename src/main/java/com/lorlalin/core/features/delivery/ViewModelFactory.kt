/*
 * Builds DeliverySearchViewModel instances for a ViewModelProvider, giving each one fresh use
 * cases around shared repositories. One process-wide factory is created lazily from a Context
 * through Injection and then reused. destroyInstance clears it for tests. A request for any class
 * that DeliverySearchViewModel cannot be assigned to is rejected with an IllegalArgumentException.
 */
package com.lorlalin.core.features.delivery

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.managers.CustomerServiceDataSource
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.data.LocationDataSource

class ViewModelFactory private constructor(
    private val deliveryRepository: DeliveryRepository,
    private val locationRepository: LocationDataSource,
    private val customerRepository: CustomerServiceDataSource,
    private val settings: Settings
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself, which
        // still receives a DeliverySearchViewModel.
        if (modelClass.isAssignableFrom(DeliverySearchViewModel::class.java)) {
            return DeliverySearchViewModel(
                addressesByString = GetAddressesByString(deliveryRepository),
                getPlaceAddress = GetPlaceAddressById(deliveryRepository),
                getAddressesByCoordinates = GetAddressesByCoordinates(deliveryRepository),
                getCurrentLocation = GetCurrentLocation(locationRepository),
                getCustomer = GetCustomer(customerRepository),
                getRestaurants = GetRestaurants(deliveryRepository),
                getAddressByPostalCode = GetAddressByPostalCode(deliveryRepository),
                validateDeliveryData =  ValidateDeliveryData(deliveryRepository),
                filterCountry = settings.googleMapsFilterCountry

            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }

    companion object {
        /**
         * Silences the lint warning about a static field holding objects built from a Context.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: ViewModelFactory? = null
        fun getInstance(context: Context) =
            instance
                ?: synchronized(ViewModelFactory::class.java) {
                    instance
                        ?: ViewModelFactory(
                            Injection.provideDeliveryRepository(context),
                            Injection.provideLocationDataSource(context),
                            Injection.provideCustomerRepository(context),
                            Injection.provideSettings(context)

                        ).also { instance = it }
                }

        /**
         * Later getInstance calls build a new factory, possibly from a different Context.
         */
        @VisibleForTesting
        fun destroyInstance() {
            instance = null
        }

    }
}

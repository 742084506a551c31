/*
 * Serves delivery data to use cases: restaurant search goes to a restaurants data source, address
 * checks run locally, and address or coordinate lookups go through a Places client and a custom
 * geocoder. Each operation reports through a UseCase.Callback and turns source errors into Failure
 * or DeliveryFailure values. The coordinate and postal-code lookups call the geocoder on the
 * network executor and post results to the main thread. Places tasks report through their success
 * and failure listeners instead. The companion's getInstance builds one shared Impl on first use,
 * and destroyInstance clears it so tests can build a fresh one.
 */
package com.lorlalin.core.features.delivery

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.datasource.LoadDataCallback
import com.lorlalin.core.features.data.RestaurantsDataSource
import com.lorlalin.core.utils.AppExecutors

/**
 * Defines a contract for the UI components
 * to be able to interact with data.
 */
interface DeliveryRepository {
    /**
     * Gets a list of Restaurants after a search.
     */
    fun restaurants(searchAddress: SearchAddressQuery, callback: UseCase.Callback<List<Restaurant>>)

    /**
     * Validates a delivery address.
     */
    fun validateAddress(address: Address, callback: UseCase.Callback<Address>)

    /**
     * Gets the address of a coordinate .
     */
    fun address(coordinates: LatLng, callback: UseCase.Callback<Address>)

    /**
     * Gets an address by a postal code.
     */
    fun address(postalCode: String, callback: UseCase.Callback<Address>)

    /**
     * Gets a list of places after a search.
     */
    fun addresses(
        searchQuery: SearchQuery,
        callback: UseCase.Callback<List<AutocompletePrediction>>
    )

    /**
     * Gets place coordinates by a place id.
     */
    fun placeCoordinates(placeId: String, callback: UseCase.Callback<LatLng>)

    /**
     * Gets place address by a place id.
     */
    fun placeAddress(placeId: String, callback: UseCase.Callback<Address>)

    /**
     * Get a place and its address.
     */
    fun placeAddress(
        fetchPlaceRequest: FetchPlaceRequest,
        callback: UseCase.Callback<Address>
    )

    /**
     * Concrete implementation of a source of data.
     */
    class Impl(
        private val geoDataClient: PlacesClient,
        private val geoCoder: CustomGeoCoder,
        private val restaurantsRepository: RestaurantsDataSource,
        private val appExecutor: AppExecutors
    ) : DeliveryRepository {

        // Holds the most recent address that passed validateAddress, and it is set nowhere else.
        private var lastValidatedAddress: Address? = null

        override fun restaurants(
            searchAddress: SearchAddressQuery,
            callback: UseCase.Callback<List<Restaurant>>
        ) {
            // Passes the address and the brand-filter flag straight to the data source. A null
            // list becomes an empty list, and any failure message is dropped in favour of a
            // generic ServerError.
            return restaurantsRepository.searchDeliveryRestaurants(searchAddress.address, searchAddress.filterBySelectedBrands, object : LoadDataCallback<List<Restaurant>>{
                override fun onDataLoaded(returnObject: List<Restaurant>?) {
                    callback.onDataLoaded(returnObject?: emptyList())
                }

                override fun onDataNotAvailable(message: String?) {
                    callback.onDataNotAvailable(Failure.ServerError())
                }

            })
        }

        override fun validateAddress(address: Address, callback: UseCase.Callback<Address>) {

            if (address.addressLine1.isNullOrEmpty()) {
                callback.onDataNotAvailable(DeliveryFailure.AddressNameEmpty())
                return
            }

            if (address.postalCode.isNullOrEmpty()) {
                callback.onDataNotAvailable(DeliveryFailure.PostalCodeEmpty())
                return
            }

            // A coordinate of exactly 0.0 counts as missing, so latitude 51.5 with longitude 0.0
            // is rejected with CoordinatesEmpty.
            if (address.latitude == 0.0 || address.longitude == 0.0) {
                callback.onDataNotAvailable(DeliveryFailure.CoordinatesEmpty())
                return
            }

            // Only an address that passes all three checks is stored and returned, unchanged.
            lastValidatedAddress = address
            callback.onDataLoaded(address)
        }

        override fun address(coordinates: LatLng, callback: UseCase.Callback<Address>) {
            // The geocoder returns its result directly, so it is called on the network executor.
            // The outcome is then posted to the main thread so callers receive it there.
            appExecutor.networkIO().execute {
                val address = geoCoder.address(coordinates.latitude, coordinates.longitude)
                // A non-null addressLine1 is the only test of success, and the other fields are
                // not checked.
                appExecutor.mainThread().execute { if (address.addressLine1 != null) { callback.onDataLoaded(address) } else { callback.onDataNotAvailable(DeliveryFailure.CannotFindPlaceAddress()) } }
            }
        }

        override fun address(postalCode: String, callback: UseCase.Callback<Address>) {
            // Resolves the postal code to coordinates on the network executor, then
            // reverse-geocodes them through the LatLng overload. That overload dispatches to the
            // network executor again and delivers the final address on the main thread, so this
            // method never calls the callback itself.
            return appExecutor.networkIO().execute {
                val address = geoCoder.address(postalCode)
                return@execute address(LatLng(address.latitude, address.longitude), callback)
            }
        }

        override fun addresses(
            searchQuery: SearchQuery,
            callback: UseCase.Callback<List<AutocompletePrediction>>
        ) {
            // Predictions come from the request carried in the SearchQuery, and any task failure
            // is reported as a ServerError.
            geoDataClient.findAutocompletePredictions(searchQuery.autocompletePredictionsRequest).addOnSuccessListener {
                if (it != null && it.autocompletePredictions !== null) {
                    callback.onDataLoaded(it.autocompletePredictions)
                }
            }.addOnFailureListener {
                callback.onDataNotAvailable(Failure.ServerError())
            }
        }

        override fun placeCoordinates(placeId: String, callback: UseCase.Callback<LatLng>) {

            // Only these three fields are requested, and this method reads only LAT_LNG from them.
            val placeFields = listOf(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG)

            // Construct a request object, passing the place ID and fields array.
            val request = FetchPlaceRequest.builder(placeId, placeFields).build()

            // A missing latLng and a failed task both report CannotFindPostalCode, so callers
            // cannot tell the two cases apart.
            geoDataClient.fetchPlace(request).addOnSuccessListener { response ->
                if (response.place?.latLng != null) {
                    callback.onDataLoaded(response.place?.latLng!!)
                } else {
                    callback.onDataNotAvailable(DeliveryFailure.CannotFindPostalCode())
                }

            }.addOnFailureListener {
                callback.onDataNotAvailable(DeliveryFailure.CannotFindPostalCode())
            }
        }

        override fun placeAddress(placeId: String, callback: UseCase.Callback<Address>) {
            // Delegates entirely to the geocoder, which calls the callback itself and does not go
            // through the executors here.
            return geoCoder.getPlaceById(placeId, callback)
        }

        override fun placeAddress(
            fetchPlaceRequest: FetchPlaceRequest,
            callback: UseCase.Callback<Address>
        ) {
            // Success needs both address components and a formatted address, so the caller's
            // request must list both fields among its place fields.
            geoDataClient.fetchPlace(fetchPlaceRequest).addOnSuccessListener { response ->
                if (response?.place?.addressComponents !== null && response?.place?.address !== null) {
                    callback.onDataLoaded(Address().apply {
                        addressLine1 = response?.place?.address
                        // Components that are not found give an empty string, not null.
                        postalCode = getAddressComponent(response?.place?.addressComponents, "postal_code")
                        city = getAddressComponent(response?.place?.addressComponents, "locality")
                        // When the place has no latLng, longitude and latitude keep the default
                        // values of a newly created Address.
                        longitude = response?.place?.latLng?.longitude ?: longitude
                        latitude = response?.place?.latLng?.latitude ?: latitude
                    })
                } else {
                    callback.onDataNotAvailable(DeliveryFailure.CannotFindPlaceAddress())
                }
            }.addOnFailureListener {
                callback.onDataNotAvailable(DeliveryFailure.CannotFindPlaceAddress())
            }
        }

        // Walks the components in list order and returns the name of the first one whose types
        // include the given type, for example a component typed "locality" gives the city. It
        // returns an empty string when the components are null or empty, or when none match.
        private fun getAddressComponent(addressComponents: AddressComponents?, type: String): String {
            if (addressComponents?.asList() !== null) {
                if (addressComponents?.asList()!!.isNotEmpty()) {
                    addressComponents?.asList()!!.forEach { component ->
                        if (!component?.types.isNullOrEmpty()) {
                            component?.types?.forEach {
                                if (it == type) {
                                    return component.name
                                }
                            }
                        }
                    }
                }
            }

            return ""
        }

    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DeliveryRepository? = null

        fun getInstance(
            geoDataClient: PlacesClient,
            geoCoder: CustomGeoCoder,
            restaurantsRepository: RestaurantsDataSource,
            appExecutor: AppExecutors
        ): DeliveryRepository {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second null check inside synchronized stops two threads from each building
            // an Impl. Later calls return the first instance and ignore their arguments.
            return instance ?: synchronized(DeliveryRepository::class.java) {
                instance ?: Impl(
                    geoDataClient,
                    geoCoder,
                    restaurantsRepository,
                    appExecutor
                ).also { instance = it }
            }
        }

        @VisibleForTesting
        fun destroyInstance() {
            // Lets the next getInstance call build a new Impl with new dependencies.
            instance = null
        }
    }
}

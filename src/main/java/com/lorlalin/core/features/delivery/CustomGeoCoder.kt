/*
 * Turns coordinates, postal codes and place IDs into the app's Address model. Coordinate and text
 * lookups try the platform Geocoder first. When it throws IOException, they fall back to a
 * blocking Retrofit call to a geocoding web service that uses the google_maps_key string. Place-ID
 * lookups go to that service asynchronously and report through a UseCase callback. Both service
 * paths share one parser that reads the first result. A failed address lookup returns an empty
 * Address instead of throwing, but postalCode lets the Geocoder's IOException escape to the
 * caller.
 */
package com.lorlalin.core.features.delivery

import android.content.Context
import android.location.Geocoder

import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.api.model.GeoCodeApiResult
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

interface CustomGeoCoder {

    @Throws(IOException::class)
    fun postalCode(latitude: Double, longitude: Double): String

    fun address(latitude: Double, longitude: Double): Address

    fun address(postalCode: String): Address

    fun getPlaceById(placeId: String, callback: UseCase.Callback<Address>)


    class Impl(
        private val context: Context,
        private val geoCoder: Geocoder
        ) :
        CustomGeoCoder {

        // The service and the key are both built once per Impl from the supplied context.
        private val geoCoderApiService = GeoCoderApi.create(context)
        private val apiKey = context.resources.getString(R.string.google_maps_key)

        override fun address(latitude: Double, longitude: Double): Address {
            return try {
                // Only IOException triggers the fallback. If the Geocoder returns no usable match,
                // the result is an empty Address and no fallback happens.
                fromInnerGeoCoder(latitude, longitude)
            } catch (ex: IOException) {
                // Coordinates plus an empty search string make the service query by location
                // alone.
                fromGeoCoderApi(latitude, longitude, "")
            }
        }

        override fun address(postalCode: String): Address {
            return try {
                fromInnerGeoCoder(postalCode)
            } catch (ex: IOException) {
                fromGeoCoderApi(searchString = postalCode)
            }
        }

        @Throws(IOException::class)
        override fun postalCode(latitude: Double, longitude: Double): String {
            val addresses = geoCoder.getFromLocation(latitude, longitude, 10)
            // Picks the first of up to 10 matches that has a non-empty postal code. If none has
            // one, the method returns an empty string.
            val address = addresses.firstOrNull { it.postalCode.isNullOrEmpty().not() }


            return address?.postalCode ?: ""
        }

        @Throws(IOException::class)
        private fun fromInnerGeoCoder(
            latitude: Double,
            longitude: Double
        ): Address {
            return Address().apply {
                val addresses = geoCoder.getFromLocation(latitude, longitude, 10)
                // maxAddressLineIndex is -1 when an android.location.Address has no lines, so this
                // skips matches that getAddressLine(0) could not read.
                with(addresses.firstOrNull { it.maxAddressLineIndex > -1 }) {
                    this?.let { formAddress(this) }
                }
            }
        }

        @Throws(IOException::class)
        private fun fromInnerGeoCoder(
            searchString: String
        ): Address {
            return Address().apply {
                val addresses = geoCoder.getFromLocationName(searchString, 10)
                with(addresses.firstOrNull { it.maxAddressLineIndex > -1 }) {
                    this?.let { formAddress(this) }
                }
            }
        }

        // This extension runs on the app's Address, so each bare assignment targets that receiver.
        // Values are read from the platform Address parameter.
        private fun Address.formAddress(address: android.location.Address?) {
            if (null != address) {
                addressLine1 = address.getAddressLine(0)
                postalCode = address.postalCode
                city = address.locality
                longitude = address.longitude
                latitude = address.latitude
            }
        }

        // -1.0 for both coordinates means "search by text only"
        private fun fromGeoCoderApi(
            latitude: Double = -1.0,
            longitude: Double = -1.0,
            searchString: String): Address {
            var location = ""
            // For example, (-1.0, -1.0) leaves location empty, while (40.5, -3.2) becomes
            // "40.5,-3.2".
            if (! (latitude == -1.0 && longitude == -1.0)) {
                location = String.format("%s,%s", latitude, longitude)
            }
            try {
                // execute() blocks the calling thread until the response arrives.
                val response = geoCoderApiService.getGeoCodeData(location, searchString,
                    "street_address", apiKey).execute()
                val geoCodeApiResult = response.body()
                if (response.isSuccessful
                    && geoCodeApiResult != null
                    && geoCodeApiResult.status == "OK"
                    ) {
                    val results = geoCodeApiResult.results
                    if (results != null && results.isNotEmpty()) {
                        return getAddressFromGeoCoderResponse(geoCodeApiResult)
                    }
                }
            } catch (ex: IOException) {
                // Network errors are only printed here; the method then falls through to return an
                // empty Address.
                ex.printStackTrace()
            }
            return Address()

        }

        override fun getPlaceById(placeId: String, callback:
        UseCase.Callback<Address>
        ) {
            // enqueue runs the request off the calling thread. A transport failure, an
            // unsuccessful or empty response, or a non-OK status each reports Failure.ServerError.
            geoCoderApiService.getPlaceById(placeId, apiKey)
                .enqueue(object : Callback<GeoCodeApiResult> {
                    override fun onFailure(call: Call<GeoCodeApiResult>, t: Throwable) {
                        callback.onDataNotAvailable(Failure.ServerError())
                    }

                    override fun onResponse(
                        call: Call<GeoCodeApiResult>, response: Response<GeoCodeApiResult>
                    ) {
                        val geoCodeApiResult = response.body()
                        if (response.isSuccessful && geoCodeApiResult != null &&
                            geoCodeApiResult.status == "OK" &&
                            geoCodeApiResult.results?.isNotEmpty() == true
                        ) {
                            callback.onDataLoaded(getAddressFromGeoCoderResponse(geoCodeApiResult))
                            return
                        }
                        callback.onDataNotAvailable(Failure.ServerError())
                    }
                })
        }

        private fun getAddressFromGeoCoderResponse(geoCoderApiResult: GeoCodeApiResult): Address {
            // Both callers check that results is non-null and non-empty before calling, which the
            // !! and first() depend on.
            val result = geoCoderApiResult.results!!.first()
            var postCode = ""
            var cityName = ""
            val address = Address()

            val addressComponentDataList = result.addressComponents
            if (addressComponentDataList?.isNotEmpty() == true) {
                // A component can set both values. When several components share a type, the last
                // one in the list wins.
                for (component in addressComponentDataList) {
                    val componentType = component.types
                    if (componentType != null && componentType.isNotEmpty()) {
                        if (componentType.contains("postal_code"))
                            postCode = component.longName
                        if (componentType.contains("locality"))
                            cityName = component.longName
                    }
                }
            }
            address.addressLine1 = result.formattedAddress
            address.postalCode = postCode
            address.city = cityName
            // If geometry or location is missing, the coordinates keep a fresh Address's default
            // values.
            address.longitude =  result.geometry?.location?.longitude ?: address.longitude
            address.latitude = result.geometry?.location?.latitude ?: address.latitude
            return address

        }

    }
}

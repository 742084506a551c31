/*
 * Calls Google Maps web services by two routes. Reverse geocoding uses the inherited request
 * builder and async executor, and answers through a ResponseListener. Distance lookups go through
 * a Retrofit service that is enqueued with a Callback. Both read the API key from app resources.
 */
package com.lorlalin.core.core.managers

import android.net.Uri

import com.google.android.gms.maps.model.LatLng
import com.ellaza.asyncrequest.AsyncResult
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.DistanceMatrixResult
import com.lorlalin.core.core.api.model.GoogleAddressInfo
import com.lorlalin.core.core.api.model.TravelMode
import com.lorlalin.core.core.app.ServiceManagerContext
import com.lorlalin.core.utils.Utils

import retrofit2.Callback

class GoogleApiServiceManager(
        val context: ServiceManagerContext
) : BaseServiceManager(context),
        GoogleApiServiceSource {

    /*Dependencies*/
    private val googleMapsApiService: MapsGoogleApiService = MapsGoogleApiService.create(context.settings)

    /**
     * Computed once at construction. The settings URL is joined directly to the "maps/api/"
     * prefix, so the settings value needs its own trailing slash.
     */
    private val mBaseUrl: String = context.settings.googleMapsApiUrl + "maps/api/"

    protected override fun buildURL(action: String) = mBaseUrl + action

    fun getAddress(lat: Double?, lon: Double?, listener: ResponseListener<GoogleAddressInfo>): AsyncResult<GoogleAddressInfo> {

        val request = createCommonRequestBuilder("GET")
                .setBaseUrl(buildURL("geocode/json"))
                .addUrlParam("latlng", "%s,%s".format(Uri.decode(lat?.toString()), Uri.decode(lon?.toString())))
                .addUrlParam("sensor", "true")
                .addUrlParam("key", context.appContext.resources.getString(R.string.google_maps_key)).request
        return executeAsync(request,
                createJSONObjectHandler(GoogleAddressInfo::class.java),
                listener)
    }

    /**
     * Sends each point as a "lat,lng" string and passes the device language and API key. The
     * request is enqueued, so the method returns at once and the result arrives later in the
     * callback.
     */
    override fun getDistanceByCoordinates(origin: LatLng, destination: LatLng, travelMode: TravelMode, callback: Callback<DistanceMatrixResult>) =
            googleMapsApiService.getDistanceByCoordinates(
                    "${origin.latitude},${origin.longitude}",
                    "${destination.latitude},${destination.longitude}",
                    when (travelMode) {
                        TravelMode.ByCar -> "driving"
                        TravelMode.ByFoot -> "walking"
                    },
                    Utils.getDeviceLanguage(),
                    context.appContext.resources.getString(R.string.google_maps_key))
                    .enqueue(callback)
}

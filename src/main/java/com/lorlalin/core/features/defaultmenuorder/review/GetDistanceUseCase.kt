/*
 * Computes walking and driving distances from the user's current location to a requested
 * destination and posts them through the inherited result. execute first asks the repository for
 * the user's position. It then requests the on-foot distances and, only once those arrive, the
 * by-car distances, nesting each call inside the previous callback. Both lists accumulate in one
 * field that is reset at the start of each run, so the posted result lists on-foot entries before
 * by-car ones. A failure at any stage posts an error wrapped in LocationDestinationException and
 * stops the chain.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.core.core.api.model.LocationDistance
import com.lorlalin.core.core.api.model.TravelMode
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.datasource.LoadDataCallback
import com.lorlalin.core.features.data.LocationRepository

class GetDistanceUseCase(private val locationRepository: LocationRepository) :
    MediatorUseCase<GetDistanceUseCase.LocationDistanceRequest, GetDistanceUseCase.LocationDistanceResult>() {

    /**
     * Collects results across the nested callbacks; the posted LocationDistanceResult holds this
     * same list instance rather than a separate list.
     */
    private var distances: ArrayList<LocationDistance> = ArrayList()

    override fun execute(request: LocationDistanceRequest) {
        locationRepository.getLocationData(object : UseCase.Callback<LatLng> {
            override fun onDataLoaded(origin: LatLng) {
                val userOrigin = origin
                // Reset here, once the origin is known, so distances from an earlier execute are
                // not carried into this run.
                distances = ArrayList()
                // Step 1: Get location results (distances)

                locationRepository.getDistanceByCoordinates(userOrigin, request.destination,
                        TravelMode.ByFoot, object : LoadDataCallback<List<LocationDistance>> {
                    override fun onDataLoaded(returnObject: List<LocationDistance>?) {
                        distances.addAll(returnObject as Iterable<LocationDistance>)
                        locationRepository.getDistanceByCoordinates(userOrigin, request.destination,
                                TravelMode.ByCar, object: LoadDataCallback<List<LocationDistance>> {
                            override fun onDataLoaded(returnObject: List<LocationDistance>?) {
                                distances.addAll(returnObject as Iterable<LocationDistance>)
                                result.postValue(Result.Success(LocationDistanceResult(distances)))
                            }

                            override fun onDataNotAvailable(message: String?) {
                                result.postValue(Result.Error(LocationDestinationException(message)))
                            }

                        })

                    }

                    override fun onDataNotAvailable(message: String?) {
                        result.postValue(Result.Error(LocationDestinationException(message)))
                    }

                })


            }

            override fun onDataNotAvailable(failure: Failure) {
                // The Failure detail is dropped, so callers only ever see this fixed message.
                result.postValue(Result.Error(LocationDestinationException("Cannot get user location")))
            }

        })

    }


    data class LocationDistanceRequest(val destination: LatLng)

    data class LocationDistanceResult(val distances: List<LocationDistance>)

    class LocationDestinationException(message: String?) : Exception(message)

}

/*
 * Use case that takes no input and wraps the location source's permission check in a
 * LocationPermissionResult, one of the OrderListResult types.
 */
package com.lorlalin.core.features.defaultmenuorder

import com.lorlalin.core.core.interactor.extended.UseCase
import com.lorlalin.core.features.data.LocationDataSource

class CheckLocationPermissionUseCase(private val locationRepository: LocationDataSource) :
    UseCase<Unit, OrderListResult.LocationPermissionResult>() {
    /**
     * Queries the source on every call; nothing is cached here.
     */
    override fun execute(parameters: Unit): OrderListResult.LocationPermissionResult =
        OrderListResult.LocationPermissionResult(locationRepository.checkPermissionGranted())
}

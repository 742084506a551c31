/*
 * Groups delivery failure cases as nested, data-free subclasses of Failure.FeatureFailure, so
 * callers distinguish them only by type.
 */
package com.lorlalin.core.features.delivery

import com.lorlalin.core.core.exception.Failure

class DeliveryFailure {
    class NoCustomerData: Failure.FeatureFailure()

    class AddressNameEmpty: Failure.FeatureFailure()
    class PostalCodeEmpty: Failure.FeatureFailure()
    class CoordinatesEmpty: Failure.FeatureFailure()

    class CannotFindPlaceAddress: Failure.FeatureFailure()
    class CannotFindPostalCode: Failure.FeatureFailure()
}

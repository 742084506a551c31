/*
 * Turns a distance use-case Result into the review-order Result type, as an androidx Function for
 * any one-argument mapping step.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import androidx.arch.core.util.Function

import com.lorlalin.core.core.interactor.extended.Result

internal object GetDistanceResultMapper :
    Function<Result<GetDistanceUseCase.LocationDistanceResult>, Result<ReviewOrderResult.GetDistanceResult>> {
    override fun apply(result: Result<GetDistanceUseCase.LocationDistanceResult>): Result<ReviewOrderResult.GetDistanceResult> {
        // Only Success is unwrapped, for its distances list; Loading and Error keep their kind,
        // and Error keeps the same exception.
        return when (result) {
            is Result.Success -> {
                Result.Success(
                    ReviewOrderResult.GetDistanceResult(
                        result.data.distances
                    )
                )
            }
            is Result.Loading -> Result.Loading
            is Result.Error -> Result.Error(result.exception)
        }
    }
}

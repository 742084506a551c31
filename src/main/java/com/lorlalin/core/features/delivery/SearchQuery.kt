/*
 * Wraps a Places autocomplete predictions request as a single search value.
 */
package com.lorlalin.core.features.delivery

import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

data class SearchQuery(val autocompletePredictionsRequest: FindAutocompletePredictionsRequest)

/*
 * Declares Retrofit endpoints for the geocode JSON service. One looks up results by coordinates or
 * address with a result-type filter, and the other looks up a place ID, and both send the API key
 * as a query parameter. The Factory builds the client from the app's configured base URL with a
 * Gson converter, so responses are parsed into GeoCodeApiResult.
 */
package com.lorlalin.core.features.delivery

import android.content.Context
import com.google.gson.GsonBuilder
import com.lorlalin.core.core.api.model.GeoCodeApiResult
import com.lorlalin.core.core.app.TacitApp
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * ReST API access points.
 */
interface GeoCoderApi {

    /**
     * All four parameters are non-null Strings, so every call sends all four query parameters.
     */
    @GET("maps/api/geocode/json")
    fun getGeoCodeData(@Query("latlng") latLng: String, @Query("address") address: String, @Query("result_type") resultType: String, @Query("key") apiKey: String): Call<GeoCodeApiResult>

    @GET("maps/api/geocode/json")
    fun getPlaceById(@Query("place_id") placeId: String, @Query("key") apiKey: String): Call<GeoCodeApiResult>

    companion object Factory {
        fun create(context: Context): GeoCoderApi {
            // The base URL (the google_maps_api_url setting) ends with "/" as Retrofit requires,
            // and endpoint paths resolve relative to it.
            return Retrofit.Builder().baseUrl(TacitApp.getInstance(context).settings.googleMapsApiUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .build()
                .create(GeoCoderApi::class.java)
        }
    }
}

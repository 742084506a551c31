/*
 * Describes the Distance Matrix JSON endpoint for Retrofit and builds a client that parses
 * responses with Gson, using the base address from Settings. Each query value, including the API
 * key, is passed on every call.
 */
package com.lorlalin.core.core.managers

import com.google.gson.GsonBuilder
import com.lorlalin.core.core.api.model.DistanceMatrixResult
import com.lorlalin.core.core.app.Settings
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface MapsGoogleApiService {
    @GET("distancematrix/json")
    fun getDistanceByCoordinates(
        @Query("origins") origins: String,
        @Query("destinations") destinations: String,
        @Query("mode") mode: String,
        @Query("language") language: String,
        @Query("key") apiKey: String
    ): Call<DistanceMatrixResult>

    companion object Factory {
        private val BASE_PATH = "maps/api/"

        fun create(settings: Settings): MapsGoogleApiService {

            val retrofit = Retrofit.Builder()
                .baseUrl(settings.googleMapsApiUrl + BASE_PATH)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .build()

            return retrofit.create(MapsGoogleApiService::class.java)
        }
    }
}

/*
 * Retrofit interface that sends an array of favorites as the body, either PUT or DELETE, to the
 * same customer-scoped path, with each call yielding a Boolean result.
 */
package com.lorlalin.core.core.api.model;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiRequestRetrofit {

    @PUT("customers/{id}/favorites/restaurants/set")
    Call<Boolean> send(@Body Favorite[] body, @Path("id") int id);

    @DELETE("customers/{id}/favorites/restaurants/set")
    Call<Boolean> delete(@Body Favorite[] body, @Path("id") int id);

}

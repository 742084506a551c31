/*
 * Declares one Retrofit call that sends a customer's favorite restaurant list in a PUT.
 */
package com.lorlalin.core.core.api.requests;

import com.lorlalin.core.core.api.model.Favorite;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RetrofitRequest {

  /**
   * customerId fills the path, the list becomes the JSON body and the map adds extra headers per
   * call; the returned Call sends nothing until it is executed or enqueued.
   */
  @Headers({"Content-Type: application/json"})
  @PUT("customers/{customer_id}/favorites/restaurants/set")
  Call<Boolean> setFavorites(@Body List<Favorite> favorites, @Path("customer_id") int customerId, @HeaderMap Map<String, String> headers);

}

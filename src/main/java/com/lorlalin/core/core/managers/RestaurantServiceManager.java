/*
 * Builds and sends the app's restaurant, menu, brand and payment-program requests, and keeps a
 * local list of favorites waiting to be uploaded. Most methods build a field filter and query
 * parameters, pick one of three service names through buildURL, and hand everything to the
 * inherited request method with a listener. The restaurant-detail loaders chain a second step:
 * when the disk menu cache is stale or absent they fetch menus, store them and save a timestamp,
 * and only then notify the caller. Menu item loads fetch options in a second call and set discount
 * flags on the items. Favorites are collected by addToFavoritesList and uploaded by sendFavorites,
 * which removes entries only after the server confirms them.
 */
package com.lorlalin.core.core.managers;

import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.requests.rest.RestApiRequest;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.ApiRequestRetrofit;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerSurveyRating;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.Favorite;
import com.lorlalin.core.core.api.model.Field;
import com.lorlalin.core.core.api.model.GrabAndGoItem;
import com.lorlalin.core.core.api.model.LocationData;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuEntry;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.MenusWithUnavailabilities;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.Unavailability;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.handlers.AllBrandsCallback;
import com.lorlalin.core.features.data.remote.RestaurantApiService;
import com.lorlalin.core.features.itemscanner.ScannedItem;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestaurantServiceManager extends BaseServiceManager implements RestaurantApiService {

    /**
     * Favorites waiting for upload. addToFavoritesList keeps at most one entry per restaurant id,
     * and a confirmed upload removes exactly the objects that were sent.
     */
    private List<Favorite> favorites = new ArrayList<>();
    /**
     * Authorization header value. It is rebuilt as "Bearer " plus the customer token at the start
     * of each sendFavorites call, and the OkHttp interceptors read this field when each request
     * runs rather than a copy taken when the client was built.
     */
    private String headers;
    /**
     * Change flag with no logic of its own. Only setDataChanged and isDataChanged touch it.
     */
    private boolean mDataIsChanged;

    public RestaurantServiceManager(ServiceManagerContext context) {
        super(context);
    }

    /**
     * Adds or replaces a pending favorite, keyed by restaurant id. A null argument is ignored, and
     * a null list is recreated first. A replaced entry is removed from its old position, so the
     * new one always lands at the end: with favorites for restaurants 1 and 2 pending, adding a
     * new favorite for restaurant 1 leaves restaurant 2 first and the new entry last.
     */
    public void addToFavoritesList(Favorite favorite) {
        if (favorites == null) {
            favorites = new ArrayList<>();
        }

        if (favorite != null) {
            if (favorites.size() == 0) {
                favorites.add(favorite);
            } else {
                // replace an existing favorite of the same restaurant, otherwise append
                for (int i = 0; i < favorites.size(); i++) {
                    // Breaking after the first match is enough because this method never lets two
                    // entries share a restaurant id.
                    if (favorites.get(i).getRestaurantId() == favorite.getRestaurantId()) {
                        favorites.remove(i);
                        break;
                    }
                }
                favorites.add(favorite);
            }
        }

    }

    /**
     * Builds a new list that leaves out every entry whose restaurant id equals the argument's,
     * then swaps it into the field.
     */
    public void removeFromFavorites(Favorite favoriteToRemove) {
        List<Favorite> updatedFavorites = new ArrayList<>();
        if (favorites != null && !favorites.isEmpty()) {
            for (Favorite favorite : favorites) {
                if (favorite.getRestaurantId() != favoriteToRemove.getRestaurantId()) {
                    updatedFavorites.add(favorite);
                }
            }
        } else {
            updatedFavorites.add(favoriteToRemove);
        }

        favorites.clear();
        favorites = updatedFavorites;
    }

    /**
     * The one-argument form always resolves against the menu service name. The menu, menu item,
     * name search, item details and scan requests all go through it.
     */
    @Override
    protected String buildURL(String method) {
        return buildURL(method, Service.MenuService);
    }

    /**
     * Selects which configured service name buildURL puts into the path. Each constant maps to one
     * Settings getter.
     */
    private enum Service {
        RestaurantService, MenuService, MenuBrowseService
    }

    /**
     * Joins the base URL, the service name, "/v", the API version and the method, and adds no
     * other separators. For example, a base ending in a slash, service "Menus", version "2" and
     * method "restaurants/5/menus" give the base followed by "Menus/v2/restaurants/5/menus".
     */
    private String buildURL(String method, Service contextService) {
        final Settings settings = getManagerContext().getSettings();
        final String serviceName;
        switch (contextService) {
            case RestaurantService:
                serviceName = settings.getRestaurantServiceName();
                break;
            case MenuBrowseService:
                serviceName = settings.getMenuBrowseServiceName();
                break;
            case MenuService:
                serviceName = settings.getMenuServiceName();
                break;
            default:
                throw new RuntimeException();
        }

        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), serviceName, settings.getApiVersion(), method);
    }

    /**
     * Uses the same URL pattern as buildURL but with the client app service name. The brand and
     * payment program endpoints are built with it.
     */
    public String buildAppClientUrl(String method) {
        final Settings settings = getManagerContext().getSettings();
        final String serviceName = settings.getClientAppServiceName();
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), serviceName, settings.getApiVersion(), method);
    }

    /**
     * Fetches the brands for an app and passes them on as a fixed-size list backed by the response
     * array. The callback runs only when the response has a result, so an error response produces
     * no callback at all.
     */
    public AsyncResult<CompanyBrand[]> getAllBrands(String appId, final AllBrandsCallback allBrandsCallback) {
        return request(RequestMethod.GET, buildAppClientUrl("clientApps/" + appId + "/allBrands"), CompanyBrand[].class,
                new ExecutionStateListener<>(new ResponseListener<CompanyBrand[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<CompanyBrand[]> response) {
                        if (response.hasResult()) {
                            CompanyBrand[] result = response.getResult();
                            List<CompanyBrand> companyBrandsList = Arrays.asList(result);
                            allBrandsCallback.onAllBrandsReceived(companyBrandsList);
                        }
                    }
                }));
    }

    /**
     * Calls the same endpoint as getAllBrands, but forwards every response, errors included,
     * unchanged to the caller's listener.
     */
    public AsyncResult<CompanyBrand[]> getBrands(String appId, final ResponseListener<CompanyBrand[]> allBrandsCallback) {
        return request(RequestMethod.GET, buildAppClientUrl("clientApps/" + appId + "/allBrands"), CompanyBrand[].class,
                new ExecutionStateListener<>(new ResponseListener<CompanyBrand[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<CompanyBrand[]> response) {
                        allBrandsCallback.onResponseReceive(ctx, response);
                    }
                }));
    }

    /**
     * Delegates with no type filter, so the callback gets every program returned.
     */
    public AsyncResult<PaymentCardProgram[]> getAllPaymentPrograms(String appId, final AllBrandsCallback callback) {
        return getPaymentProgramsByFilter(appId, callback);
    }

    /**
     * Raw variant: the listener receives the response exactly as the request layer delivers it,
     * with no filtering.
     */
    public AsyncResult<PaymentCardProgram[]> getAllPaymentPrograms(String appId, ResponseListener<PaymentCardProgram[]> listener) {
        return request(RequestMethod.GET, buildAppClientUrl("clientApps/" + appId + "/allPaymentCardPrograms"), PaymentCardProgram[].class, listener);
    }

    /**
     * With no types given, the full list is passed on. Otherwise only programs whose type appears
     * among the given types are passed on. As in getAllBrands, the callback is skipped when the
     * response carries no result.
     */
    public AsyncResult<PaymentCardProgram[]> getPaymentProgramsByFilter(String appId, final AllBrandsCallback callback, final String... types) {
        return request(RequestMethod.GET, buildAppClientUrl("clientApps/" + appId + "/allPaymentCardPrograms"), PaymentCardProgram[].class,
                new ExecutionStateListener<>(new ResponseListener<PaymentCardProgram[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<PaymentCardProgram[]> response) {
                        if (response.hasResult()) {
                            List<PaymentCardProgram> paymentCardPrograms = Arrays.asList(response.getResult());
                            // The length check matters: filterByCardByType with an empty types
                            // array would return an empty list, not the whole list.
                            callback.onProgramsReceived(types.length == 0 ? paymentCardPrograms : filterByCardByType(paymentCardPrograms, types));
                        }
                    }
                }));
    }

    /**
     * Keeps, in their original order, the programs whose getProgramType equals one of the given
     * strings (List.contains uses equals). With types {"A"} and programs typed A, B, A, the result
     * holds the first and the third.
     */
    public List<PaymentCardProgram> filterByCardByType(List<PaymentCardProgram> programs, final String... types) {
        List<PaymentCardProgram> filteredList = new ArrayList<PaymentCardProgram>();
        List typeList = Arrays.asList(types);
        for (PaymentCardProgram program : programs) {
            if (typeList.contains(program.getProgramType()))
                filteredList.add(program);
        }
        return filteredList;
    }

    @NonNull
    @Override
    public AsyncResult<OptionNew[]> getOptionsByRestaurant(int restaurantId, int offset, int limit, ResponseListener<OptionNew[]> listener) {
        // %s formats the int id in decimal, so restaurant 12 gives "restaurants/12/options".
        String pathSegment = String.format("restaurants/%s/options", restaurantId);

        final List<RestApiRequest.KeyValueParam> paramList = new ArrayList<>();
        paramList.add(new RestApiRequest.KeyValueParam("limit", String.valueOf(offset)));
        paramList.add(new RestApiRequest.KeyValueParam("offset", String.valueOf(limit)));

        return request(RequestMethod.GET, buildURL(pathSegment, Service.MenuBrowseService),
                paramList, null, OptionNew[].class, listener);
    }

    /**
     * Requests menu items for a restaurant from the menu browse service, optionally narrowed to
     * specific menus.
     */
    @NonNull
    @Override
    public AsyncResult<MenuItemNew[]> getMenuItemsByRestaurant(int restaurantId, int[] menuIds, int offset, int limit, ResponseListener<MenuItemNew[]> listener) {
        String pathSegment = String.format("restaurants/%s/menuItems", restaurantId);

        final List<RestApiRequest.KeyValueParam> paramList = new ArrayList<>();
        // A null or empty menuIds array adds no menuIds parameter at all. Ids {3, 8} become the
        // single value "3,8".
        if (menuIds != null && menuIds.length > 0) {
            StringBuilder menuIdsParams = new StringBuilder();
            for (Integer menuId : menuIds) {
                // The comma is written before every id except the first, so the value has no
                // trailing separator.
                if (menuIdsParams.length() != 0) {
                    menuIdsParams.append(",");
                }
                menuIdsParams.append(menuId);
            }
            paramList.add(new RestApiRequest.KeyValueParam("menuIds", menuIdsParams.toString()));
        }

        return request(RequestMethod.GET, buildURL(pathSegment, Service.MenuBrowseService),
                paramList, null, MenuItemNew[].class, listener);
    }

    /**
     * Requests all option groups for a restaurant from the menu browse service, with an empty
     * parameter list.
     */
    @NonNull
    @Override
    public AsyncResult<OptionGroupNew[]> getOptionGroupsByRestaurant(int restaurantId, int offset, int limit, ResponseListener<OptionGroupNew[]> listener) {
        String pathSegment = String.format("restaurants/%s/optionGroups", restaurantId);

        final List<RestApiRequest.KeyValueParam> paramList = new ArrayList<>();

        return request(RequestMethod.GET, buildURL(pathSegment, Service.MenuBrowseService),
                paramList, null, OptionGroupNew[].class, listener);
    }

    /**
     * Plain search without the includeAllFavorites flag.
     */
    @Override
    public AsyncResult<Restaurant[]> searchAllRestaurants(final ResponseListener<Restaurant[]> listener, final int offset, final int limit) {
        return searchAllRestaurantsWithFavorites(listener, offset, limit, false);
    }

    /**
     * Lists restaurants from the restaurant service with a fixed field set. The
     * includeAllFavorites parameter is sent only when true, so false and absent look the same to
     * the server.
     */
    public AsyncResult<Restaurant[]> searchAllRestaurantsWithFavorites(final ResponseListener<Restaurant[]> listener, final int offset, final int limit, boolean includeAllFavorites) {
        // This array decides which restaurant properties the server fills in. createFilter turns
        // it into the value of the fields parameter, so any property read from these results must
        // be listed here.
        final Field[] requiredFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.Address,
                Field.CompanyBrand,
                Field.DigitalAssets,
                Field.Distance,
                Field.Timezone,
                Field.Preferences,
                Field.DeliveryAddress,
                Field.GiftProgram,
                Field.LoyaltyProgram,
                Field.NewsText,
                Field.NewsExpiryDatetime,
                Field.FavoriteFlag,
                Field.HasRewards,
                Field.ClosedFlag,
                Field.Rewards,
                Field.ServiceCharges,
                Field.Promos,
                Field.LastUpdatedDatetime,
                Field.GeoCoordinate,
                Field.AvailabilitySchedules
        };

        final List<RestApiRequest.KeyValueParam> keyValueParams = new ArrayList<>();
        keyValueParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(requiredFields)));
        keyValueParams.add(new RestApiRequest.KeyValueParam("limit", String.valueOf(offset)));
        keyValueParams.add(new RestApiRequest.KeyValueParam("offset", String.valueOf(limit)));

        if (includeAllFavorites) {
            keyValueParams.add(new RestApiRequest.KeyValueParam("includeAllFavorites", String.valueOf(includeAllFavorites)));
        }

        return request(RequestMethod.GET, buildURL("restaurants.json", Service.RestaurantService), keyValueParams,
                null, Restaurant[].class, listener);
    }

    /**
     * Searches for restaurants that deliver to a postal code and point, restricted to the given
     * brands.
     */
    public AsyncResult<Restaurant[]> searchRestaurantsForDelivery(List<CompanyBrand> brandIds, String zipCode,
                                                                  double longitude, double latitude, int offset, int limit,
                                                                  ResponseListener<Restaurant[]> listener) {
        // Builds a comma-separated list of brand ids: brands with ids 4 and 9 give "4,9". An empty
        // list still sends brands with an empty value, and a null list throws on size().
        StringBuilder brandsIds = new StringBuilder();
        for (int i = 0; i < brandIds.size(); i++) {
            brandsIds.append(brandIds.get(i).getId());
            if (i != brandIds.size() - 1) {
                brandsIds.append(",");
            }
        }

        final List<RestApiRequest.KeyValueParam> keyValueParams = new ArrayList<>();
        keyValueParams.add(new RestApiRequest.KeyValueParam("lat", Double.toString(latitude)));
        keyValueParams.add(new RestApiRequest.KeyValueParam("long", Double.toString(longitude)));
        keyValueParams.add(new RestApiRequest.KeyValueParam("postalCode", zipCode));
        keyValueParams.add(new RestApiRequest.KeyValueParam("brands", brandsIds.toString()));
        keyValueParams.add(new RestApiRequest.KeyValueParam("limit", String.valueOf(offset)));
        keyValueParams.add(new RestApiRequest.KeyValueParam("offset", String.valueOf(limit)));

        return request(RequestMethod.GET, buildURL("restaurants.json/delivery-location-search/", Service.RestaurantService),
                keyValueParams, null, Restaurant[].class, listener);
    }

    /**
     * Brand-filtered search without the includeAllFavorites flag.
     */
    @Override
    public AsyncResult<Restaurant[]> searchAllRestaurantsByBrandId(final ResponseListener<Restaurant[]> listener, List<CompanyBrand> brandIds, Location location, String distance, final int offset, final int limit) {
        return searchAllRestaurantsByBrandIdWithAllFavorites(listener, brandIds, location, distance, offset, limit, false);
    }

    /**
     * Searches the brand restaurants endpoint. An empty brand list leaves out brandIds entirely,
     * unlike searchRestaurantsForDelivery, which sends an empty value.
     */
    public AsyncResult<Restaurant[]> searchAllRestaurantsByBrandIdWithAllFavorites(final ResponseListener<Restaurant[]> listener, List<CompanyBrand> brandIds, Location location, String distance, final int offset, final int limit, boolean includeAllFavorites) {
        // Builds the same comma list as searchRestaurantsForDelivery, here by string
        // concatenation. brandIds must not be null.
        String ids = "";
        for (int i = 0; i < brandIds.size(); i++) {
            ids = ids + brandIds.get(i).getId();
            if (i != brandIds.size() - 1) {
                ids = ids + ",";
            }
        }

        // This set drops Rewards, ServiceCharges and Promos compared with
        // searchAllRestaurantsWithFavorites, so restaurants from this search come back without
        // those properties.
        final Field[] requiredFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.Address,
                Field.CompanyBrand,
                Field.DigitalAssets,
                Field.Distance,
                Field.Timezone,
                Field.Preferences,
                Field.DeliveryAddress,
                Field.GiftProgram,
                Field.LoyaltyProgram,
                Field.NewsText,
                Field.NewsExpiryDatetime,
                Field.FavoriteFlag,
                Field.HasRewards,
                Field.ClosedFlag,
                Field.LastUpdatedDatetime,
                Field.GeoCoordinate,
                Field.AvailabilitySchedules
        };

        final List<RestApiRequest.KeyValueParam> keyValueParams = new ArrayList<>();
        keyValueParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(requiredFields)));

        // Location and distance are sent only together: a null location, or a null or empty
        // distance, drops all three geo parameters and leaves a brand-only search.
        if (location != null && (distance != null && !distance.isEmpty())) {
            keyValueParams.add(new RestApiRequest.KeyValueParam("long", Double.toString(location.getLongitude())));
            keyValueParams.add(new RestApiRequest.KeyValueParam("lat", Double.toString(location.getLatitude())));
            keyValueParams.add(new RestApiRequest.KeyValueParam("distance", distance));
        }

        keyValueParams.add(new RestApiRequest.KeyValueParam("limit", String.valueOf(offset)));
        keyValueParams.add(new RestApiRequest.KeyValueParam("offset", String.valueOf(limit)));

        if (includeAllFavorites) {
            keyValueParams.add(new RestApiRequest.KeyValueParam("includeAllFavorites", String.valueOf(includeAllFavorites)));
        }

        if (!brandIds.isEmpty()) {
            keyValueParams.add(new RestApiRequest.KeyValueParam("brandIds", ids));
        }

        return request(RequestMethod.GET, buildURL("brands/restaurants", Service.RestaurantService), keyValueParams,
                null, Restaurant[].class, listener);
    }

    /**
     * Fetches a restaurant's external location identifiers from the restaurant service, sending an
     * empty parameter list.
     */
    @Override
    public AsyncResult<LocationData[]> getLocalIdentifiers(int restaurantId, ResponseListener<LocationData[]> listener) {
        return request(RequestMethod.GET, buildURL("restaurants/" + restaurantId +
                "/externalLocations", Service.RestaurantService), new ArrayList<>(), null, LocationData[].class, listener);
    }

    /**
     * Location search without the includeAllFavorites flag.
     */
    @Override
    public AsyncResult<Restaurant[]> searchRestaurantsForLocation(Location location, String distance, int offset, int limit,
                                                                  ResponseListener<Restaurant[]> listener) {
        return searchRestaurantsForLocationWithAllFavorites(location, distance, offset, limit, false, listener);
    }

    /**
     * Radius search around a point. Unlike the brand search, location is used without a null
     * check, so it must not be null. distance is sent as given, with no check for null or empty.
     */
    public AsyncResult<Restaurant[]> searchRestaurantsForLocationWithAllFavorites(Location location, String distance, int offset, int limit,
                                                                                  boolean includeAllFavorites, ResponseListener<Restaurant[]> listener) {
        // Of the search field sets, only this one includes RestaurantSettings.
        final Field[] requiredFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.Address,
                Field.CompanyBrand,
                Field.DeliveryAddress,
                Field.DigitalAssets,
                Field.Distance,
                Field.Timezone,
                Field.Preferences,
                Field.GiftProgram,
                Field.LoyaltyProgram,
                Field.NewsText,
                Field.NewsExpiryDatetime,
                Field.FavoriteFlag,
                Field.HasRewards,
                Field.ClosedFlag,
                Field.LastUpdatedDatetime,
                Field.GeoCoordinate,
                Field.AvailabilitySchedules,
                Field.RestaurantSettings
        };

        final List<RestApiRequest.KeyValueParam> keyValueParams = new ArrayList<>();
        keyValueParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(requiredFields)));
        keyValueParams.add(new RestApiRequest.KeyValueParam("long", Double.toString(location.getLongitude())));
        keyValueParams.add(new RestApiRequest.KeyValueParam("lat", Double.toString(location.getLatitude())));
        keyValueParams.add(new RestApiRequest.KeyValueParam("distance", distance));
        keyValueParams.add(new RestApiRequest.KeyValueParam("limit", String.valueOf(offset)));
        keyValueParams.add(new RestApiRequest.KeyValueParam("offset", String.valueOf(limit)));

        if (includeAllFavorites) {
            keyValueParams.add(new RestApiRequest.KeyValueParam("includeAllFavorites", String.valueOf(includeAllFavorites)));
        }

        return request(RequestMethod.GET, buildURL("restaurants.json/location-search/", Service.RestaurantService), keyValueParams,
                null, Restaurant[].class, listener);
    }

    /**
     * Name search with a small field set. The point is added only when a location is supplied, so
     * a null location is allowed here.
     */
    public AsyncResult<Restaurant[]> searchRestaurantsByName(String restaurantName, Location location, ResponseListener<Restaurant[]> listener) {
        final Field[] requiredFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.Address,
                Field.CompanyBrand,
                Field.DigitalAssets,
                Field.Distance,
                Field.Timezone,
                Field.Preferences,
                Field.NewsText,
                Field.NewsExpiryDatetime,
                Field.FavoriteFlag,
                Field.HasRewards
        };

        final List<RestApiRequest.KeyValueParam> keyValueParams = new ArrayList<>();
        keyValueParams.add(new RestApiRequest.KeyValueParam("q", restaurantName));
        keyValueParams.add(new RestApiRequest.KeyValueParam("type", "name"));
        keyValueParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(requiredFields)));

        if (location != null) {
            keyValueParams.add(new RestApiRequest.KeyValueParam("long", Double.toString(location.getLongitude())));
            keyValueParams.add(new RestApiRequest.KeyValueParam("lat", Double.toString(location.getLatitude())));
        }

        // Uses the one-argument buildURL, so this path is built under the menu service name, not
        // the restaurant service name used by the other restaurant searches.
        return request(RequestMethod.GET, buildURL("restaurants.json/search/"), keyValueParams,
                null, Restaurant[].class, listener);
    }

    /**
     * Loads one restaurant with the full detail field set through the shared helper. It skips the
     * menu cache step that loadRestaurantDetails adds.
     */
    @Override
    public AsyncResult<Restaurant> loadRestaurantDetail(int restaurantId, ResponseListener<Restaurant> listener) {
        // This list is identical to the arrays in loadRestaurantDetails and
        // loadRestaurantDetailsByExternalId. Each method builds its own copy, so a change to one
        // is not picked up by the others.
        final Field[] requiredFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.Address,
                Field.AllergyFacts,
                Field.AboutMesssage,
                Field.CompanyBrand,
                Field.DeliveryAddress,
                Field.DigitalAssets,
                Field.Specials,
                Field.RestaurantCurrentEvents,
                Field.RestaurantSettings,
                Field.Distance,
                Field.Rating,
                Field.Preferences,
                Field.GeoCoordinate,
                Field.ClosedFlag,
                Field.AvailabilitySchedules,
                Field.FoursquareVenueId,
                Field.Timezone,
                Field.Discount,
                Field.Discounts,
                Field.GiftProgram,
                Field.LoyaltyProgram,
                Field.Rewards,
                Field.ServiceCharges,
                Field.Promos,
                Field.NewsText,
                Field.FavoriteFlag,
                Field.ExternalId,
                Field.Holidays,
                Field.PrepCoefficients,
                Field.DeliveryPoints
        };

        return loadRestaurantDetail(restaurantId, listener, requiredFields);
    }

    /**
     * Shared single-restaurant request. It adds the current customer id, the field filter and both
     * ignore flags, and returns the raw Restaurant response to the listener.
     */
    protected AsyncResult<Restaurant> loadRestaurantDetail(int restaurantId, ResponseListener<Restaurant> listener, Field[] requiredFields) {
        final List<RestApiRequest.KeyValueParam> extraQueryParams = new ArrayList<>();
        // The customer is used without a null check, so a customer must be loaded before any
        // detail request.
        Customer customer = getManagerContext().getCustomerManager().getCustomer();
        extraQueryParams.add(new RestApiRequest.KeyValueParam("customerId", Integer.toString(customer.getId())));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(requiredFields)));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("ignoreAvailability", "true"));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("ignoreHolidays", "true"));

        return request(RequestMethod.GET, buildURL(String.format(
                "restaurants.json/%s/", restaurantId), Service.RestaurantService),
                extraQueryParams, null, Restaurant.class, listener);
    }

    /**
     * Reuses the detail endpoint with only three fields. The returned Restaurant carries specials,
     * current events and delivery points, and its other properties are unset.
     */
    @Override
    public AsyncResult<Restaurant> loadSpecials(int restaurantId, ResponseListener<Restaurant> listener) {
        final Field[] requiredFields = new Field[]{
                Field.Specials,
                Field.RestaurantCurrentEvents,
                Field.DeliveryPoints
        };
        return loadRestaurantDetail(restaurantId, listener, requiredFields);
    }

    /**
     * Loads restaurant details and makes sure menus are attached before the caller hears back. The
     * listener wrapper takes over both callbacks: when the detail call succeeds it reads menus
     * from disk or fetches them, and only then forwards the response and the finish signal.
     * Failures of the detail call pass straight through.
     */
    @Override
    public AsyncResult<Restaurant> loadRestaurantDetails(final int restaurantId, final ResponseListener<Restaurant> listener) {
        final Field[] requiredFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.Address,
                Field.AllergyFacts,
                Field.AboutMesssage,
                Field.CompanyBrand,
                Field.DeliveryAddress,
                Field.DigitalAssets,
                Field.Specials,
                Field.RestaurantCurrentEvents,
                Field.RestaurantSettings,
                Field.Distance,
                Field.Rating,
                Field.Preferences,
                Field.GeoCoordinate,
                Field.ClosedFlag,
                Field.AvailabilitySchedules,
                Field.FoursquareVenueId,
                Field.Timezone,
                Field.Discount,
                Field.Discounts,
                Field.GiftProgram,
                Field.LoyaltyProgram,
                Field.Rewards,
                Field.ServiceCharges,
                Field.Promos,
                Field.NewsText,
                Field.FavoriteFlag,
                Field.ExternalId,
                Field.Holidays,
                Field.PrepCoefficients,
                Field.DeliveryPoints
        };

        // Same parameters as loadRestaurantDetail. The request is built here, not through that
        // helper, because this listener needs the menu step.
        final List<RestApiRequest.KeyValueParam> extraQueryParams = new ArrayList<>();
        Customer customer = getManagerContext().getCustomerManager().getCustomer();
        extraQueryParams.add(new RestApiRequest.KeyValueParam("customerId", Integer.toString(customer.getId())));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(requiredFields)));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("ignoreAvailability", "true"));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("ignoreHolidays", "true"));

        return request(RequestMethod.GET, buildURL(String.format(
                "restaurants.json/%s/", restaurantId), Service.RestaurantService),
                extraQueryParams, null, Restaurant.class, new ExecutionStateListener<Restaurant>(listener) {
                    // The response that is finally forwarded. The menu step replaces it with an
                    // error response if the menu fetch fails.
                    private Response<Restaurant> mRestaurantResponse;
                    // Context of the detail request. It is kept so that the menu callback forwards
                    // under this context rather than under the menu request's own.
                    private RequestContext mCtx;

                    @Override
                    public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Restaurant> response) {
                        mCtx = ctx;
                        mRestaurantResponse = response;
                        if (response.hasResult()) {
                            // Menus are refetched when the expire time is zero, when the expire
                            // time plus the saved last-modified time is before now, or when the
                            // menu file is gone. The sum is compared with currentTimeMillis, so
                            // both are in milliseconds: an expire time of 3,600,000 with menus
                            // saved at time T keeps the cache in use until T + 3,600,000.
                            if (response.getResult().getMenuCacheExpireTime() == 0 ||
                                    (response.getResult().getMenuCacheExpireTime() + Utils.getMenusLastModifiedTime(getAppContext(), response.getResult().getId())) < System.currentTimeMillis()
                                    || !doesMenuCacheFileExists(response.getResult().getId())) {
                                // menu cache expired or missing - load menus first
                                loadRestaurantMenus(response);
                            } else {
                                //load menus from cache
                                if (doesMenuCacheFileExists(response.getResult().getId())) {
                                    // A null from the cache read falls back to a network fetch, so
                                    // the caller never gets a restaurant without menus from this
                                    // branch.
                                    List<Menu> menus = loadMenusFromCache(restaurantId);
                                    if (menus != null) {
                                        mRestaurantResponse.getResult().setMenus(menus);
                                        // Broadcast receivers get the restaurant with its menus
                                        // before the caller's listener does. The restaurant goes
                                        // in the "restaurant" extra and is cast to Parcelable, so
                                        // Restaurant must implement Parcelable.
                                        getManagerContext().sendLocalBroadcast(new Intent("com.lorlalin.core.managers.RESTAURANT_UPDATED").
                                                putExtra("restaurant", (Parcelable) mRestaurantResponse.getResult()));
                                        notifyResponseReceive(ctx, mRestaurantResponse);
                                        notifyExecutionFinished();
                                    } else {
                                        loadRestaurantMenus(response);
                                    }
                                }
                            }
                        } else {
                            // Without a result, the wrapper's inherited handling takes the error.
                            // onExecutionFinished below then passes straight through as well.
                            super.onResponseReceive(ctx, response);
                        }
                    }

                    // Reads the response saved by onResponseReceive, so it relies on that callback
                    // having run first.
                    @Override
                    public void onExecutionFinished() {
                        if (!mRestaurantResponse.hasResult()) {
                            super.onExecutionFinished();
                        } // otherwise finishing is notified once the menus have been handled
                    }

                    // The menu callback is a separate anonymous class, where super would mean its
                    // own supertype. These two helpers let it reach the outer wrapper's inherited
                    // methods.
                    private void notifyResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Restaurant> response) {
                        super.onResponseReceive(ctx, response);
                    }

                    private void notifyExecutionFinished() {
                        super.onExecutionFinished();
                    }

                    // Fetches all menus, attaches them, starts the disk cache write, saves the
                    // current time as the menus' last-modified time and broadcasts the update.
                    // Whether or not the fetch succeeded, it then forwards the stored response and
                    // the finish signal.
                    protected void loadRestaurantMenus(@NonNull Response<Restaurant> response) {
                        loadAllRestaurantMenus(response.getResult(), new ResponseListener<Menu[]>() {
                            @Override
                            public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Menu[]> response) {
                                if (response.hasResult()) {
                                    List<Menu> menus = Arrays.asList(response.getResult());
                                    mRestaurantResponse.getResult().setMenus(menus);
                                    storeMenusInCacheAsync(menus, restaurantId);
                                    // This timestamp is what the freshness check reads on the next
                                    // detail load for this restaurant.
                                    Utils.saveMenuLastModifiedTime(getAppContext(), restaurantId, System.currentTimeMillis());
                                    getManagerContext().sendLocalBroadcast(new Intent("com.lorlalin.core.managers.RESTAURANT_UPDATED").
                                            putExtra("restaurant", (Parcelable) mRestaurantResponse.getResult()));
                                } else {
                                    // A menu failure turns the whole response into that error, so
                                    // the caller never receives the restaurant without menus.
                                    mRestaurantResponse = Response.fromError(response.getError());
                                }

                                notifyResponseReceive(mCtx, mRestaurantResponse);
                                notifyExecutionFinished();
                            }
                        });
                    }
                });

    }

    /**
     * Same flow as loadRestaurantDetails, except that the restaurant is addressed by its external
     * id string in the path. The cache lookups, timestamps and menu fetch use the numeric id read
     * from the response.
     */
    public AsyncResult<Restaurant> loadRestaurantDetailsByExternalId(final String externalId, final ResponseListener<Restaurant> listener) {
        final Field[] requiredFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.Address,
                Field.AllergyFacts,
                Field.AboutMesssage,
                Field.CompanyBrand,
                Field.DeliveryAddress,
                Field.DigitalAssets,
                Field.Specials,
                Field.RestaurantCurrentEvents,
                Field.RestaurantSettings,
                Field.Distance,
                Field.Rating,
                Field.Preferences,
                Field.GeoCoordinate,
                Field.ClosedFlag,
                Field.AvailabilitySchedules,
                Field.FoursquareVenueId,
                Field.Timezone,
                Field.Discount,
                Field.Discounts,
                Field.GiftProgram,
                Field.LoyaltyProgram,
                Field.Rewards,
                Field.ServiceCharges,
                Field.Promos,
                Field.NewsText,
                Field.FavoriteFlag,
                Field.ExternalId,
                Field.Holidays,
                Field.PrepCoefficients,
                Field.DeliveryPoints
        };

        final List<RestApiRequest.KeyValueParam> extraQueryParams = new ArrayList<>();
        Customer customer = getManagerContext().getCustomerManager().getCustomer();
        extraQueryParams.add(new RestApiRequest.KeyValueParam("customerId", Integer.toString(customer.getId())));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(requiredFields)));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("ignoreAvailability", "true"));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("ignoreHolidays", "true"));

        return request(RequestMethod.GET, buildURL(String.format(
                "restaurants.json/%s/", externalId), Service.RestaurantService),
                extraQueryParams, null, Restaurant.class, new ExecutionStateListener<Restaurant>(listener) {
                    private Response<Restaurant> mRestaurantResponse;
                    private RequestContext mCtx;

                    @Override
                    public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Restaurant> response) {
                        mCtx = ctx;
                        mRestaurantResponse = response;
                        if (response.hasResult()) {
                            // The numeric id comes from the response, because the caller supplied
                            // only the external id.
                            int restaurantId = response.getResult().getId();
                            if (response.getResult().getMenuCacheExpireTime() == 0 ||
                                    (response.getResult().getMenuCacheExpireTime() + Utils.getMenusLastModifiedTime(getAppContext(), response.getResult().getId())) < System.currentTimeMillis()
                                    || !doesMenuCacheFileExists(response.getResult().getId())) {
                                // menu cache expired or missing - load menus first
                                loadRestaurantMenus(restaurantId, response);
                            } else {
                                //load menus from cache
                                if (doesMenuCacheFileExists(restaurantId)) {
                                    List<Menu> menus = loadMenusFromCache(restaurantId);
                                    if (menus != null) {
                                        mRestaurantResponse.getResult().setMenus(menus);
                                        getManagerContext().sendLocalBroadcast(new Intent("com.lorlalin.core.managers.RESTAURANT_UPDATED").
                                                putExtra("restaurant", (Parcelable) mRestaurantResponse.getResult()));
                                        notifyResponseReceive(ctx, mRestaurantResponse);
                                        notifyExecutionFinished();
                                    } else {
                                        loadRestaurantMenus(restaurantId, response);
                                    }
                                }
                            }
                        } else {
                            super.onResponseReceive(ctx, response);
                        }
                    }

                    @Override
                    public void onExecutionFinished() {
                        if (!mRestaurantResponse.hasResult()) {
                            super.onExecutionFinished();
                        } // otherwise finishing is notified once the menus have been handled
                    }

                    private void notifyResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Restaurant> response) {
                        super.onResponseReceive(ctx, response);
                    }

                    private void notifyExecutionFinished() {
                        super.onExecutionFinished();
                    }

                    // Takes the numeric id as a parameter because the enclosing method has only
                    // the external id.
                    protected void loadRestaurantMenus(final int restaurantId, @NonNull Response<Restaurant> response) {
                        loadAllRestaurantMenus(response.getResult(), new ResponseListener<Menu[]>() {
                            @Override
                            public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Menu[]> response) {
                                if (response.hasResult()) {
                                    List<Menu> menus = Arrays.asList(response.getResult());
                                    mRestaurantResponse.getResult().setMenus(menus);
                                    storeMenusInCacheAsync(menus, restaurantId);
                                    Utils.saveMenuLastModifiedTime(getAppContext(), restaurantId, System.currentTimeMillis());
                                    getManagerContext().sendLocalBroadcast(new Intent("com.lorlalin.core.managers.RESTAURANT_UPDATED").
                                            putExtra("restaurant", (Parcelable) mRestaurantResponse.getResult()));
                                } else {
                                    mRestaurantResponse = Response.fromError(response.getError());
                                }

                                notifyResponseReceive(mCtx, mRestaurantResponse);
                                notifyExecutionFinished();
                            }
                        });
                    }
                });
    }

    /**
     * Loads menus for a restaurant. menuType and ignoreAvailability are added only when
     * selectedTime is non-null, and the time itself is not sent. A menuGroupType that
     * getMenuTypeStr does not map adds no menuType.
     */
    public AsyncResult<Menu[]> loadRestaurantMenus(Restaurant restaurant, int menuGroupType, Date selectedTime,
                                                   ResponseListener<Menu[]> listener) {
        final Field[] usedRestaurantFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.DigitalAssets,
                Field.Assets,
                Field.MenuItemGroups,
                Field.DeliveryType,
                Field.BrowseOnly,
                Field.AvailabilitySchedules
        };

        final String pathSegment = String.format("restaurants/%s/menus.json", restaurant.getId());
        final List<RestApiRequest.KeyValueParam> extraQueryParams = new ArrayList<>();
        extraQueryParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(usedRestaurantFields)));

        if (selectedTime != null) {
            String menuType = getMenuTypeStr(menuGroupType);
            if (menuType != null) {
                extraQueryParams.add(new RestApiRequest.KeyValueParam("menuType", menuType));
            }
            extraQueryParams.add(new RestApiRequest.KeyValueParam("ignoreAvailability", Boolean.TRUE.toString()));
        }

        return request(RequestMethod.GET, buildURL(pathSegment), extraQueryParams, null, Menu[].class, listener);
    }

    /**
     * Convenience overload that reads the id from the restaurant, which must not be null.
     */
    public AsyncResult<Menu[]> loadAllRestaurantMenus(Restaurant restaurant, ResponseListener<Menu[]> listener) {
        return loadAllRestaurantMenus(restaurant.getId(), listener);
    }

    /**
     * Fetches every menu for a restaurant with availability ignored. The detail loaders use this
     * fetch to fill their menu cache.
     */
    public AsyncResult<Menu[]> loadAllRestaurantMenus(int restaurantId, ResponseListener<Menu[]> listener) {
        final Field[] usedRestaurantFields = new Field[]{
                Field.ID,
                Field.Name,
                Field.DigitalAssets,
                Field.Assets,
                Field.MenuItemGroups,
                Field.DeliveryType,
                Field.BrowseOnly,
                Field.AvailabilitySchedules,
                Field.MenuItemGroups
        };

        final String pathSegment = String.format("restaurants/%s/menus.json", restaurantId);
        final List<RestApiRequest.KeyValueParam> extraQueryParams = new ArrayList<>();
        extraQueryParams.add(new RestApiRequest.KeyValueParam("ignoreAvailability", Boolean.TRUE.toString()));
        extraQueryParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(usedRestaurantFields)));

        return request(RequestMethod.GET, buildURL(pathSegment), extraQueryParams, null, Menu[].class, listener);
    }

    /**
     * Fetches the menu list from the menu browse service with no query parameters.
     */
    @Override
    public AsyncResult<Menu[]> loadMenus(int restaurantId, ResponseListener<Menu[]> listener) {
        String pathSegment = String.format("restaurants/%s/menus", restaurantId);

        final List<RestApiRequest.KeyValueParam> paramList = new ArrayList<>();

        return request(RequestMethod.GET, buildURL(pathSegment, Service.MenuBrowseService),
                paramList, null, Menu[].class, listener, 0);
    }

    /**
     * Overload with no menu type filter.
     */
    @Override
    public AsyncResult<MenusWithUnavailabilities> loadMenusWithUnavailability(int restaurantId, ResponseListener<Menu[]> listener) {
        return loadMenusWithUnavailability(restaurantId, null, listener);
    }

    /**
     * Fetches menus together with unavailability records, stores the records in the disk cache
     * under the restaurant id, and gives the listener only the menus. The listener is called after
     * the store reports back, whatever Boolean it reports. Errors are passed on as a Menu[] error
     * response.
     */
    @Override
    public AsyncResult<MenusWithUnavailabilities> loadMenusWithUnavailability(int restaurantId, List<DeliveryType> menuTypes, ResponseListener<Menu[]> listener) {
        String pathSegment = String.format("restaurants/%s/menusWithUnavailability", restaurantId);

        final List<RestApiRequest.KeyValueParam> paramList = new ArrayList<>();
        paramList.add(new RestApiRequest.KeyValueParam("ignoreHolidays", Boolean.TRUE.toString()));
        // Null or empty menuTypes adds no filter. Otherwise the enum constant names are joined by
        // commas.
        if (menuTypes != null && !menuTypes.isEmpty()) {
            StringBuilder menus = new StringBuilder();
            for (DeliveryType type : menuTypes) {
                if (menus.length() != 0) {
                    menus.append(",");
                }
                menus.append(type.name());
            }
            paramList.add(new RestApiRequest.KeyValueParam("menuTypes", menus.toString()));
        }

        return request(RequestMethod.GET, buildURL(pathSegment, Service.MenuBrowseService),
                paramList, null, MenusWithUnavailabilities.class,
                new ResponseListener<MenusWithUnavailabilities>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<MenusWithUnavailabilities> response) {
                        if (response.hasResult()) {
                            MenusWithUnavailabilities menusWithUnavailabilities = response.getResult();
                            final Unavailability[] unavailabilities = menusWithUnavailabilities.getUnavailabilities();
                            storeMenuUnavailabilitiesInCacheAsync(unavailabilities, restaurantId).addListener(new ResponseListener<Boolean>() {
                                @Override
                                public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<Boolean> response) {
                                    // The menus come from the captured network result, not from
                                    // the store's response.
                                    listener.onResponseReceive(ctx, Response.fromResult(menusWithUnavailabilities.getMenus()));
                                }
                            });
                        } else {
                            listener.onResponseReceive(ctx, Response.<Menu[]>fromError(response.getError()));
                        }
                    }
                }, 0);
    }

    /**
     * Loads the items of one menu item group. Each item is stamped with the group's pairing group
     * ids and the group id and cached on its own, then a second request fetches item options. The
     * listener gets the item response as soon as the first request returns. The option merge,
     * group cache write, timestamp and discount patch happen later on the same item objects,
     * because the list holds the response's own elements.
     */
    public AsyncResult<MenuItem[]> loadMenuItems(final Restaurant restaurant, final int menuGroupType, final MenuEntry menuEntry,
                                                 final int menuGroupId, final MenuItemGroup menuItemGroup,
                                                 ResponseListener<MenuItem[]> listener) {
        final Field[] usedRestaurantFields = new Field[]{
                Field.ID,
                Field.Prices,
                Field.Name,
                Field.IsCustomizable,
                Field.Badges,
                Field.Category,
                Field.Menu,
                Field.Menus,
                Field.DigitalAssets,
                Field.Description,
                Field.BrowseOnly,
                Field.YouTubeVideoId,
                Field.MaxOrderItemQuantity,
                Field.PrepTimeInMinutes,
                Field.IsDailySpecial
        };

        final List<RestApiRequest.KeyValueParam> extraQueryParams = new ArrayList<>();
        extraQueryParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(usedRestaurantFields)));

        final String pathSegment = String.format("restaurants/%d/menuItemGroups/%d/items.json", restaurant.getId(), menuGroupId);
        final ExecutionStateListener<MenuItem[]> userListener = new ExecutionStateListener<MenuItem[]>(listener) {
            @Override
            public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<MenuItem[]> response) {
                if (response.hasResult()) {
                    ArrayList<MenuItem> result = new ArrayList<MenuItem>(Arrays.asList(response.getResult()));

                    // Pairing ids stay 0 when menuItemGroup is null or reports 0.
                    int sidePairingId = 0;
                    int drinkPairingId = 0;
                    int foodPairingId = 0;
                    if (menuItemGroup != null) {
                        if (menuItemGroup.getSidePairingsGroupId() != 0) {
                            sidePairingId = menuItemGroup.getSidePairingsGroupId();
                        }
                        if (menuItemGroup.getDrinkPairingsGroupId() != 0) {
                            drinkPairingId = menuItemGroup.getDrinkPairingsGroupId();
                        }
                        if (menuItemGroup.getFoodPairingsGroupId() != 0) {
                            foodPairingId = menuItemGroup.getFoodPairingsGroupId();
                        }
                    }
                    for (MenuItem item : result) {
                        item.setDrinkPairingsId(drinkPairingId);
                        item.setFoodPairingsId(foodPairingId);
                        item.setSidePairingsId(sidePairingId);
                        item.setMenuGroupMenuId(menuGroupId);
                        // Each item is written under its own key, its id times 1001.
                        storeMenuItemInCacheAsyncPairings(item);
                    }

                    // The second request hits the same items endpoint but asks only for ids and
                    // options.
                    loadMenuItemOptions(restaurant, menuGroupType, menuEntry, menuGroupId, new ResponseListener<MenuItem[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<MenuItem[]> response) {
                            if (response.hasResult()) {
                                MenuItem[] result2 = response.getResult();
                                ArrayList<MenuItem> options = new ArrayList<MenuItem>(Arrays.asList(result2));
                                for (MenuItem item : result) {
                                    for (MenuItem option : options) {
                                        // Options are matched to items by id. Items with no match
                                        // in the options response keep their options and are not
                                        // patched by this pass.
                                        if (item.getId() == option.getId()) {
                                            item.setOptions(option.getOptions());
                                            storeMenuItemGroupsInCacheAsync(result, menuGroupId);
                                            Utils.saveLastModifiedTime(getManagerContext().getAppContext(), menuGroupId, System.currentTimeMillis());
                                            patchMenuItems(restaurant, menuGroupType, menuEntry, menuGroupId, result);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                // Called unconditionally, right after the options request has been started, so the
                // caller does not wait for the second request.
                super.onResponseReceive(ctx, response);
            }

        };
        final RequestMethod method = RequestMethod.GET;
        return request(method, buildURL(pathSegment), extraQueryParams, null,
                MenuItem[].class,
                userListener);
    }

    /**
     * Writes one item to the cache under the key id × 1001: item 7 goes under 7007. Readers must
     * pass that product to loadMenuItemInCacheAsyncPairings, which uses its key exactly as given.
     */
    public AsyncResult<Boolean> storeMenuItemInCacheAsyncPairings(MenuItem menuItem) {
        int refId = menuItem.getId() * 1001;

        return DiskCacheUtils.storeDataInCacheAsync( getManagerContext().getCacheManager().
                getCacheFile(MenuItem.class, refId), menuItem);
    }

    /**
     * Synchronous read of one item written by storeMenuItemInCacheAsyncPairings. fileRef must
     * already be the multiplied key.
     */
    public MenuItem loadMenuItemInCacheAsyncPairings(int fileRef)
    {
        return DiskCacheUtils.loadDataFromCache(getManagerContext().getCacheManager().
                getCacheFile(MenuItem.class, fileRef));
    }

    /**
     * Requests only ids and options for a group's items. loadMenuItems uses it to merge options
     * into items it already holds.
     */
    public AsyncResult<MenuItem[]> loadMenuItemOptions(Restaurant restaurant, int menuGroupType, MenuEntry entry,
                                                       final int menuGroupId, ResponseListener<MenuItem[]> listener) {
        final Field[] usedRestaurantFields = new Field[]{
                Field.ID,
                Field.Options
        };

        final List<RestApiRequest.KeyValueParam> extraQueryParams = new ArrayList<>();
        extraQueryParams.add(new RestApiRequest.KeyValueParam("fields", createFilter(usedRestaurantFields)));

        final String pathSegment = String.format("restaurants/%d/menuItemGroups/%d/items.json", restaurant.getId(), menuGroupId);

        final RequestMethod method = RequestMethod.GET;
        return request(method, buildURL(pathSegment), extraQueryParams, null,
                MenuItem[].class, listener);
    }

    /**
     * Overload that reads the id from the restaurant.
     */
    public void loadMenuItemDetails(Restaurant restaurant, int menuItemId, ResponseListener<MenuItemDetails> listener) {
        loadMenuItemDetails(restaurant.getId(), menuItemId, listener);
    }

    @Override
    public void loadMenuItemDetails(int restaurantId, int menuItemId, ResponseListener<MenuItemDetails> listener) {
        // %s on the int menu item id gives the same digits as %d.
        final String pathSegment = String.format("restaurants/%d/menu-items/%s/details.json", restaurantId, menuItemId);

        final RequestMethod method = RequestMethod.GET;
        // The AsyncResult from request is dropped, so the listener is the only way to get the
        // result.
        request(method, buildURL(pathSegment), null, null, MenuItemDetails.class, listener);
    }

    /**
     * Caches a group's item list under the MenuItem[] class key and the group id.
     * loadMenuItemGroupsFromCache and doesCacheFileExists use the same key.
     */
    public AsyncResult<Boolean> storeMenuItemGroupsInCacheAsync(ArrayList<MenuItem> appData, int groupId) {
        return DiskCacheUtils.storeDataInCacheAsync(getManagerContext().getCacheManager().
                getCacheFile(MenuItem[].class, groupId), appData);
    }

    /**
     * Checks the group item cache, not the restaurant menu cache checked by
     * doesMenuCacheFileExists.
     */
    public boolean doesCacheFileExists(int groupItemId) {
        boolean exist = getManagerContext().getCacheManager().
                getCacheFile(MenuItem[].class, groupItemId).exists();

        return exist;
    }

    /**
     * Synchronous read of menus stored by storeMenusInCacheAsync under the Menu[] key and the
     * restaurant id. The detail loaders treat a null return as a cache miss.
     */
    public List<Menu> loadMenusFromCache(int restaurantId) {
        return DiskCacheUtils.loadDataFromCache(getManagerContext().getCacheManager().
                getCacheFile(Menu[].class, restaurantId));
    }

    /**
     * Uses the same key as loadMenusFromCache and doesMenuCacheFileExists: Menu[] plus the
     * restaurant id.
     */
    public AsyncResult<Boolean> storeMenusInCacheAsync(List<Menu> menus, int restaurantId) {
        return DiskCacheUtils.storeDataInCacheAsync(getManagerContext().getCacheManager().
                getCacheFile(Menu[].class, restaurantId), menus);
    }

    /**
     * Uses the same restaurant id as the menu cache but a different class key, so the two files
     * are kept apart.
     */
    public AsyncResult<Boolean> storeMenuUnavailabilitiesInCacheAsync(Unavailability[] unavailabilities, int restaurantId) {
        return DiskCacheUtils.storeDataInCacheAsync(getManagerContext().getCacheManager().
                getCacheFile(Unavailability[].class, restaurantId), unavailabilities);
    }

    @Override
    public Unavailability[] loadMenuUnavailabilitiesFromCache(int restaurantId) {
        return DiskCacheUtils.loadDataFromCache(getManagerContext().getCacheManager().
                getCacheFile(Unavailability[].class, restaurantId));
    }

    /**
     * Offers are keyed by a string reference through getCacheFileWithString, not by an int.
     */
    public AsyncResult<Boolean> storeOffersInCacheAsync(RestaurantDiscount offers, String restaurantId) {
        return DiskCacheUtils.storeDataInCacheAsync(getManagerContext().getCacheManager().
                getCacheFileWithString(RestaurantDiscount.class, restaurantId), offers);
    }

    public RestaurantDiscount loadOfferFromCache(String refrence) {
        return DiskCacheUtils.loadDataFromCache(getManagerContext().getCacheManager().
                getCacheFileWithString(RestaurantDiscount.class, refrence));
    }

    /**
     * Used by the detail loaders' freshness check. It only reports whether the file is on disk and
     * says nothing about its age.
     */
    public boolean doesMenuCacheFileExists(int restaurantId) {
        boolean exist = getManagerContext().getCacheManager().
                getCacheFile(Menu[].class, restaurantId).exists();

        return exist;
    }

    /**
     * Reads the list written by storeMenuItemGroupsInCacheAsync and casts it to ArrayList.
     */
    public ArrayList<MenuItem> loadMenuItemGroupsFromCache(int groupId) {
        ArrayList<MenuItem> menuItemsArray = (ArrayList<MenuItem>)DiskCacheUtils.loadDataFromCache(getManagerContext().getCacheManager().
                getCacheFile(MenuItem[].class, groupId));
        return menuItemsArray;
    }

    /**
     * Searches a restaurant's menu items by text. With a mapped menu type, the search is narrowed
     * by type and, when a time applies, by a date segment in the path. Returned items get their
     * discount flags before the listener sees them.
     */
    public void searchMenuItems(final Restaurant restaurant, String query, int menuGroupType,
                                Date selectedTime, ResponseListener<MenuItem[]> listener) {
        // Unlike loadMenuItems, this set includes Options, so search results arrive with options
        // and need no second request.
        final Field[] restaurantMenusFields = new Field[]{
                Field.ID,
                Field.Prices,
                Field.Name,
                Field.IsCustomizable,
                Field.Badges,
                Field.Category,
                Field.Menu,
                Field.Menus,
                Field.DigitalAssets,
                Field.Description,
                Field.Options,
                Field.BrowseOnly,
                Field.YouTubeVideoId,
                Field.MaxOrderItemQuantity,
                Field.PrepTimeInMinutes,
                Field.IsDailySpecial
        };

        String pathSegment = String.format("restaurants/%s/search.json", restaurant.getId());

        // An unmapped type gives null, which skips both the menuType parameter and the date
        // segment below.
        final String menuType = getMenuTypeStr(menuGroupType);
        final List<RestApiRequest.KeyValueParam> extraparams = new ArrayList<>();
        extraparams.add(new RestApiRequest.KeyValueParam("q", query));
        extraparams.add(new RestApiRequest.KeyValueParam("fields", createFilter(restaurantMenusFields)));

        if (menuType != null) {
            extraparams.add(new RestApiRequest.KeyValueParam("menuType", menuType));

            // For advance-order restaurants, the start of the nearest available time frame
            // replaces the caller's time; if no frame is found, the caller's time is kept.
            // getPreferences is used here without a null check, so it must be non-null whenever
            // menuType is.
            if (restaurant.getPreferences().getAdvanceOrder()) {
                final Date timeForAdvancedOrder = getNearestPickUpTimeForAdvancedOrder(restaurant, menuGroupType);
                if (timeForAdvancedOrder != null) {
                    selectedTime = timeForAdvancedOrder;
                }
            }

            if (selectedTime != null) {
                // The date is formatted by Utils.formatHumanDate for the restaurant and appended
                // with a slash on each side.
                pathSegment += "/" + Utils.formatHumanDate(restaurant, selectedTime) + "/";
            }
        }

        request(RequestMethod.GET, buildURL(pathSegment), extraparams, null,
                MenuItem[].class, new ExecutionStateListener<MenuItem[]>(listener) {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext ctx, @NonNull Response<MenuItem[]> response) {
                        if (response.hasResult() && response.getResult().length > 0) {
                            // A null entry and group id 0 make patchMenuItems rely on item-level
                            // discount checks alone. Empty results skip patching.
                            patchMenuItems(restaurant, menuGroupType, null, 0, Arrays.asList(response.getResult()));
                        }

                        super.onResponseReceive(ctx, response);
                    }
                });
    }

    /**
     * Returns the start of the first frame RestaurantUtils reports, or null when it reports none.
     */
    private Date getNearestPickUpTimeForAdvancedOrder(Restaurant restaurant, int menuGroupType) {
        List<Pair<Date, Date>> timeFrames = RestaurantUtils.getNearestMenuAvailabilityTimeFramesForAdvancedOrder(restaurant, menuGroupType);
        if (timeFrames != null && !timeFrames.isEmpty()) {
            return timeFrames.get(0).first;
        }

        return null;
    }

    /**
     * Fetches the rating scales for a restaurant from the restaurant service. The AsyncResult is
     * dropped.
     */
    public void getRestaurantSurveys(int refId, ResponseListener<CustomerSurveyRating[]> listener) {
        String pathSegment = String.format("restaurants/%s/ratingScales.json", refId);

        request(RequestMethod.GET, buildURL(pathSegment, Service.RestaurantService),
                null, null, CustomerSurveyRating[].class,
                listener);
    }

    /**
     * Uploads pending favorites with an OkHttp client built for this call. Nothing is sent when
     * the list is empty or longer than 50, or when the customer has no token. Settings and the app
     * name come from the activity's app object, not from the manager context.
     */
    public void sendFavorites(final BaseActivity context, Customer currentCustomer) {
        // At most 50 favorites go in one upload. A longer list is never sent until it shrinks.
        if (favorites != null && !favorites.isEmpty() && favorites.size() <= 50) {
            // Logs the list size at error level before every attempt.
            Log.e("Favorites size", "" + favorites.size());
            String restaurantServiceURL = context.getTacitApp().getSettings().getBaseUrl() +
                    "RestoLinkxRestaurantService.svc/v2/";
            final String charset = context.getTacitApp().getSettings().getApiCharset();
            final String lang = Utils.getDeviceLanguage();
            final String appVersion = context.getTacitApp().getSettings().getApiVersion();
            final String appRelease = Utils.getAppVersion(getAppContext());
            final String deviceName = Utils.getDeviceName();
            final String deviceType = Utils.getDeviceType();
            final String deviceToken = Utils.getDeviceID(getAppContext());
            final String appName = context.getTacitApp().getName();
            String token = currentCustomer.getToken();
            // Reset first, so that a customer without a token leaves the field empty and the
            // isEmpty check below skips the upload.
            headers = "";
            if (token != null) {
                headers = "Bearer " + token;
            }

            if (!headers.isEmpty()) {
                OkHttpClient okClient = new OkHttpClient.Builder()
                        .addInterceptor(new Interceptor() {
                            @Override
                            public okhttp3.Response intercept(Chain chain) throws IOException {
                                okhttp3.Request newRequest = chain.request().newBuilder()
                                        .addHeader("app.version", appRelease)
                                        .addHeader("device.model", deviceName)
                                        .addHeader("Content-Type", "application/json")
                                        .addHeader("charset", charset)
                                        .addHeader("device.id", deviceToken)
                                        .addHeader("Accept-Charset", charset)
                                        .addHeader("app.name", appName)
                                        .addHeader("Restolinkx-VERSION", appVersion)
                                        .addHeader("device.type", deviceType)
                                        .addHeader("Accept-Language", lang)
                                        .addHeader("Authorization", headers)
                                        .build();
                                return chain.proceed(newRequest);
                            }
                        })
                        .build();

                Gson gson = new GsonBuilder()
                        .create();

                // Retrofit requires the base URL to end in "/", and the appended service path
                // does.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(restaurantServiceURL)
                        .client(okClient)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                ApiRequestRetrofit service = retrofit.create(ApiRequestRetrofit.class);

                // Snapshot of the exact objects being sent. A later success removes only these and
                // keeps favorites added or replaced in the meantime.
                final List<Favorite> sentFavorites = new ArrayList<>(favorites);
                // The body is built from the live list, which at this point holds the same entries
                // as the snapshot.
                Call<Boolean> call = service.send(Utils.toJsonArray(favorites), currentCustomer.getId());
                call.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, retrofit2.Response<Boolean> response) {
                        // The sent favorites are removed only when the server returns a body of
                        // true. Favorites added after the request was queued stay pending.
                        if (response != null && response.body() != null && response.body()) {
                            removeSentFavorites(sentFavorites);
                        }
                    }

                    // Failures are ignored, and the favorites stay pending for the next attempt.
                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {

                    }
                });
            }
        }
    }

    /**
     * Upload with no listener. null selects the single-argument ResponseListener overload, which
     * checks the listener for null before each use.
     */
    public void sendFavorites() {
        sendFavorites(null);
    }

    /**
     * The listener is told true only when the server body is true, and false otherwise. No one is
     * notified when nothing is sent because the list is empty, over 50 entries, or there is no
     * token.
     */
    @Override
    public void sendFavorites(final ResponseListener<Boolean> listener) {
        // The customer is read first and used for its token only inside the size check, so a
        // customer is needed only when there is something to send.
        Customer currentCustomer = getManagerContext().getCustomerManager().getCustomer();
        if (favorites != null && !favorites.isEmpty() && favorites.size() <= 50) {
            Log.e("Favorites size", "" + favorites.size());
            // Uses the manager's own Settings, including getAppName, so no activity is needed.
            Settings settings = getManagerContext().getSettings();
            String restaurantServiceURL = settings.getBaseUrl() + "RestoLinkxRestaurantService.svc/v2/";
            final String charset = settings.getApiCharset();
            final String lang = Utils.getDeviceLanguage();
            final String appVersion = settings.getApiVersion();
            final String appRelease = Utils.getAppVersion(getAppContext());
            final String deviceName = Utils.getDeviceName();
            final String deviceType = Utils.getDeviceType();
            final String deviceToken = Utils.getDeviceID(getAppContext());
            final String appName = settings.getAppName();
            String token = currentCustomer.getToken();
            headers = "";
            if (token != null) {
                headers = "Bearer " + token;
            }

            if (!headers.isEmpty()) {
                OkHttpClient okClient = new OkHttpClient.Builder()
                        .addInterceptor(new Interceptor() {
                            @Override
                            public okhttp3.Response intercept(Chain chain) throws IOException {
                                okhttp3.Request newRequest = chain.request().newBuilder()
                                        .addHeader("app.version", appRelease)
                                        .addHeader("device.model", deviceName)
                                        .addHeader("Content-Type", "application/json")
                                        .addHeader("charset", charset)
                                        .addHeader("device.id", deviceToken)
                                        .addHeader("Accept-Charset", charset)
                                        .addHeader("app.name", appName)
                                        .addHeader("Restolinkx-VERSION", appVersion)
                                        .addHeader("device.type", deviceType)
                                        .addHeader("Accept-Language", lang)
                                        .addHeader("Authorization", headers)
                                        .build();
                                return chain.proceed(newRequest);
                            }
                        })
                        .build();

                Gson gson = new GsonBuilder()
                        .create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(restaurantServiceURL)
                        .client(okClient)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                ApiRequestRetrofit service = retrofit.create(ApiRequestRetrofit.class);

                final List<Favorite> sentFavorites = new ArrayList<>(favorites);
                Call<Boolean> call = service.send(Utils.toJsonArray(favorites), currentCustomer.getId());
                call.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, retrofit2.Response<Boolean> response) {
                        if (response != null && response.body() != null && response.body()) {
                            removeSentFavorites(sentFavorites);

                            if (listener != null) {
                                // Gets a default context built with a null first argument and an
                                // empty Request, because a Retrofit call has no request-layer
                                // context to pass.
                                listener.onResponseReceive(RequestContext.createDefaultContext(null, Request.empty()),
                                        Response.fromResult(true));
                            }
                        } else if (listener != null) {
                            listener.onResponseReceive(RequestContext.createDefaultContext(null, Request.empty()),
                                    Response.fromResult(false));
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        // A failure reports false, the same value as a non-true body, so callers
                        // cannot tell the two cases apart.
                        if (listener != null) {
                            listener.onResponseReceive(RequestContext.createDefaultContext(null, Request.empty()),
                                    Response.fromResult(false));
                        }
                    }
                });
            }
        }

    }

    /**
     * Removes sent entries by identity, walking from the end so that each removal leaves the lower
     * indices still to be visited unchanged. An entry replaced through addToFavoritesList after
     * sending is a different object and stays. Example: pending [A, B, C] and sent [A, C] leave
     * [B].
     */
    private void removeSentFavorites(List<Favorite> sent) {
        if (favorites == null) {
            return;
        }
        for (int i = favorites.size() - 1; i >= 0; i--) {
            for (Favorite f : sent) {
                // Uses == rather than equals, so only the snapshot's own objects match.
                if (favorites.get(i) == f) {
                    favorites.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Maps menu group types to the server's menuType strings: 1 and 4 both give "PickUp", 2 gives
     * "Delivery" and 3 gives "EatIn". Any other value gives null, which callers treat as no type
     * filter.
     */
    private static String getMenuTypeStr(int menuGroupType) {
        switch (menuGroupType) {
            case 1:
            case 4:
                return "PickUp";
            case 2:
                return "Delivery";
            case 3:
                return "EatIn";
            default:
                break;
        }

        return null;
    }

    /**
     * Sets each item's menu entry when one is given, and sets its hasDiscount flag from the
     * restaurant's discount for this menu group type. Does nothing on null or empty items.
     */
    private void patchMenuItems(Restaurant restaurant, int menuGroupType, MenuEntry menuGroup, int menuGroupId,
                                List<MenuItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        final RestaurantDiscount discount = restaurant.getDiscount(menuGroupType);
        boolean hasOffers = false;
        // Starts true and is cleared only when there is no discount or it is an order discount.
        // That also keeps the loop below from using a null discount.
        boolean hasDiscount = true;

        // If Order Discount has been enabled, its discounts are only applied to the total order
        // and is not applied to individual categories or items.
        if (discount != null && !discount.isOrderDiscount()) {
            // One match at menu or group level marks every item. A null entry or a group id of 0
            // skips that level.
            hasOffers = (menuGroup != null && discount.checkMenuDiscount(menuGroup.getId()))
                    || (menuGroupId != 0 && discount.checkMenuGroupDiscount(menuGroupId));
        } else {
            hasDiscount = false;
        }

        for (MenuItem item : items) {
            if (menuGroup != null) {
                item.setMenuEntry(menuGroup);
            }

            // The order of the && and || matters: a false hasDiscount avoids touching a null
            // discount, and a true hasOffers skips the item check. Example: a group-level discount
            // on group 12 marks every item; without one, only items whose ids the discount lists
            // are marked.
            item.setHasDiscount(hasDiscount && (hasOffers || discount.checkMenuItemDiscount(item.getId())));
        }
    }

    public void setDataChanged(boolean hasChanges) {
        mDataIsChanged = hasChanges;
    }

    public boolean isDataChanged() {
        return mDataIsChanged;
    }

    /**
     * Looks up one item by a scanned reference, placed in the path as given, through the menu
     * service. The AsyncResult is dropped.
     */
    @Override
    public void getScannedOrderItem(int restaurantId, String menuItemRef, ResponseListener<ScannedItem> listener) {
        final String pathSegment = String.format("restaurants/%s/searchPosItem.json/%s/", restaurantId, menuItemRef);
        request(RequestMethod.GET, buildURL(pathSegment),
                null, null, ScannedItem.class, listener);
    }

    /**
     * Fetches grab-and-go items for a restaurant. Naming MenuService here gives the same URL as
     * the one-argument buildURL.
     */
    @Override
    public void getGrabAndGoItems(int restaurantId, ResponseListener<GrabAndGoItem[]> listener) {
        final String pathSegment = String.format("restaurants/%s/menuItemscancodes", restaurantId);
        request(RequestMethod.GET, buildURL(pathSegment, Service.MenuService),
                null, null, GrabAndGoItem[].class, listener);
    }
}

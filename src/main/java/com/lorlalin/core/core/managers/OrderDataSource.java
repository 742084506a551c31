/*
 * Declares the operations for building and submitting an order: a local item list that callers
 * change through add, update and remove methods and observe through the MutableLiveData from
 * getOrderedItems, server calls that check availability, price the order and place, change, cancel
 * or resubmit it, and accessors for order info and the chosen order day. Results come back in
 * several styles depending on the method: a ResponseListener (often alongside a returned
 * AsyncResult), a UseCase.Callback, a LiveData of Resource, or a plain return value.
 */
package com.lorlalin.core.core.managers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.CancelOrderRequest;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.IamHereNotifyResponse;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.PaymentRequestData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.api.requests.AddItemsRequest;
import com.lorlalin.core.core.api.requests.OrderItemsRequest;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.order.LocalOrderRequestData;
import com.lorlalin.core.old.activities.BaseActivity;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OrderDataSource {
    /**
     * Checks order items availability
     * @param restaurant - restaurant
     * @param orderType - order type
     * @param menuItems - list of order items
     * @param showError - if error has to be shown
     * @param listener - response listener
     * @return - execution request
     */
    AsyncResult<OrderMenuItem[]> checkOrderItemsAvailability(
            Restaurant restaurant,
            int orderType,
            List<OrderMenuItem> menuItems,
            boolean showError,
            ResponseListener<OrderMenuItem[]> listener);

    /**
     * @param item - menu item
     * @param quantity - incoming quantity
     */
    void addOrderItem(OrderMenuItem item, Restaurant restaurant, int quantity);

    /**
     * @param oldItem - old menu item
     * @param newItem - new menu item
     */
    void updateOrderItem(@NotNull OrderMenuItem oldItem, @NotNull OrderMenuItem newItem);

    /**
     * Takes exactly the same arguments, in the same order, as addOrderItem, so swapping one call
     * for the other needs no other change at the call site.
     */
    void addOrderItemMergeSameMenuItemId(OrderMenuItem item, Restaurant restaurant, int quantity);

    /**
     * Unlike removeOrderItem(OrderMenuItem), which returns a boolean, this returns nothing, so
     * callers get no result to check.
     */
    void removeScannedItem(OrderMenuItem item);

    /**
     * @param itemMapKey - key of order item
     */
    void removeOrderItem(int itemMapKey);

    /**
     * Keyed by the same int item map key as removeOrderItem(int), so a key used with one can be
     * passed to the other.
     */
    int getOrderItemQuantity(int itemMapKey);

    /**
     * @param item - menu item
     */
    boolean removeOrderItem(OrderMenuItem item);

    /**
     * @return List of base order items
     */
    MutableLiveData<List<OrderMenuItem>> getOrderedItems();

    /**
     * Looks items up by a String key, a different key type from the int item map key used by
     * getOrderItemQuantity and removeOrderItem(int), so the two keys are not interchangeable.
     */
    OrderMenuItem getOrderedItem(String itemKey);

    /**
     * Only day is marked non-null; the menus list carries no nullability annotation.
     */
    boolean isOrderedItemsAvailableInThisDays(@NonNull String day, List<Menu> menus);

    void clearOrder();

    /**
     * <P>Makes request to server to calculate current order price and return result:
     * <B>CalcTotals</B> object
     */
    AsyncResult<CalcTotals> calcTotals(
            Restaurant restaurant,
            int orderType,
            List<OrderMenuItem> menuItems,
            boolean isDelivery,
            String pymtCardNo,
            String promoCode,
            Float idx,
            boolean doBlockingUi,
            ResponseListener<CalcTotals> listener);

    /**
     * <P>Makes request to server to calculate current order price and return result:
     * <B>CalcTotals</B> object
     */
    AsyncResult<CalcTotals> calcTotals(
            BaseActivity callerActivity,
            Restaurant restaurant,
            int orderType,
            List<OrderMenuItem> menuItems,
            boolean isDelivery,
            String pymtCardNo,
            String promoCode,
            Float idx,
            boolean doBlockingUi,
            ResponseListener<CalcTotals> listener);

    /**
     * This overload names its int parameter orderId where the two above call it orderType, and it
     * puts the listener before the trailing requestDate, the reverse of the overload below, so
     * positional arguments must follow each signature exactly.
     */
    AsyncResult<CalcTotals> calcTotals(BaseActivity callerActivity,
                                       Restaurant restaurant,
                                       int orderId,
                                       List<OrderMenuItem> menuItems,
                                       boolean isDelivery,
                                       String tempCard,
                                       String promoCode,
                                       Float tipIndex,
                                       boolean doBlockingUi,
                                       ResponseListener<CalcTotals> listener,
                                       Date requestDate);

    /**
     * The only calcTotals overload without an isDelivery flag and the only one taking a
     * RestaurantDiscount, which may be null; it also has no BaseActivity, and the listener comes
     * last, after requestDate.
     */
    AsyncResult<CalcTotals> calcTotals(Restaurant restaurant,
                                       int orderId,
                                       List<OrderMenuItem> menuItems,
                                       @Nullable RestaurantDiscount restaurantDiscount,
                                       String tempCard,
                                       String promoCode,
                                       Float tipIndex,
                                       boolean doBlockingUi,
                                       Date requestDate,
                                       ResponseListener<CalcTotals> listener);

    /**
     * <p>Makes request to server to place new order and return result:
     * <p>Order object
     *
     * @param menuItems      - {@link List<OrderMenuItem>}
     * @param paymentData    - {@link PaymentData}
     * @param promoCode      - {@link String}
     */

    void placeOrder(
            int restaurantId,
            List<OrderMenuItem> menuItems,
            Discount cardWithDiscount,
            PaymentData paymentData,
            String userNotes,
            String orderSource,
            String promoCode,
            ResponseListener<TableOrder> listener);

    /**
     * Differs from the other listener-based placeOrder overloads by taking a Restaurant object
     * alongside its id, a shipping Address and CurbsidePickupData, while having no orderSource
     * parameter.
     */
    void placeOrder(
            int restaurantId,
            Restaurant restaurant,
            List<OrderMenuItem> menuItems,
            Discount cardWithDiscount,
            PaymentData paymentData,
            Address shippingAddress,
            String userNotes,
            String promoCode,
            CurbsidePickupData curbsidePickupData,
            ResponseListener<TableOrder> listener);

    /**
     * Takes PaymentRequestData rather than PaymentData, and a String orderType, whereas calcTotals
     * and getTime take the order type as an int.
     */
    void placeOrder(int restaurantId,
                    List<OrderMenuItem> orderItems,
                    Discount cardWithDiscount,
                    PaymentRequestData paymentRequestData,
                    Address deliveryAddress,
                    String userNotes,
                    String orderType,
                    String orderSource,
                    ResponseListener<TableOrder> listener);

    /**
     * @return OrderInfo object with all metadata about order
     */
    OrderCacheManager.OrderInfo getOrderInfo();

    OrderServiceManager getOrderServiceManager();

    /**
     * Both returns an AsyncResult and reports through the listener; the result is an OrderMenuItem
     * array, the same type checkOrderItemsAvailability produces.
     */
    AsyncResult<OrderMenuItem[]> changeRestaurant(int orderId,
                                                  int restaurantId,
                                                  List<OrderMenuItem> menuItems,
                                                  int orderType,
                                                  Date deliveryTime,
                                                  String orderSource,
                                                  ResponseListener<OrderMenuItem[]> listener);

    Date getTime(Restaurant currentRestaurant, int orderType);

    /**
     * Paired with getCurrentOrderDay; the day is a String, the same type taken by
     * isOrderedItemsAvailableInThisDays and checkOrderDayAvailable.
     */
    void setCurrentOrderDay(String day);

    String getCurrentOrderDay();

    /**
     * Resubmit existing order
     * @param restaurantId - id of restaurant
     * @param order - desired order to resubmit
     * @return resubmitted order
     */
    LiveData<Resource<TableOrder>> reSubmitOrder(int restaurantId, TableOrder order);

    /**
     * Needs a loyaltyAccountId besides the restaurant and order ids; the items go in an
     * AddItemsRequest, and the updated TableOrder arrives through the listener.
     */
    AsyncResult<TableOrder> addItemsToOrder(int restaurantId, int orderId, int loyaltyAccountId, AddItemsRequest request, ResponseListener<TableOrder> listener);

    /**
     * This cancel takes ids, an int cancelCode and a CancelOrderRequest, while the LiveData
     * overload further down takes a whole TableOrder instead.
     */
    AsyncResult<TableOrder> cancelOrder(int restaurantId, int orderId, int cancelCode, CancelOrderRequest request, ResponseListener<TableOrder> listener);

    /**
     * Returns nothing; the CardOffers for the given items, loyalty account and restaurant reach
     * the caller only through the listener.
     */
    void getOffers(OrderItemsRequest orderItemsRequest, int loyaltyAccountId, int restaurantId, ResponseListener<CardOffers> listener);

    /**
     * Has no listener or return value, so no outcome reaches the caller; requestTime is a long,
     * unlike the Date used for times elsewhere in this interface.
     */
    void setupTableSeating(Restaurant restaurant, int numberOfGuests, String seatingType, String seatingNote, long requestTime);

    /**
     * Callback-based placeOrder: unlike the listener overloads it takes a loyaltyAccountId and a
     * usePaymentCardNo as well as both a Restaurant and its id.
     */
    void placeOrder(int restaurantId, int loyaltyAccountId, Restaurant currentRestaurant, List<OrderMenuItem> orderItems, Discount cardWithDISCOUNT, Address deliveryAddress, String orderType, String orderSource, String usePaymentCardNo, PaymentData paymentData, CurbsidePickupData curbsidePickupData , final UseCase.Callback<TableOrder> resultCallback);

    /**
     * Identical to the overload above up to curbsidePickupData, then adds preheatInstructions and
     * deliveryTime before the callback.
     */
    void placeOrder(int restaurantId, int loyaltyAccountId, Restaurant currentRestaurant, List<OrderMenuItem> orderItems, Discount cardWithDISCOUNT, Address deliveryAddress, String orderType, String orderSource, String usePaymentCardNo, PaymentData paymentData, CurbsidePickupData curbsidePickupData, String preheatInstructions, Date deliveryTime, final UseCase.Callback<TableOrder> resultCallback);

    /**
     * Returns the same OrderCacheManager.OrderInfo type as the no-argument getOrderInfo().
     */
    OrderCacheManager.OrderInfo getCurrentOrderInfo();

    /**
     * LiveData-based placeOrder with no listener or callback; the caller observes the returned
     * Resource for the placed TableOrder.
     */
    LiveData<Resource<TableOrder>> placeOrder(int curRestaurant, List<OrderMenuItem> filteredByDayRequestedItems, Discount discount, PaymentData curPaymentData, Address address, String startNote, String orderSource);

    /**
     * Shares its name with the no-argument getOrderInfo() but returns a LiveData of Resource
     * wrapping a TableOrder picked by restaurant and order id, not an OrderInfo.
     */
    LiveData<Resource<TableOrder>> getOrderInfo(int restaurantId, int id);

    LiveData<Resource<TableOrder>> cancelOrder(int restaurantId, TableOrder order);

    /**
     * Takes a LocalOrderRequestData and reports an array of TableOrder through the listener.
     */
    void syncLocalOrders(LocalOrderRequestData requestData, ResponseListener<TableOrder[]> listener);

    void notifyIamHere(int restaurantId, int orderId, ResponseListener<IamHereNotifyResponse> listener);

    /**
     * Reports only a Boolean through the listener; note is free text.
     */
    void cancelOrderReservation(int restaurantId, int orderId, String note, ResponseListener<Boolean> listener);

    /**
     * Returns a boolean directly from a Restaurant, with no listener, unlike the server calls
     * above.
     */
    boolean hasAnotherRestaurantOrder(Restaurant restaurant);

    boolean checkOrderDayAvailable(String day);
}

/*
 * Keeps the customer's in-progress order (items, restaurant, menu type, pick-up times, membership
 * codes, table seating) in an OrderCacheManager, and sends the REST calls that price, place, check
 * and close orders. Item edits change the cached item list, push it to the LiveData observable,
 * and usually call rearrangeOrderItems, which splits quantities, re-applies local discounts and
 * merges equal entries. After that the cache is marked changed and ACTION_ORDER_UPDATED is
 * broadcast. Pick-up times are checked against today's menu and restaurant time frames by
 * validatePickUpTime and getNearestPickUpTime. placeOrder builds a request for the menu type from
 * copies of the items and, on success, removes the cached order.
 */
package com.lorlalin.core.core.managers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.requests.rest.RestApiRequest;
import com.ellaza.asyncrequest.util.CommonUtils;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.CancelOrderRequest;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.DeliveryAddress;
import com.lorlalin.core.core.api.model.DeliveryCharge;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.Field;
import com.lorlalin.core.core.api.model.IamHereNotifyResponse;
import com.lorlalin.core.core.api.model.LoadPromo;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MinTargetTime;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentConvertedUnit;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.PaymentRequestData;
import com.lorlalin.core.core.api.model.PromoResult;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.RestaurantPreference;
import com.lorlalin.core.core.api.model.SecureCardResponse;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.api.requests.AddItemsRequest;
import com.lorlalin.core.core.api.requests.AddItemsToTableOrderRequest;
import com.lorlalin.core.core.api.requests.CalcTotalsRequest;
import com.lorlalin.core.core.api.requests.ChangeRestaurantRequest;
import com.lorlalin.core.core.api.requests.CheckOrderItemsAvailabilityRequest;
import com.lorlalin.core.core.api.requests.CreateOrderRequest;
import com.lorlalin.core.core.api.requests.DeliveryOrderRequest;
import com.lorlalin.core.core.api.requests.MinTargetTimeRequest;
import com.lorlalin.core.core.api.requests.OrderItemsRequest;
import com.lorlalin.core.core.api.requests.QuickOrderRequest;
import com.lorlalin.core.core.api.requests.SecureCardRequestCardProgram;
import com.lorlalin.core.core.api.requests.SecureCardRequestRestaurant;
import com.lorlalin.core.core.api.requests.SecureRequestAble;
import com.lorlalin.core.core.api.requests.TakeOutOrderRequest;
import com.lorlalin.core.core.api.requests.TimeSlotOrderRequest;
import com.lorlalin.core.core.api.requests.UpdateOrderRequest;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.managers.datasource.TableOrderDataSource;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.order.LocalOrderRequestData;
import com.lorlalin.core.features.order.PlaceOrderFailure;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service manager for the cached order and the order, payment and promo endpoints. Almost all
 * state lives in mOrderCacheManager; the only field of its own is minTargetTime. Every accessor
 * calls getOrderInfo() again, so after clearOrder swaps in a new OrderInfo, later calls see the
 * new one.
 */
@SuppressLint("DefaultLocale")
public class OrderServiceManager extends BaseServiceManager implements OrderDataSource {

    /**
     * Server-provided earliest target time, set only through setMinTargetTime; getPickUpTime
     * parses it and uses it as a lower bound when its target time string is non-empty.
     */
    private MinTargetTime minTargetTime;

    public MinTargetTime getMinTargetTime() {
        return minTargetTime;
    }

    /**
     * Reasons passed to OrderInfo.reset and sent in EXTRA_REMOVE_REASON. USER_INTERACTION comes
     * from removeOrderFromCache, clearOrderCache and removeTableSeating; ORDER_COMPLETED from a
     * successful placeOrder or a closed table order; EXPIRED from checkIfOrderExpired;
     * NOT_AVAILABLE when a menu type change drops items.
     */
    public static final int REMOVE_REASON_UNKNOWN = 0;
    public static final int REMOVE_REASON_USER_INTERACTION = 1;
    public static final int REMOVE_REASON_ORDER_COMPLETED = 2;
    public static final int REMOVE_REASON_EXPIRED = 3;
    public static final int REMOVE_REASON_NOT_AVAILABLE = 4;

    /**
     * Every ACTION_ORDER_UPDATED broadcast carries an "orderCount" extra; the EXTRA_* flags below
     * are added only on the paths that removed or added something. ACTION_PICK_UP_TIME_CHANGED
     * carries no extras.
     */
    public static final String ACTION_ORDER_UPDATED = "OrderServiceManager.ORDER_UPDATED";
    public static final String ACTION_PICK_UP_TIME_CHANGED = "OrderServiceManager.PICK_UP_TIME_CHANGED";

    /**
     * Extra keys for ACTION_ORDER_UPDATED. EXTRA_REMOVED_ITEMS holds an ArrayList of
     * OrderMenuItem. REORDER_ITEM tells receivers whether an added item kept the order's existing
     * menu type.
     */
    public static final String EXTRA_ORDER_REMOVED = "OrderServiceManager.ORDER_REMOVED";
    public static final String EXTRA_ORDER_ITEM_REMOVED = "OrderServiceManager.ORDER_ITEM_REMOVED";
    public static final String EXTRA_ORDER_ITEM_ADDED = "OrderServiceManager.ORDER_ITEM_ADDED";
    public static final String EXTRA_REMOVE_REASON = "OrderServiceManager.REMOVE_REASON";
    public static final String EXTRA_REMOVED_ITEMS = "OrderServiceManager.REMOVED_ITEMS";
    public static final String EXTRA_RESTAURANT_NAME = "OrderServiceManager.RESTAURANT_NAME";
    public static final String REORDER_ITEM = "OrderServiceManager.REORDER_ITEM";


    /**
     * Owns the OrderInfo and the observable item list. Protected so subclasses can reach the same
     * cache; the second constructor lets a caller supply its own instance.
     */
    protected OrderCacheManager mOrderCacheManager;

    /**
     * Builds a cache manager on the same context, so both share settings and storage.
     */
    public OrderServiceManager(ServiceManagerContext managerContext) {
        this(managerContext, new OrderCacheManager(managerContext));
    }

    public OrderServiceManager(ServiceManagerContext managerContext, OrderCacheManager orderCacheManager) {
        super(managerContext);
        mOrderCacheManager = orderCacheManager;
    }

    /**
     * Returns the base class's AsyncInitializer, which drives init().
     */
    @Override
    public Initializer getInitializer() {
        return new AsyncInitializer();
    }

    /**
     * The cache must initialise first. If it fails, super.init() is never called and false is
     * returned, so the manager is not set up on top of a broken cache.
     */
    @Override
    protected boolean init() {

        if (!mOrderCacheManager.init()) {
            return false;
        }
        return super.init();
    }

    /**
     * Prefixes the path with the order service root. Example: base B, service S, version 2 and url
     * "restaurants/5/calcTotals.json" give "BS/v2/restaurants/5/calcTotals.json". No slash is
     * added between the base URL and the service name, so any separator must already be in one of
     * them.
     */
    @Override
    protected String buildURL(String url) {
        Settings settings = getManagerContext().getSettings();
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), settings.getOrderServiceName(),
                settings.getApiVersion(), url);
    }

    /**
     * Persists the cache. Most mutators here only call setOrderChanged; setupTableSeating is the
     * one that also commits at once.
     */
    public void commitChanges() {
        mOrderCacheManager.commitChanges();
    }

    /**
     * Returns the stored menu type only when the restaurant owns the cached order; for any other
     * restaurant it returns 0.
     */
    public int getMenuType(Restaurant restaurant) {
        return restaurant.getId() == mOrderCacheManager.getOrderInfo().getRestaurantID()
                ? mOrderCacheManager.getOrderInfo().getMenuType() : 0;
    }

    public int getCurrentMenuType() {
        return mOrderCacheManager.getOrderInfo().getMenuType();
    }

    public void setCurrentMenuType(int menuType) {
        mOrderCacheManager.getOrderInfo().setMenuType(menuType);
    }

    public String getRestaurantName() {
        return mOrderCacheManager.getOrderInfo().getRestaurantName();
    }

    /**
     * Looks up the per-restaurant membership record. With no record, this returns null,
     * isMembershipCodeIgnored returns true, isMembershipCodeRequested returns false and
     * isMembershipCodeForEntireOrder returns false.
     */
    public String getMembershipCode(Restaurant restaurant) {
        OrderCacheManager.MembershipCode membershipCode = mOrderCacheManager.getOrderInfo().getMembershipCode(restaurant.getId());
        return membershipCode == null ? null : membershipCode.membershipCode;
    }

    public boolean isMembershipCodeIgnored(Restaurant restaurant) {
        OrderCacheManager.MembershipCode membershipCode = mOrderCacheManager.getOrderInfo().getMembershipCode(restaurant.getId());
        return membershipCode == null ? true : membershipCode.ignore;
    }

    public boolean isMembershipCodeRequested(Restaurant restaurant) {
        return mOrderCacheManager.getOrderInfo().getMembershipCode(restaurant.getId()) != null;
    }

    public boolean isMembershipCodeForEntireOrder(Restaurant restaurant) {
        OrderCacheManager.MembershipCode membershipCode = mOrderCacheManager.getOrderInfo().getMembershipCode(restaurant.getId());
        return membershipCode == null ? false : membershipCode.isForEntireOrder;
    }

    /**
     * Stores the code locally first. A non-empty code for the entire order is then also pushed to
     * the customer's profile on the server.
     */
    public void setMembershipCode(Restaurant restaurant, String membershipCode, boolean forEntireOrder) {
        mOrderCacheManager.getOrderInfo().setMembershipCode(restaurant.getId(), membershipCode, forEntireOrder);

        if (!TextUtils.isEmpty(membershipCode) && forEntireOrder) {
            CustomerServiceManager manager = getManagerContext().getCustomerManager();
            Customer customer = manager.getCustomer();
            CustomerMembership membership = Utils.findCustomerMembership(customer, restaurant.getId());

            // Guests are never synced. A registered customer is synced when they have no
            // membership for this restaurant yet, or when the stored membership number differs
            // from the new code.
            if (!customer.isGuest() &&
                    (membership == null && !TextUtils.isEmpty(membershipCode)
                            || membership != null && !membershipCode.equals(membership.getMembershipCode()))) {
                // The listener is empty, so a failed profile update is not reported and the local
                // code stays set either way.
                manager.addOrUpdateMembershipNum(customer, restaurant, membershipCode, new ResponseListener<CustomerMembership[]>() {
                    @Override
                    public void onResponseReceive(RequestContext context, Response<CustomerMembership[]> response) {
                    }
                }, null);
            }
        }
    }

    /**
     * Marks the restaurant's membership code as ignored in OrderInfo; isMembershipCodeIgnored then
     * reads that flag, and isOrderDisabled uses it.
     */
    public void ignoreMembershipCode(Restaurant restaurant) {
        mOrderCacheManager.getOrderInfo().ignoreMembershipCode(restaurant.getId());
    }

    public boolean isUpsellShown() {
        return mOrderCacheManager.getOrderInfo().isUpsellShown();
    }

    /**
     * Like most edits here, this calls setOrderChanged(false); removeOrder is the only caller that
     * passes true.
     */
    public void setUpsellShown(boolean upsellShown) {
        mOrderCacheManager.getOrderInfo().setUpsellShown(upsellShown);
        mOrderCacheManager.setOrderChanged(false);
    }

    public boolean isFreeItemAdded() {
        return mOrderCacheManager.getOrderInfo().isFreeItemAdded();
    }

    /**
     * Set by rearrangeOrderItems when a free-item discount lands on an order with more than one
     * entry. Cleared whenever the item list becomes empty.
     */
    public void setFreeItemAdded(boolean freeItemAdded) {
        mOrderCacheManager.getOrderInfo().setFreeItemAdded(freeItemAdded);
        mOrderCacheManager.setOrderChanged(false);
    }

    /**
     * Removes the first top-level entry whose external id matches. Options are not searched,
     * unlike findByExternalId. Only a real removal re-runs discounts and merging, marks the cache
     * and broadcasts; the cleanup checks below run in every case.
     */
    public void removeOrderItem(Restaurant restaurant, int menuType, String externalId) {
        ArrayList<OrderMenuItem> orderMenuItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();
        boolean removed = false;
        for (Iterator<OrderMenuItem> i = orderMenuItems.iterator(); i.hasNext(); ) {
            OrderMenuItem item = i.next();
            // Every top-level entry must have a non-null external id, otherwise this equals call
            // throws NullPointerException.
            if (item.getExternalId().equals(externalId)) {
                removed = true;
                i.remove();
                break;
            }
        }
        if (removed) {
            mOrderCacheManager.setOrderMenuItemObservable(orderMenuItems);
            // Subtotal is recomputed from the remaining entries, so thresholds inside the discount
            // calculation see the reduced order.
            rearrangeOrderItems(restaurant, menuType,
                    Utils.getSubtotal(mOrderCacheManager.getOrderInfo().getOrderMenuItems()));

            mOrderCacheManager.setOrderChanged(false);

            Intent intent = new Intent(ACTION_ORDER_UPDATED)
                    .putExtra("orderCount", getOrderItemsCount())
                    .putExtra(EXTRA_ORDER_ITEM_REMOVED, true)
                    .putExtra(EXTRA_RESTAURANT_NAME, mOrderCacheManager.getOrderInfo().getRestaurantName());
            getManagerContext().sendLocalBroadcast(intent);
        }

        // Restaurant id -1 is the "no order" marker read by hasOrder and addOrderItem. Clearing it
        // frees the cart for items from another restaurant.
        if (mOrderCacheManager.getOrderInfo().getRestaurantID() == restaurant.getId()
                && mOrderCacheManager.getOrderInfo().getOrderMenuItems().size() == 0) {
            mOrderCacheManager.getOrderInfo().setRestaurantID(-1);
        }
        // An empty cart also drops the stored pick-up time for this restaurant and menu type;
        // setPickUpTime(null) broadcasts ACTION_PICK_UP_TIME_CHANGED.
        if (mOrderCacheManager.getOrderInfo().getOrderMenuItems().isEmpty()) {
            setUpsellShown(false);
            setPickUpTime(restaurant, menuType, null);
            mOrderCacheManager.getOrderInfo().setFreeItemAdded(false);
        }
    }

    /**
     * orderExists is read before clearOrder replaces the OrderInfo. The restaurant name in the
     * broadcast is read afterwards, so it comes from the new OrderInfo, not the removed one.
     */
    public void clearOrderCache() {
        boolean orderExists = mOrderCacheManager.getOrderInfo().getRestaurantID() != -1;
        clearOrder();

        getManagerContext().sendLocalBroadcast(new Intent(ACTION_ORDER_UPDATED)
                .putExtra("orderCount", 0)
                .putExtra(EXTRA_RESTAURANT_NAME, mOrderCacheManager.getOrderInfo().getRestaurantName())
                .putExtra(EXTRA_ORDER_REMOVED, orderExists)
                .putExtra(EXTRA_REMOVE_REASON, REMOVE_REASON_USER_INTERACTION)
                .putExtra(EXTRA_REMOVED_ITEMS, new ArrayList<OrderMenuItem>(0))
        );
    }

    /**
     * Deletes stored orders, creates a fresh OrderInfo and points the observable at its item list.
     * Nothing is broadcast here; clearOrderCache adds the broadcast.
     */
    @Override
    public void clearOrder() {
        mOrderCacheManager.deleteOrders();
        mOrderCacheManager.createNewOrderInfo();
        mOrderCacheManager.setOrderMenuItemObservable(mOrderCacheManager.getOrderInfo().getOrderMenuItems());
    }

    /**
     * PUT with no query and no body. Example: restaurant 12, order 345 gives
     * "restaurants/12/orders/345/curbsideNotification" on the order service.
     */
    @Override
    public void notifyIamHere(int restaurantId, int orderId, ResponseListener<IamHereNotifyResponse> responseListener) {
        request(RequestMethod.PUT,
                buildURL(String.format("restaurants/%d/orders/%d/curbsideNotification", restaurantId, orderId)),
                null,
                null,
                IamHereNotifyResponse.class,
                responseListener);
    }

    /**
     * Removal as a user action; removeOrder broadcasts only if OrderInfo.reset reports that
     * something was removed.
     */
    public void removeOrderFromCache() {
        removeOrder(REMOVE_REASON_USER_INTERACTION);
    }

    /**
     * Copies the list before clearing it so the broadcast can carry the removed entries. Unlike
     * removeOrderItem, it does not push to the observable, re-run discounts or reset the
     * restaurant id.
     */
    public void removeOrderItems() {
        ArrayList<OrderMenuItem> removedItems = new ArrayList<>(mOrderCacheManager.getOrderInfo().getOrderMenuItems());
        mOrderCacheManager.getOrderInfo().getOrderMenuItems().clear();

        mOrderCacheManager.setOrderChanged(false);
        getManagerContext().sendLocalBroadcast(new Intent(ACTION_ORDER_UPDATED)
                .putExtra("orderCount", 0)
                .putExtra(EXTRA_RESTAURANT_NAME, mOrderCacheManager.getOrderInfo().getRestaurantName())
                .putExtra(EXTRA_REMOVED_ITEMS, removedItems)
        );
    }

    /**
     * The table restaurant id is read before resetTableOrder, so the comparison below uses the
     * pre-reset value. The flag juggling makes one broadcast go out: if removeOrder succeeds it
     * has already broadcast, so seatingRemoved becomes false. If removeOrder returns false, the
     * broadcast below still goes out with EXTRA_ORDER_REMOVED true.
     */
    public void removeTableSeating(boolean removeOrder) {
        int restaurantID = mOrderCacheManager.getOrderInfo().getTableRestaurantId();
        boolean seatingRemoved = mOrderCacheManager.getOrderInfo().resetTableOrder();

        if (seatingRemoved) {
            mOrderCacheManager.setOrderChanged(false);
        }

        if (removeOrder && restaurantID != -1
                && restaurantID == mOrderCacheManager.getOrderInfo().getRestaurantID()) {
            // When no seating was reset, the order is not removed at all, because short-circuiting
            // skips the removeOrder call.
            if (!seatingRemoved || removeOrder(REMOVE_REASON_USER_INTERACTION)) {
                seatingRemoved = false;
            } else {
                seatingRemoved = true;
            }
        }

        if (seatingRemoved) {
            getManagerContext().sendLocalBroadcast(new Intent(ACTION_ORDER_UPDATED)
                    .putExtra("orderCount", 0)
                    .putExtra(EXTRA_RESTAURANT_NAME, mOrderCacheManager.getOrderInfo().getRestaurantName())
                    .putExtra(EXTRA_ORDER_REMOVED, true)
                    .putExtra(EXTRA_REMOVE_REASON, REMOVE_REASON_USER_INTERACTION)
                    .putExtra(EXTRA_REMOVED_ITEMS, new ArrayList<OrderMenuItem>(0))
            );
        }
    }

    /**
     * Same flow as removeTableSeating(true), but the order is always removed when it belongs to
     * the table's restaurant. The reason sent is REMOVE_REASON_ORDER_COMPLETED. Called when
     * closeTableOrder gets back a closed order.
     */
    public void completeTableOrder() {
        int restaurantID = mOrderCacheManager.getOrderInfo().getTableRestaurantId();
        boolean seatingRemoved = mOrderCacheManager.getOrderInfo().resetTableOrder();

        if (seatingRemoved) {
            mOrderCacheManager.setOrderChanged(false);
        }

        if (restaurantID != -1
                && restaurantID == mOrderCacheManager.getOrderInfo().getRestaurantID()) {
            if (!seatingRemoved || removeOrder(REMOVE_REASON_ORDER_COMPLETED)) {
                seatingRemoved = false;
            } else {
                seatingRemoved = true;
            }
        }

        if (seatingRemoved) {
            getManagerContext().sendLocalBroadcast(new Intent(ACTION_ORDER_UPDATED)
                    .putExtra("orderCount", 0)
                    .putExtra(EXTRA_RESTAURANT_NAME, mOrderCacheManager.getOrderInfo().getRestaurantName())
                    .putExtra(EXTRA_ORDER_REMOVED, true)
                    .putExtra(EXTRA_REMOVE_REASON, REMOVE_REASON_ORDER_COMPLETED)
                    .putExtra(EXTRA_REMOVED_ITEMS, new ArrayList<OrderMenuItem>(0))
            );
        }
    }

    /**
     * Name and item list are captured before reset, so the broadcast reports the order as it was.
     * Only a successful reset marks the cache (with true), swaps in a new empty observable list
     * and broadcasts. The return value tells callers whether they still need to broadcast.
     */
    protected boolean removeOrder(int reason) {

        OrderCacheManager.OrderInfo orderInfo = mOrderCacheManager.getOrderInfo();
        String restaurantName = orderInfo.getRestaurantName();
        ArrayList<OrderMenuItem> removedItems = orderInfo.getOrderMenuItems();

        if (orderInfo.reset(reason)) {
            mOrderCacheManager.setOrderChanged(true);
            mOrderCacheManager.setOrderMenuItemObservable(new ArrayList<OrderMenuItem>());
            getManagerContext().sendLocalBroadcast(new Intent(ACTION_ORDER_UPDATED)
                    .putExtra("orderCount", 0)
                    .putExtra(EXTRA_RESTAURANT_NAME, restaurantName)
                    .putExtra(EXTRA_ORDER_REMOVED, true)
                    .putExtra(EXTRA_REMOVE_REASON, reason)
                    .putExtra(EXTRA_REMOVED_ITEMS, removedItems)
            );

            return true;
        } else return false;
    }

    /**
     * Returns the cache's LiveData; mutators update it through setOrderMenuItemObservable, so
     * observers see only the edits that call it.
     */
    @Override
    public MutableLiveData<List<OrderMenuItem>> getOrderedItems() {
        return mOrderCacheManager.getOrderMenuItemObservable();
    }

    @Override
    public AsyncResult<CalcTotals> calcTotals(BaseActivity activity, Restaurant restaurant, int menuType, List<OrderMenuItem> orderMenuItems, boolean applyDiscounts, String promoCode, String membershipCode, Float customerLevel, boolean skipMandatoryOptionsValidation, ResponseListener<CalcTotals> listener) {
        throw new RuntimeException("Method not implemented");
    }

    @Override
    public LiveData<Resource<TableOrder>> cancelOrder(int restaurantId, TableOrder order) {
        throw new RuntimeException("Method not implemented");
    }

    @Override
    public LiveData<Resource<TableOrder>> reSubmitOrder(int restaurantId, TableOrder order) {
        throw new RuntimeException("Method not implemented");
    }

    @Override
    public LiveData<Resource<TableOrder>> placeOrder(int menuType,
                                                     List<OrderMenuItem> orderMenuItems,
                                                     Discount orderDiscount,
                                                     PaymentData paymentData,
                                                     Address address,
                                                     String tableRef,
                                                     String promoCode) {
        throw new RuntimeException("Method not implemented");
    }

    @Override
    public void placeOrder(int menuType,
                           List<OrderMenuItem> orderMenuItems,
                           Discount orderDiscount,
                           PaymentRequestData paymentRequestData,
                           Address address,
                           String tableRef,
                           String promoCode,
                           String deliveryPointTimeSlotId,
                           ResponseListener<TableOrder> response) {
        throw new RuntimeException("Method not implemented");
    }

    /**
     * Lazily fetches order details the first time an observer becomes active. The AtomicBoolean
     * keeps later re-activations from starting another request. Results use postValue, which may
     * be called from any thread.
     */
    @Override
    public LiveData<Resource<TableOrder>> getOrderInfo(final int restaurantId, final int orderId) {
        return new LiveData<Resource<TableOrder>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    getOrderInfo(restaurantId, orderId, new ResponseListener<TableOrder>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext context,
                                                      @NonNull Response<TableOrder> response) {
                            if (response.hasResult()) {
                                Resource<TableOrder> successResource = Resource.success(response.getResult());
                                postValue(successResource);
                            } else {
                                // Errors become Resource.error with the response error's message
                                // and no data.
                                Resource<TableOrder> errorResource = Resource.error(response.getError().getMessage(), null);
                                postValue(errorResource);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public void placeOrder(int menuType, List<OrderMenuItem> orderMenuItems, Discount orderDiscount,
                           PaymentData paymentData, String tableRef, String promoCode,
                           String deliveryPointTimeSlotId, ResponseListener<TableOrder> response) {
        throw new RuntimeException("Method not implemented");
    }

    /**
     * Removes every top-level entry with this menu item id; there is no break, unlike the
     * external-id version. Does not re-run discounts, reset the restaurant id or broadcast; only
     * the observable and the empty-cart flags are updated.
     */
    @Override
    public void removeOrderItem(int menuItemId) {

        ArrayList<OrderMenuItem> orderMenuItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();

        boolean removed = false;
        for (Iterator<OrderMenuItem> i = orderMenuItems.iterator(); i.hasNext(); ) {
            OrderMenuItem item = i.next();
            if (item.getMenuItemId() == menuItemId) {
                removed = true;
                i.remove();

                mOrderCacheManager.setOrderChanged(false);
            }
        }

        if (removed) {
            mOrderCacheManager.setOrderMenuItemObservable(orderMenuItems);
        }
        if (mOrderCacheManager.getOrderInfo().getOrderMenuItems().isEmpty()) {
            setUpsellShown(false);
            mOrderCacheManager.getOrderInfo().setFreeItemAdded(false);
        }
    }

    /**
     * If an entry with the same menu item id exists, its quantity goes up by exactly one, whatever
     * orderItem's quantity is. It then returns with no discount pass and no broadcast. Otherwise
     * the full addOrderItem path runs.
     */
    @Override
    public void addOrderItemMergeSameMenuItemId(OrderMenuItem orderItem, Restaurant restaurant, int menuType) {

        List<OrderMenuItem> orderItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();
        if (orderItems != null) {
            for (OrderMenuItem existingItem : orderItems) {
                if (orderItem.getMenuItemId() == existingItem.getMenuItemId()) {
                    existingItem.setOrderItemQuantity(existingItem.getQuantity() + 1);
                    mOrderCacheManager.setOrderMenuItemObservable(orderItems);
                    return;
                }
            }
        }
        addOrderItem(orderItem, restaurant, menuType);
    }

    @Override
    public void updateOrderItem(@NotNull OrderMenuItem orderItem, @NotNull OrderMenuItem newItem) {
        throw new RuntimeException("Method not implemented");
    }

    public List<OrderMenuItem> getOrderMenuItems() {
        return mOrderCacheManager.getOrderInfo().getOrderMenuItems();
    }

    /**
     * Adds a new entry to the cart. Preconditions, each enforced with RuntimeException: the entry
     * is not already in the list (by equals), no option is null, and the cart is empty or belongs
     * to this restaurant. Example: with a cart for restaurant 7, adding for restaurant 9 throws,
     * so callers must clear first (see hasAnotherRestaurantOrder).
     */
    @Override
    public void addOrderItem(OrderMenuItem orderItem, Restaurant restaurant, int menuType) {
        final OrderCacheManager.OrderInfo orderInfo = mOrderCacheManager.getOrderInfo();
        List<OrderMenuItem> orderMenuItems = orderInfo.getOrderMenuItems();
        if (orderMenuItems.contains(orderItem)) {
            throw new RuntimeException("order info contains item");
        }
        for (OrderMenuItem option : orderItem.getAllOptions()) {
            if (option == null) {
                throw new RuntimeException("orderItem " + orderItem.getId() + " contains null options");
            }
        }

        if (orderInfo.getRestaurantID() == -1) {
            orderInfo.setRestaurantID(restaurant.getId());
        } else if (orderInfo.getRestaurantID() != restaurant.getId()) {
            throw new RuntimeException();
        }
        List<OrderMenuItem> removedItems = Collections.emptyList();
        // Computed before the menu type is changed, so REORDER_ITEM is true only when the menu
        // type stays the same.
        boolean reOrder = orderInfo.getMenuType() == menuType;
        if (orderInfo.getMenuType() != menuType) {
            orderInfo.setMenuType(menuType);
            // Runs before the new entry is added, so only earlier entries that have no menu under
            // the new type are pruned.
            removedItems = checkOrderItemsAvailability();
        }
        orderInfo.setRestaurantName(restaurant.getName());
        // Set once for the first item; checkIfOrderExpired expires the order 24 hours after this
        // time.
        if (orderInfo.getCreationTime() == null) {
            orderInfo.setCreationTime(new Date());
        }
        orderMenuItems.add(orderItem);
        mOrderCacheManager.setOrderMenuItemObservable(orderMenuItems);
        // Subtotal includes the entry just added, so discount selection and merging consider it.
        rearrangeOrderItems(restaurant, menuType,
                Utils.getSubtotal(orderMenuItems));

        mOrderCacheManager.setOrderChanged(false);

        // FLAG_RECEIVER_REPLACE_PENDING asks that a pending broadcast matching this intent be
        // replaced rather than queued, so quick successive adds collapse.
        Intent intent = new Intent(ACTION_ORDER_UPDATED)
                .setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING)
                .putExtra("orderCount", getOrderItemsCount())
                .putExtra(EXTRA_ORDER_ITEM_ADDED, true)
                .putExtra(EXTRA_RESTAURANT_NAME, mOrderCacheManager.getOrderInfo().getRestaurantName())
                .putExtra(REORDER_ITEM, reOrder);
        // Entries pruned by the menu type change ride on the same broadcast, with reason
        // NOT_AVAILABLE.
        if (!removedItems.isEmpty()) {
            intent
                    .putExtra(EXTRA_ORDER_ITEM_REMOVED, true)
                    .putExtra(EXTRA_REMOVED_ITEMS, new ArrayList<>(removedItems))
                    .putExtra(EXTRA_REMOVE_REASON, REMOVE_REASON_NOT_AVAILABLE);
        }
        getManagerContext().sendLocalBroadcast(intent);
    }

    /**
     * Sums over all top-level entries, because rearrangeOrderItems can spread one menu item over
     * several entries (a split-off discounted unit, or single-quantity copies). Example: entries
     * of quantity 2 and 1 give 3.
     */
    @Override
    public int getOrderItemQuantity(int menuItemId) {
        int quantity = 0;
        for (OrderMenuItem item : mOrderCacheManager.getOrderInfo().getOrderMenuItems()) {
            if (item.getMenuItemId() == menuItemId) {
                quantity += item.getOrderItemQuantity();
            }
        }
        return quantity;
    }

    /**
     * Replaces the content of an existing entry, or of a nested option, because findByExternalId
     * searches options too. Returns false when nothing matches. Throws on an empty external id, or
     * when restaurant or menu type differ from the cached order, because the discount pass only
     * applies to the current order.
     */
    public boolean updateOrderItemOrOption(OrderMenuItem orderItem, Restaurant restaurant, int menuType) {
        String externalId = orderItem.getExternalId();
        if (TextUtils.isEmpty(externalId)) {
            throw new RuntimeException();
        }
        OrderMenuItem item = findByExternalId(externalId);
        if (item == null) {
            return false;
        }
        OrderCacheManager.OrderInfo orderInfo = mOrderCacheManager.getOrderInfo();
        if (orderInfo.getRestaurantID() != restaurant.getId()) {
            throw new RuntimeException();
        }
        if (orderInfo.getMenuType() != menuType) {
            throw new RuntimeException();
        }
        // copyFrom updates the found object in place, so the list keeps its position and identity
        // for the rearrange that follows.
        item.copyFrom(orderItem);
        rearrangeOrderItems(restaurant, menuType,
                Utils.getSubtotal(orderInfo.getOrderMenuItems()));

        mOrderCacheManager.setOrderChanged(false);
        mOrderCacheManager.setOrderMenuItemObservable(orderInfo.getOrderMenuItems());

        getManagerContext().sendLocalBroadcast(new Intent(ACTION_ORDER_UPDATED)
                .putExtra("orderCount", getOrderItemsCount())
                .putExtra(EXTRA_RESTAURANT_NAME, orderInfo.getRestaurantName())
        );
        return true;
    }

    public OrderMenuItem findByExternalId(String externalId) {
        return findByExternalId(externalId, mOrderCacheManager.getOrderInfo().getOrderMenuItems());
    }

    /**
     * Returns the live OrderInfo; changes made through it skip setOrderChanged and broadcasts.
     */
    @Override
    public OrderCacheManager.OrderInfo getOrderInfo() {
        return mOrderCacheManager.getOrderInfo();
    }

    /**
     * Top-level lookup that returns null instead of throwing: an empty or null list, a blank id,
     * or no match all give null. Entries whose own external id is blank are skipped rather than
     * dereferenced.
     */
    @Override
    public OrderMenuItem getOrderedItem(String orderItemExternalId) {

        if (mOrderCacheManager.getOrderInfo().getOrderMenuItems() == null
                || mOrderCacheManager.getOrderInfo().getOrderMenuItems().isEmpty()
                || com.lorlalin.core.utils.TextUtils.isBlank(orderItemExternalId)) {
            return null;
        }

        for (OrderMenuItem orderItem : mOrderCacheManager.getOrderInfo().getOrderMenuItems()) {
            if (!com.lorlalin.core.utils.TextUtils.isBlank(orderItem.getExternalId())
                    && orderItem.getExternalId().equals(orderItemExternalId)) {
                return orderItem;
            }
        }

        return null;
    }

    /**
     * Depth-first search: each entry is checked, then its options recursively, before the next
     * sibling. Example: for [A with options A1, A2; B], the order is A, A1, A2, B. An empty id
     * throws, and the recursive calls inherit the same check.
     */
    private OrderMenuItem findByExternalId(String externalId, List<OrderMenuItem> orderMenuItems) {
        if (TextUtils.isEmpty(externalId)) {
            throw new RuntimeException();
        }
        for (OrderMenuItem item : orderMenuItems) {
            if (item.getExternalId().equals(externalId)) {
                return item;
            }
            List<OrderMenuItem> options = item.getAllOptions();
            if (!options.isEmpty()) {
                OrderMenuItem option = findByExternalId(externalId, options);
                if (option != null) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first top-level entry with this menu item id, or null.
     */
    public OrderMenuItem findByMenuItemId(int menuItemId) {
        for (OrderMenuItem item : mOrderCacheManager.getOrderInfo().getOrderMenuItems()) {
            if (item.getMenuItemId() == menuItemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * True when a top-level entry with parent id -1 has this menu item id. Runs over a copy from
     * fetchAll, and null entries are skipped.
     */
    public boolean isInCash(int menuItemId) {
        List<OrderMenuItem> orderItems = fetchAll();
        for (OrderMenuItem item : orderItems) {

            if (item != null && item.getParentMenuItemId() == -1 && item.getMenuItemId() == menuItemId) {
                return true;
            }
        }
        return false;
    }


    public int getOrderHash() {
        return mOrderCacheManager.getOrderInfo().getOrderHash();
    }

    /**
     * Returns a new list holding the same entry objects: callers may add or remove entries without
     * touching the cache, but editing an entry edits the cached one.
     */
    public ArrayList<OrderMenuItem> fetchAll() {
        return new ArrayList<>(mOrderCacheManager.getOrderInfo().getOrderMenuItems());
    }

    @Override
    public OrderCacheManager.OrderInfo getCurrentOrderInfo() {
        return mOrderCacheManager.getOrderInfo();
    }

    /**
     * Day key that the current order is bound to; checkOrderDayAvailable compares against it.
     */
    @Override
    public String getCurrentOrderDay() {
        return mOrderCacheManager.getOrderInfo().getDayOfWeek();
    }

    @Override
    public void setCurrentOrderDay(String day) {
        mOrderCacheManager.getOrderInfo().setDayOfWeek(day);
    }

    /**
     * PUT with the cancel request as JSON body, under restaurant, customer and order ids in that
     * path order.
     */
    @Override
    public AsyncResult<TableOrder> cancelOrder(int restaurantId, int orderId, int customerId, CancelOrderRequest params, ResponseListener<TableOrder> listener) {
        final String url = buildURL(String.format("restaurants/%d/customers/%d/orders/%d/cancel", restaurantId, customerId, orderId));
        return request(RequestMethod.PUT, url, null, toJSON(params), TableOrder.class, 120000L, listener);
    }

    /**
     * POST of extra items to an existing seating; the body is the serialized AddItemsRequest.
     */
    @Override
    public AsyncResult<TableOrder> addItemsToOrder(int restaurantId, int customerId, int seatingId, AddItemsRequest params, ResponseListener<TableOrder> listener) {
        final String url = buildURL(String.format("restaurants/%d/customers/%d/seatings/%d/addItems.json", restaurantId, customerId, seatingId));
        return request(RequestMethod.POST, url, null, toJSON(params), TableOrder.class, 120000L, listener);
    }

    /**
     * DELETE request; the reservation id is inserted into the path with %s as given, without URI
     * encoding.
     */
    @Override
    public void cancelOrderReservation(int restaurantId, int orderId, String reservationId, ResponseListener<Boolean> listener) {
        final String url = buildURL(String.format("restaurants/%d/customers/%d/reservations/%s", restaurantId, orderId, reservationId));
        request(RequestMethod.DELETE, url, null, null, Boolean.class, listener);
    }

    @Override
    public void syncLocalOrders(LocalOrderRequestData localOrderRequestData, ResponseListener<TableOrder[]> responseListener) {
        throw new RuntimeException("syncLocalOrders method not implemented");
    }

    /**
     * Works only while the cart is in scan-and-pay mode; otherwise it returns at once. Matches by
     * POS item id and removes the first hit. Every entry checked must have a non-null POS item id,
     * or equals throws.
     */
    @Override
    public void removeScannedItem(OrderMenuItem orderItem) {

        if (mOrderCacheManager.getOrderInfo().getMenuType() != MENU_TYPE_SCAN_AND_PAY) return;

        ArrayList<OrderMenuItem> orderMenuItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();

        boolean removed = false;
        for (Iterator<OrderMenuItem> i = orderMenuItems.iterator(); i.hasNext(); ) {
            OrderMenuItem item = i.next();
            if (item.getPosItemId().equals(orderItem.getPosItemId())) {
                removed = true;
                i.remove();

                mOrderCacheManager.setOrderChanged(false);
                break;
            }
        }

        if (removed) {
            mOrderCacheManager.setOrderMenuItemObservable(orderMenuItems);
            Intent intent = new Intent(ACTION_ORDER_UPDATED)
                    .setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING)
                    .putExtra("orderCount", getOrderItemsCount())
                    .putExtra(EXTRA_RESTAURANT_NAME, mOrderCacheManager.getOrderInfo().getRestaurantName())
                    .putExtra(EXTRA_ORDER_ITEM_REMOVED, true);
            getManagerContext().sendLocalBroadcast(intent);
        }

        if (mOrderCacheManager.getOrderInfo().getOrderMenuItems().isEmpty()) {
            setUpsellShown(false);
            mOrderCacheManager.getOrderInfo().setFreeItemAdded(false);
        }
    }

    /**
     * Accepts any day when no day is stored or the cart is empty. Otherwise the day must match
     * exactly. Example: stored "Mon" with items in the cart, asked for "Tue", gives false.
     */
    @Override
    public boolean checkOrderDayAvailable(@NonNull String dayKey) {

        String currentOrderDay = mOrderCacheManager.getOrderInfo().getDayOfWeek();
        if (currentOrderDay == null || mOrderCacheManager.getOrderInfo().getOrderMenuItems().size() == 0) {
            return true;
        }
        return dayKey.equals(currentOrderDay);
    }

    /**
     * First collects the menu item ids of ordered entries that belong to at least one given menu
     * serving dayKey, then requires every entry's id to be in that set. Example: item X in menu 3,
     * which serves the day, and item Y only in menu 4, which does not, gives false. An empty or
     * null cart gives true.
     */
    @Override
    public boolean isOrderedItemsAvailableInThisDays(@NonNull String dayKey, List<Menu> menus) {

        boolean isOrderedItemsAvailable = true;
        Set<Integer> availableMenuItemIds = new HashSet<>();
        ArrayList<OrderMenuItem> orderMenuItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();
        if (orderMenuItems != null) {
            for (Menu menu : menus) {

                for (OrderMenuItem orderedMenuItem : orderMenuItems) {

                    for (int menuId : orderedMenuItem.getMenusId()) {

                        boolean isOrderedItemAvailable = menu.getId() == menuId && menu.containsDay(dayKey);
                        if (isOrderedItemAvailable) {
                            availableMenuItemIds.add(orderedMenuItem.getMenuItemId());
                        }
                    }
                }
            }
            for (OrderMenuItem orderedMenuItem : orderMenuItems) {

                if (!(availableMenuItemIds.contains(orderedMenuItem.getMenuItemId()))) {
                    isOrderedItemsAvailable = false;
                    break;
                }
            }
        }
        return isOrderedItemsAvailable;
    }

    public List<OrderMenuItem> fetchAll(Restaurant restaurant, int menuType) {
        return fetchAll(restaurant, menuType, null);
    }

    /**
     * Returns an empty list when the restaurant or menu type is not the cached order's, or the
     * restaurant is browse-only. Otherwise discounts and merging are refreshed first. Items
     * already on the table order are added to the subtotal, so discount calculation sees the whole
     * bill.
     */
    public List<OrderMenuItem> fetchAll(Restaurant restaurant, int menuType, TableOrder tableOrder) {
        if (restaurant.getId() != mOrderCacheManager.getOrderInfo().getRestaurantID() ||
                menuType != mOrderCacheManager.getOrderInfo().getMenuType()
                || restaurant.getPreferences().getBrowseOnlyFlag()) {
            return Collections.emptyList();
        }

        float subtotal = Utils.getSubtotal(mOrderCacheManager.getOrderInfo().getOrderMenuItems());
        rearrangeOrderItems(restaurant, menuType,
                tableOrder != null ? subtotal
                        + Utils.getSubtotal(Utils.getAllOrderItems(tableOrder)) : subtotal);
        return fetchAll();
    }

    /**
     * Drops entries whose MenuItem has no menu ids under the cart's current menu type. Entries
     * stay when their category is "Daily Specials", when flagged as daily special, or when they
     * have no MenuItem. Returns the removed entries, or an empty list if none.
     */
    private List<OrderMenuItem> checkOrderItemsAvailability() {
        final OrderCacheManager.OrderInfo orderInfo = mOrderCacheManager.getOrderInfo();
        final ArrayList<OrderMenuItem> orderMenuItems = orderInfo.getOrderMenuItems();
        if (orderMenuItems.isEmpty()) {
            return Collections.emptyList();
        }
        final int menuType = orderInfo.getMenuType();
        List<OrderMenuItem> removedItems = null;
        boolean itemsRemoved = false;
        // A ListIterator is used so entries can be removed while walking the same list the cache
        // holds.
        for (ListIterator<OrderMenuItem> i = orderMenuItems.listIterator(); i.hasNext(); ) {
            OrderMenuItem orderItem = i.next();
            MenuItem menuItem = orderItem.getMenuItem();
            if (menuItem != null && !menuItem.getCategory().equals("Daily Specials")
                    && !menuItem.isDailySpecial()
                    && menuItem.getMenuIds(menuType).isEmpty()) {
                i.remove();
                if (removedItems == null) {
                    removedItems = new ArrayList<>();
                }
                removedItems.add(orderItem);
                itemsRemoved = true;
            }
        }
        if (itemsRemoved) {
            mOrderCacheManager.setOrderChanged(false);
        }
        return removedItems == null ? Collections.<OrderMenuItem>emptyList() : removedItems;
    }

    /**
     * Recomputes local pricing state of the cached entries in four passes: optional split into
     * single units, discount reset, discount assignment, and merging of equal entries. Only runs
     * for the cached restaurant and menu type, and not for browse-only restaurants. The list is
     * changed in place, so callers pass the subtotal they want discount thresholds to use.
     */
    @SuppressWarnings("ForLoopReplaceableByForEach")
    protected void rearrangeOrderItems(Restaurant restaurant, int menuType,
                                       float subtotal) {
        if (restaurant.getId() != mOrderCacheManager.getOrderInfo().getRestaurantID() ||
                menuType != mOrderCacheManager.getOrderInfo().getMenuType()
                || restaurant.getPreferences().getBrowseOnlyFlag()) {

            return;
        }
        ArrayList<OrderMenuItem> orderItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();
        if (orderItems.isEmpty()) {
            return;
        }
        final boolean displayItemDetailsOnAdd = TacitApp.getInstance(getAppContext())
                .getSettings().isDisplayItemDetailsOnAdd();
        final boolean kioskMode = TacitApp.getInstance(getAppContext()).getSettings().isKioskMode();

        // With item details on add and not in kiosk mode, each entry of quantity n becomes n
        // entries of quantity 1. Example: quantity 3 leaves the original at 1 and inserts two
        // copies after it. iterator.add puts them behind the cursor, so they are not visited and
        // split again.
        if (displayItemDetailsOnAdd && !kioskMode) {
            ListIterator<OrderMenuItem> iterator = orderItems.listIterator();
            while (iterator.hasNext()) {
                OrderMenuItem orderItem = iterator.next();
                int quantity = orderItem.getOrderItemQuantity();
                if (quantity > 1) {
                    orderItem.setOrderItemQuantity(1);
                    for (int i = 1; i <= quantity - 1; i++) {
                        iterator.add(orderItem.getSingleCopyOfCurrentOrderItem());
                    }
                }
            }
        }

        RestaurantDiscount discount = restaurant.getDiscount(menuType);

        // reset discounts
        for (Iterator<OrderMenuItem> i = orderItems.iterator(); i.hasNext(); ) {
            OrderMenuItem item = i.next();
            item.setDiscount(null);
            item.setDiscountAmount(0);

            MenuItem menuItem = item.getMenuItem();
            if (menuItem != null) {
                menuItem.setHasDiscount(false);
            }
        }
        // apply discount
        boolean memberDiscount = false;
        float maxDiscountPrice = 0;

        // Per-item discounts apply only when a discount exists and is not an order-level one. A
        // free-item discount is also skipped when the cart has one entry and the passed subtotal
        // does not exceed the entries' own subtotal. Example: with a table order adding to the
        // subtotal, a lone entry can still get it.
        boolean applyOrderDiscount = discount != null && !discount.isOrderDiscount()
                && (!discount.freeMenuItem() || orderItems.size() != 1
                || !(subtotal <= Utils.getSubtotal(orderItems)));
        OrderMenuItem orderItemWithBestDiscount = null;

        if (applyOrderDiscount) {
            // set discount flag for menu item
            for (OrderMenuItem item : orderItems) {
                MenuItem menuItem = item.getMenuItem();
                if (menuItem != null) {
                    int menuGroupMenuId = menuItem.getMenuGroupMenuId();
                    int menuItemId = menuItem.getId();
                    int menuId = menuItem.getMenuId();
                    if (discount.checkMenuGroupDiscount(menuGroupMenuId) ||
                            discount.checkMenuItemDiscount(menuItemId) ||
                            discount.checkMenuDiscount(menuId)) {
                        menuItem.setHasDiscount(true);
                    }
                }
            }
            // find menu item with best price
            for (OrderMenuItem item : orderItems) {

                MenuItem menuItem = item.getMenuItem();
                if (menuItem == null || !menuItem.hasDiscount()) {
                    continue;
                }

                if (!memberDiscount) {
                    memberDiscount = true;
                    maxDiscountPrice = Utils.getSubtotal(item) / item.getOrderItemQuantity();
                    orderItemWithBestDiscount = item;
                } else {
                    float itemPrice = Utils.getSubtotal(item) / item.getOrderItemQuantity();
                    if (itemPrice > maxDiscountPrice) {
                        maxDiscountPrice = itemPrice;
                        orderItemWithBestDiscount = item;
                    }
                }
            }
        }

        OrderMenuItem discountItem = null;
        if (orderItemWithBestDiscount != null) {
            // Only one unit receives the discount. For quantity above 1, one unit is split off:
            // the original drops by one and a copy of quantity 1 gets a fresh UUID, so lookups by
            // external id can tell the two apart. The copy is inserted at the original's index,
            // ahead of it. Example: quantity 3 becomes a discounted 1 followed by an undiscounted
            // 2.
            float discountAmount = Utils.calcDiscount(discount, maxDiscountPrice, subtotal);
            if (discountAmount != 0) {
                int quantity = orderItemWithBestDiscount.getOrderItemQuantity();
                if (quantity > 1) {
                    int itemIndex = orderItems.indexOf(orderItemWithBestDiscount);

                    orderItemWithBestDiscount.setOrderItemQuantity(quantity - 1);
                    discountItem = orderItemWithBestDiscount.copyWithOptionDiscards();

                    discountItem.setExternalId(UUID.randomUUID().toString());
                    discountItem.setOrderItemQuantity(1);

                    orderItems.add(itemIndex, discountItem);
                } else {
                    discountItem = orderItemWithBestDiscount;
                }
                discountItem.setDiscount(discount);
                discountItem.setDiscountAmount(discountAmount);

                // setFreeItemAdded also marks the cache changed; with a single entry it is set to
                // false.
                setFreeItemAdded(discount.freeMenuItem() && orderItems.size() > 1);
            }
        }

        // Order-level discounts that neither cover all items nor give a free item are spread over
        // matching entries by setOrderDiscount.
        if (discount != null && discount.isOrderDiscount()
                && !discount.isAllOrderItemsDiscount()
                && !discount.freeMenuItem()) {
            setOrderDiscount(discount, orderItems);
        }

        // merge equal order items of the same menu item, leaving the discounted item apart
        int index = 0;
        while (index < orderItems.size()) {
            OrderMenuItem orderItem = orderItems.get(index);
            MenuItem menuItem = orderItem.getMenuItem();
            if (menuItem == null) {
                index++;
                continue;
            }
            final int maxOrderItemQuantity = menuItem.getMaxOrderItemQuantity();
            // A max quantity of 0 or 1 means entries of that item are never combined.
            if (maxOrderItemQuantity == 1 || maxOrderItemQuantity == 0) {
                index++;
                continue;
            }
            final int quantity = orderItem.getOrderItemQuantity();
            final List<OrderMenuItem> options = orderItem.getAllOptions();
            boolean matchFound = false;
            if (orderItem == discountItem) {
                index++;
                continue;
            }
            // When item details are shown, entries with options, or customizable ones with special
            // instructions, stay separate. Plain entries split earlier in this method are merged
            // back here.
            if (displayItemDetailsOnAdd && (!options.isEmpty() || menuItem.isCustomizable() && !Utils.isEmpty(orderItem.getSpecialInstructions()))) {
                index++;
                continue;
            }
            for (int i = index + 1; i < orderItems.size(); i++) {
                OrderMenuItem existingItem = orderItems.get(i);
                if (existingItem != discountItem
                        && orderItem.getMenuItemId() == existingItem.getMenuItemId()) {
                    final int totalQuantity = quantity + existingItem.getOrderItemQuantity();
                    // The quantity limit is checked before options are compared, so two entries
                    // over the limit throw IllegalStateException even if they would not have
                    // merged.
                    if (totalQuantity > maxOrderItemQuantity) {
                        throw new IllegalStateException();
                    }
                    if (Utils.compareOrderItemOptions(options, existingItem.getAllOptions())
                            && CommonUtils.equal(orderItem.getPrice(),
                            existingItem.getPrice())
                            && CommonUtils.equal(orderItem.getSpecialInstructions(),
                            existingItem.getSpecialInstructions())
                            && CommonUtils.equal(orderItem.getMembershipCode(),
                            existingItem.getMembershipCode())) {
                        orderItem.setOrderItemQuantity(totalQuantity);
                        orderItems.remove(i);
                        matchFound = true;
                        break;
                    }
                }
            }
            if (!matchFound) {
                index++;
            }
        }
    }

    /**
     * Tests menu item, then menu group, then menu. Every branch calls setOrderItemDiscount, so an
     * entry is discounted once if any of them matches. Entries without a MenuItem are skipped.
     */
    private void setOrderDiscount(RestaurantDiscount discount, List<OrderMenuItem> orderItems) {
        for (OrderMenuItem item : orderItems) {
            MenuItem menuItem = item.getMenuItem();
            if (menuItem == null) {
                continue;
            }
            int menuGroupMenuId = menuItem.getMenuGroupMenuId();
            int menuItemId = menuItem.getId();
            int menuId = menuItem.getMenuId();

            if (discount.checkMenuItemDiscount(menuItemId)) {
                setOrderItemDiscount(discount, item);
            } else if (discount.checkMenuGroupDiscount(menuGroupMenuId)) {

                setOrderItemDiscount(discount, item);
            } else if (discount.checkMenuDiscount(menuId)) {

                setOrderItemDiscount(discount, item);
            }
        }
    }

    private void setOrderItemDiscount(RestaurantDiscount discount, OrderMenuItem item) {
        item.setDiscount(discount);
        item.setDiscountAmount(getItemDiscountAmount(discount, item));
    }

    /**
     * An amount discount gives its value to each matching entry, whatever the quantity. A
     * percentage uses the entry subtotal. Example: value 10 on a subtotal of 25.00 gives 2.5.
     */
    @SuppressWarnings("ReuseOfLocalVariable")
    private float getItemDiscountAmount(RestaurantDiscount discount, OrderMenuItem item) {
        if (discount.valueIsAmount()) {
            return discount.getValue();
        } else {
            float subtotal = Utils.getSubtotal(item);
            return discount.getValue() * subtotal / 100;
        }
    }

    /**
     * Total units in the cart, summed over a copy of the top-level entries.
     */
    public int getOrderItemsCount() {
        int count = 0;
        for (OrderMenuItem orderItem : fetchAll()) {
            count += orderItem.getOrderItemQuantity();
        }
        return count;
    }

    /**
     * Returns 0 for any restaurant other than the cached one. The expiry check runs first, so a
     * stale order is removed and 0 is returned.
     */
    public int getOrderItemsCount(Restaurant restaurant) {
        if (restaurant.getId() != mOrderCacheManager.getOrderInfo().getRestaurantID()) {
            return 0;
        }
        checkIfOrderExpired(restaurant);
        return getOrderItemsCount();
    }

    /**
     * Applies only when a cached order exists for this restaurant. A browse-only restaurant
     * expires it at once. Otherwise it expires when older than 24 hours. Example: created 25 hours
     * ago gives removeOrder(REMOVE_REASON_EXPIRED) and its broadcast. A missing creation time
     * keeps the order.
     */
    public void checkIfOrderExpired(Restaurant restaurant) {

        if (!(mOrderCacheManager.getOrderInfo() != null && hasOrder()
                && restaurant.getId() == mOrderCacheManager.getOrderInfo().getRestaurantID())) {
            return;
        }
        if (restaurant.getPreferences().getBrowseOnlyFlag()) {
            expireOrder();
            return;
        }
        Date created = getOrderCreationTime();
        if (created == null) {
            return;
        }
        if (System.currentTimeMillis() - created.getTime() > 24 * 60 * 60 * 1000) {
            expireOrder();
        }
    }

    public boolean hasAddedOrderItems() {
        return getOrderItemsCount() > 0;
    }


    /**
     * True whenever the cached restaurant id is not the -1 marker, even if all items were removed
     * without resetting it.
     */
    public boolean hasOrder() {
        return getRestaurantId() != -1;
    }

    /**
     * Null-guarded, unlike most accessors here, so -1 is returned before OrderInfo exists.
     */
    public int getRestaurantId() {
        return mOrderCacheManager.getOrderInfo() != null ?
                mOrderCacheManager.getOrderInfo().getRestaurantID() : -1;
    }

    public Date getOrderCreationTime() {
        return mOrderCacheManager.getOrderInfo().getCreationTime();
    }

    public int getTableOrderId() {
        return mOrderCacheManager.getOrderInfo().getTableOrderId();
    }

    /**
     * Same test as isCheckedIn(restaurant): a table seating at this restaurant counts as a table
     * order.
     */
    public boolean hasTableOrder(Restaurant restaurant) {
        return isCheckedIn(restaurant);
    }

    public int getTableRestaurantId() {
        return mOrderCacheManager.getOrderInfo().getTableRestaurantId();
    }

    public long getSeatingID() {
        return mOrderCacheManager.getOrderInfo().getSeatingID();
    }

    public String getTableNum() {
        return mOrderCacheManager.getOrderInfo().getTableNum();
    }

    public String getSeatingNum() {
        return mOrderCacheManager.getOrderInfo().getSeatingNum();
    }

    /**
     * Table restaurant id -1 means no seating; resetTableOrder is expected to put it back there.
     */
    public boolean isCheckedIn() {
        return mOrderCacheManager.getOrderInfo().getTableRestaurantId() != -1;
    }

    public boolean isCheckedIn(Restaurant restaurant) {
        return restaurant.getId() == mOrderCacheManager.getOrderInfo().getTableRestaurantId();
    }

    /**
     * Records the seating and forces the menu type to dine-in. The cart's restaurant id is not set
     * here; only the table restaurant id is. Unlike the other mutators it commits immediately.
     */
    @Override
    public void setupTableSeating(Restaurant restaurant, int tableOrderId, String tableNum, String seatingNum, long seatingID) {
        int restaurantId = restaurant.getId();
        OrderCacheManager.OrderInfo orderInfo = mOrderCacheManager.getOrderInfo();
        orderInfo.setTableOrderId(tableOrderId);
        orderInfo.setRestaurantName(restaurant.getName());
        orderInfo.setTableRestaurantId(restaurantId);
        orderInfo.setTableNum(tableNum);
        orderInfo.setSeatingNum(seatingNum);
        orderInfo.setSeatingId(seatingID);
        orderInfo.setMenuType(MENU_TYPE_DINE_IN);
        mOrderCacheManager.setOrderChanged(false);
        commitChanges();
    }

    /**
     * Converts a delivery cart into take-out for the same restaurant; any other state throws. The
     * delivery pick-up time is copied because times are stored per restaurant and menu type.
     * Entries with no take-out menu are pruned and broadcast as NOT_AVAILABLE.
     */
    public void moveToTakeOut(Restaurant restaurant) {
        OrderCacheManager.OrderInfo orderInfo = mOrderCacheManager.getOrderInfo();
        if (orderInfo.getRestaurantID() == -1
                || restaurant.getId() != orderInfo.getRestaurantID()
                || orderInfo.getMenuType() != MENU_TYPE_DELIVERY) {
            throw new RuntimeException();
        }

        //noinspection ConstantConditions
        Date pickUpTime = orderInfo.getPickUpTime(restaurant.getId(), MENU_TYPE_DELIVERY);
        if (pickUpTime != null) {
            orderInfo.setPickUpTime(restaurant.getId(), MENU_TYPE_TAKE_OUT, pickUpTime);
        }

        orderInfo.setMenuType(MENU_TYPE_TAKE_OUT);

        List<OrderMenuItem> removedItems = checkOrderItemsAvailability();
        if (!removedItems.isEmpty()) {
            getManagerContext().sendLocalBroadcast(new Intent(ACTION_ORDER_UPDATED)
                    .putExtra("orderCount", getOrderItemsCount())
                    .putExtra(EXTRA_RESTAURANT_NAME, orderInfo.getRestaurantName())
                    .putExtra(EXTRA_ORDER_ITEM_REMOVED, true)
                    .putExtra(EXTRA_REMOVED_ITEMS, new ArrayList<>(removedItems))
                    .putExtra(EXTRA_REMOVE_REASON, REMOVE_REASON_NOT_AVAILABLE));
        }

        mOrderCacheManager.setOrderChanged(false);
    }

    /**
     * True only for a cart at a different restaurant that also has a name stored; a null
     * restaurant gives false.
     */
    @Override
    public boolean hasAnotherRestaurantOrder(Restaurant restaurant) {
        OrderCacheManager.OrderInfo orderInfo = mOrderCacheManager.getOrderInfo();
        return restaurant != null
                && orderInfo.getRestaurantID() != -1
                && orderInfo.getRestaurantID() != restaurant.getId() &&
                orderInfo.getRestaurantName() != null;
    }

    /**
     * Returns the stored time as saved, without validation; getPickUpTime is the validated
     * counterpart.
     */
    @Override
    public Date getTime(Restaurant restaurant, int menuType) {
        return mOrderCacheManager.getOrderInfo().getPickUpTime(restaurant.getId(), menuType);
    }

    /**
     * Dine-in without the quick-order time picker has no pick-up time. Otherwise the stored time
     * is validated. When validation changed a stored time, the new value, raised to the server
     * minimum if that is later, is saved. The returned value is then raised to that minimum as
     * well. A time computed when nothing was stored is not saved.
     */
    public Date getPickUpTime(Restaurant restaurant, int menuType) {

        Date orderMinPickUpTime = null;
        if (menuType == MENU_TYPE_DINE_IN && !restaurant.displayQuickOrdersTimePicker()) {
            return null;
        }
        // Assumes getTargetTime() is non-null whenever minTargetTime is set.
        if (getMinTargetTime() != null && !getMinTargetTime().getTargetTime().isEmpty()) {
            orderMinPickUpTime = Utils.parseDate(getMinTargetTime().getTargetTime());
        }

        Date pickUpTime = mOrderCacheManager.getOrderInfo().getPickUpTime(restaurant.getId(), menuType);

        Date validatedPickUpTime = validatePickUpTime(restaurant, menuType, pickUpTime, false);
        if (pickUpTime != null && !CommonUtils.equal(pickUpTime, validatedPickUpTime)) {
            if (validatedPickUpTime != null && orderMinPickUpTime != null && orderMinPickUpTime.after(validatedPickUpTime)) {
                validatedPickUpTime = orderMinPickUpTime;
            }
            setPickUpTime(restaurant, menuType, validatedPickUpTime);
        }
        // With a null validated time, Date.after(null) throws and the catch leaves the result
        // null.
        try {

            if (orderMinPickUpTime != null && orderMinPickUpTime.after(validatedPickUpTime)) {
                validatedPickUpTime = orderMinPickUpTime;
            }
        } catch (Exception ex) {

        }

        return validatedPickUpTime;
    }

    /**
     * Stores the time without validation and broadcasts. A null time is ignored here, whereas
     * setPickUpTime treats null as "clear".
     */
    public void setTime(Restaurant restaurant, int menuType, Date time) {
        if (time == null) {
            return;
        }
        mOrderCacheManager.getOrderInfo().setPickUpTime(restaurant.getId(), menuType, time);
        mOrderCacheManager.setOrderChanged(false);
        getManagerContext().sendLocalBroadcast(new Intent(ACTION_PICK_UP_TIME_CHANGED));
    }

    /**
     * Null clears the stored time. Scan-and-pay stores the given time unvalidated. Other types
     * store only when validation returns the exact same instant, and the validated time is
     * returned either way. Example: requesting 18:07 when validation yields 18:15 stores nothing
     * and returns 18:15.
     */
    public Date setPickUpTime(Restaurant restaurant, int menuType, Date pickUpTime) {

        if (pickUpTime == null) {
            mOrderCacheManager.getOrderInfo().setPickUpTime(restaurant.getId(), menuType, null);
            mOrderCacheManager.setOrderChanged(false);
            getManagerContext().sendLocalBroadcast(new Intent(ACTION_PICK_UP_TIME_CHANGED));
            return null;
        }
        if (menuType == MENU_TYPE_SCAN_AND_PAY) {
            mOrderCacheManager.getOrderInfo().setPickUpTime(restaurant.getId(), menuType, pickUpTime);
            mOrderCacheManager.setOrderChanged(false);
            getManagerContext().sendLocalBroadcast(new Intent(ACTION_PICK_UP_TIME_CHANGED));
            return pickUpTime;

        }
        Date result = validatePickUpTime(restaurant, menuType, pickUpTime, false);

        if (result != null && result.getTime() == pickUpTime.getTime()) {
            mOrderCacheManager.getOrderInfo().setPickUpTime(restaurant.getId(), menuType, result);
            mOrderCacheManager.setOrderChanged(false);
            getManagerContext().sendLocalBroadcast(new Intent(ACTION_PICK_UP_TIME_CHANGED));
        }
        return result;
    }

    /**
     * An item can be added when validation, run for this item's menus, does not move the earliest
     * time for its preparation to an earlier instant. Prep time is the larger of the restaurant
     * increment and the item's own, e.g. max(15, 30) = 30 minutes.
     */
    public boolean canAddMenuItem(Restaurant restaurant, int menuType, MenuItem menuItem) {
        Date pickUpTime = getNearestPickUpTime(
                restaurant, menuType,
                Math.max(restaurant.getPickUpTimeIncrement(menuType), menuItem.getPrepTimeInMinutes())
        );
        if (pickUpTime == null) {
            return false;
        }
        Date time = validatePickUpTime(restaurant, menuType, menuItem, pickUpTime, false);
        return time != null && time.getTime() >= pickUpTime.getTime();
    }

    /**
     * Validates against the whole cart rather than one item.
     */
    public Date validatePickUpTime(Restaurant restaurant, int menuType, Date pickUpTime, boolean isDeliveryPoint) {
        return validatePickUpTime(restaurant, menuType, null, pickUpTime, isDeliveryPoint);
    }

    /**
     * Longest of the restaurant increment and every cart entry's prep time, whatever the
     * restaurant or menu type of the cart.
     */
    public int calculatePrepTime(Restaurant restaurant, int menuType) {
        int prepTimeInMinutes = restaurant.getPickUpTimeIncrement(menuType);
        ArrayList<OrderMenuItem> orderMenuItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();
        if (orderMenuItems != null) {
            for (OrderMenuItem item : orderMenuItems) {
                if (item.getMenuItem() != null) {
                    prepTimeInMinutes = Math.max(prepTimeInMinutes, item.getMenuItem().getPrepTimeInMinutes());
                }
            }
        }
        return prepTimeInMinutes;
    }

    /**
     * Returns the closest valid pick-up time for the requested one, or the earliest one if none is
     * requested. Each menu of the type gives candidate start times from today's frames; the
     * request is then clamped between the smallest and largest candidate. If no menu yields a
     * candidate, the restaurant-wide schedule is used. Returns null when nothing fits today.
     */
    public Date validatePickUpTime(Restaurant restaurant, int menuType,
                                   MenuItem pMenuItem, Date pickUpTime,
                                   boolean isDeliveryPoint) {
        int prepTimeInMinutes = restaurant.getPickUpTimeIncrement(menuType);
        ArrayList<OrderMenuItem> orderMenuItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();

        // The cart's own items decide which menus count, but only when no single item is being
        // tested and the cart belongs to this restaurant and menu type.
        boolean hasItemFromMenus = pMenuItem == null && hasItemsFromMenus(restaurant, menuType);

        Date minPickupTime = null;
        Date maxPickupTime = null;

        for (Menu menu : restaurant.getMenus(menuType)) {
            int menuId = menu.getId();

            int menuPrepTimeInMinutes;
            // For a single item, only menus listing that item are considered, using the larger of
            // the increment and the item's prep time.
            if (pMenuItem != null) {
                boolean itemFromMenu = false;
                for (Integer menuId2 : pMenuItem.getMenuIds(menuType)) {
                    if (menuId == menuId2) {
                        itemFromMenu = true;
                        break;
                    }
                }
                if (!itemFromMenu) {
                    continue;
                }

                menuPrepTimeInMinutes = Math.max(prepTimeInMinutes, pMenuItem.getPrepTimeInMinutes());
            } else if (hasItemFromMenus) {
                // take the longest preparation time of the ordered items from this menu
                menuPrepTimeInMinutes = prepTimeInMinutes;
                boolean hasMenu = false;
                for (OrderMenuItem orderItem : orderMenuItems) {
                    MenuItem menuItem = orderItem.getMenuItem();
                    if (menuItem != null) {
                        for (Integer menuId2 : menuItem.getMenuIds(menuType)) {
                            if (menuId == menuId2) {
                                hasMenu = true;

                                int itemPrepTimeInMinutes = menuItem.getPrepTimeInMinutes();
                                if (itemPrepTimeInMinutes > menuPrepTimeInMinutes) {
                                    menuPrepTimeInMinutes = itemPrepTimeInMinutes;
                                }
                                break;
                            }
                        }
                    }
                }
                if (!hasMenu) {
                    continue;
                }
            } else {
                menuPrepTimeInMinutes = prepTimeInMinutes;
            }

            // Frames are today's windows for this menu in the restaurant's time zone; the hour is
            // taken in that zone too.
            List<AvailabilitySchedule> availabilitySchedule = menu.getAvailabilitySchedule();
            List<Pair<Date, Date>> timeFrames = RestaurantUtils.getTimeFramesForToday(restaurant, availabilitySchedule);
            Calendar currentTime = new GregorianCalendar(restaurant.getTimeZone());
            int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
            for (Pair<Date, Date> frame : timeFrames) {
                Date timeFrom = frame.first;
                Date timeTo = frame.second;
                // Delivery points round the frame start up and the end down to 900000 ms
                // (15-minute) boundaries. Example: 10:07 to 21:50 becomes 10:15 to 21:45. The Date
                // objects from the frame are changed in place.
                if (isDeliveryPoint) {
                    timeFrom.setTime(timeFrom.getTime() % 900000L == 0 ? timeFrom.getTime() : (timeFrom.getTime()/900000L + 1)*900000L);
                    timeTo.setTime(timeTo.getTime() % 900000L == 0 ? timeTo.getTime() : timeTo.getTime()/900000L * 900000L);
                }
                if (timeFrom.getTime() >= timeTo.getTime()) {
                    continue;
                }
                Date min = getNearestPickUpTime(restaurant, menuType, menuPrepTimeInMinutes);
                if (min == null) {
                    continue;
                }

                // Between midnight and 06:00, a frame that does not contain the current time is
                // skipped when the restaurant is closed and the earliest possible time is not
                // after the frame start. The empty first branch keeps frames that contain now.
                if (currentHour >= 0 && currentHour < 6) {
                    if (timeFrom.getTime() <= currentTime.getTime().getTime() && currentTime.getTime().getTime() <= timeTo.getTime()) {
                    } else if (RestaurantUtils.restaurantIsClosed(restaurant)) {

                        if (min.getTime() <= timeFrom.getTime()) {
                            continue;
                        }
                    }
                }

                // The candidate start is the later of frame start, earliest preparation time and
                // requested time. The frame is dropped once the candidate passes its end.
                if (min.getTime() >= timeFrom.getTime()) {
                    timeFrom = min;
                }
                if (timeFrom.getTime() > timeTo.getTime()) {
                    continue;
                }
                if (pickUpTime != null) {
                    if (pickUpTime.getTime() >= timeFrom.getTime()) {
                        timeFrom = pickUpTime;
                    }
                    if (timeFrom.getTime() > timeTo.getTime()) {
                        continue;
                    }
                }

                // Tracks the smallest and largest candidate over all frames and menus. Example:
                // frames 11:00–14:30 and 17:00–21:00 with a request of 15:00: the first frame is
                // dropped, because 15:00 is past its end. The second gives 17:00, so 17:00 is
                // returned.
                if ((minPickupTime == null) || (minPickupTime.getTime() > timeFrom.getTime())) {
                    minPickupTime = timeFrom;
                }

                if ((maxPickupTime == null) || (maxPickupTime.getTime() < timeFrom.getTime())) {
                    maxPickupTime = timeFrom;
                }
            }
        }
        // Fallback over the restaurant schedule with the base increment: the first usable frame
        // wins. The request is returned if it is at or after that frame's start; no upper bound is
        // checked on this path.
        if ((minPickupTime == null) || (maxPickupTime == null)) {
            Date min = getNearestPickUpTime(restaurant, menuType, prepTimeInMinutes);
            if (min == null) {
                return null;
            }
            List<Pair<Date, Date>> timeFrames = RestaurantUtils.getTimeFramesForToday(
                    restaurant, restaurant.getAvailabilitySchedule());
            for (Pair<Date, Date> frame : timeFrames) {
                Date timeFrom = frame.first;
                Date timeTo = frame.second;
                if (isDeliveryPoint) {
                    timeFrom.setTime(timeFrom.getTime() % 900000L == 0 ? timeFrom.getTime() : (timeFrom.getTime()/900000L + 1)*900000L);
                    timeTo.setTime(timeTo.getTime() % 900000L == 0 ? timeTo.getTime() : timeTo.getTime()/900000L * 900000L);
                }
                if (timeFrom.getTime() >= timeTo.getTime()) {
                    continue;
                }
                if (min.getTime() >= timeFrom.getTime()) {
                    timeFrom = min;
                }
                if (timeFrom.getTime() <= timeTo.getTime()) {

                    return pickUpTime != null && pickUpTime.getTime() >= timeFrom.getTime()
                            ? pickUpTime : timeFrom;
                }
            }
        } else if (pickUpTime == null || pickUpTime.getTime() <= minPickupTime.getTime()) {
            return minPickupTime;
        } else {
            return pickUpTime.getTime() >= maxPickupTime.getTime() ? maxPickupTime : pickUpTime;
        }
        return null;
    }

    /**
     * Earliest ready time from now, in the restaurant's time zone, with seconds cleared.
     * In-restaurant dine-in is simply now plus prep. Other types add prep to the minute field and
     * carry whole hours by hand. Example: 10:50 plus 20 minutes gives minute 70, so 11:10.
     */
    private Date getNearestPickUpTime(Restaurant restaurant, int menuType, int prepTimeInMinutes) {

        Calendar calendar = new GregorianCalendar(restaurant.getTimeZone());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute;
        if (menuType == MENU_TYPE_DINE_IN
                && restaurant.getPreferences().getInRestaurantOrderFlag()) {

            if (prepTimeInMinutes > 0) {
                calendar.add(Calendar.MINUTE, prepTimeInMinutes);
            }
            return calendar.getTime();
        } else {
            minute = calendar.get(Calendar.MINUTE);
            minute += prepTimeInMinutes;
            if (minute > 59) {
                hour += minute / 60;
                if (hour > 23) {
                    hour -= (hour / 24) * 24;
                }
                if (hour > 23) {
                    return null;
                }
                minute %= 60;
            }
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // With strict intervals S, the minute becomes 0 or S, whichever is nearer. Example: S = 30
        // turns minute 10 into 0 and minute 20 into 30, so 11:10 becomes 11:00.
        if (restaurant.getStrictTimeIntervals(menuType) > 0) {
            if (minute >= restaurant.getStrictTimeIntervals(menuType) / 2) {
                minute = restaurant.getStrictTimeIntervals(menuType);
            } else {
                minute = 0;
            }
        }
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    /**
     * True when the cart belongs to this restaurant and menu type, and at least one entry's
     * MenuItem lists a menu of this type.
     */
    private boolean hasItemsFromMenus(Restaurant restaurant, int menuType) {
        if (restaurant.getId() != getRestaurantId() || menuType != getCurrentMenuType()) {
            return false;
        }
        ArrayList<OrderMenuItem> orderMenuItems = mOrderCacheManager.getOrderInfo().getOrderMenuItems();

        for (Menu menu : restaurant.getMenus(menuType)) {
            int menuId = menu.getId();

            for (OrderMenuItem orderItem : orderMenuItems) {
                MenuItem menuItem = orderItem.getMenuItem();
                if (menuItem != null) {
                    for (Integer menuId2 : menuItem.getMenuIds(menuType)) {
                        if (menuId == menuId2) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * For the cart's restaurant, the longest item prep time or the increment, whichever is larger;
     * any other restaurant gets the increment alone. The cart's menu type is not compared.
     */
    public int getPrepareTime(Restaurant restaurant, int menuType) {

        if (getRestaurantId() == restaurant.getId()) {
            ArrayList<OrderMenuItem> orderMenuItems = fetchAll();

            int prepTimeInMinutes = 0;

            for (OrderMenuItem orderItem : orderMenuItems) {
                MenuItem menuItem = orderItem.getMenuItem();
                if (menuItem != null && menuItem.getPrepTimeInMinutes() > prepTimeInMinutes) {
                    prepTimeInMinutes = menuItem.getPrepTimeInMinutes();
                }
            }
            return Math.max(restaurant.getPickUpTimeIncrement(menuType), prepTimeInMinutes);

        } else {
            return restaurant.getPickUpTimeIncrement(menuType);
        }
    }

    /**
     * Delivery addresses are stored per restaurant id in OrderInfo.
     */
    public DeliveryAddress getDeliveryAddress(Restaurant restaurant) {
        return mOrderCacheManager.getOrderInfo().getDeliveryAddress(restaurant.getId());
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress, Restaurant restaurant) {
        mOrderCacheManager.getOrderInfo().setDeliveryAddress(restaurant.getId(), deliveryAddress);

        mOrderCacheManager.setOrderChanged(false);
    }

    /**
     * Returns the last time frame today from the restaurant schedule, or null when it has none.
     */
    public Pair<Date, Date> getOperationHours(Restaurant restaurant) {
        List<Pair<Date, Date>> timeFrames = RestaurantUtils.getTimeFramesForToday(restaurant, restaurant.getAvailabilitySchedule());
        if (timeFrames.isEmpty()) {
            return null;
        }
        return timeFrames.get(timeFrames.size() - 1);
    }

    /**
     * When the customer is seated at this restaurant, only dine-in is allowed, and if dine-in is
     * not offered nothing is. Example: [TAKE_OUT, DINE_IN] while seated gives [DINE_IN]. The copy
     * is needed because getAvailableMenuTypes may return an immutable empty list.
     */
    public List<Integer> getAvailableOrderTypes(Restaurant restaurant) {
        List<Integer> orderTypes = getAvailableMenuTypes(restaurant);
        if (orderTypes.isEmpty()) {
            return Collections.emptyList();
        }
        orderTypes = new ArrayList<>(orderTypes);
        if (getTableRestaurantId() == restaurant.getId()) {
            if (orderTypes.contains(MENU_TYPE_DINE_IN)) {
                if (orderTypes.size() > 1) {
                    orderTypes.clear();
                    orderTypes.add(MENU_TYPE_DINE_IN);
                }
            } else {
                orderTypes = Collections.emptyList();
            }
        }
        return orderTypes;
    }

    /**
     * Built in a fixed order: take-out, delivery, dine-in (either in-restaurant or quick-order
     * flag), time slot. Browse-only restaurants get an empty list.
     */
    public List<Integer> getAvailableMenuTypes(Restaurant restaurant) {
        RestaurantPreference preference = restaurant.getPreferences();
        if (preference.getBrowseOnlyFlag()) {
            return Collections.emptyList();
        }
        ArrayList<Integer> result = new ArrayList<>(3);
        if (preference.getTakeOutFlag()) {
            result.add(MENU_TYPE_TAKE_OUT);
        }
        if (preference.getDeliveryFlag()) {
            result.add(MENU_TYPE_DELIVERY);
        }
        if (preference.getInRestaurantOrderFlag() || preference.getQuickOrderFlag()) {
            result.add(MENU_TYPE_DINE_IN);
        }
        if (preference.getTimeSlotOrder()) {
            result.add(MENU_TYPE_TIME_SLOT_ORDER);
        }
        return result;
    }

    /**
     * Disabled when any holds: membership is the only payment type and the code is ignored; the
     * customer is seated here and the type is not dine-in; the type is not offered; or it is
     * dine-in while closed. && binds tighter than ||, so each group is checked on its own.
     */
    public boolean isOrderDisabled(Restaurant restaurant, int menuType) {

        List<Integer> orderTypes = getAvailableOrderTypes(restaurant);

        List<Restaurant.PaymentType> paymentTypes = restaurant.getSupportedPaymentTypes(menuType);

        boolean disabled = supportsMembershipPayments(restaurant, menuType)
                && paymentTypes.size() == 1 && isMembershipCodeIgnored(restaurant)
                || restaurant.getId() == mOrderCacheManager.getOrderInfo().getTableRestaurantId()
                && menuType != MENU_TYPE_DINE_IN
                || !orderTypes.contains(menuType)
                || (menuType == MENU_TYPE_DINE_IN && !isRestaurantOpen(restaurant));
        return disabled;
    }

    /**
     * Not browse-only as soon as one of the item's menus has no schedule, or no frames today.
     * Otherwise the item stays orderable while a frame ends no earlier than now plus the increment
     * minus one minute. Example: increment 20 at 20:45 gives 21:04, so a frame ending 21:00 does
     * not count. Items in no menu use their own flag.
     */
    public boolean isMenuItemBrowseOnly(Restaurant restaurant, int menuType, MenuItem menuItem) {
        if (restaurant.getPreferences().getBrowseOnlyFlag()) {
            return true;
        }
        List<Menu> menus = RestaurantUtils.findMenus(restaurant, menuType, menuItem);
        if (menus.isEmpty()) {
            return menuItem.getBrowseOnlyFlag();
        }
        for (Menu menu : menus) {
            List<AvailabilitySchedule> schedule = menu.getAvailabilitySchedule();
            if (schedule.isEmpty()) {
                return false;
            }
            List<Pair<Date, Date>> timeFrames = RestaurantUtils.getTimeFramesForToday(restaurant, schedule);
            if (timeFrames.isEmpty()) {
                return false;
            }
            final int prepTimeInMinutes = restaurant.getPickUpTimeIncrement(menuType);
            final long beginTime = System.currentTimeMillis() + prepTimeInMinutes * 60000L - 60000L;
            for (Pair<Date, Date> frame : timeFrames) {
                if (beginTime <= frame.second.getTime()) {
                    return false;
                }
            }
        }
        return menuItem.getBrowseOnlyFlag();
    }

    /**
     * Membership payment requires the type to be offered and membership to be a supported payment.
     * It also needs take-out, or dine-in at a restaurant without in-restaurant ordering.
     */
    public boolean supportsMembershipPayments(Restaurant restaurant, int menuType) {
        return getAvailableMenuTypes(restaurant).contains(menuType)
                && restaurant.getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.Membership)
                && (menuType == MENU_TYPE_TAKE_OUT
                || menuType == MENU_TYPE_DINE_IN
                && !restaurant.getPreferences().getInRestaurantOrderFlag());
    }

    public boolean requiresTableNum(Restaurant restaurant, int menuType) {
        return menuType == MENU_TYPE_DINE_IN
                && restaurant.isQuickOrdersRequireCheckIn(menuType);
    }

    /**
     * Frames that are empty or already over are skipped. The first frame still running or ahead
     * decides: open if it has started. Example: frames 11–14 and 17–21 at 15:00 give false.
     */
    public boolean isRestaurantOpen(Restaurant restaurant) {
        List<Pair<Date, Date>> timeFrames = RestaurantUtils.getTimeFramesForToday(restaurant, restaurant.getAvailabilitySchedule());
        if (timeFrames.isEmpty()) {
            return false;
        }
        final long now = System.currentTimeMillis();
        for (Pair<Date, Date> frame : timeFrames) {

            Date begin = frame.first;
            Date end = frame.second;
            if (begin.getTime() >= end.getTime() || now > end.getTime()) {
                continue;
            }
            return now >= begin.getTime();
        }
        return false;
    }

    private void expireOrder() {
        removeOrder(REMOVE_REASON_EXPIRED);
    }

    /**
     * Copies the code onto every option at every depth, so nested options carry the same
     * membership code as their parent.
     */
    protected void applyMCodeForOptions(OrderMenuItem orderItem, String mCode) {

        if (orderItem.getAllOptions() != null) {

            for (OrderMenuItem orderItemOption : orderItem.getAllOptions()) {
                orderItemOption.setMembershipCode(mCode);
                applyMCodeForOptions(orderItemOption, mCode);
            }
        }
    }

    /**
     * The user must choose options when mandatory options are unsatisfied, when no price was
     * picked among several, when membership payment needs a code that is missing, or when the real
     * quantity is 0.
     */
    public boolean needChooseOptions(Restaurant restaurant, int menuType, OrderMenuItem orderItem, MenuItem menuItem) {
        return menuItem != null && !menuItem.getOptions().isEmpty()
                && !orderItem.isAllMandatorySatisfied()
                || orderItem.getPrice() == null && menuItem != null && menuItem.getPrices().size() > 1
                || supportsMembershipPayments(restaurant, menuType) && orderItem.getMembershipCode() == null
                || orderItem.getOrderItemRealQuantity() == 0;
    }

    /**
     * Same layout as buildURL, but rooted at the payment service name.
     */
    String buildPaymentUrl(String url) {
        Settings settings = getManagerContext().getSettings();
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), settings.getPaymentServiceName(),
                settings.getApiVersion(), url);
    }

    public void getSecurePageByRestaurant(int customerId, int restaurantId, double totalAmount, ExecutionStateListener<SecureCardResponse> listener) {
        SecureCardRequestRestaurant request = new SecureCardRequestRestaurant(restaurantId, totalAmount);
        secureRequest(customerId, request, listener);
    }

    public void getSecurePageByProgram(int customerId, int cardProgramId, double totalAmount, ExecutionStateListener<SecureCardResponse> listener) {
        SecureCardRequestCardProgram request = new SecureCardRequestCardProgram(cardProgramId, totalAmount);
        secureRequest(customerId, request, listener);
    }

    /**
     * Asks the payment service for the 3-D Secure form for this customer; the body is the
     * serialized restaurant or card-program request.
     */
    protected void secureRequest(int customerId, SecureRequestAble request, ExecutionStateListener<SecureCardResponse> listener) {
        final String url = "customers/" + customerId + "/threeDSecure/getForm";
        request(RequestMethod.POST, buildPaymentUrl(url), null, toJSON(request), SecureCardResponse.class, 120000L, listener);
    }

    public void cancelOrder(Restaurant restaurant, TableOrder order, ResponseListener<TableOrder> responseListener) {
        throw new RuntimeException("cancelOrder method not implemented");
    }

    public void reSubmitOrder(Restaurant restaurant, TableOrder order, ResponseListener<TableOrder> responseListener) {
        throw new RuntimeException("reSubmitOrder method not implemented");
    }

    /**
     * Convenience overload with no tip and no explicit pick-up time.
     */
    @Override
    public void placeOrder(int customerId, int menuType, Restaurant restaurant,
                           List<OrderMenuItem> orderMenuItems,
                           Discount orderDiscount,
                           Address address,
                           String tableRef,
                           String promoCode,
                           String deliveryPointTimeSlotId,
                           PaymentData paymentData,
                           CurbsidePickupData curbsidePickupData,
                           final UseCase.Callback<TableOrder> listener) {
        placeOrder(customerId, menuType, restaurant, orderMenuItems, orderDiscount, address, tableRef, promoCode, deliveryPointTimeSlotId, paymentData, curbsidePickupData, null, null, listener);
    }

    /**
     * Turns the ResponseListener result into UseCase.Callback outcomes. Known error codes map to
     * specific PlaceOrderFailure types. ERR137 starts a 3-D Secure check instead of failing. A
     * response with no result and no error delivers nothing.
     */
    @Override
    public void placeOrder(final int customerId, final int menuType, final Restaurant restaurant, List<OrderMenuItem> orderMenuItems, Discount orderDiscount, Address address, String tableRef, String promoCode, String deliveryPointTimeSlotId, PaymentData paymentData, CurbsidePickupData curbsidePickupData, String tip, java.util.Date pickUpTime, final UseCase.Callback<TableOrder> listener) {

        placeOrder(menuType, restaurant, orderMenuItems, orderDiscount, paymentData, address, tableRef, promoCode, deliveryPointTimeSlotId, curbsidePickupData, tip, pickUpTime, new ResponseListener<TableOrder>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<TableOrder> res) {
                if (res.hasResult()) {
                    listener.onDataLoaded(res.getResult());
                } else {
                    ResponseError error = res.getError();

                    if (error != null) {

                        // Non-ApiError errors have no code, so every code comparison fails and
                        // only the message checks below apply.
                        ApiError apiError = error instanceof ApiError ? (ApiError) error : null;
                        String errorCode = apiError != null ? apiError.getCode() : null;


                        if ("ERR016".equalsIgnoreCase(errorCode)
                                || "ERR100".equalsIgnoreCase(errorCode)) {
                            String message = apiError.getMessage();
                            listener.onDataNotAvailable(
                                    new PlaceOrderFailure.CreditCardRequiredOrExpired(message));
                        } else if ("ERR137".equalsIgnoreCase(errorCode)) {
                            check3dSecure();
                        } else if ("ERR282".equalsIgnoreCase(errorCode)) {
                            listener.onDataNotAvailable(new PlaceOrderFailure.OrderThrottleLimitReached(error.getMessage(), apiError.getExternalCode(), apiError.getTime()));
                        } else if (res.getError().getMessage().equals("expired")) {
                            listener.onDataNotAvailable(new PlaceOrderFailure.OrderExpired());
                        } else {
                            listener.onDataNotAvailable(new PlaceOrderFailure.ServerErrorInPlaceOrder(res.getError().getMessage()));
                        }
                    }
                }
            }

            // Requests the 3-D Secure form for the restaurant and payment total; the total string
            // must parse as a double, or parseDouble throws NumberFormatException. If the server
            // lets payment proceed without a form, the order is placed again through the overload
            // without tip or pick-up time. Otherwise the HTML form, or the lack of one, is
            // reported.
            void check3dSecure() {
                secureRequest(customerId,
                        new SecureCardRequestRestaurant(restaurant.getId(), Double.parseDouble(paymentData.getTotalAmount())),
                        new ExecutionStateListener<SecureCardResponse>() {
                            @Override
                            public void onResponseReceive(
                                    @NonNull RequestContext context, @NonNull Response<SecureCardResponse> response) {
                                super.onResponseReceive(context, response);
                                if (response.hasResult()) {
                                    SecureCardResponse result = response.getResult();
                                    if (result.isProceedPaymentWithoutForm()) {
                                        placeOrder(customerId,
                                                menuType,
                                                restaurant,
                                                orderMenuItems,
                                                orderDiscount,
                                                address,
                                                tableRef,
                                                promoCode,
                                                deliveryPointTimeSlotId,
                                                paymentData,
                                                curbsidePickupData,
                                                listener);
                                    } else {
                                        String htmlForm = result.getHtmlForm();
                                        if (htmlForm != null) {
                                            listener.onDataNotAvailable(new PlaceOrderFailure.WebFormChecking3dSecureNeed(htmlForm));
                                        } else {
                                            listener.onDataNotAvailable(new PlaceOrderFailure.NotSupported3dSecure());
                                        }
                                    }
                                } else {
                                    listener.onDataNotAvailable(
                                            new PlaceOrderFailure.ServerErrorIn3dSecure(response.getError().getLocalizedMessage()));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Overload with an empty time-slot id and no tip or pick-up time.
     */
    @Override
    public void placeOrder(int menuType, Restaurant restaurant, List<OrderMenuItem> orderMenuItems, Discount orderDiscount, PaymentData paymentData, Address address, String tableRef, String promoCode, CurbsidePickupData curbsidePickupData, ResponseListener<TableOrder> response) {
        placeOrder(menuType, restaurant, orderMenuItems, orderDiscount, paymentData, address, tableRef, promoCode, "", curbsidePickupData, null, null, response);
    }

    @Override
    public AsyncResult<CalcTotals> calcTotals(Restaurant restaurant,
                                              int menuType,
                                              List<OrderMenuItem> orderMenuItems,
                                              boolean applyDiscounts,
                                              String tableRef,
                                              String promoCode,
                                              Float customerLevel,
                                              boolean skipMandatoryOptionsValidation,
                                              ResponseListener<CalcTotals> listener) {
        throw new RuntimeException("Method not implemented");
    }

    /**
     * Places the cached order. Nothing happens, and the listener is not called, when the
     * restaurant or menu type differ from the cart. Items are sent as request copies, never the
     * cached objects. The menu type selects the endpoint and request class.
     */
    public void placeOrder(int menuType, Restaurant restaurant, final List<OrderMenuItem> orderMenuItems, Discount orderDiscount, PaymentData paymentData,
                           Address address, String tableRef, String promoCode, String deliveryPointTimeSlotId, CurbsidePickupData curbsidePickupData, String tip, java.util.Date pickUpTime, ResponseListener<TableOrder> listener) {

        if (restaurant.getId() == mOrderCacheManager.getOrderInfo().getRestaurantID()
                && menuType == mOrderCacheManager.getOrderInfo().getMenuType()) {
            // Without an explicit discount, the offer selected in app preferences is loaded from
            // the restaurant cache.
            Discount discount = orderDiscount;
            if (discount == null) {
                String offerId = Utils.getSelectedOfferID(getAppContext());
                if (!TextUtils.isEmpty(offerId)) {
                    discount = getManagerContext().getRestaurantManager().loadOfferFromCache(offerId);
                }
            }
            final Customer customer = getManagerContext().getCustomerManager().getCustomer();

            String OrderIdUUID = mOrderCacheManager.getOrderInfo().getOrderId();

            List<OrderMenuItem> orderItems = new ArrayList<>();
            // An item's own membership code is pushed down to its options. When paying by
            // membership, the restaurant's stored code then overwrites the code on the item
            // itself.
            for (OrderMenuItem item : orderMenuItems) {
                OrderMenuItem itemClone = item.copyForRequest();
                if (itemClone.getMembershipCode() != null) {
                    applyMCodeForOptions(itemClone, item.getMembershipCode());
                }
                if (containsMemberShip(paymentData)) {
                    itemClone.setMembershipCode(getMembershipCode(restaurant));
                }
                orderItems.add(itemClone);
            }
            final String url;
            Object params = null;

            // Falls back to the stored, unvalidated time; dine-in without a time picker sends
            // none.
            if (pickUpTime == null) {
                if (menuType == MENU_TYPE_DINE_IN && !restaurant.displayQuickOrdersTimePicker()) {
                    pickUpTime = null;
                } else {
                    pickUpTime = getTime(restaurant, menuType);
                }
            }

            switch (menuType) {
                case MENU_TYPE_TAKE_OUT:
                    url = String.format("restaurants/%d/customers/%d/takeoutorder.json",
                            restaurant.getId(), customer.getId());
                    // No pick-up time ends a take-out order with a local "expired" error; params
                    // stays null, so no request is sent.
                    if (pickUpTime == null) {
                        listener.onResponseReceive(RequestContext.emptyContext(), Response.fromErrorMessage("expired"));
                        break;
                    } else {
                        if (promoCode != null && !promoCode.isEmpty()) {

                            params = new TakeOutOrderRequest(OrderIdUUID, orderItems, paymentData,
                                    Utils.formatHumanDate(restaurant, pickUpTime), discount, promoCode,
                                    tableRef, curbsidePickupData, tip);
                        } else {

                            params = new TakeOutOrderRequest(OrderIdUUID, orderItems, paymentData,
                                    Utils.formatHumanDate(restaurant, pickUpTime), discount, null, tableRef,
                                    curbsidePickupData, tip);
                        }
                        break;
                    }

                case MENU_TYPE_DELIVERY:
                    url = String.format("restaurants/%d/customers/%d/deliveryOrder.json",
                            restaurant.getId(), customer.getId());
                    // Delivery orders need a non-null address; its id is sent.
                    int addressId = address.getId();
                    params = new DeliveryOrderRequest(OrderIdUUID, addressId, orderItems, paymentData,
                            Utils.formatHumanDate(restaurant, pickUpTime), discount, promoCode, tip);
                    break;
                case MENU_TYPE_DINE_IN:

                    url = String.format("restaurants/%d/customers/%d/quickOrder.json",
                            restaurant.getId(), customer.getId());
                    params = new QuickOrderRequest(OrderIdUUID, orderItems, paymentData, pickUpTime == null ? null
                            : Utils.formatHumanDate(restaurant, pickUpTime), tableRef, discount, promoCode, tip);
                    break;
                case MENU_TYPE_TIME_SLOT_ORDER:

                    url = String.format("restaurants/%d/customers/%d/timeSlotOrder.json",
                            restaurant.getId(), customer.getId());


                    if (pickUpTime == null) {
                        listener.onResponseReceive(RequestContext.emptyContext(), Response.fromErrorMessage("expired"));
                        break;
                    } else {
                        if (promoCode != null && !promoCode.isEmpty()) {

                            params = new TimeSlotOrderRequest(OrderIdUUID, orderItems, paymentData,
                                    Utils.formatHumanDate(restaurant, pickUpTime), discount, promoCode,
                                    deliveryPointTimeSlotId, tip);
                        } else {

                            params = new TimeSlotOrderRequest(OrderIdUUID, orderItems, paymentData,
                                    Utils.formatHumanDate(restaurant, pickUpTime), discount, deliveryPointTimeSlotId, tip);
                        }
                        break;
                    }
                // Scan-and-pay always uses the current time.
                case MENU_TYPE_SCAN_AND_PAY:
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.setTimeZone(restaurant.getTimeZone());
                    pickUpTime = calendar.getTime();
                    url = String.format("restaurants/%d/customers/%d/scanandpayorder.json",
                            restaurant.getId(), customer.getId());

                    if (pickUpTime == null) {
                        listener.onResponseReceive(RequestContext.emptyContext(), Response.fromErrorMessage("expired"));
                        break;
                    } else {
                        if (promoCode != null && !promoCode.isEmpty()) {

                            params = new TakeOutOrderRequest(OrderIdUUID, orderItems, paymentData,
                                    Utils.formatHumanDate(restaurant, pickUpTime), discount, promoCode,
                                    tableRef, tip);
                        } else {

                            params = new TakeOutOrderRequest(OrderIdUUID, orderItems, paymentData,
                                    Utils.formatHumanDate(restaurant, pickUpTime), discount, tableRef, tip);
                        }
                        break;
                    }

                default:
                    throw new RuntimeException();
            }
            // On success the selected offer is cleared and the cart removed as completed before
            // the caller's listener runs, so receivers of that broadcast already see an empty
            // cart.
            if (params != null) {
                final Discount orderDiscountFinal = discount;

                ResponseListener<TableOrder> wrappedResponse = new ExecutionStateListener<TableOrder>(listener) {
                    @Override
                    public void onResponseReceive(
                            @NonNull RequestContext context, @NonNull Response<TableOrder> response) {
                        if (response.hasResult()) {
                            if (orderDiscountFinal != null) {
                                Utils.removeSelectedOfferId(getAppContext(), orderDiscountFinal.getExternalId());
                            }
                            removeOrder(REMOVE_REASON_ORDER_COMPLETED);

                        }
                        listener.onResponseReceive(context, response);
                    }
                };

                request(RequestMethod.POST, buildURL(url), null, toJSON(params), TableOrder.class, 120000L, wrappedResponse);
            }
        }
    }

    /**
     * Compares each payment's method string with the Membership enum name; a null payment list
     * gives false.
     */
    private boolean containsMemberShip(PaymentData paymentData) {
        List<PaymentConvertedUnit> paymentlist = paymentData.getPayments();
        if (paymentlist != null) {
            for (PaymentConvertedUnit payment : paymentlist) {
                if (payment.getPaymentMethod().equals(Restaurant.PaymentType.Membership.name())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the server for the earliest target time of these items at storeTime. The result only
     * goes to the listener; callers must pass it to setMinTargetTime for getPickUpTime to use it.
     */
    public void getMinTargetTimeFromServer(Restaurant restaurant, String storeTime, List<OrderMenuItem> orderMenuItems, final ResponseListener<MinTargetTime> listener) {
        final String url = String.format("restaurants/%d/items/minTargetTime", restaurant.getId());
        MinTargetTimeRequest reqBody = new MinTargetTimeRequest(storeTime, orderMenuItems);
        ResponseListener<MinTargetTime> responseListener = new ExecutionStateListener<MinTargetTime>(listener) {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<MinTargetTime> response) {
                if (response != null) {

                    listener.onResponseReceive(context, response);
                }
            }
        };
        request(RequestMethod.POST, buildURL(url), null, toJSON(reqBody), MinTargetTime.class, 120000L, responseListener);
    }

    /**
     * Server-side availability check for the cart's restaurant; a different restaurant throws.
     * Dine-in without a time picker sends orderType.name() and no time. Other types send
     * orderType.format() plus, when requested, the validated pick-up time. The URL uses a fixed
     * service name instead of the one in settings.
     */
    @Override
    public AsyncResult<OrderMenuItem[]> checkOrderItemsAvailability(Restaurant restaurant,
                                                                    int menuType,
                                                                    List<OrderMenuItem> orderMenuItems,
                                                                    boolean validatePickUpTime,
                                                                    ResponseListener<OrderMenuItem[]> response) {
        if (restaurant.getId() != mOrderCacheManager.getOrderInfo().getRestaurantID()) {
            throw new RuntimeException("Wrong pRestaurantID.");
        }
        ArrayList<OrderMenuItem> items = Utils.createOrderItemListForRequest(orderMenuItems);
        OrderType orderType = RestaurantUtils.menuTypeToOrderType(menuType, restaurant.getPreferences().getInRestaurantOrderFlag());

        CheckOrderItemsAvailabilityRequest requestBody;

        if (menuType == MENU_TYPE_DINE_IN && !restaurant.displayQuickOrdersTimePicker()) {
            requestBody = new CheckOrderItemsAvailabilityRequest(items, orderType.name(), null);
        } else {
            String pickUpTime = null;

            if (validatePickUpTime) {
                pickUpTime = Utils.formatHumanDate(restaurant, getPickUpTime(restaurant, menuType));
            }
            requestBody = new CheckOrderItemsAvailabilityRequest(items, orderType.format(), pickUpTime);
        }
        Settings settings = getManagerContext().getSettings();
        final String url = String.format("%s%s/v%s/%s", settings.getBaseUrl(), "RestoLinkxOrderService.svc",
                settings.getApiVersion(), String.format("restaurants/%d/checkOrderItemsAvailability.json", restaurant.getId()));
        return request(RequestMethod.POST, url, null, toJSON(requestBody), OrderMenuItem[].class, response);
    }

    /**
     * The address text is URI-encoded into the path, so spaces and slashes do not break the route.
     */
    public void getDeliveryCharge(Restaurant restaurant, Customer customer, String address,
                                  ResponseListener<DeliveryCharge> response) {
        final String url = buildURL(String.format("restaurants/%d/address/%s/deliveryCharge.json",
                restaurant.getId(), Uri.encode(address)));
        request(RequestMethod.GET, url, null, null, DeliveryCharge.class, response);
    }

    /**
     * Sends the seat as a number when it parses and as a string otherwise. Example: "4" gives 4,
     * "4B" gives "4B". A null seat sends "{}". The listener runs first, then a successful
     * TableOrder is cached through TableOrderDataSource.
     */
    public AsyncResult<TableOrder> createSeating(int restaurantID, String tableNum, String seatingNum, ResponseListener<TableOrder> listener) {
        JSONObject seatingData = new JSONObject();
        if (seatingNum != null) {
            try {
                try {
                    seatingData.put("seat", Integer.parseInt(seatingNum));
                } catch (NumberFormatException e) {
                    seatingData.put("seat", seatingNum);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        String requestBody = seatingData.toString();

        final Customer customer = getManagerContext().getCustomerManager().getCustomer();
        final String url = buildURL(String.format("restaurants/%d/tables/%s/customers/%d/seatings/create.json",
                restaurantID, Uri.encode(tableNum), customer.getId()));
        return request(RequestMethod.POST, url, null, requestBody, TableOrder.class,
                new ExecutionStateListener<TableOrder>(listener) {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<TableOrder> response) {
                        super.onResponseReceive(context, response);
                        if (response.hasResult()) {
                            TableOrderDataSource.saveInCache(getManagerContext(), restaurantID, response.getResult());
                        }
                    }
                });
    }

    /**
     * Sends copies of the items to the seating; the seating id, not the table order id, goes into
     * the path. Responses pass through TableOrderHandler.
     */
    public AsyncResult<TableOrder> addItemsToTableOrder(Restaurant restaurant, int tableOrderId, long seatingId, List<OrderMenuItem> orderMenuItems,
                                                        ResponseListener<TableOrder> listener) {
        List<OrderMenuItem> orderItems = copyForRequest(orderMenuItems);

        String requestBody = toJSON(new AddItemsToTableOrderRequest(orderItems));
        final Customer customer = getManagerContext().getCustomerManager().getCustomer();
        final String url = String.format("restaurants/%d/customers/%d/seatings/%d/addItems.json",
                restaurant.getId(), customer.getId(), seatingId);

        return request(RequestMethod.POST, buildURL(url), null,
                requestBody, TableOrder.class, 120000L, new TableOrderHandler(listener));
    }

    /**
     * Before forwarding, error code ERR026 or ERR025 clears the local seating and its order
     * through removeTableSeating(true).
     */
    private class TableOrderHandler extends ExecutionStateListener<TableOrder> {

        TableOrderHandler(ResponseListener<TableOrder> listener) {
            super(listener);
        }

        @Override
        public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<TableOrder> response) {
            if (response.withError()) {
                ResponseError error = response.getError();

                if (Utils.hasAnyErrorCode(error, "ERR026", "ERR025")) {

                    removeTableSeating(true);
                }
            }
            super.onResponseReceive(context, response);
        }
    }

    /**
     * Uses a fixed promo service path on the base URL. text fills the brand segment and the
     * customer id fills the customer segment.
     */
    public AsyncResult<PromoResult> setPromoCode(LoadPromo loadPromo, String text, ExecutionStateListener executionStateListener) {
        Customer customer = getManagerContext().getCustomerManager().getCustomer();
        final String url = getManagerContext().getSettings().getBaseUrl() + "RestoLinkxPromoService.svc/v2/";
        return request(RequestMethod.POST, url + String.format("brands/%s/customers/%s/loadPromo", text, customer.getId()),
                null, toJSON(loadPromo), PromoResult.class, executionStateListener);
    }

    /**
     * Fetches the table order, then removes from the cart every entry whose external id already
     * appears on a seating of that order. Removal goes through removeOrderItem, with its rearrange
     * and broadcast. The matching walks fetchAll copies, so removal does not disturb the
     * iteration.
     */
    public AsyncResult<TableOrder> getTableOrder(Restaurant restaurant, int tableOrderId, ResponseListener<TableOrder> listener) {
        String url = buildURL(String.format("restaurants/%d/orders/%d/",
                restaurant.getId(), tableOrderId));
        return request(RequestMethod.GET, url, null, null, TableOrder.class,
                new TableOrderHandler(listener) {
                    @Override
                    public void onResponseReceive(
                            @NonNull RequestContext context,
                            @NonNull Response<TableOrder> response) {
                        if (response.hasResult()) {
                            TableOrder result = response.getResult();
                            List<CustomerSeating> customerSeatings = result.getCustomerSeatings();
                            List<OrderMenuItem> foundItems = new ArrayList<>();
                            for (CustomerSeating customerSeating : customerSeatings) {
                                List<OrderMenuItem> items = fetchAll();
                                for (OrderMenuItem orderItem : customerSeating.getOrderMenuItems()) {
                                    for (OrderMenuItem item : items) {
                                        // Each cart entry must have a non-null external id here,
                                        // or equals throws.
                                        if (item.getExternalId().equals(orderItem.getExternalId())) {
                                            foundItems.add(item);
                                        }
                                    }
                                }
                            }
                            if (!foundItems.isEmpty()) {
                                for (OrderMenuItem foundItem : foundItems) {
                                    removeOrderItem(restaurant, MENU_TYPE_DINE_IN, foundItem.getExternalId());
                                }
                            }
                        }
                        super.onResponseReceive(context, response);
                    }
                }
        );
    }

    /**
     * Body assembled by hand from serialized parts: customer id, item copies, payment data, and
     * the discount only when present. A JSON error is rethrown as RuntimeException. A closed order
     * in the reply completes the local table order.
     */
    public AsyncResult<TableOrder> closeTableOrder(Restaurant restaurant, int tableOrderId, List<OrderMenuItem> orderMenuItems, Discount discount, PaymentData paymentData,
                                                   ResponseListener<TableOrder> response) {
        final Customer customer = getManagerContext().getCustomerManager().getCustomer();
        JSONObject requestObj = new JSONObject();
        List<OrderMenuItem> orderMenuItemList = new ArrayList<>();
        for (OrderMenuItem item : orderMenuItems) {
            orderMenuItemList.add(item.copyForRequest());
        }

        try {
            requestObj.put("customerID", customer.getId());
            requestObj.put("orderMenuItems", new JSONArray(toJSON(orderMenuItemList)));
            requestObj.put("paymentData", new JSONObject(toJSON(paymentData)));
            if (discount != null)
                requestObj.put("discount", new JSONObject(toJSON(discount)));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        String requestBody = requestObj.toString();
        String url = buildURL(String.format("restaurants/%d/orders/%d/",
                restaurant.getId(), tableOrderId));
        return request(RequestMethod.POST, url, null, requestBody, TableOrder.class,
                120000L, new TableOrderHandler(response) {
                    @Override
                    public void onResponseReceive(
                            @NonNull RequestContext context, @NonNull Response<TableOrder> response) {
                        if (response.hasResult()) {
                            TableOrder result = response.getResult();
                            if (result.isClosed()) {
                                completeTableOrder();
                            }
                        }
                        super.onResponseReceive(context, response);
                    }
                });
    }

    /**
     * POST of customer id and discount to the order's update endpoint.
     */
    public AsyncResult<TableOrder> updateOrder(Restaurant restaurant, TableOrder order, RestaurantDiscount discount,
                                               ResponseListener<TableOrder> request) {
        final Customer customer = getManagerContext().getCustomerManager().getCustomer();
        UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(customer.getId(), discount);
        return request(RequestMethod.POST, buildURL(
                String.format("restaurants/%d/orders/%d/update.json", restaurant.getId(), order.getId())),
                null, toJSON(updateOrderRequest), TableOrder.class, request);
    }

    /**
     * Asks the server for totals. Time-slot orders are priced as take-out. A selected offer
     * replaces the restaurant discount. An order-level discount amount is computed locally and
     * sent only if positive. Reward, Promotion and Promo discounts are always sent, as a copy with
     * no computed amount. The discount type must be non-null.
     */
    @Override
    public AsyncResult<CalcTotals> calcTotals(BaseActivity activity, Restaurant restaurant,
                                              int menuType,
                                              List<OrderMenuItem> orderMenuItems,
                                              boolean applyDiscounts,
                                              String tableRef, String promoCode, Float customerLevel,
                                              boolean skipMandatoryOptionsValidation,
                                              ResponseListener<CalcTotals> listener,
                                              Date pickupTime) {
        if (menuType == MENU_TYPE_TIME_SLOT_ORDER) {
            menuType = MENU_TYPE_TAKE_OUT;
        }
        Customer customer = getManagerContext().getCustomerManager().getCustomer();
        RestaurantDiscount discount = restaurant.getDiscount(menuType);
        String offerId = Utils.getSelectedOfferID(getAppContext());
        if (!TextUtils.isEmpty(offerId)) {
            RestaurantDiscount tempDiscount = activity.getRestaurantManager().loadOfferFromCache(offerId);
            if (tempDiscount != null) {
                discount = tempDiscount;

            }
        }
        final List<OrderMenuItem> mOrderMenuItems = copyForRequest(orderMenuItems);
        float subtotal = Utils.getSubtotal(mOrderMenuItems);
        RestaurantDiscount requestDiscount = null;
        if (applyDiscounts && discount != null && discount.isOrderDiscount()) {
            float discountAmount = Utils.calcDiscount(discount, subtotal, subtotal);
            if (discountAmount > 0) {
                requestDiscount = discount.copyForRequest(discountAmount);
            }
        }
        String url = buildURL(String.format("restaurants/%d/calcTotals.json",
                restaurant.getId()));
        CalcTotalsRequest requestBody;
        if (discount != null && (discount.getType().equals("Reward") || discount.getType().equals("Promotion") || discount.getType().equals("Promo"))) {
            requestDiscount = discount.copyForRequest();
        }
        StringBuilder tempPickUp = new StringBuilder();
        Date targetDate = null;
        // Without an explicit time, the validated pick-up time is used, and its formatted form
        // goes in the body.
        if (pickupTime == null) {
            targetDate = getPickUpTime(restaurant, menuType);
        } else {
            targetDate = pickupTime;
        }
        tempPickUp.append(Utils.formatTargetTime(restaurant.getTimeZone(), targetDate));

        // A null and an empty tableRef build the same request; only a non-empty one is sent. The
        // skip flag uses the longer constructor.
        if (tableRef != null) {
            if (tableRef.isEmpty()) {
                requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, promoCode, customerLevel, tempPickUp.toString());
                if (skipMandatoryOptionsValidation) {
                    requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, promoCode, customerLevel, skipMandatoryOptionsValidation, tempPickUp.toString());
                }
            } else {
                requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, tableRef, promoCode, customerLevel, tempPickUp.toString());
                if (skipMandatoryOptionsValidation) {
                    requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, tableRef, promoCode, customerLevel, skipMandatoryOptionsValidation, tempPickUp.toString());
                }
            }
        } else {
            requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, promoCode, customerLevel, tempPickUp.toString());
            if (skipMandatoryOptionsValidation) {
                requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, promoCode, customerLevel, skipMandatoryOptionsValidation, tempPickUp.toString());
            }
        }

        return request(RequestMethod.POST, url, null, toJSON(requestBody), CalcTotals.class, listener);
    }


    /**
     * The target time follows "dd-MM-yyyy'_'HH-mm-ss" in the given time zone, with the underscore
     * quoted as a literal. The order type is mapped without the in-restaurant flag.
     */
    @Override
    public AsyncResult<OrderMenuItem[]> changeRestaurant(int restaurantId, int newRestaurantId, List<OrderMenuItem> orderMenuItems, int menuType, Date date, String timeZone, ResponseListener<OrderMenuItem[]> listener) {
        String targetTime = Utils.formatHumanDate("dd-MM-yyyy'_'HH-mm-ss", TimeZone.getTimeZone(timeZone), date);
        String orderType = RestaurantUtils.menuTypeToOrderType(menuType, false).format();
        ChangeRestaurantRequest request;
        final List<OrderMenuItem> orderItems = copyForRequest(orderMenuItems);
        request = new ChangeRestaurantRequest(orderItems, orderType, targetTime);
        return request(RequestMethod.POST, buildURL(String.format("restaurants/%d/changeRestaurant/%d", restaurantId, newRestaurantId)),
                null, toJSON(request), OrderMenuItem[].class, listener);

    }

    /**
     * Same pricing flow as the activity variant, but the discount is supplied by the caller; no
     * offer lookup and no applyDiscounts switch.
     */
    @Override
    public AsyncResult<CalcTotals> calcTotals(Restaurant restaurant, int menuType, List<OrderMenuItem> orderMenuItems, @Nullable RestaurantDiscount discount, String tableRef, String promoCode, Float customerLevel, boolean skipMandatoryOptionsValidation, Date pickupTime, ResponseListener<CalcTotals> listener) {

        if (menuType == MENU_TYPE_TIME_SLOT_ORDER) {
            menuType = MENU_TYPE_TAKE_OUT;
        }
        Customer customer = getManagerContext().getCustomerManager().getCustomer();
        List<OrderMenuItem> mOrderMenuItems = copyForRequest(orderMenuItems);

        float subtotal = Utils.getSubtotal(mOrderMenuItems);

        RestaurantDiscount requestDiscount = null;
        if (discount != null && discount.isOrderDiscount()) {
            float discountAmount = Utils.calcDiscount(discount, subtotal, subtotal);
            if (discountAmount > 0) {
                requestDiscount = discount.copyForRequest(discountAmount);
            }
        }
        String url = buildURL(String.format("restaurants/%d/calcTotals.json",
                restaurant.getId()));
        CalcTotalsRequest requestBody;

        if (discount != null && (discount.getType().equals("Reward") || discount.getType().equals("Promotion") || discount.getType().equals("Promo"))) {
            requestDiscount = discount.copyForRequest();
        }
        StringBuilder tempPickUp = new StringBuilder();
        Date targetDate = null;
        if (pickupTime == null) {
            targetDate = getPickUpTime(restaurant, menuType);
        } else {
            targetDate = pickupTime;
        }
        tempPickUp.append(Utils.formatTargetTime(restaurant.getTimeZone(), targetDate));

        if (tableRef != null) {
            if (tableRef.isEmpty()) {
                requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, promoCode, customerLevel, tempPickUp.toString());
                if (skipMandatoryOptionsValidation) {
                    requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, promoCode, customerLevel, skipMandatoryOptionsValidation, tempPickUp.toString());
                }
            } else {
                requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, tableRef, promoCode, customerLevel, tempPickUp.toString());
                if (skipMandatoryOptionsValidation) {
                    requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, tableRef, promoCode, customerLevel, skipMandatoryOptionsValidation, tempPickUp.toString());
                }
            }
        } else {
            requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, promoCode, customerLevel, tempPickUp.toString());
            if (skipMandatoryOptionsValidation) {
                requestBody = new CalcTotalsRequest(customer.getId(), mOrderMenuItems, requestDiscount, promoCode, customerLevel, skipMandatoryOptionsValidation, tempPickUp.toString());
            }
        }

        return request(RequestMethod.POST, url, null, toJSON(requestBody), CalcTotals.class, listener);

    }

    /**
     * Builds request copies so serialization never touches the cached entries.
     */
    @NotNull
    private List<OrderMenuItem> copyForRequest(List<OrderMenuItem> orderMenuItems) {
        List<OrderMenuItem> orderItems = new ArrayList<>();
        for (OrderMenuItem mOrderMenuItem : orderMenuItems) {
            orderItems.add(mOrderMenuItem.copyForRequest());
        }
        return orderItems;
    }

    public AsyncResult<TableOrder> getOrderInfo(int restaurantId, int orderId, ResponseListener<TableOrder> listener) {
        String url = String.format("restaurants/%d/orders/%d/details.json", restaurantId, orderId);
        return request(RequestMethod.GET, buildURL(url), null, null, TableOrder.class, listener);
    }

    /**
     * Same details call as above, with a "fields" query built from the requested fields to limit
     * the reply.
     */
    public AsyncResult<TableOrder> getOrderInfo(int restaurantId, int orderId, Field[] fields, ResponseListener<TableOrder> listener) {
        String url = String.format("restaurants/%d/orders/%d/details.json", restaurantId, orderId);
        List<RestApiRequest.KeyValueParam> params = new ArrayList<>();
        params.add(new RestApiRequest.KeyValueParam("fields", createFilter(fields)));

        return request(RequestMethod.GET, buildURL(url), params, null, TableOrder.class, listener);
    }

    /**
     * Read by getPickUpTime; null disables the lower bound.
     */
    public void setMinTargetTime(MinTargetTime minTargetTime) {
        this.minTargetTime = minTargetTime;
    }

    public int getOrderTimeSlotId() {
        return mOrderCacheManager.getOrderInfo().getDeliveryPointTimeSlotId();
    }

    public void setOrderTimeSlotId(int orderTimeSlotId) {
        mOrderCacheManager.getOrderInfo().setDeliveryPointTimeSlotId(orderTimeSlotId);
    }

    public void clearOrderTimeSlotId() {
        mOrderCacheManager.getOrderInfo().clearDeliveryPointTimeSlotId();
    }

    @Override
    public OrderServiceManager getOrderServiceManager() {
        return this;
    }

    /**
     * includeRewards=true is written directly into the path string rather than passed as a query
     * parameter.
     */
    @Override
    public void getOffers(OrderItemsRequest request, int restaurantId, int customerId, ResponseListener<CardOffers> listener) {

        String url = String.format("restaurants/%d/customers/%d/offers?includeRewards=true", restaurantId, customerId);

        request(RequestMethod.POST, buildURL(url), null, toJSON(request), CardOffers.class, listener);
    }

    @Override
    public boolean removeOrderItem(OrderMenuItem orderItem) {
        throw new RuntimeException("Method not implemented");
    }

    /**
     * Replaces the cached list with the given one and pushes it to observers. Does not mark the
     * cache changed, re-run discounts or broadcast.
     */
    public void refreshOrderMenuItemObservable(List<OrderMenuItem> orderMenuItemList) {
        OrderCacheManager.OrderInfo orderInfo = mOrderCacheManager.getOrderInfo();
        orderInfo.setOrderMenuItems(orderMenuItemList);

        mOrderCacheManager.setOrderMenuItemObservable(orderMenuItemList);
    }

    /**
     * Creates an order with the given items as sent, without request copies. The reply is limited
     * to the ID and OrderStatus fields.
     */
    public void createOrder(int restaurantId, int customerId, OrderType orderType, String specialInstruction, String tableRef, String seatingNum, List<OrderMenuItem> items, ResponseListener<TableOrder> listener) {
        CreateOrderRequest orderRequest = new CreateOrderRequest(orderType.format(), specialInstruction, tableRef, seatingNum, items);

        Field[] fields = new Field[]{
                Field.ID,
                Field.OrderStatus
        };
        List<RestApiRequest.KeyValueParam> params = new ArrayList<>();
        params.add(new RestApiRequest.KeyValueParam("fields", createFilter(fields)));
        request(RequestMethod.POST, buildURL(
                String.format("restaurants/%d/customers/%d/createOrder.json",
                        restaurantId, customerId)), params,
                toJSON(orderRequest), TableOrder.class, listener);
    }
}

/*
 * Keeps the current order in memory as a serializable OrderInfo and persists it to a single data
 * file with Java object serialization. init restores the order under the manager's lock, repairing
 * or discarding what it reads, and always leaves a non-null order behind. Callers mutate the live
 * OrderInfo, flag it with setOrderChanged or createNewOrderInfo, then call commitChanges, which
 * writes the whole object on a background task and runs again when changes arrived during a write.
 * The menu item list is also exposed through LiveData, seeded lazily from the order.
 * MembershipCode holds per-restaurant code state for OrderInfo.
 */
package com.lorlalin.core.core.managers;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.requests.task.TaskRequest;
import com.ellaza.asyncrequest.util.CommonUtils;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.DeliveryAddress;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.ManagerContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OrderCacheManager extends BaseManager {

    /**
     * Replaced only by init and createNewOrderInfo; non-null once init has run.
     */
    private OrderInfo mOrderInfo;
    /**
     * Dirty flag read by commitChanges. It is cleared when a write is scheduled, not when it
     * finishes, so a change made during a write sets it again.
     */
    private boolean mHasChanges;
    /**
     * Non-null while a write is in flight; commitChanges returns early while it is set, and the
     * task's listener resets it.
     */
    private AsyncResult<Void> mCommitChangesTask;

    private MutableLiveData<List<OrderMenuItem>> mOrderMenuItemObservable = new MutableLiveData<>();

    public OrderCacheManager(ManagerContext context) {
        super(context);
    }

    public MutableLiveData<List<OrderMenuItem>> getOrderMenuItemObservable() {
        // Seeds the LiveData from the order only while it holds no value; after that its value
        // comes only from setOrderMenuItemObservable. Before init the returned LiveData is empty.
        if (mOrderMenuItemObservable.getValue() == null && mOrderInfo != null) {
            mOrderMenuItemObservable.setValue(mOrderInfo.getOrderMenuItems());
        }
        return mOrderMenuItemObservable;
    }
    public void setOrderMenuItemObservable(List<OrderMenuItem> items) {
        // postValue may be called from any thread and delivers the value later on the main thread;
        // the order's own item list is not changed here.
        mOrderMenuItemObservable.postValue(items);
    }


    @Override
    protected boolean init() {
        // Locks the same monitor as the synchronized methods and the commit task, so a restore
        // cannot interleave with a write.
        synchronized (this)
        {
            mOrderInfo = null;
            // Restore the cached order from disk; an unreadable or orphaned file is deleted.
            File dataFile = getOrderInfoFile();
            if (dataFile.exists()) {
                FileInputStream fis = null;
                ObjectInputStream is = null;
                try {
                    fis = new FileInputStream(dataFile);
                    is = new ObjectInputStream(fis);
                    mOrderInfo = (OrderInfo)is.readObject();
                    // An order without items loses its delivery time slot, and the flag makes the
                    // next commitChanges write the cleared state back.
                    if (mOrderInfo.getOrderMenuItems() == null || mOrderInfo.getOrderMenuItems().isEmpty())
                    {
                        mHasChanges = true;
                        mOrderInfo.clearDeliveryPointTimeSlotId();
                    }
                    if (mOrderInfo.getRestaurantName() != null) {
                        // A stored order lacking an ID gets a fresh UUID and is marked dirty so
                        // the new ID is persisted.
                        if (mOrderInfo.getOrderId() == null) {
                            mOrderInfo.generateOrderId();
                            mHasChanges = true;
                        }
                    }
                    else {
                        // The delete result is only logged; a file that fails to delete is read
                        // and rejected again by the next init.
                        boolean deleted = dataFile.delete();
                        if (getManagerContext().getSettings().isDebug())
                            Log.d("OrderManager", dataFile.getName() + "deleted: " + deleted);
                        mOrderInfo = new OrderInfo();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    boolean deleted = dataFile.delete();
                    if (getManagerContext().getSettings().isDebug())
                        Log.d("OrderManager", dataFile.getName() + "deleted: " + deleted);
                }
                finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Guarantees a non-null order for every later call, whether the file was missing,
            // unreadable or rejected.
            if (mOrderInfo == null) {
                mOrderInfo = new OrderInfo();
            }
            // The base initialisation also runs while the lock is held.
            return super.init();
        }
    }

    /**
     * Does nothing when there is nothing to write or a write is already running; in the latter
     * case the running write's listener calls back in once it finishes.
     */
    public void commitChanges() {
        if (!mHasChanges)
            return;
        if (mCommitChangesTask != null)
            return;
        // Cleared before the task starts so that a setOrderChanged during the write sets it again
        // and is not lost.
        mHasChanges = false;
        mCommitChangesTask = new TaskRequest<Void>() {
            @Override
            public Void executeTask(RequestContext context, Bundle bundle) throws ResponseError, RequestCanceledException {
                long msec = System.currentTimeMillis();
                // Holding the manager lock keeps the synchronized mutators from changing the order
                // mid-serialization. Each write replaces the whole file with the current object.
                synchronized (OrderCacheManager.this) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(getOrderInfoFile());
                        ObjectOutputStream os = new ObjectOutputStream(fos);
                        os.writeObject(mOrderInfo);
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The IOException is rethrown unchecked after it is logged.
                        throw new RuntimeException(e);
                    }
                    finally
                    {
                        if (fos != null)
                        {
                            try
                            {
                                fos.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (getManagerContext().getSettings().isDebug())
                    Log.d("OrderManager", String.format("commitChanges has taken %s msec(s)", Long.toString(System.currentTimeMillis() - msec)));
                return null;
            }
        }.executeAsync(new ResponseListener<Void>() {
            @Override
            public void onResponseReceive(RequestContext requestContext, Response<Void> response) {
                // Runs on any response. Example: change A starts a write, change B sets the flag
                // during it, so this call schedules a second write that includes B.
                mCommitChangesTask = null;
                if (mHasChanges)
                    commitChanges();
            }
        });
    }

    /**
     * Returns the live object, not a copy. Edits made through it persist only after
     * setOrderChanged and commitChanges.
     */
    public synchronized OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * Marks the order dirty and, unless skipped, bumps the hash by one, for example 4 to 5. The
     * hash is a field of OrderInfo, so it is persisted with the order.
     */
    public synchronized void setOrderChanged(boolean skipHashUpdate) {
        mHasChanges = true;
        if (!skipHashUpdate) {
            mOrderInfo.setOrderHash(mOrderInfo.getOrderHash() + 1);
        }
    }

    /**
     * The new order carries a fresh UUID and is flagged dirty, but nothing reaches the file until
     * commitChanges.
     */
    public synchronized void createNewOrderInfo() {
        mOrderInfo = new OrderInfo();
        mHasChanges = true;
    }

    /**
     * Deletes only the file; the in-memory order is untouched, so a later commitChanges rewrites
     * it. Returns false when the delete fails or is refused with a SecurityException.
     */
    public synchronized boolean deleteOrders() {
        try
        {
            return getOrderInfoFile().delete();
        }
        catch(SecurityException e)
        {

        }
        return false;
    }

    private File getOrderInfoFile() {
        return getManagerContext().getDataManager().getDataFile("order_info");
    }

    /**
     * serialVersionUID must match the stored file; when it does not, init deletes the file and
     * starts a fresh order.
     */
    public final static class OrderInfo implements Serializable {
        private static final long serialVersionUID = 6;

        private String mOrderId = null;
        private int mRestaurantID = -1;
        private String mRestaurantName = null;
        private int mMenuType = Consts.MENU_TYPE_NONE;
        private Date mCreationTime = null;
        private boolean mIsUpsellShown;
        private boolean mFreeItemAdded = false;

        private int mTableOrderId = -1;
        private int mTableRestaurantId = -1;
        private String mTableNum = null;
        private String mSeatingNum = null;
        private String mDayOfWeek = null;
        private long mSeatingID = -1;

        /**
         * -1 means no slot is chosen; reset and init restore this value.
         */
        private int mDeliveryPointTimeSlotId = -1;

        private String mCurbsideCarNumber = null;
        private String mCurbsideCarColor = null;

        /**
         * Keyed by restaurant ID, then by item type. It is null rather than empty once
         * setPickUpTime removes the last entry.
         */
        private HashMap<Integer, HashMap<Integer, Date>> mPickUpTimeMap = null;

        private HashMap<Integer, DeliveryAddress> mDeliveryAddresses = null;

        private HashMap<Integer, MembershipCode> mMembershipCodes = null;

        private ArrayList<OrderMenuItem> mOrderMenuItems = new ArrayList<>();

        private List<AvailabilitySchedule> mMenuAvailabilityForTimeSlotSelection = null;

        private int mOrderHash;

        /**
         * Every new instance, including those created by init and createNewOrderInfo, gets its own
         * random UUID.
         */
        public OrderInfo() {
            generateOrderId();
        }

        public int getDeliveryPointTimeSlotId() {
            return mDeliveryPointTimeSlotId;
        }

        /**
         * Choosing a slot also drops any cached availability list.
         */
        public void setDeliveryPointTimeSlotId(int deliveryPointTimeSlotId) {
            mDeliveryPointTimeSlotId = deliveryPointTimeSlotId;
            clearMenuAvailabilityForTimeSlotSelection();
        }

        public void clearDeliveryPointTimeSlotId() {
            mDeliveryPointTimeSlotId = -1;
        }

        public int getOrderHash() {
            return mOrderHash;
        }

        public void setOrderHash(int orderHash) {
            mOrderHash = orderHash;
        }

        public String getOrderId() {
            return mOrderId;
        }

        public void generateOrderId() {
            mOrderId = UUID.randomUUID().toString();
        }

        public int getRestaurantID() {
            return mRestaurantID;
        }

        public void setRestaurantID(int restaurantID) {
            mRestaurantID = restaurantID;
        }

        public void setSeatingId(long seatingId) {
            mSeatingID = seatingId;
        }

        public String getRestaurantName() {
            return mRestaurantName;
        }

        public void setRestaurantName(String restaurantName) {
            mRestaurantName = restaurantName;
        }

        public int getMenuType() {
            return mMenuType;
        }

        public void setMenuType(int menuType) {
            mMenuType = menuType;
        }

        /**
         * Returns null when no code map exists yet or the restaurant has no entry.
         */
        public MembershipCode getMembershipCode(int restaurantId) {
            if (mMembershipCodes == null)
                return null;
            return mMembershipCodes.get(restaurantId);
        }

        public void setMembershipCode(int restaurantId, String code, boolean entireOrder) {
            if (mMembershipCodes == null)
                mMembershipCodes = new HashMap<>();
            mMembershipCodes.put(restaurantId, new MembershipCode(code, entireOrder));
        }

        /**
         * Keeps an existing code string but marks it ignored and not for the entire order; with no
         * existing entry it stores an ignore-only MembershipCode.
         */
        public void ignoreMembershipCode(int restaurantId) {
            if (mMembershipCodes == null) {
                mMembershipCodes = new HashMap<>();
                mMembershipCodes.put(restaurantId, new MembershipCode());
            }
            else
            {
                MembershipCode membershipCode = mMembershipCodes.get(restaurantId);
                if (membershipCode == null)
                {
                    mMembershipCodes.put(restaurantId, new MembershipCode());
                }
                else {
                    membershipCode.isForEntireOrder = false;
                    membershipCode.ignore = true;
                }
            }
        }

        public void setDayOfWeek(String dayOfWeek) {
            mDayOfWeek = dayOfWeek;
        }

        public String getDayOfWeek() {
            return mDayOfWeek;
        }

        public long getSeatingID() {
            return mSeatingID;
        }

        /**
         * Never returns null. The empty maps returned are immutable, so callers only read from the
         * result.
         */
        private Map<Integer, Date> getPickUpTimeMap(int restaurantId) {
            if (mPickUpTimeMap == null)
                return Collections.emptyMap();
            return CommonUtils.defaultIfNull(mPickUpTimeMap.get(restaurantId), Collections.<Integer, Date>emptyMap());
        }

        public Date getPickUpTime(int restaurantId, int itemType) {
            return getPickUpTimeMap(restaurantId).get(itemType);
        }

        /**
         * A null date removes the entry and prunes empty maps. Example: restaurant 7 with only
         * item type 1 stored, then setPickUpTime(7, 1, null) empties the inner map, removes key 7
         * and sets the outer map to null.
         */
        public void setPickUpTime(int restaurantId, int itemType, Date date) {
            if (date == null) {
                if (mPickUpTimeMap == null)
                    return;
                Map<Integer, Date> map = mPickUpTimeMap.get(restaurantId);
                if (map == null)
                    return;
                map.remove(itemType);
                if (map.isEmpty())
                {
                    mPickUpTimeMap.remove(restaurantId);
                    if (mPickUpTimeMap.isEmpty())
                    {
                        mPickUpTimeMap = null;
                    }
                }
            }
            else {
                // Creates the outer and inner maps on first use, so a getter on a fresh order
                // still returns nothing.
                HashMap<Integer, Date> map;
                if (mPickUpTimeMap == null) {
                    mPickUpTimeMap = new HashMap<>();
                    map = new HashMap<>();
                    mPickUpTimeMap.put(restaurantId, map);
                } else {
                    map = mPickUpTimeMap.get(restaurantId);
                    if (map == null) {
                        map = new HashMap<>();
                        mPickUpTimeMap.put(restaurantId, map);
                    }
                }
                map.put(itemType, date);
            }
        }

        public Date getCreationTime() {
            return mCreationTime;
        }

        public void setCreationTime(Date creationTime) {
            mCreationTime = creationTime;
        }

        public boolean isUpsellShown() {
            return mIsUpsellShown;
        }

        public void setUpsellShown(boolean upsellShown) {
            mIsUpsellShown = upsellShown;
        }

        public boolean isFreeItemAdded() {
            return mFreeItemAdded;
        }

        public void setFreeItemAdded(boolean freeItemAdded) {
            mFreeItemAdded = freeItemAdded;
        }

        public int getTableOrderId() {
            return mTableOrderId;
        }

        public void setTableOrderId(int tableOrderId) {
            mTableOrderId = tableOrderId;
        }

        public int getTableRestaurantId() {
            return mTableRestaurantId;
        }

        public void setTableRestaurantId(int tableRestaurantId) {
            mTableRestaurantId = tableRestaurantId;
        }

        public String getTableNum() {
            return mTableNum;
        }

        public void setTableNum(String tableNum) {
            mTableNum = tableNum;
        }

        public String getSeatingNum() {
            return mSeatingNum;
        }

        public void setSeatingNum(String seatingNum) {
            mSeatingNum = seatingNum;
        }

        /**
         * Returns the live list; reset clears this same list in place.
         */
        public ArrayList<OrderMenuItem> getOrderMenuItems() {
            return mOrderMenuItems;
        }

        /**
         * Copies the argument, so later changes to the caller's list do not reach the order. A
         * null argument throws NullPointerException.
         */
        public void setOrderMenuItems(List<OrderMenuItem> orderMenuItems) {
            mOrderMenuItems = new ArrayList<>(orderMenuItems);
        }

        /**
         * Behaves like setOrderMenuItems; the manager's LiveData is not updated here.
         */
        public void setOrderMenuItemsObservable(List<OrderMenuItem> list) {
            mOrderMenuItems = new ArrayList<>(list);
        }

        public DeliveryAddress getDeliveryAddress(int restaurantId) {
            if (mDeliveryAddresses == null)
                return null;
            return mDeliveryAddresses.get(restaurantId);
        }

        /**
         * Passing null removes the restaurant's address instead of storing null.
         */
        public void setDeliveryAddress(int restaurantId, DeliveryAddress deliveryAddress) {
            if (mDeliveryAddresses == null)
                mDeliveryAddresses = new HashMap<>();
            if (deliveryAddress == null) {
                mDeliveryAddresses.remove(restaurantId);
            }
            else {
                mDeliveryAddresses.put(restaurantId, deliveryAddress);
            }
        }

        public boolean hasItems() {
            return !mOrderMenuItems.isEmpty();
        }

        /**
         * Returns whether a restaurant was set before the reset. Every call clears the items,
         * curbside data, slot and cached availability and assigns a new order ID. Cleanup type 2
         * also drops the current restaurant's membership code, and its delivery address only when
         * the menu type is 2. Type 3 also clears the table fields. Seating ID, day of week, pickup
         * times, the hash and other restaurants' entries are kept.
         */
        public boolean reset(int fullCleanupType) {
            boolean hadRestaurant = mRestaurantID != -1;
            if (hadRestaurant) {
                // Only menu type 2 has extra cleanup; any other type skips the switch.
                switch(mMenuType) {
                    case 2:
                        if (fullCleanupType == 2 && mDeliveryAddresses != null)
                            mDeliveryAddresses.remove(mRestaurantID);
                        break;
                }
                if (fullCleanupType == 2 && mMembershipCodes != null)
                    mMembershipCodes.remove(mRestaurantID);
            }
            mRestaurantID = -1;
            mRestaurantName = null;
            mMenuType = Consts.MENU_TYPE_NONE;
            mCreationTime = null;
            mIsUpsellShown = false;
            mFreeItemAdded = false;

            clearCurbSideData();
            clearMenuAvailabilityForTimeSlotSelection();
            clearDeliveryPointTimeSlotId();

            // Cleared in place, so lists previously returned by getOrderMenuItems also become
            // empty.
            if (mOrderMenuItems != null)
                mOrderMenuItems.clear();

            if (fullCleanupType == 3) {
                resetTableOrder();
            }
            generateOrderId();
            return hadRestaurant;
        }

        /**
         * Returns whether a table restaurant was set before clearing. The seating ID is not reset
         * here.
         */
        public boolean resetTableOrder() {
            boolean hadTable = mTableRestaurantId != -1;
            mTableOrderId = -1;
            mTableRestaurantId = -1;
            mTableNum = null;
            mSeatingNum = null;
            return hadTable;
        }

        public String getCurbsideCarNumber() {
            return mCurbsideCarNumber;
        }

        public void setCurbsideCarNumber(String mCurbsideCarNumber) {
            this.mCurbsideCarNumber = mCurbsideCarNumber;
        }

        public String getCurbsideCarColor() {
            return mCurbsideCarColor;
        }

        public void setCurbsideCarColor(String mCurbsideCarColor) {
            this.mCurbsideCarColor = mCurbsideCarColor;
        }

        public void clearCurbSideData() {
            mCurbsideCarColor = null;
            mCurbsideCarNumber = null;
        }

        public List<AvailabilitySchedule> getMenuAvailabilityForTimeSlotSelection() {
            return mMenuAvailabilityForTimeSlotSelection;
        }

        public void setMenuAvailabilityForTimeSlotSelection(
                List<AvailabilitySchedule> menuAvailabilityForTimeSlotSelection) {
            mMenuAvailabilityForTimeSlotSelection = menuAvailabilityForTimeSlotSelection;
        }

        public void clearMenuAvailabilityForTimeSlotSelection() {
            mMenuAvailabilityForTimeSlotSelection = null;
        }
    }

    /**
     * Holds one restaurant's membership code. ignore is true for entries created through
     * ignoreMembershipCode and false for codes stored by setMembershipCode.
     */
    final static class MembershipCode implements Serializable {
        private static final long serialVersionUID = 1;

        /**
         * An ignore-only entry with no code, applying to nothing.
         */
        MembershipCode() {
            membershipCode = null;
            isForEntireOrder = false;
            ignore = true;
        }

        MembershipCode(String membershipCode, boolean entireOrder) {
            this.membershipCode = membershipCode;
            this.isForEntireOrder = entireOrder;
            this.ignore = false;
        }

        String membershipCode;
        boolean isForEntireOrder;
        boolean ignore;
    }
}

/*
 * Builds the order-review screen: it loads the stored order items, works out from the restaurant's
 * menus when they can be prepared, and tells the view what time, messages, button state and upsell
 * groups to show. The menu type from the order manager fixes the delivery type, the time step and
 * which time path refreshItemList takes: delivery-point slots, time-slot intervals or a free time
 * picker. Every refresh runs MenuAvailabilityCalculator and keeps its result and the
 * availability-filtered items in shared fields that onChangeTime and onPlaceOrder read later.
 * Times shown to the user are shifted by the restaurant-to-device offset, and chosen times are
 * shifted back before they are stored.
 */
package com.lorlalin.core.features.order;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints;
import com.lorlalin.core.core.api.model.timeSlotOrderType.TimeSlot;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.TimeInterval;
import com.lorlalin.core.features.menu.CalcAvailabilityResult;
import com.lorlalin.core.features.menu.MenuAvailabilityCalculator;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class OrderPresenter implements OrderContract.Presenter {

    /**
     * Label codes passed to showChangeTimeLabel; setTimeChangeLabel picks exactly one of them.
     */
    private static final int LABEL_MENU_TYPE_TAKE_OUT = 0;
    private static final int LABEL_MENU_TYPE_DELIVERY = 1;
    private static final int LABEL_FIRST_AVAILABLE_TIME = 2;
    private static final int LABEL_SELECT_ANOTHER_TIME = 3;

    /**
     * Message codes passed to showMessage; EMPTY_MSG clears any message shown earlier.
     */
    private static final int EMPTY_MSG = 0;
    private static final int SOME_ITEMS_NOT_AVAILABLE_MSG = 1;
    private static final int NOT_FOUND_SLOT_MSG = 2;

    private final Restaurant mRestaurant;
    private final boolean mIsAdvanceOrder;
    private final OrderServiceManager mOrderManager;
    /**
     * Set on the first window focus that has upsells, so only that first showing is animated.
     */
    private boolean mIsShowedAnimationUpSell = false;
    private int mMenuTypeId;
    private DeliveryType mDeliveryType;
    private final boolean mIs24HourFormat;
    private final OrderContract.View mView;
    private final int mMinuteInterval;
    private final boolean mIsTimeSlotSelection;
    /**
     * Null means "first available time"; otherwise a user-chosen instant already shifted back from
     * the device display by onTimeChosen.
     */
    private Date mSelectedTime;

    /**
     * Replaced on each recalculation by the calculator's filtered item list, so it can differ from
     * what the order manager stores.
     */
    private List<OrderMenuItem> mOrderItems;
    private CalcAvailabilityResult<List<OrderMenuItem>> mCalculatedResult;
    /**
     * Starts insertion-ordered, but prepareUpSellItem replaces it with the HashSet returned by
     * collapseWithSameName.
     */
    private Set<MenuItemGroup> mUpSellToShowSet = new LinkedHashSet<>();
    /**
     * Filled by calculateTimeForDeliveryPoint and handed to the view when the user asks to change
     * a delivery point.
     */
    private String mDeliveryPointId;
    /**
     * Restaurant UTC offset minus device UTC offset in minutes, taken once at construction.
     */
    private final int mTimeZoneMinuteDiference;

    /**
     * The assignment order matters: the offset and menu type read mRestaurant and mOrderManager,
     * and both the delivery type and the time step depend on mMenuTypeId, so these must stay after
     * the lines they read.
     */
    public OrderPresenter(@NonNull Restaurant restaurant, @NonNull OrderServiceManager orderManager, boolean is24HourFormat, @NonNull OrderContract.View view) {
        mRestaurant = restaurant;
        mTimeZoneMinuteDiference = calculateTimeZoneMinuteDifference();
        mIsAdvanceOrder = mRestaurant.getPreferences().getAdvanceOrder();
        mOrderManager = orderManager;
        mMenuTypeId = getMenuTypeId();
        // Only the first delivery type returned for the menu type is used for all menu filtering
        // below.
        mDeliveryType = getDeliveryTypeById(Utils.convertToDeliveryTypes(mMenuTypeId).get(0));
        mIs24HourFormat = is24HourFormat;
        // A strict interval of 0 falls back to 15-minute steps, which also keeps roundTime from
        // dividing by zero.
        mMinuteInterval = mRestaurant.getStrictTimeIntervals(mMenuTypeId) == 0 ? 15 : mRestaurant.getStrictTimeIntervals(mMenuTypeId);
        mIsTimeSlotSelection = mRestaurant.isRestaurantWithTimeSlots();
        mView = view;
    }

    @Override
    public void load() {
        // Refreshing before the label lets the label reflect the state after the first
        // calculation.
        refreshItemList();
        setTimeChangeLabel();
    }

    /**
     * Priority runs rotational menu, then a chosen time, then delivery menu type 2; anything else
     * keeps the take-out label.
     */
    private void setTimeChangeLabel() {
        int labelType = LABEL_MENU_TYPE_TAKE_OUT;
        if (mRestaurant.isRotationalMenu()) {
            labelType = LABEL_SELECT_ANOTHER_TIME;
        } else if (mSelectedTime != null) {
            labelType = LABEL_FIRST_AVAILABLE_TIME;
        } else {
            switch (mMenuTypeId) {
                case 2: // delivery
                    labelType = LABEL_MENU_TYPE_DELIVERY;
                    break;
            }
        }
        mView.showChangeTimeLabel(labelType);
    }

    @Override
    public void start() {
        // Upsells are computed from this fetch only; refreshItemList later replaces mOrderItems
        // with the calculator's filtered list.
        mOrderItems = mOrderManager.fetchAll(mRestaurant, mMenuTypeId);
        if (mOrderItems.size() > 0) {
            // prepareUpSellItem runs only when at least one ordered item's group has a pairing or
            // a hidden group exists.
            if (isHasUpSell()) {
                prepareUpSellItem();
            }
        }
    }

    /**
     * Collects hidden groups plus drink, side and food pairing groups that have no item in the
     * order yet, removes name duplicates and sends the result to the view.
     */
    private void prepareUpSellItem() {
        Set<MenuItemGroup> dontDisplayGroupItemSet = getNotDisplayedGroups();
        Set<MenuItemGroup> drinkPairingItemGroups = getGroups(new CallableGroup<Integer>() {
            @Override
            public Integer getGroupId(MenuItemGroup menuGroup) {
                return menuGroup.getDrinkPairingsGroupId();
            }
        });
        Set<MenuItemGroup> sidePairingItemGroups = getGroups(new CallableGroup<Integer>() {
            @Override
            public Integer getGroupId(MenuItemGroup menuGroup) {
                return menuGroup.getSidePairingsGroupId();
            }
        });
        Set<MenuItemGroup> foodPairingItemGroups = getGroups(new CallableGroup<Integer>() {
            @Override
            public Integer getGroupId(MenuItemGroup menuGroup) {
                return menuGroup.getFoodPairingsGroupId();
            }
        });

        mUpSellToShowSet.addAll(dontDisplayGroupItemSet);
        mUpSellToShowSet.addAll(drinkPairingItemGroups);
        mUpSellToShowSet.addAll(sidePairingItemGroups);
        mUpSellToShowSet.addAll(foodPairingItemGroups);
        // The set is replaced, so later size checks in onWindowFocusChanged see the name-collapsed
        // count.
        mUpSellToShowSet = collapseWithSameName(mUpSellToShowSet);
        mView.showUpSell(mUpSellToShowSet.toArray(new MenuItemGroup[mUpSellToShowSet.size()]));
    }

    /**
     * Keeps the first group met for each name; which group wins depends on the iteration order of
     * the input set.
     */
    private Set<MenuItemGroup> collapseWithSameName(Set<MenuItemGroup> upsells) {
        Set<MenuItemGroup> result = new HashSet<>();
        List<String> names = new ArrayList<>();
        for (MenuItemGroup group : upsells) {
            if (!names.contains(group.getName())) {
                result.add(group);
                names.add(group.getName());
            }
        }
        return result;
    }

    /**
     * Lets getGroups read one pairing id per group, so a single walk serves drink, side and food
     * pairings.
     */
    interface CallableGroup<V> {
        V getGroupId(MenuItemGroup menuItemGroup);
    }

    /**
     * For each ordered item, finds its own group in the menus of the current delivery type, asks
     * the callback for the paired group id, resolves it among all groups of the current menu type,
     * and keeps it only if nothing from that group is already ordered.
     */
    private Set<MenuItemGroup> getGroups(CallableGroup<Integer> methodWhichReturnsGroupId) {
        Set<MenuItemGroup> result = new HashSet<>();

        for (OrderMenuItem orderMenuItem : mOrderItems) {
            MenuItem menuItem = orderMenuItem.getMenuItem();
            List<Menu> menus = menuItem.getMenus();
            for(Menu menu: menus) {
                if (!menu.getDeliveryType().equals(mDeliveryType)) {
                    continue;
                }
                List<MenuItemGroup> items = menu.getMenuItemGroups();
                if (items == null) {
                    continue;
                }
                for (MenuItemGroup menuGroup : items) {
                    if (menuItem.getMenuGroupMenuId() == menuGroup.getId()) {
                        Integer groupId = methodWhichReturnsGroupId.getGroupId(menuGroup);
                        // The paired group is looked up across all menus of the menu type, not
                        // only the menu holding the item, so pairings can point into another menu.
                        MenuItemGroup sidePairingsGroup = findGroupById(findMenuItemGroupsFromMenus(mMenuTypeId), groupId);
                        if (sidePairingsGroup != null) {
                            if (isItemWithGroupIsNotInOrder(sidePairingsGroup)) {
                                result.add(sidePairingsGroup);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Flattens the groups of every menu of the given type, skipping menus whose group list is
     * null.
     */
    private List<MenuItemGroup> findMenuItemGroupsFromMenus(int menuId) {
        List<MenuItemGroup> result = new ArrayList<>();
        List<Menu> menus = mRestaurant.getMenus(menuId);
        for (Menu menu : menus) {
            List<MenuItemGroup> aGroups = menu.getMenuItemGroups();
            if (aGroups != null) {
                result.addAll(aGroups);
            }
        }
        return result;
    }

    /**
     * Linear search returning the first group with the id, or null when none matches, in which
     * case the caller adds nothing.
     */
    private MenuItemGroup findGroupById(List<MenuItemGroup> menuItemGroups, Integer groupId) {
        for (MenuItemGroup menuItemGroup : menuItemGroups) {
            if (menuItemGroup.getId() == groupId) {
                return menuItemGroup;
            }
        }
        return null;
    }

    /**
     * Gathers groups flagged not to display from the ordered items' menus of the current delivery
     * type, leaving out groups the order already contains.
     */
    private Set<MenuItemGroup> getNotDisplayedGroups() {
        Set<MenuItemGroup> dontDisplayGroupItemSet = new HashSet<>();
        for (OrderMenuItem orderMenuItem : mOrderItems) {
            MenuItem menuItem = orderMenuItem.getMenuItem();
            List<Menu> menus = menuItem.getMenus();
            for(Menu menu: menus) {
                if(!menu.getDeliveryType().equals(mDeliveryType)) {
                    continue;
                }
                List<MenuItemGroup> menuItemGroups = menu.getMenuItemGroups();
                if(menuItemGroups == null) {
                    continue;
                }
                for (MenuItemGroup menuItemGroup : menuItemGroups) {
                    if (menuItemGroup.isDontDisplayFlag() && isItemWithGroupIsNotInOrder(menuItemGroup)) {
                        dontDisplayGroupItemSet.add(menuItemGroup);
                    }
                }
            }
        }
        return dontDisplayGroupItemSet;
    }

    /**
     * True when no ordered item belongs to the group, so groups the customer already ordered from
     * are never offered again.
     */
    private boolean isItemWithGroupIsNotInOrder(MenuItemGroup menuItemGroup) {
        int groupId = menuItemGroup.getId();

        for (OrderMenuItem orderMenuItem : mOrderItems) {
            MenuItem menuItem = orderMenuItem.getMenuItem();
            if (groupId == menuItem.getMenuGroupMenuId()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stops at the first ordered item with a null menu item and returns false, even if later items
     * have pairings.
     */
    private boolean isHasUpSell() {
        for (OrderMenuItem orderMenuItem : mOrderItems) {
            MenuItem menuItem = orderMenuItem.getMenuItem();
            if (menuItem == null) {
                return false;
            }

            List<Menu> menus = menuItem.getMenus();
            for(Menu menu: menus) {
                if(!menu.getDeliveryType().equals(mDeliveryType)) {
                    continue;
                }
                List<MenuItemGroup> menuItemGroups = menu.getMenuItemGroups();
                if (menuItemGroups == null) {
                    continue;
                }

                if (isItemGroupFoundAndHasPairings(menuItem, menuItemGroups)) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Because && binds tighter than ||, any group in the list with the don't-display flag returns
     * true whether or not the item belongs to it; pairings count only for the item's own group.
     */
    private boolean isItemGroupFoundAndHasPairings(MenuItem menuItem, List<MenuItemGroup> menuItemGroups) {
        for (MenuItemGroup menuItemGroup : menuItemGroups) {
            if (menuItem.getMenuGroupMenuId() == menuItemGroup.getId()
                    && (menuItemGroup.getDrinkPairingsGroupId() != 0 || menuItemGroup.getFoodPairingsGroupId() != 0 || menuItemGroup.getSidePairingsGroupId() != 0)
                    || menuItemGroup.isDontDisplayFlag()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMenuTypeId() {
        // Called from the constructor, so it must not rely on fields assigned after mMenuTypeId.
        return mOrderManager.getMenuType(mRestaurant);
    }

    @Override
    public void onClickUpSell(MenuItemGroup item) {
        // Opens the first menu that contains the group; nothing happens when no menu does.
        List<Menu> menus = RestaurantUtils.findMenus(mRestaurant, mMenuTypeId, item);

        if (menus.size() > 0) {
            mView.showMenu(mRestaurant, mMenuTypeId, menus.get(0), item.getId(), item);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus with upsells animates them; later focus changes show them without
        // animation.
        if (mUpSellToShowSet.size() > 0 && !mIsShowedAnimationUpSell) {
            mView.showUpSell(true);
            mIsShowedAnimationUpSell = true;
        } else if (mUpSellToShowSet.size() > 0) {
            mView.showUpSell(false);
        }
    }

    @Override
    public void onOrderChanged() {
        refreshItemList();
    }

    /**
     * Recalculates availability and preparation time for the stored items and updates time,
     * messages, the place-order button, the stored order time and the item list on the view.
     */
    @Override
    public void refreshItemList() {
        boolean isAllItemAvailable = true;
        boolean isSlotFound = true;
        Date selectedTime = null;
        String formattedTime = null;
        List<OrderMenuItem> orderMenuItems = mOrderManager.fetchAll(mRestaurant, mMenuTypeId);
        // Clears the message first so a message from the previous refresh does not stay when
        // everything is fine now.
        mView.showMessage(EMPTY_MSG);
        if (!orderMenuItems.isEmpty()) {
            Date currentDayTime = getTimeForMenuAvailabilityCalculation();
            List<Menu> menus = mRestaurant.getAllMenus();
            // menu type 4: delivery points
            if (mMenuTypeId == Consts.MENU_TYPE_TIME_SLOT_ORDER) {
                Date deliveryPointTime = calculateTimeForDeliveryPoint();
                if (deliveryPointTime == null) {
                    // Recalculation still runs without a slot so the item list is updated, but the
                    // missing slot alone blocks ordering.
                    recalulate(orderMenuItems, currentDayTime, menus);
                    isSlotFound = false;
                    mView.showMessage(NOT_FOUND_SLOT_MSG);
                } else {
                    recalulate(orderMenuItems, currentDayTime, menus);
                    isAllItemAvailable = mCalculatedResult.getAllItemsAvailable();
                }
                formattedTime = formatTimeTitle(deliveryPointTime);
                selectedTime = deliveryPointTime;
            } else {
                recalulate(orderMenuItems, currentDayTime, menus);
                // Without a chosen time the calculator's earliest target time is shown and stored.
                selectedTime = mSelectedTime == null ? mCalculatedResult.getMinTargetTime() : mSelectedTime;
                formattedTime = formatTimeTitle(selectedTime);
                isAllItemAvailable = mCalculatedResult.getAllItemsAvailable();
            }
            mView.showTimeView(formattedTime);

            // Uses the filtered items set by the recalculation above, not the freshly fetched
            // list.
            float subtotal = Utils.getSubtotal(mOrderItems);
            float minOrderedSum = 0.0f;
            boolean isMinOrderedSumOK = true;
            // menu type 2: delivery
            if (mMenuTypeId == Consts.MENU_TYPE_DELIVERY) {
                minOrderedSum = mRestaurant.getMinOrderAmount(Consts.MENU_TYPE_DELIVERY);
                // Applies only to delivery and only when both the minimum and the subtotal are
                // positive; for example a minimum of 20 and a subtotal of 15 shows the
                // minimum-amount message and disables ordering.
                if (minOrderedSum > 0 && subtotal > 0 && subtotal < minOrderedSum ) {
                    isMinOrderedSumOK = false;
                }
            }
            if(!isMinOrderedSumOK) {
                mView.showNotAvailableAmount(mRestaurant.getName(), minOrderedSum);
            } else {
                mView.hideBottomMessage();
            }
            // Ordering needs all three: every item available, minimum amount met and a
            // delivery-point slot found.
            mView.setPlaceOrderButtonState(isAllItemAvailable && isMinOrderedSumOK && isSlotFound);
            if (!isAllItemAvailable) {
                mView.showMessage(SOME_ITEMS_NOT_AVAILABLE_MSG);
                // In time-slot restaurants, non-delivery orders also get the day's slots so the
                // user can pick one where the items are available.
                if (mIsTimeSlotSelection && mDeliveryType != DeliveryType.Delivery) {
                    showLastSlot(currentDayTime);
                }
            } else if (isSlotFound) {
                mView.showMessage(EMPTY_MSG);
            }
            // Saves the shown time with the order, so the next fetch works with the same time.
            mOrderManager.setTime(mRestaurant, mMenuTypeId, selectedTime);
        } else {
            mOrderItems = orderMenuItems;
            // An empty order drops the old result so the preparation time falls back to the
            // 60-second default below.
            mCalculatedResult = null;
        }
        // The time zone does not change the instant, so this is simply "now" compared with the
        // target time.
        Date currentTime = GregorianCalendar.getInstance(mRestaurant.getTimeZone()).getTime();
        if (mCalculatedResult != null) {
            Date minDate = mCalculatedResult.getMinTargetTime();
            if (minDate.after(currentTime)) {
                // Seconds until the earliest target time; a target 20 minutes away gives 1200.
                long preparationTime = (minDate.getTime() - currentTime.getTime()) / 1000;
                mView.showPreparationTime(preparationTime);

            } else {
                // A target already reached or passed shows 60 seconds.
                mView.showPreparationTime(60);
            }
        } else {
            mView.showPreparationTime(60);
        }
        mView.showItems(mOrderItems);
    }

    /**
     * Extra menus for daily specials and item schedules are added before calculation so those
     * items are checked against their own schedules.
     */
    private void recalulate(List<OrderMenuItem> orderMenuItems, Date currentDayTime, List<Menu> menus) {
        MenuAvailabilityCalculator calc = new MenuAvailabilityCalculator();
        mCalculatedResult = calc.calculateOrder(currentDayTime, mSelectedTime, mRestaurant, orderMenuItems, mDeliveryType, addSpecials(menus, orderMenuItems, mDeliveryType));
        mOrderItems = mCalculatedResult.getOrderedItems();
    }

    /**
     * Normally "now"; for rotational menus, when the chosen order day differs from today, the day
     * of week is moved to that day and the time set to midnight.
     */
    private Date getTimeForMenuAvailabilityCalculation() {
        Calendar currentDayCal = Calendar.getInstance();
        currentDayCal.setTime(new Date());
        currentDayCal.setTimeZone(mRestaurant.getTimeZone());
        if (mRestaurant.isRotationalMenu()) {
            String currentOrderDay = mOrderManager.getCurrentOrderDay();
            if(currentOrderDay == null || currentOrderDay.isEmpty()) {
                // Rotational menus cannot be calculated without an order day, so a missing one is
                // treated as a hard error.
                throw new RuntimeException("currentOrderDay should not be null");
            }
            // The position in Consts.DAYS_OF_WEEK plus one is used as a Calendar day-of-week
            // value.
            int currentOrderDayInt = Arrays.asList(Consts.DAYS_OF_WEEK).indexOf(currentOrderDay) + 1;
            if (currentOrderDayInt != currentDayCal.get(Calendar.DAY_OF_WEEK)) {
                currentDayCal.set(Calendar.DAY_OF_WEEK, currentOrderDayInt);
                currentDayCal.set(Calendar.HOUR_OF_DAY, 0);
                currentDayCal.set(Calendar.MINUTE, 0);
                currentDayCal.set(Calendar.SECOND, 0);
                currentDayCal.set(Calendar.MILLISECOND, 0);
            }
        }
        return currentDayCal.getTime();
    }

    /**
     * Delivery-point orders show weekday, month and day only for rotational menus; other types add
     * a date only for advance orders, weekday form for rotational menus and month, day and year
     * otherwise.
     */
    private String formatTimeTitle(Date dateTime) {
        boolean isRotational = mRestaurant.isRotationalMenu();
        String formattedTime = Utils.formatHumanTime(mIs24HourFormat, mRestaurant.getTimeZone(), dateTime);
        if (mMenuTypeId == Consts.MENU_TYPE_TIME_SLOT_ORDER) {
            if(isRotational) {
                String pattern = "EEE, MMMM d";
                String dateWithoutTime = Utils.formatHumanDate(pattern, mRestaurant.getTimeZone(), dateTime);
                return dateWithoutTime + ", " + formattedTime;
            } else {
                return formattedTime;
            }
        } else {
            if (mIsAdvanceOrder) {
                String pattern;
                if(isRotational) {
                    pattern = "EEE, MMMM d";
                } else {
                    pattern = "MMMM d, yyyy";
                }
                String dateWithoutTime = Utils.formatHumanDate(pattern, mRestaurant.getTimeZone(), dateTime);
                return dateWithoutTime + ", " + formattedTime;
            } else {
                return formattedTime;
            }
        }
    }

    /**
     * Finds the order's time slot among the delivery points, records its id, and turns its time of
     * day into a Date, moved one day forward when the slot falls after midnight.
     */
    private Date calculateTimeForDeliveryPoint() {
        TimeSlot foundTimeSlot = findDeliveryPoint(mRestaurant.getDeliveryPoints());
        if (foundTimeSlot == null) {
            return null;
        }
        // Recorded before parsing, so the id is kept even when the time text cannot be parsed.
        mDeliveryPointId = foundTimeSlot.getId().toString();
        Date deliveryPointTime = Utils.parseTime(mRestaurant.getTimeZone(), foundTimeSlot.getTimeOfDay());
        if(deliveryPointTime == null) {
            return null;
        }

        if (isTimeSlotTimeAfterMidnight(foundTimeSlot, mRestaurant)) {
            deliveryPointTime = addOneDayToDate(deliveryPointTime);
        }

        return deliveryPointTime;
    }

    /**
     * A slot counts as after midnight when an earlier slot in its list has a later time of day;
     * with slots 22:00, 23:30, 00:30 the last one qualifies because 22:00 is after 00:30. The app
     * setting must also allow this.
     */
    private boolean isTimeSlotTimeAfterMidnight(TimeSlot foundTimeSlot, Restaurant restaurant) {
        Date foundTimeSlotTime = Utils.parseTime(restaurant.getTimeZone(), foundTimeSlot.getTimeOfDay());
        if (foundTimeSlotTime == null) { return false; }

        boolean isAnyTimeSlotAfterMidnight = false;
        List<TimeSlot> timeSlots = findTimeSlotList(restaurant.getDeliveryPoints());
        if (timeSlots != null && !timeSlots.isEmpty()) {
            int i;
            for (i = 0; i < timeSlots.size(); i++) {
                TimeSlot timeSlot = timeSlots.get(i);
                if (timeSlot.getId() != null && timeSlot.getId().equals(foundTimeSlot.getId())) {
                    break;
                }
            }
            // slot not in the list: no earlier slots to compare with
            if (i >= timeSlots.size()) {
                i = 0;
            }
            for (int j = 0; j < i; j++) {
                TimeSlot timeSlot = timeSlots.get(j);
                Date timeSlotTime = Utils.parseTime(restaurant.getTimeZone(), timeSlot.getTimeOfDay());
                if(timeSlotTime != null && timeSlotTime.after(foundTimeSlotTime)) {
                    isAnyTimeSlotAfterMidnight = true;
                    break;
                }
            }
        }
        return isAnyTimeSlotAfterMidnight && mOrderManager.getManagerContext().getSettings().isSupportTimeSlotsAfterMidnight();
    }

    private Date addOneDayToDate(Date dateToAdd) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dateToAdd);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    /**
     * Depth-first search: each point's own slots are checked before its nested points, and the
     * first slot with the order's slot id wins.
     */
    private TimeSlot findDeliveryPoint(List<DeliveryPoints> allDeliveryPoints) {
        int orderTimeSlotId = mOrderManager.getOrderTimeSlotId();
        if (allDeliveryPoints != null) {
            for (DeliveryPoints deliveryPoints : allDeliveryPoints) {
                List<TimeSlot> timeSlots = deliveryPoints.getTimeSlots();
                if (timeSlots != null) {
                    for (TimeSlot timeSlot : timeSlots) {
                        if (timeSlot.getId() == orderTimeSlotId) {
                            return timeSlot;
                        }
                    }
                }
                TimeSlot deliveryPoint = findDeliveryPoint(deliveryPoints.getDeliveryPoints());
                if (deliveryPoint != null) {
                    return deliveryPoint;
                }
            }
        }
        return null;
    }

    /**
     * Same walk as findDeliveryPoint but returns the whole list holding the matching slot, so
     * slots can be compared by position.
     */
    private List<TimeSlot> findTimeSlotList(List<DeliveryPoints> allDeliveryPoints) {
        int orderTimeSlotId = mOrderManager.getOrderTimeSlotId();
        if (allDeliveryPoints != null) {
            for (DeliveryPoints deliveryPoints : allDeliveryPoints) {
                List<TimeSlot> timeSlots = deliveryPoints.getTimeSlots();
                if (timeSlots != null) {
                    for (TimeSlot timeSlot : timeSlots) {
                        if (timeSlot.getId() == orderTimeSlotId) {
                            return timeSlots;
                        }
                    }
                }
                List<TimeSlot> timeSlotList = findTimeSlotList(deliveryPoints.getDeliveryPoints());
                if (timeSlotList != null) {
                    return timeSlotList;
                }
            }
        }
        return null;
    }

    /**
     * Appends menus to the given list and returns it: an item with its own schedule gets a
     * one-schedule menu with a negative id (-1, -2, ...) and is linked to it, while daily specials
     * add their menus set to the current delivery type with empty day lists filled with every day.
     */
    private List<? extends Menu> addSpecials(List<Menu> menus, List<OrderMenuItem> mOrderItems, DeliveryType deliveryType) {
        int id = -1;
        for (OrderMenuItem ordered : mOrderItems) {
            MenuItem menuItem = ordered.getMenuItem();
            if (menuItem instanceof MenuItemDetails) {
                MenuItemDetails menuItemDetails = (MenuItemDetails) menuItem;
                if (menuItemDetails.getAvailabilitySchedule() != null) {
                    // Negative ids stay clear of the restaurant's own menu ids that the calculator
                    // matches against.
                    Menu dailySpecialDetailsMenu = Menu.fakeMenu(id, deliveryType, new ArrayList<>(Collections.singletonList(menuItemDetails.getAvailabilitySchedule())));
                    menus.add(dailySpecialDetailsMenu);
                    ordered.setMenusId(new int[] {id});
                    id--;
                    continue;
                }
            }

            if (menuItem.isDailySpecial() && !menuItem.getAllMenus().isEmpty()) {
                List<Menu> dailySpecialMenus = menuItem.getAllMenus();
                for (Menu menu : dailySpecialMenus) {
                    menu.setDeliveryType(deliveryType);
                    List<AvailabilitySchedule> availabilitySchedules = menu.getAvailabilitySchedule();
                    for(AvailabilitySchedule schedule : availabilitySchedules) {
                       if(schedule.getDaysOfWeek().isEmpty()) {
                           schedule.setDaysOfWeek(Consts.ALL_DAYS);
                       }
                    }
                }
                menus.addAll(dailySpecialMenus);
            }
        }
        return menus;
    }

    /**
     * Shows the restaurant's slots for the calculation day, parsed on that date, shifted to the
     * device clock and sorted earliest first; nothing is shown when the day has no slots.
     */
    private void showLastSlot(Date currentDayTime) {
        List<String> slotsByDayOfWeek = mRestaurant.getSlotsByDayOfWeek(Utils.getDayOfWeek(currentDayTime, mRestaurant.getTimeZone()));
        List<Date> lastSlotList = new ArrayList<>();
        for(String slot : slotsByDayOfWeek) {
            lastSlotList.add(convertWithDifference(Utils.parseTime(currentDayTime, mRestaurant.getTimeZone(), slot), true));
        }
        if(lastSlotList.isEmpty()) {
            return;
        }
        Collections.sort(lastSlotList);
        mView.showLastSlot(lastSlotList);
    }

    /**
     * Menu types 1 and 6 both mean pick-up; any id not listed gives Unknown.
     */
    private DeliveryType getDeliveryTypeById(int menuTypeId) {
        switch (menuTypeId) {
            case 1:
            case 6:
                return DeliveryType.PickUp;
            case 2:
                return DeliveryType.Delivery;
            case 3:
                return DeliveryType.Quick;
            case 4:
                return DeliveryType.EatIn;
            case 5:
                return DeliveryType.Modifiers;
        }
        return DeliveryType.Unknown;
    }

    @Override
    public void onOffersSelected() {
        refreshItemList();
    }

    @Override
    public void onRestart() {
        refreshItemList();
    }

    /**
     * A chosen time on a non-rotational menu is first reset to the first available time;
     * delivery-point orders open the point picker; otherwise slots or a time picker are offered
     * from the last calculation, and nothing happens without one.
     */
    @Override
    public void onChangeTime() {
        if (mSelectedTime != null && !mRestaurant.isRotationalMenu() ) {
            mSelectedTime = null;
            setTimeChangeLabel();
            refreshItemList();
        } else if (mMenuTypeId == Consts.MENU_TYPE_TIME_SLOT_ORDER) {
            mView.changeDeliveryPoint(mDeliveryPointId);
        } else if(mCalculatedResult != null) {
            boolean allowCheckAdvanceLabel = mRestaurant.getPreferences().getAdvanceOrder();
            boolean isTypeDelivery = mMenuTypeId == Consts.MENU_TYPE_DELIVERY;
            // Rounded up to the time step so the picker starts on a valid step.
            Date minCalcTime = roundTime(mCalculatedResult.getMinSelectTime(), mMinuteInterval);
            Date maxCalcTime = mCalculatedResult.getMaxSelectTime();

            Date minSelectTime = mSelectedTime == null ? minCalcTime : roundTime(mSelectedTime, mMinuteInterval);
            if (mIsTimeSlotSelection && mDeliveryType != DeliveryType.Delivery) {
                List<TimeInterval> possibleIntervals = mCalculatedResult.getPossibleIntervals();
                if(possibleIntervals.isEmpty()){
                    return;
                }
                Map<TimeInterval, List<Date>> intervalSlotMap = mCalculatedResult.getIntervalSlotMap();
                // Only the first possible interval's slots are offered.
                List<Date> intervalList = intervalSlotMap.get(possibleIntervals.get(0));
                List<Date> slotsToShow = convertWithDifference(intervalList, true);
                if(slotsToShow == null) {
                    slotsToShow = new ArrayList<>();
                }
                mView.showChangeSlot(slotsToShow);
            } else {
                mView.showSelectTime(
                        allowCheckAdvanceLabel && !mRestaurant.isRotationalMenu(),
                        isTypeDelivery,
                        mMinuteInterval,
                        convertWithDifference(minSelectTime, true),
                        convertWithDifference(minCalcTime, true),
                        convertWithDifference(maxCalcTime, true));
            }
        }
    }
    /**
     * Shifts each date; a null list stays null so the caller can substitute an empty list.
     */
    private List<Date> convertWithDifference(List<Date> dateList, boolean increase) {
        if(dateList==null) {
            return null;
        }
        List<Date> convertedList = new ArrayList<>();
        for(Date date: dateList) {
            convertedList.add(convertWithDifference(date, increase));
        }
        return convertedList;
    }

    /**
     * Adding the offset makes a restaurant time read correctly on the device clock, and
     * subtracting undoes it; seconds and milliseconds are cleared either way.
     */
    private Date convertWithDifference(Date date, boolean increase) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minutes = increase ? mTimeZoneMinuteDiference : mTimeZoneMinuteDiference * -1;
        calendar.add(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Rounds up to the next multiple of the step: 10:07 with 15 gives 10:15, and 10:50 gives
     * minute 60, which the lenient Calendar rolls to 11:00; exact multiples and seconds are left
     * unchanged.
     */
    private Date roundTime(Date time, int roundingMinutes) {
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTime(time);
        if (roundingMinutes != 0) {
            if (calendarTime.get(Calendar.MINUTE) % roundingMinutes > 0) {
                calendarTime.set(Calendar.MINUTE, ((calendarTime.get(Calendar.MINUTE) / roundingMinutes) * roundingMinutes) + roundingMinutes);
            }
        }
        return calendarTime.getTime();
    }

    /**
     * For example, a restaurant at UTC+2 and a device at UTC gives 7,200,000 ms, or 120 minutes.
     */
    private int calculateTimeZoneMinuteDifference() {
        long time = System.currentTimeMillis();
        TimeZone timeZoneDefault = TimeZone.getDefault();
        int offsetDefault = timeZoneDefault.getOffset(time);
        int offsetRestaurant = mRestaurant.getTimeZone().getOffset(time);
        int diff = offsetRestaurant - offsetDefault;
        return diff / (1000 * 60);
    }

    @Override
    public void onTimeChosen(Date time) {
        // The picker works in device-clock time, so the offset is removed before storing; with a
        // 120-minute difference a shown 14:00 is stored as 12:00.
        mSelectedTime = convertWithDifference(time, false);
        setTimeChangeLabel();
        refreshItemList();
    }

    /**
     * Refreshes first so the decision uses the current availability; delivery-point orders go
     * ahead even when items are not all available.
     */
    public void onPlaceOrder() {
        refreshItemList();
        if ((mCalculatedResult != null && mCalculatedResult.getAllItemsAvailable())
                    || mMenuTypeId == Consts.MENU_TYPE_TIME_SLOT_ORDER) {
            mView.prepareOrder();
        }
    }
}

/*
 * Implements the menu group header binding. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings then reads and clears those bits and updates
 * only the views whose inputs changed. Bit 0x80 means a full refresh and is part of every mask, so
 * invalidateAll, which the constructor calls, makes the first pass update every view. The card's
 * minimum height comes from isNoPic, the image and name come from the menu, and barOperationHours
 * shows the time interval and is hidden when restaurantWithTimeSlots is true.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;

import java.util.TimeZone;

public class ListItemMenuItemGroupParentBindingImpl extends ListItemMenuItemGroupParentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only ll_test is looked up by id, and it goes into slot 4. The other four views occupy
        // slots 0 to 3 of the mapped array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_test, 4);
    }
    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final ImageView mboundView1;

    public ListItemMenuItemGroupParentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the array mapBindings fills. Slots 0 to 3 are the bound views and slot
        // 4 is ll_test.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListItemMenuItemGroupParentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[2]
            );
        // Each mapped view's tag is cleared. setRootTag then associates this binding with the root
        // view.
        this.barOperationHours.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // Replaces the all-ones field initializer with 0x80 and schedules the first full binding
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 alone is enough for a full pass because every mask tested in
                // executeBindings contains it.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // sIncludes is null, so there are no included bindings to check and only this
            // binding's own bits matter.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false, so a caller can tell the variable is not part of this
        // layout. A value of the wrong type fails its cast with a ClassCastException.
        if (BR.menu == variableId) {
            setMenu((Menu) variable);
        }
        else if (BR.DisplayOrderUntil == variableId) {
            setDisplayOrderUntil((Boolean) variable);
        }
        else if (BR.restaurant == variableId) {
            setRestaurant((Restaurant) variable);
        }
        else if (BR.timeZone == variableId) {
            setTimeZone((TimeZone) variable);
        }
        else if (BR.orderLead == variableId) {
            setOrderLead((Integer) variable);
        }
        else if (BR.isNoPic == variableId) {
            setIsNoPic((Boolean) variable);
        }
        else if (BR.restaurantWithTimeSlots == variableId) {
            setRestaurantWithTimeSlots((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMenu(@Nullable Menu Menu) {
        // Every setter follows the same order: store the value, set its bit under the lock, notify
        // property observers, then request the rebind that reads the bit.
        this.mMenu = Menu;
        synchronized(this) {
            // Bit 0x1 is inside masks 0x9f and 0x81. A menu change therefore reruns the time
            // interval, the image and the name, but not the height or the visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.menu);
        super.requestRebind();
    }
    @Override
    public void setDisplayOrderUntil(@Nullable Boolean DisplayOrderUntil) {
        this.mDisplayOrderUntil = DisplayOrderUntil;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.DisplayOrderUntil);
        super.requestRebind();
    }
    @Override
    public void setRestaurant(@Nullable Restaurant Restaurant) {
        this.mRestaurant = Restaurant;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.restaurant);
        super.requestRebind();
    }
    @Override
    public void setTimeZone(@Nullable TimeZone TimeZone) {
        this.mTimeZone = TimeZone;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.timeZone);
        super.requestRebind();
    }
    @Override
    public void setOrderLead(@Nullable Integer OrderLead) {
        this.mOrderLead = OrderLead;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.orderLead);
        super.requestRebind();
    }
    @Override
    public void setIsNoPic(@Nullable Boolean IsNoPic) {
        this.mIsNoPic = IsNoPic;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isNoPic);
        super.requestRebind();
    }
    @Override
    public void setRestaurantWithTimeSlots(@Nullable Boolean RestaurantWithTimeSlots) {
        this.mRestaurantWithTimeSlots = RestaurantWithTimeSlots;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.restaurantWithTimeSlots);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and reset under the lock. A setter that runs during this pass
        // sets its bit on the fresh zero, so the change is picked up by the next pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is copied to a local once, so every view updated in this pass sees the same
        // values.
        com.lorlalin.core.core.api.model.Menu menu = mMenu;
        boolean displayOrderUntil = false;
        java.lang.Boolean displayOrderUntilJavaLangObjectNull = mDisplayOrderUntil;
        com.lorlalin.core.core.api.model.Restaurant restaurant = mRestaurant;
        java.util.TimeZone timeZone = mTimeZone;
        java.lang.Integer orderLeadJavaLangObjectNull = mOrderLead;
        java.util.List<com.lorlalin.core.core.api.model.DigitalAsset> menuDigitalAssets = null;
        java.lang.Boolean isNoPicJavaLangObjectNull = mIsNoPic;
        float textViewAndroidMinHeight = 0;
        int orderLead = 0;
        boolean restaurantWithTimeSlots = false;
        java.lang.Boolean restaurantWithTimeSlotsJavaLangObjectNull = mRestaurantWithTimeSlots;
        boolean isNoPic = false;
        int pickStatusRestaurantVisibility = 0;
        java.util.ArrayList<com.lorlalin.core.core.api.model.AvailabilitySchedule> menuAvailabilitySchedule = null;
        java.lang.String menuName = null;

        // 0x9f covers menu, DisplayOrderUntil, restaurant, timeZone, orderLead and the
        // full-refresh bit. A null menu leaves the schedule null. safeUnbox turns a null Boolean
        // into false and a null Integer into 0.
        if ((dirtyFlags & 0x9fL) != 0) {



                if (menu != null) {
                    // read menu.availabilitySchedule
                    menuAvailabilitySchedule = menu.getAvailabilitySchedule();
                }


                // read safeUnbox(DisplayOrderUntil)
                displayOrderUntil = androidx.databinding.ViewDataBinding.safeUnbox(displayOrderUntilJavaLangObjectNull);

                // read safeUnbox(orderLead)
                orderLead = androidx.databinding.ViewDataBinding.safeUnbox(orderLeadJavaLangObjectNull);
        // This block is nested inside the 0x9f block, which works because the bits of 0x81 are a
        // subset of 0x9f. digitalAssets and name stay null when menu is null.
        if ((dirtyFlags & 0x81L) != 0) {

                    if (menu != null) {
                        // read menu.digitalAssets
                        menuDigitalAssets = menu.getDigitalAssets();
                        // read menu.name
                        menuName = menu.getName();
                    }
                }
        }
        // Example: after only setIsNoPic(true), the flags are 0x20. This block and the
        // setMinHeight call run, while masks 0x9f, 0x81 and 0xc0 all test zero and leave their
        // views untouched.
        if ((dirtyFlags & 0xa0L) != 0) {



                // read safeUnbox(isNoPic)
                isNoPic = androidx.databinding.ViewDataBinding.safeUnbox(isNoPicJavaLangObjectNull);
            // Records in the local flag copy which branch of the ternary is taken: 0x200 for true,
            // 0x100 for false.
            if((dirtyFlags & 0xa0L) != 0) {
                if(isNoPic) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read isNoPic ? @dimen/menu_item_group_parent_min_height_no_pic : @dimen/menu_item_group_parent_min_height
                textViewAndroidMinHeight = isNoPic ? mboundView0.getResources().getDimension(R.dimen.menu_item_group_parent_min_height_no_pic) : mboundView0.getResources().getDimension(R.dimen.menu_item_group_parent_min_height);
        }
        // A null restaurantWithTimeSlots unboxes to false, so barOperationHours stays VISIBLE.
        // Only an explicit true hides it: for example, setRestaurantWithTimeSlots(true) leaves
        // flags 0x40 and gives GONE.
        if ((dirtyFlags & 0xc0L) != 0) {



                // read safeUnbox(restaurantWithTimeSlots)
                restaurantWithTimeSlots = androidx.databinding.ViewDataBinding.safeUnbox(restaurantWithTimeSlotsJavaLangObjectNull);
            if((dirtyFlags & 0xc0L) != 0) {
                if(restaurantWithTimeSlots) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read restaurantWithTimeSlots ? View.GONE : View.VISIBLE
                pickStatusRestaurantVisibility = restaurantWithTimeSlots ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // Visibility is applied before showTimeInterval writes the text, and both calls run on a
        // full refresh.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.barOperationHours.setVisibility(pickStatusRestaurantVisibility);
        }
        if ((dirtyFlags & 0x9fL) != 0) {

            // showTimeInterval receives all five time-related inputs at once, so a change to any
            // one of them recomputes the whole interval.
            com.lorlalin.core.features.binding.TimeBinding.showTimeInterval(this.barOperationHours, menuAvailabilitySchedule, timeZone, orderLead, displayOrderUntil, restaurant);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            com.lorlalin.core.features.menu.CustomBinding.setMinHeight(this.mboundView0, textViewAndroidMinHeight);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // The placeholder drawable is resolved from the image view on each pass through this
            // block and passed along with the asset list. The menu name is set in the same pass.
            com.lorlalin.core.features.binding.PicassoBinding.loadImageFromDigitalAssets(this.mboundView1, menuDigitalAssets, getDrawableFromResource(this.mboundView1, R.drawable.item_list_placeholder));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, menuName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): menu
        flag 1 (0x2L): DisplayOrderUntil
        flag 2 (0x4L): restaurant
        flag 3 (0x8L): timeZone
        flag 4 (0x10L): orderLead
        flag 5 (0x20L): isNoPic
        flag 6 (0x40L): restaurantWithTimeSlots
        flag 7 (0x80L): null
        flag 8 (0x100L): isNoPic ? @dimen/menu_item_group_parent_min_height_no_pic : @dimen/menu_item_group_parent_min_height
        flag 9 (0x200L): isNoPic ? @dimen/menu_item_group_parent_min_height_no_pic : @dimen/menu_item_group_parent_min_height
        flag 10 (0x400L): restaurantWithTimeSlots ? View.GONE : View.VISIBLE
        flag 11 (0x800L): restaurantWithTimeSlots ? View.GONE : View.VISIBLE
    flag mapping end*/
}

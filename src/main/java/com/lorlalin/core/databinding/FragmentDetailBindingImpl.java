/*
 * Keeps a detail layout's views in step with a DetailViewModel and four other bound variables. It
 * decides which order-flow buttons, containers and prep-time labels are visible, fills their
 * texts, icons and brand colors, and routes three clicks to a DetailUserActionsListener. Setters
 * and onFieldChange only set bits in the dirty words and request a rebind. executeBindings then
 * takes and clears those bits under the object lock, recomputes only the values whose inputs
 * changed, and writes them to the views. Observables registered under ids 0 to 23 map to bits 0x1
 * to 0x800000, the five variables to 0x1000000 to 0x10000000, and invalidateAll to 0x20000000.
 */
package com.lorlalin.core.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.features.details.DetailBindings;
import com.lorlalin.core.features.details.DetailUserActionsListener;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.features.menu.BindingAdapters;
import com.lorlalin.core.generated.callback.OnClickListener;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.TimeZone;

/**
 * Implements the abstract FragmentDetailBinding and also serves as the OnClickListener.Listener
 * for its own click callbacks, so every click on a bound view comes back into
 * _internalCallbackOnClick with a small source id. Per-instance state is the three dirty words
 * plus the variables stored by the setters. The view fields declared here are final and fixed by
 * the constructor.
 */
public class FragmentDetailBindingImpl extends FragmentDetailBinding implements OnClickListener.Listener {

    /**
     * Describes the two layouts included directly under the root view (index 0): their tags, their
     * layout resources, and the binding-array slots 36 and 37 where mapBindings places their
     * bindings. It is shared by every instance and filled once in the static block.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expression but are still handed to the superclass
     * as fields to slots 38 to 53 of the same binding array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 54 is the size of the binding array. Slots 0 to 35 hold views that take part in
        // bindings, 36 and 37 hold the includes, and 38 to 53 hold the id-only views. It must
        // equal the count that the public constructor passes to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(54);
        sIncludes.setIncludes(0, 
            new String[] {"part_toolbar_detail_new", "part_expanded_buttons_layout"},
            new int[] {36, 37},
            new int[] {R.layout.part_toolbar_detail_new,
                R.layout.part_expanded_buttons_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_bg, 38);
        sViewsWithIds.put(R.id.restaurantImageViewBlur, 39);
        sViewsWithIds.put(R.id.separator_line_v2, 40);
        sViewsWithIds.put(R.id.single_flow_lay, 41);
        sViewsWithIds.put(R.id.fb_scan_item, 42);
        sViewsWithIds.put(R.id.view_more_campuses, 43);
        sViewsWithIds.put(R.id.view_more_campuses_icn, 44);
        sViewsWithIds.put(R.id.view_more_campuses_text, 45);
        sViewsWithIds.put(R.id.menu_item_search, 46);
        sViewsWithIds.put(R.id.search, 47);
        sViewsWithIds.put(R.id.filter_glucose, 48);
        sViewsWithIds.put(R.id.dietary_txt, 49);
        sViewsWithIds.put(R.id.feedback_lay, 50);
        sViewsWithIds.put(R.id.feedback_txt, 51);
        sViewsWithIds.put(R.id.favorite_txt, 52);
        sViewsWithIds.put(R.id.favorite_img, 53);
    }
    // views
    @Nullable
    private final PartToolbarDetailNewBinding mboundView0;
    /**
     * Bindings of the two included layouts, taken from slots 36 and 37. They receive the view
     * model, listener, full-screen flag and lifecycle owner from this class. Their own dirty state
     * is checked in hasPendingBindings and executed at the end of executeBindings.
     */
    @Nullable
    private final PartExpandedButtonsLayoutBinding mboundView01;
    /**
     * TextView at slot 11. Its text is the view model's time-slot order title, or the label_order
     * string when that title is null. Like the TextViews at slots 5, 8, 14, 21 and 28, it is
     * VISIBLE only when the view model reports text-only order flow.
     */
    @NonNull
    private final TextView mboundView11;
    /**
     * Container at slot 12. It is VISIBLE only when data is not loading, the dine-in or
     * quick-order flow is enabled and not ended, and countFlow is exactly 1.
     */
    @NonNull
    private final FrameLayout mboundView12;
    @NonNull
    private final TextView mboundView14;
    /**
     * LinearLayout at slot 15. Together with the one at slot 22, it follows dataLoadedVisibility:
     * VISIBLE exactly while isDataLoading is false or the observable is missing.
     */
    @NonNull
    private final LinearLayout mboundView15;
    /**
     * Take-out container at slot 19. It is VISIBLE only when data is not loading, countFlow is 1,
     * and either take-out is enabled and not ended or take-out is not opened yet.
     */
    @NonNull
    private final FrameLayout mboundView19;
    @NonNull
    private final TextView mboundView21;
    @NonNull
    private final LinearLayout mboundView22;
    /**
     * Delivery container at slot 26. It follows the same rule as the take-out container but reads
     * the delivery observables: not loading, countFlow 1, and either enabled-and-not-ended or not
     * opened yet.
     */
    @NonNull
    private final FrameLayout mboundView26;
    @NonNull
    private final TextView mboundView28;
    /**
     * Container at slot 3. It is VISIBLE only when data is not loading, countFlow is 0 and
     * menuCount is above 0.
     */
    @NonNull
    private final FrameLayout mboundView3;
    @NonNull
    private final TextView mboundView5;
    /**
     * Container at slot 6. It is VISIBLE only when data is not loading, isPayAtTheCounter is true
     * and countFlow is below 2.
     */
    @NonNull
    private final FrameLayout mboundView6;
    @NonNull
    private final TextView mboundView8;
    /**
     * Time-slot container at slot 9. It is VISIBLE only when data is not loading, the time-slot
     * flow is enabled and not ended, and countFlow is exactly 1.
     */
    @NonNull
    private final FrameLayout mboundView9;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback9;
    /**
     * Click callbacks, created once in the constructor with source ids 1, 3 and 2 for mCallback9,
     * mCallback11 and mCallback10. Each is built from this binding and an id only, and
     * _internalCallbackOnClick reads mListener at click time. A new listener therefore takes
     * effect without reattaching them.
     */
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnClickListener mCallback10;

    /**
     * Walks the inflated root with mapBindings to collect the 54 slots described by sIncludes and
     * sViewsWithIds, then hands the filled array to the private constructor.
     */
    public FragmentDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type and stores it. A slot whose view has a different type than
     * the layout declares fails here with ClassCastException.
     */
    private FragmentDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 24 is the number of local observable ids this class registers. It matches cases 0 to 23
        // in onFieldChange and the ids passed to updateRegistration in executeBindings.
        super(bindingComponent, root, 24
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[23]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[25]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.ImageView) bindings[32]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[49]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.RelativeLayout) bindings[34]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[52]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[27]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[29]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[42]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[20]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[10]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.RelativeLayout) bindings[50]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[51]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[48]
            , (android.widget.RelativeLayout) bindings[46]
            , (android.widget.RelativeLayout) bindings[30]
            , (com.lorlalin.core.utils.ui.widgets.PullToZoomScrollViewExWithBinding) bindings[1]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[47]
            , (android.view.View) bindings[40]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.ImageView) bindings[44]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[45]
            );
        // Clears the tag of each bound view once mapBindings has located it. The root view is
        // tagged again by setRootTag further down.
        this.deliveryPrepClockSingleFlow.setTag(null);
        this.deliveryPrepTimeLblSingleFlow.setTag(null);
        this.deliveryPrepTimeLblTvSingleFlow.setTag(null);
        this.diatarySelection.setTag(null);
        this.dietary.setTag(null);
        this.favorite.setTag(null);
        this.favoriteLay.setTag(null);
        this.fbBrowseAll.setTag(null);
        this.fbDelivery.setTag(null);
        this.fbDineIn.setTag(null);
        this.fbFloatingLayout.setTag(null);
        this.fbPay.setTag(null);
        this.fbTakeOut.setTag(null);
        this.fbTimeSlot.setTag(null);
        this.feedback.setTag(null);
        // Each included binding comes from the slot reserved by sIncludes, and setContainedBinding
        // registers this binding as its container.
        this.mboundView0 = (com.lorlalin.core.databinding.PartToolbarDetailNewBinding) bindings[36];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (com.lorlalin.core.databinding.PartExpandedButtonsLayoutBinding) bindings[37];
        setContainedBinding(this.mboundView01);
        this.mboundView11 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.FrameLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView19 = (android.widget.FrameLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView21 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.LinearLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView26 = (android.widget.FrameLayout) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView28 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.FrameLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.plusControlMenu.setTag(null);
        this.pullToZoomScrollViewDetail.setTag(null);
        this.rootLayout.setTag(null);
        this.scanItemFl.setTag(null);
        this.takeOutClockSingleFlow.setTag(null);
        this.takeOutPrepTimeLblSingleFlow.setTag(null);
        this.takeOutPrepTimeLblTvSingleFlow.setTag(null);
        // Attaches this binding to the root view so that it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        mCallback11 = new OnClickListener(this, 3);
        mCallback10 = new OnClickListener(this, 2);
        // Marks everything dirty, so the first executeBindings pushes every value and attaches the
        // click callbacks, which are only set during a full refresh.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only bit 0x20000000 is set. Every view-update mask in executeBindings contains it (for
        // example 0x30498080, 0x21000000 or plain 0x20000000), so this single bit forces a full
        // recomputation. The other two words are cleared.
        synchronized(this) {
                mDirtyFlags = 0x20000000L;
                mDirtyFlags_1 = 0x0L;
                mDirtyFlags_2 = 0x0L;
        }
        // The included bindings keep their own dirty state, so each is invalidated separately
        // before a rebind is requested for this one.
        mboundView0.invalidateAll();
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Bindings are pending if any bit is set in any of the three words, or if either included
        // binding has pending work. The lock is the same one the setters and field handlers hold
        // when they write the words.
        synchronized(this) {
            if (mDirtyFlags != 0 || mDirtyFlags_1 != 0 || mDirtyFlags_2 != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches a variable id to its typed setter. An object of the wrong type fails the cast
     * with ClassCastException, and a null is stored as given. An unknown id changes nothing and
     * returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (BR.listener == variableId) {
                setListener((com.lorlalin.core.features.details.DetailUserActionsListener) variable);
            }
            else if (BR.notFullScreen == variableId) {
                setNotFullScreen((java.lang.Boolean) variable);
            }
            else if (BR.specialHolder == variableId) {
                setSpecialHolder((com.lorlalin.core.core.api.model.SpecialHolder) variable);
            }
            else if (BR.timeZone == variableId) {
                setTimeZone((java.util.TimeZone) variable);
            }
            else if (BR.viewmodel == variableId) {
                setViewmodel((com.lorlalin.core.features.details.DetailViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Each variable setter follows the same order: store the value, set its dirty bit under the
     * lock, notify observers of this binding, then request a rebind. The listener bit 0x1000000
     * falls only inside mask 0x21000000, so a listener change recomputes nothing else.
     */
    @Override
    public void setListener(@Nullable com.lorlalin.core.features.details.DetailUserActionsListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    /**
     * Bit 0x2000000 is tested only by mask 0x22000000, which passes the value on to the included
     * toolbar binding.
     */
    @Override
    public void setNotFullScreen(@Nullable java.lang.Boolean NotFullScreen) {
        this.mNotFullScreen = NotFullScreen;
        synchronized(this) {
            mDirtyFlags |= 0x2000000L;
        }
        notifyPropertyChanged(BR.notFullScreen);
        super.requestRebind();
    }
    /**
     * Bit 0x4000000 is tested only by mask 0x24000000, which hands the holder to the pull-to-zoom
     * scroll view.
     */
    @Override
    public void setSpecialHolder(@Nullable com.lorlalin.core.core.api.model.SpecialHolder SpecialHolder) {
        this.mSpecialHolder = SpecialHolder;
        synchronized(this) {
            mDirtyFlags |= 0x4000000L;
        }
        notifyPropertyChanged(BR.specialHolder);
        super.requestRebind();
    }
    /**
     * Bit 0x8000000 is tested only by mask 0x28000000. Example: if only this setter was called,
     * dirtyFlags is 0x8000000, the large 0x30ffffff block is skipped, and the only view call made
     * is pullToZoomScrollViewDetail.timeZone.
     */
    @Override
    public void setTimeZone(@Nullable java.util.TimeZone TimeZone) {
        this.mTimeZone = TimeZone;
        synchronized(this) {
            mDirtyFlags |= 0x8000000L;
        }
        notifyPropertyChanged(BR.timeZone);
        super.requestRebind();
    }
    /**
     * Bit 0x10000000 is part of every mask that begins with 0x30. Replacing the view model
     * therefore recomputes every derived value and re-registers each observable read along the
     * branches that are taken.
     */
    @Override
    public void setViewmodel(@Nullable com.lorlalin.core.features.details.DetailViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    /**
     * The owner is stored by the superclass and then passed on to both included bindings as well.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a registered observable changes; localFieldId is the id that was given to
     * updateRegistration. Case n marks bit 1 shifted left by n: case 0 gives 0x1 and case 22 gives
     * 0x400000. A true result asks for a rebind. Unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsTimeSlotOrderFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewmodelIsPlusControlExpanded((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewmodelIsDineInOrQuickOrderFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewmodelIsTakeOutFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewmodelPickupIncrement((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewmodelTimeSlotOrderBtnTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelMRestaurant((androidx.databinding.ObservableField<com.lorlalin.core.core.api.model.Restaurant>) object, fieldId);
            case 7 :
                return onChangeViewmodelIsVarLeadTime((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeViewmodelIsDataLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeViewmodelIsTimeSlotOrderFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeViewmodelIsTakeOutFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeViewmodelIsScanAndPayFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeViewmodelMenuCount((androidx.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewmodelIsDeliveryNotOpenedYet((androidx.databinding.ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeViewmodelIsTakeOutNotOpenedYet((androidx.databinding.ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeViewmodelIsDeliveryFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeViewmodelDeliveryStartTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeViewmodelTakeOutStartTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeViewmodelDeliveryIncrement((androidx.databinding.ObservableInt) object, fieldId);
            case 19 :
                return onChangeViewmodelIsDeliveryFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 20 :
                return onChangeViewmodelIsPayAtTheCounter((androidx.databinding.ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeViewmodelIsDietryFilterActive((androidx.databinding.ObservableBoolean) object, fieldId);
            case 22 :
                return onChangeViewmodelCountFlow((androidx.databinding.ObservableInt) object, fieldId);
            case 23 :
                return onChangeViewmodelIsDineInOrQuickOrderFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to a whole-object change (fieldId BR._all) and ignores every other
     * field id. The observable argument itself is never read. Changing a registration id in
     * executeBindings without changing the matching case here would mark the wrong bit.
     */
    private boolean onChangeViewmodelIsTimeSlotOrderFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsTimeSlotOrderFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsPlusControlExpanded(androidx.databinding.ObservableBoolean ViewmodelIsPlusControlExpanded, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDineInOrQuickOrderFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsDineInOrQuickOrderFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTakeOutFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsTakeOutFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelPickupIncrement(androidx.databinding.ObservableInt ViewmodelPickupIncrement, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelTimeSlotOrderBtnTitle(androidx.databinding.ObservableField<java.lang.String> ViewmodelTimeSlotOrderBtnTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 also covers the plain mIsDietryPreferences field, because executeBindings reads
     * both in the same block and passes them together to initPlusControlMenu.
     */
    private boolean onChangeViewmodelMRestaurant(androidx.databinding.ObservableField<com.lorlalin.core.core.api.model.Restaurant> ViewmodelMRestaurant, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsVarLeadTime(androidx.databinding.ObservableBoolean ViewmodelIsVarLeadTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 appears in many masks. The browse-all, pay, time-slot, dine-in, take-out, delivery
     * and floating containers, and the layouts at slots 15 and 22, all depend on the loading
     * state.
     */
    private boolean onChangeViewmodelIsDataLoading(androidx.databinding.ObservableBoolean ViewmodelIsDataLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTimeSlotOrderFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsTimeSlotOrderFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTakeOutFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsTakeOutFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsScanAndPayFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsScanAndPayFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelMenuCount(androidx.databinding.ObservableInt ViewmodelMenuCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDeliveryNotOpenedYet(androidx.databinding.ObservableBoolean ViewmodelIsDeliveryNotOpenedYet, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTakeOutNotOpenedYet(androidx.databinding.ObservableBoolean ViewmodelIsTakeOutNotOpenedYet, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDeliveryFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsDeliveryFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelDeliveryStartTime(androidx.databinding.ObservableField<java.lang.String> ViewmodelDeliveryStartTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelTakeOutStartTime(androidx.databinding.ObservableField<java.lang.String> ViewmodelTakeOutStartTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelDeliveryIncrement(androidx.databinding.ObservableInt ViewmodelDeliveryIncrement, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDeliveryFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsDeliveryFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsPayAtTheCounter(androidx.databinding.ObservableBoolean ViewmodelIsPayAtTheCounter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDietryFilterActive(androidx.databinding.ObservableBoolean ViewmodelIsDietryFilterActive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400000 is in every flow-container and lead-label mask. Per-flow containers and lead
     * labels need countFlow 1, browse-all needs 0, pay needs below 2, and the floating layout
     * needs above 1.
     */
    private boolean onChangeViewmodelCountFlow(androidx.databinding.ObservableInt ViewmodelCountFlow, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDineInOrQuickOrderFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsDineInOrQuickOrderFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on rebind. It takes and clears the dirty words, copies the five variables into locals,
     * and then evaluates conditions in stages. Each branch outcome is recorded as an extra bit in
     * the local dirtyFlags or dirtyFlags_1, so later stages read an observable only when its value
     * can still change the result. Finally it writes only the views whose mask meets a set bit,
     * then executes the included bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        long dirtyFlags_2 = 0;
        // The words are copied and zeroed under the lock. A change that arrives while the views
        // are being updated therefore sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
            dirtyFlags_2 = mDirtyFlags_2;
            mDirtyFlags_2 = 0;
        }
        // Each variable is read once into a local, so a setter that runs during this pass cannot
        // change the values halfway through.
        DetailUserActionsListener listener = mListener;
        java.lang.Boolean notFullScreen = mNotFullScreen;
        SpecialHolder specialHolder = mSpecialHolder;
        TimeZone timeZone = mTimeZone;
        DetailViewModel viewmodel = mViewmodel;
        boolean viewmodelTimeSlotOrderBtnTitleNotNull = false;
        boolean viewmodelIsVarLeadTimeNot = false;
        boolean viewmodelIsDataLoadingNot = false;
        boolean viewmodelDeliveryStartTimeIsEmpty = false;
        boolean viewmodelTakeOutStartTimeIsEmpty = false;
        int plusControlMenuVisibility = 0;
        boolean viewmodelMIsDietryPreferences = false;
        Restaurant viewmodelMRestaurantGet = null;
        int scanItemVisibility = 0;
        Drawable fbDeliveryDrawable = null;
        Drawable fbPayDrawable = null;
        Drawable fbDineInDrawable = null;
        Drawable fbTakeOutDrawable = null;
        Drawable fbBrowseAllDrawable = null;
        Drawable fbTimeSlotDrawable = null;
        java.lang.String viewmodelCompanyAccentColor = null;
        boolean viewmodelIsDietryFilterActiveGet = false;
        java.lang.String viewmodelTimeSlotOrderBtnTitleGet = null;
        ObservableField<java.lang.String> viewmodelDeliveryStartTime = null;
        java.lang.String viewmodelDeliveryStartTimeGet = null;
        ObservableField<java.lang.String> viewmodelTakeOutStartTime = null;
        java.lang.String viewmodelTakeOutStartTimeGet = null;
        int orderFlowTextVisibility = 0;
        int dataLoadedVisibility = 0;

        // Mask 0x30ffffff covers the 24 observable bits plus the view-model and full-refresh bits.
        // When only the listener, notFullScreen, specialHolder or timeZone changed, this whole
        // first stage is skipped and the derived locals keep their defaults. No view receives
        // those defaults, because their apply masks miss too.
        if ((dirtyFlags & 0x30ffffffL) != 0) {

            if ((dirtyFlags & 0x30000002L) != 0) {
                ObservableBoolean viewmodelIsPlusControlExpanded = null;
                boolean viewmodelIsPlusControlExpandedGet = false;

                if (viewmodel != null) {
                    // read viewmodel.isPlusControlExpanded
                    viewmodelIsPlusControlExpanded = viewmodel.isPlusControlExpanded;
                }
                // Registration id 1 ties this observable to
                // onChangeViewmodelIsPlusControlExpanded. With a null view model, null is
                // registered and the menu ends up GONE because the value defaults to false.
                updateRegistration(1, viewmodelIsPlusControlExpanded);

                if (viewmodelIsPlusControlExpanded != null) {
                    viewmodelIsPlusControlExpandedGet = viewmodelIsPlusControlExpanded.get();
                }
                if ((dirtyFlags & 0x30000002L) != 0) {
                    if (viewmodelIsPlusControlExpandedGet) {
                        dirtyFlags_1 |= 0x8000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x4000000L;
                    }
                }
                plusControlMenuVisibility = ((viewmodelIsPlusControlExpandedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x30000020L) != 0) {
                ObservableField<java.lang.String> viewmodelTimeSlotOrderBtnTitle = null;

                if (viewmodel != null) {
                    // read viewmodel.timeSlotOrderBtnTitle
                    viewmodelTimeSlotOrderBtnTitle = viewmodel.timeSlotOrderBtnTitle;
                }
                updateRegistration(5, viewmodelTimeSlotOrderBtnTitle);

                if (viewmodelTimeSlotOrderBtnTitle != null) {
                    viewmodelTimeSlotOrderBtnTitleGet = viewmodelTimeSlotOrderBtnTitle.get();
                }
                viewmodelTimeSlotOrderBtnTitleNotNull = (viewmodelTimeSlotOrderBtnTitleGet) != (null);
                if ((dirtyFlags & 0x30000020L) != 0) {
                    if (viewmodelTimeSlotOrderBtnTitleNotNull) {
                        dirtyFlags |= 0x80000000000L;
                    }
                    else {
                        dirtyFlags |= 0x40000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x30000040L) != 0) {
                ObservableField<Restaurant> viewmodelMRestaurant = null;

                // mIsDietryPreferences is a plain field, not an observable. A change to it is only
                // seen when mRestaurant changes, the view model is replaced, or a full refresh
                // marks this block.
                if (viewmodel != null) {
                    // read viewmodel.mRestaurant
                    viewmodelMRestaurant = viewmodel.mRestaurant;
                    // read viewmodel.mIsDietryPreferences
                    viewmodelMIsDietryPreferences = viewmodel.mIsDietryPreferences;
                }
                updateRegistration(6, viewmodelMRestaurant);

                if (viewmodelMRestaurant != null) {
                    viewmodelMRestaurantGet = viewmodelMRestaurant.get();
                }
            }
            // Mask 0x304b8488 joins the inputs of the two lead-time labels: 0x498080 for delivery
            // and 0x420488 for take-out. Both include isVarLeadTime (0x80) and countFlow
            // (0x400000).
            if ((dirtyFlags & 0x304b8488L) != 0) {
                ObservableBoolean viewmodelIsVarLeadTime = null;

                if (viewmodel != null) {
                    // read viewmodel.isVarLeadTime
                    viewmodelIsVarLeadTime = viewmodel.isVarLeadTime;
                }
                updateRegistration(7, viewmodelIsVarLeadTime);

                // read !viewmodel.isVarLeadTime.get()
                viewmodelIsVarLeadTimeNot = (viewmodelIsVarLeadTime != null) ? !viewmodelIsVarLeadTime.get() : true;
                // A missing isVarLeadTime observable counts as not variable (true). That outcome
                // lets the delivery and take-out enabled flags be read later, through dirtyFlags
                // 0x800000000 and dirtyFlags_1 0x8000000000 respectively.
                if ((dirtyFlags & 0x30498080L) != 0) {
                    if (viewmodelIsVarLeadTimeNot) {
                        dirtyFlags |= 0x800000000L;
                    }
                    else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                if ((dirtyFlags & 0x30420488L) != 0) {
                    if (viewmodelIsVarLeadTimeNot) {
                        dirtyFlags_1 |= 0x8000000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x4000000000L;
                    }
                }
            }
            // Mask 0x30d8f70d is the union of every visibility rule that depends on isDataLoading,
            // and a missing observable counts as not loading. Each sub-block below records, for
            // one rule, whether loading is false. Only that outcome lets the rule's other
            // observables be read.
            if ((dirtyFlags & 0x30d8f70dL) != 0) {
                ObservableBoolean viewmodelIsDataLoading = null;

                if (viewmodel != null) {
                    // read viewmodel.isDataLoading
                    viewmodelIsDataLoading = viewmodel.isDataLoading;
                }
                updateRegistration(8, viewmodelIsDataLoading);

                // read !viewmodel.isDataLoading.get()
                viewmodelIsDataLoadingNot = (viewmodelIsDataLoading != null) ? !viewmodelIsDataLoading.get() : true;
                // Pay rule (mask 0x30500100): not loading records 0x2000000000, which later allows
                // the isPayAtTheCounter read.
                if ((dirtyFlags & 0x30500100L) != 0) {
                    if (viewmodelIsDataLoadingNot) {
                        dirtyFlags |= 0x2000000000L;
                    }
                    else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
                // Delivery container rule (mask 0x3048a100): not loading records
                // 0x2000000000000000, which allows the isDeliveryFlowEnabled read and the
                // not-ended checks.
                if ((dirtyFlags & 0x3048a100L) != 0) {
                    if (viewmodelIsDataLoadingNot) {
                        dirtyFlags |= 0x2000000000000000L;
                    }
                    else {
                        dirtyFlags |= 0x1000000000000000L;
                    }
                }
                // Dine-in rule (mask 0x30c00104): not loading records 0x8000000000000000, which
                // allows the isDineInOrQuickOrderFlowEnabled read.
                if ((dirtyFlags & 0x30c00104L) != 0) {
                    if (viewmodelIsDataLoadingNot) {
                        dirtyFlags |= 0x8000000000000000L;
                    }
                    else {
                        dirtyFlags |= 0x4000000000000000L;
                    }
                }
                // Take-out container rule (mask 0x30404508): not loading records dirtyFlags_1 0x2,
                // which allows the isTakeOutFlowEnabled branch bookkeeping.
                if ((dirtyFlags & 0x30404508L) != 0) {
                    if (viewmodelIsDataLoadingNot) {
                        dirtyFlags_1 |= 0x2L;
                    }
                    else {
                        dirtyFlags_1 |= 0x1L;
                    }
                }
                // Time-slot rule (mask 0x30400301): not loading records dirtyFlags_1 0x20, which
                // allows the isTimeSlotOrderFlowEnabled read.
                if ((dirtyFlags & 0x30400301L) != 0) {
                    if (viewmodelIsDataLoadingNot) {
                        dirtyFlags_1 |= 0x20L;
                    }
                    else {
                        dirtyFlags_1 |= 0x10L;
                    }
                }
                // Browse-all rule (mask 0x30401100): not loading records dirtyFlags_1 0x800, which
                // allows the countFlow == 0 test.
                if ((dirtyFlags & 0x30401100L) != 0) {
                    if (viewmodelIsDataLoadingNot) {
                        dirtyFlags_1 |= 0x800L;
                    }
                    else {
                        dirtyFlags_1 |= 0x400L;
                    }
                }
                // Floating-layout rule (mask 0x30400100): not loading records dirtyFlags_1
                // 0x80000, which allows the countFlow > 1 test.
                if ((dirtyFlags & 0x30400100L) != 0) {
                    if (viewmodelIsDataLoadingNot) {
                        dirtyFlags_1 |= 0x80000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x30000100L) != 0) {
                    if (viewmodelIsDataLoadingNot) {
                        dirtyFlags_1 |= 0x800000000000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x400000000000000L;
                    }
                }
                if ((dirtyFlags & 0x30000100L) != 0) {
                    dataLoadedVisibility = ((viewmodelIsDataLoadingNot) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            if ((dirtyFlags & 0x30000800L) != 0) {
                ObservableBoolean viewmodelIsScanAndPayFlowEnabled = null;
                boolean viewmodelIsScanAndPayFlowEnabledGet = false;

                if (viewmodel != null) {
                    // read viewmodel.isScanAndPayFlowEnabled
                    viewmodelIsScanAndPayFlowEnabled = viewmodel.isScanAndPayFlowEnabled;
                }
                // Registration id 11. The scan item follows this flag directly, with no loading or
                // countFlow condition.
                updateRegistration(11, viewmodelIsScanAndPayFlowEnabled);

                if (viewmodelIsScanAndPayFlowEnabled != null) {
                    viewmodelIsScanAndPayFlowEnabledGet = viewmodelIsScanAndPayFlowEnabled.get();
                }
                if ((dirtyFlags & 0x30000800L) != 0) {
                    if (viewmodelIsScanAndPayFlowEnabledGet) {
                        dirtyFlags_1 |= 0x20000000000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x10000000000000L;
                    }
                }
                scanItemVisibility = ((viewmodelIsScanAndPayFlowEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x30050000 covers deliveryStartTime and deliveryIncrement, the two inputs of
            // the delivery prep-time text.
            if ((dirtyFlags & 0x30050000L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.deliveryStartTime
                    viewmodelDeliveryStartTime = viewmodel.deliveryStartTime;
                }
                updateRegistration(16, viewmodelDeliveryStartTime);

                if (viewmodelDeliveryStartTime != null) {
                    viewmodelDeliveryStartTimeGet = viewmodelDeliveryStartTime.get();
                }
                // A null start time leaves IsEmpty false, so the text takes the R.string.after
                // form with a null argument. Only an exact empty string switches it to the
                // increment form.
                if (viewmodelDeliveryStartTimeGet != null) {
                    viewmodelDeliveryStartTimeIsEmpty = viewmodelDeliveryStartTimeGet.equals("");
                }
                // The recorded bit decides which format input the second stage reads: dirtyFlags_1
                // 0x2000000 reads deliveryIncrement, and 0x1000000 re-reads the start time for the
                // after text.
                if ((dirtyFlags & 0x30050000L) != 0) {
                    if (viewmodelDeliveryStartTimeIsEmpty) {
                        dirtyFlags_1 |= 0x2000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x1000000L;
                    }
                }
            }
            // Take-out counterpart, using takeOutStartTime and pickupIncrement (mask 0x30020010).
            // It records dirtyFlags_1 0x2000 when the start time is empty and 0x1000 otherwise.
            if ((dirtyFlags & 0x30020010L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.takeOutStartTime
                    viewmodelTakeOutStartTime = viewmodel.takeOutStartTime;
                }
                updateRegistration(17, viewmodelTakeOutStartTime);

                if (viewmodelTakeOutStartTime != null) {
                    viewmodelTakeOutStartTimeGet = viewmodelTakeOutStartTime.get();
                }
                if (viewmodelTakeOutStartTimeGet != null) {
                    viewmodelTakeOutStartTimeIsEmpty = viewmodelTakeOutStartTimeGet.equals("");
                }
                if ((dirtyFlags & 0x30020010L) != 0) {
                    if (viewmodelTakeOutStartTimeIsEmpty) {
                        dirtyFlags_1 |= 0x2000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x1000L;
                    }
                }
            }
            if ((dirtyFlags & 0x30000000L) != 0) {
                boolean orderFlowTextOnly = false;

                // isOrderFlowTextOnly() and companyAccentColor are plain reads, not observables.
                // Icons, captions and brand colors therefore only change on setViewmodel or
                // invalidateAll.
                if (viewmodel != null) {
                    // read viewmodel.isOrderFlowTextOnly()
                    orderFlowTextOnly = viewmodel.isOrderFlowTextOnly();
                    // read viewmodel.companyAccentColor
                    viewmodelCompanyAccentColor = viewmodel.companyAccentColor;
                }
                if ((dirtyFlags & 0x30000000L) != 0) {
                    if (orderFlowTextOnly) {
                        dirtyFlags |= 0x200000000000L;
                        dirtyFlags |= 0x800000000000000L;
                        dirtyFlags_1 |= 0x2000000000L;
                        dirtyFlags_1 |= 0x20000000000L;
                        dirtyFlags_1 |= 0x800000000000L;
                        dirtyFlags_1 |= 0x80000000000000L;
                        dirtyFlags_1 |= 0x200000000000000L;
                    }
                    else {
                        dirtyFlags |= 0x100000000000L;
                        dirtyFlags |= 0x400000000000000L;
                        dirtyFlags_1 |= 0x1000000000L;
                        dirtyFlags_1 |= 0x10000000000L;
                        dirtyFlags_1 |= 0x400000000000L;
                        dirtyFlags_1 |= 0x40000000000000L;
                        dirtyFlags_1 |= 0x100000000000000L;
                    }
                }

                // text-only order flow shows transparent buttons with captions instead of icons
                fbTimeSlotDrawable = ((orderFlowTextOnly) ? (getDrawableFromResource(fbTimeSlot, R.drawable.transparent_back)) : (getDrawableFromResource(fbTimeSlot, R.drawable.dine_in)));
                fbBrowseAllDrawable = ((orderFlowTextOnly) ? (getDrawableFromResource(fbBrowseAll, R.drawable.transparent_back)) : (getDrawableFromResource(fbBrowseAll, R.drawable.ic_menu_browse)));
                fbPayDrawable = ((orderFlowTextOnly) ? (getDrawableFromResource(fbPay, R.drawable.transparent_back)) : (getDrawableFromResource(fbPay, R.drawable.pay_icon_menu)));
                fbDineInDrawable = ((orderFlowTextOnly) ? (getDrawableFromResource(fbDineIn, R.drawable.transparent_back)) : (getDrawableFromResource(fbDineIn, R.drawable.dine_in)));
                orderFlowTextVisibility = ((orderFlowTextOnly) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                fbDeliveryDrawable = ((orderFlowTextOnly) ? (getDrawableFromResource(fbDelivery, R.drawable.transparent_back)) : (getDrawableFromResource(fbDelivery, R.drawable.ordertype_delivery)));
                fbTakeOutDrawable = ((orderFlowTextOnly) ? (getDrawableFromResource(fbTakeOut, R.drawable.transparent_back)) : (getDrawableFromResource(fbTakeOut, R.drawable.take_out_menu)));
            }
            if ((dirtyFlags & 0x30200000L) != 0) {
                ObservableBoolean viewmodelIsDietryFilterActive = null;

                if (viewmodel != null) {
                    // read viewmodel.isDietryFilterActive
                    viewmodelIsDietryFilterActive = viewmodel.isDietryFilterActive;
                }
                updateRegistration(21, viewmodelIsDietryFilterActive);

                // A missing isDietryFilterActive counts as false. The value is later handed to
                // BindingAdapters.showHideToInvisible for the dietary view.
                viewmodelIsDietryFilterActiveGet = ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf((viewmodelIsDietryFilterActive != null) ? viewmodelIsDietryFilterActive.get() : false));
            }
        }
        // The label_order string replaces a null title only when the title block ran. The null
        // assigned in the else branch never reaches mboundView11, because its setText uses the
        // same mask 0x30000020.
        if ((dirtyFlags & 0x30000020L) != 0) {
            if (!viewmodelTimeSlotOrderBtnTitleNotNull) {
                viewmodelTimeSlotOrderBtnTitleGet = mboundView11.getResources().getString(R.string.label_order);
            }
        }
        else {
            viewmodelTimeSlotOrderBtnTitleGet = null;
        }

        ObservableInt viewmodelCountFlow = null;
        int viewmodelCountFlowGet = 0;
        java.lang.String takeOutIncrementText = null;
        java.lang.String deliveryAfterText = null;
        java.lang.String takeOutAfterText = null;
        java.lang.String deliveryIncrementText = null;
        boolean viewmodelIsPayAtTheCounterGet = false;
        boolean viewmodelIsDeliveryFlowEnabledGet = false;
        boolean countFlowGreaterThan1 = false;
        boolean viewmodelIsDineInOrQuickOrderFlowEnabledGet = false;
        boolean viewmodelIsTakeOutFlowEnabledGet = false;
        boolean viewmodelIsTimeSlotOrderFlowEnabledGet = false;
        boolean countFlowIsZero = false;
        // Second stage. It runs only if a first-stage branch bit opened a path, for example
        // 0x8000000000000000 (dine-in, not loading) or dirtyFlags_1 0x2000 (take-out start time
        // empty). Each sub-block reads one more observable, and only for those paths.
        if ((dirtyFlags & 0xa000002800000000L) != 0 || (dirtyFlags_1 & 0x8003083822L) != 0) {

            // Registration id 2. An enabled dine-in flow records dirtyFlags_1 0x800000, which
            // allows isDineInOrQuickOrderFlowNotEnd to be read later.
            if ((dirtyFlags & 0x8000000000000000L) != 0) {
                ObservableBoolean viewmodelIsDineInOrQuickOrderFlowEnabled = null;

                if (viewmodel != null) {
                    // read viewmodel.isDineInOrQuickOrderFlowEnabled
                    viewmodelIsDineInOrQuickOrderFlowEnabled = viewmodel.isDineInOrQuickOrderFlowEnabled;
                }
                updateRegistration(2, viewmodelIsDineInOrQuickOrderFlowEnabled);

                if (viewmodelIsDineInOrQuickOrderFlowEnabled != null) {
                    viewmodelIsDineInOrQuickOrderFlowEnabledGet = viewmodelIsDineInOrQuickOrderFlowEnabled.get();
                }
                if ((dirtyFlags & 0x8000000000000000L) != 0) {
                    if (viewmodelIsDineInOrQuickOrderFlowEnabledGet) {
                        dirtyFlags_1 |= 0x800000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x400000L;
                    }
                }
            }
            // Reached only when the take-out start time was exactly empty, and a missing
            // pickupIncrement formats as 0. Example: pickupIncrement 10 gives
            // R.string.title_in_min formatted with 10, which becomes the take-out text.
            if ((dirtyFlags_1 & 0x2000L) != 0) {
                ObservableInt viewmodelPickupIncrement = null;

                if (viewmodel != null) {
                    // read viewmodel.pickupIncrement
                    viewmodelPickupIncrement = viewmodel.pickupIncrement;
                }
                updateRegistration(4, viewmodelPickupIncrement);

                int viewmodelPickupIncrementGet = (viewmodelPickupIncrement != null) ? viewmodelPickupIncrement.get() : 0;
                takeOutIncrementText = takeOutPrepTimeLblTvSingleFlow.getResources().getString(R.string.title_in_min, viewmodelPickupIncrementGet);
            }
            // Reached only on the time-slot not-loading path. The observable comes from a getter
            // rather than a field. An enabled flow records dirtyFlags_1 0x80000000000 so that
            // isTimeSlotOrderFlowNotEnd is read later.
            if ((dirtyFlags_1 & 0x20L) != 0) {
                ObservableBoolean viewmodelIsTimeSlotOrderFlowEnabled = null;

                if (viewmodel != null) {
                    // read viewmodel.getIsTimeSlotOrderFlowEnabled()
                    viewmodelIsTimeSlotOrderFlowEnabled = viewmodel.getIsTimeSlotOrderFlowEnabled();
                }
                updateRegistration(9, viewmodelIsTimeSlotOrderFlowEnabled);

                if (viewmodelIsTimeSlotOrderFlowEnabled != null) {
                    viewmodelIsTimeSlotOrderFlowEnabledGet = viewmodelIsTimeSlotOrderFlowEnabled.get();
                }
                if ((dirtyFlags_1 & 0x20L) != 0) {
                    if (viewmodelIsTimeSlotOrderFlowEnabledGet) {
                        dirtyFlags_1 |= 0x80000000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x40000000000L;
                    }
                }
            }
            // Mask 0x8000000002 joins two callers: the take-out container rule (not loading, 0x2)
            // and the take-out lead-time rule (lead time not variable, 0x8000000000). Only the
            // container path records the enabled outcome at 0x200000000, which allows the
            // isTakeOutFlowNotEnd read.
            if ((dirtyFlags_1 & 0x8000000002L) != 0) {
                ObservableBoolean viewmodelIsTakeOutFlowEnabled = null;

                if (viewmodel != null) {
                    // read viewmodel.isTakeOutFlowEnabled
                    viewmodelIsTakeOutFlowEnabled = viewmodel.isTakeOutFlowEnabled;
                }
                updateRegistration(10, viewmodelIsTakeOutFlowEnabled);

                if (viewmodelIsTakeOutFlowEnabled != null) {
                    viewmodelIsTakeOutFlowEnabledGet = viewmodelIsTakeOutFlowEnabled.get();
                }
                if ((dirtyFlags_1 & 0x2L) != 0) {
                    if (viewmodelIsTakeOutFlowEnabledGet) {
                        dirtyFlags_1 |= 0x200000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x100000000L;
                    }
                }
            }
            // The start time was not exactly empty, so the delivery text is R.string.after
            // formatted with it. A null start time also lands here because IsEmpty stayed false.
            if ((dirtyFlags_1 & 0x1000000L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.deliveryStartTime
                    viewmodelDeliveryStartTime = viewmodel.deliveryStartTime;
                }
                updateRegistration(16, viewmodelDeliveryStartTime);

                if (viewmodelDeliveryStartTime != null) {
                    viewmodelDeliveryStartTimeGet = viewmodelDeliveryStartTime.get();
                }
                deliveryAfterText = deliveryPrepTimeLblTvSingleFlow.getResources().getString(R.string.after, viewmodelDeliveryStartTimeGet);
            }
            if ((dirtyFlags_1 & 0x1000L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.takeOutStartTime
                    viewmodelTakeOutStartTime = viewmodel.takeOutStartTime;
                }
                updateRegistration(17, viewmodelTakeOutStartTime);

                if (viewmodelTakeOutStartTime != null) {
                    viewmodelTakeOutStartTimeGet = viewmodelTakeOutStartTime.get();
                }
                takeOutAfterText = takeOutPrepTimeLblTvSingleFlow.getResources().getString(R.string.after, viewmodelTakeOutStartTimeGet);
            }
            // The start time was exactly empty, so the text shows deliveryIncrement through
            // R.string.title_in_min. A missing increment formats as 0.
            if ((dirtyFlags_1 & 0x2000000L) != 0) {
                ObservableInt viewmodelDeliveryIncrement = null;

                if (viewmodel != null) {
                    // read viewmodel.deliveryIncrement
                    viewmodelDeliveryIncrement = viewmodel.deliveryIncrement;
                }
                updateRegistration(18, viewmodelDeliveryIncrement);

                int viewmodelDeliveryIncrementGet = (viewmodelDeliveryIncrement != null) ? viewmodelDeliveryIncrement.get() : 0;
                deliveryIncrementText = deliveryPrepTimeLblTvSingleFlow.getResources().getString(R.string.title_in_min, viewmodelDeliveryIncrementGet);
            }
            // Mask 0x2000000800000000 serves the delivery container (not loading) and the delivery
            // lead-time rule (lead time not variable). Only the container path records the enabled
            // outcome, at dirtyFlags_1 0x800000000.
            if ((dirtyFlags & 0x2000000800000000L) != 0) {
                ObservableBoolean viewmodelIsDeliveryFlowEnabled = null;

                if (viewmodel != null) {
                    // read viewmodel.isDeliveryFlowEnabled
                    viewmodelIsDeliveryFlowEnabled = viewmodel.isDeliveryFlowEnabled;
                }
                updateRegistration(19, viewmodelIsDeliveryFlowEnabled);

                if (viewmodelIsDeliveryFlowEnabled != null) {
                    viewmodelIsDeliveryFlowEnabledGet = viewmodelIsDeliveryFlowEnabled.get();
                }
                if ((dirtyFlags & 0x2000000000000000L) != 0) {
                    if (viewmodelIsDeliveryFlowEnabledGet) {
                        dirtyFlags_1 |= 0x800000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x400000000L;
                    }
                }
            }
            // Reached only on the pay rule's not-loading path. A true value records dirtyFlags_1
            // 0x2000000000000000, which allows the countFlow < 2 test.
            if ((dirtyFlags & 0x2000000000L) != 0) {
                ObservableBoolean viewmodelIsPayAtTheCounter = null;

                if (viewmodel != null) {
                    // read viewmodel.isPayAtTheCounter
                    viewmodelIsPayAtTheCounter = viewmodel.isPayAtTheCounter;
                }
                updateRegistration(20, viewmodelIsPayAtTheCounter);

                if (viewmodelIsPayAtTheCounter != null) {
                    viewmodelIsPayAtTheCounterGet = viewmodelIsPayAtTheCounter.get();
                }
                if ((dirtyFlags & 0x2000000000L) != 0) {
                    if (viewmodelIsPayAtTheCounterGet) {
                        dirtyFlags_1 |= 0x2000000000000000L;
                    }
                    else {
                        dirtyFlags_1 |= 0x1000000000000000L;
                    }
                }
            }
            // countFlow is read here for the floating-layout rule (0x80000) or the browse-all rule
            // (0x800). Each comparison is computed only for the rule that asked for it; the other
            // stays false.
            if ((dirtyFlags_1 & 0x80800L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.countFlow
                    viewmodelCountFlow = viewmodel.countFlow;
                }
                updateRegistration(22, viewmodelCountFlow);

                if (viewmodelCountFlow != null) {
                    viewmodelCountFlowGet = viewmodelCountFlow.get();
                }
                if ((dirtyFlags_1 & 0x80000L) != 0) {
                    // read viewmodel.countFlow.get() > 1
                    countFlowGreaterThan1 = (viewmodelCountFlowGet) > (1);
                }
                if ((dirtyFlags_1 & 0x800L) != 0) {
                    // read viewmodel.countFlow.get() == 0
                    countFlowIsZero = (viewmodelCountFlowGet) == (0);
                }
            }
        }

        // Delivery lead time counts as enabled only when the lead time is not variable and
        // delivery is enabled. With isVarLeadTime true, the result is false whatever
        // isDeliveryFlowEnabled holds.
        boolean deliveryLeadTimeFlowEnabled = false;
        if ((dirtyFlags & 0x30498080L) != 0) {
            deliveryLeadTimeFlowEnabled = ((viewmodelIsVarLeadTimeNot) ? (viewmodelIsDeliveryFlowEnabledGet) : (false));
            if ((dirtyFlags & 0x30498080L) != 0) {
                if (deliveryLeadTimeFlowEnabled) {
                    dirtyFlags_1 |= 0x8000L;
                }
                else {
                    dirtyFlags_1 |= 0x4000L;
                }
            }
        }
        // Browse-all: a loading state forces countFlowIsZero to false. A true result records
        // 0x80000000000000, which is the only path that reads menuCount.
        if ((dirtyFlags & 0x30401100L) != 0) {
            if (!viewmodelIsDataLoadingNot) {
                countFlowIsZero = false;
            }
            if ((dirtyFlags & 0x30401100L) != 0) {
                if (countFlowIsZero) {
                    dirtyFlags |= 0x80000000000000L;
                }
                else {
                    dirtyFlags |= 0x40000000000000L;
                }
            }
        }
        else {
            countFlowIsZero = false;
        }
        // Picks the take-out text from the two formats built in the second stage. Only the format
        // that matches IsEmpty was built, so the null one is never chosen.
        java.lang.String takeOutPrepTimeText = null;
        if ((dirtyFlags & 0x30020010L) != 0) {
            takeOutPrepTimeText = ((viewmodelTakeOutStartTimeIsEmpty) ? (takeOutIncrementText) : (takeOutAfterText));
        }
        int fbFloatingLayoutVisibility = 0;
        // Floating layout: VISIBLE only when not loading and countFlow is above 1. Example:
        // countFlow 3 with isDataLoading false gives VISIBLE, while countFlow 1 gives GONE and
        // leaves room for the single-flow containers.
        if ((dirtyFlags & 0x30400100L) != 0) {
            if (!viewmodelIsDataLoadingNot) {
                countFlowGreaterThan1 = false;
            }
            if ((dirtyFlags & 0x30400100L) != 0) {
                if (countFlowGreaterThan1) {
                    dirtyFlags |= 0x2000000000000L;
                }
                else {
                    dirtyFlags |= 0x1000000000000L;
                }
            }
            fbFloatingLayoutVisibility = ((countFlowGreaterThan1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Delivery counterpart of the take-out text choice. An empty start time with
        // deliveryIncrement 15 gives title_in_min formatted with 15. A non-empty start time gives
        // after formatted with that time.
        java.lang.String deliveryPrepTimeText = null;
        if ((dirtyFlags & 0x30050000L) != 0) {
            deliveryPrepTimeText = ((viewmodelDeliveryStartTimeIsEmpty) ? (deliveryIncrementText) : (deliveryAfterText));
        }
        // Take-out lead time counts as enabled only when the lead time is not variable and
        // take-out is enabled. A true result records 0x200000000, one of the two paths that read
        // isTakeOutFlowNotEnd.
        boolean takeOutLeadTimeFlowEnabled = false;
        if ((dirtyFlags & 0x30420488L) != 0) {
            takeOutLeadTimeFlowEnabled = ((viewmodelIsVarLeadTimeNot) ? (viewmodelIsTakeOutFlowEnabledGet) : (false));
            if ((dirtyFlags & 0x30420488L) != 0) {
                if (takeOutLeadTimeFlowEnabled) {
                    dirtyFlags |= 0x200000000L;
                }
                else {
                    dirtyFlags |= 0x100000000L;
                }
            }
        }
        // Read only when the time-slot flow is enabled on the not-loading path (dirtyFlags_1
        // 0x80000000000); otherwise it stays false.
        boolean viewmodelIsTimeSlotOrderFlowNotEndGet = false;
        if ((dirtyFlags_1 & 0x80000000000L) != 0) {
            ObservableBoolean viewmodelIsTimeSlotOrderFlowNotEnd = null;

            if (viewmodel != null) {
                // read viewmodel.getIsTimeSlotOrderFlowNotEnd()
                viewmodelIsTimeSlotOrderFlowNotEnd = viewmodel.getIsTimeSlotOrderFlowNotEnd();
            }
            updateRegistration(0, viewmodelIsTimeSlotOrderFlowNotEnd);

            if (viewmodelIsTimeSlotOrderFlowNotEnd != null) {
                viewmodelIsTimeSlotOrderFlowNotEndGet = viewmodelIsTimeSlotOrderFlowNotEnd.get();
            }
        }
        // Read for either the take-out lead-time path (dirtyFlags 0x200000000) or the take-out
        // container path (dirtyFlags_1 0x200000000). Both share registration id 3.
        boolean viewmodelIsTakeOutFlowNotEndGet = false;
        if ((dirtyFlags & 0x200000000L) != 0 || (dirtyFlags_1 & 0x200000000L) != 0) {
            ObservableBoolean viewmodelIsTakeOutFlowNotEnd = null;

            if (viewmodel != null) {
                // read viewmodel.isTakeOutFlowNotEnd
                viewmodelIsTakeOutFlowNotEnd = viewmodel.isTakeOutFlowNotEnd;
            }
            updateRegistration(3, viewmodelIsTakeOutFlowNotEnd);

            if (viewmodelIsTakeOutFlowNotEnd != null) {
                viewmodelIsTakeOutFlowNotEndGet = viewmodelIsTakeOutFlowNotEnd.get();
            }
        }
        // menuCount is read only after browse-all's countFlow == 0 test passed on the not-loading
        // path. A missing observable counts as 0, which hides browse-all.
        boolean menuCountGreaterThan0 = false;
        if ((dirtyFlags & 0x80000000000000L) != 0) {
            ObservableInt viewmodelMenuCount = null;

            if (viewmodel != null) {
                // read viewmodel.menuCount
                viewmodelMenuCount = viewmodel.menuCount;
            }
            updateRegistration(12, viewmodelMenuCount);

            // read viewmodel.menuCount.get() > 0
            menuCountGreaterThan0 = ((viewmodelMenuCount != null) ? viewmodelMenuCount.get() : 0) > (0);
        }
        // Read for the delivery container path (enabled and not loading, dirtyFlags_1 0x800000000)
        // or the delivery lead-time path (0x8000).
        boolean viewmodelIsDeliveryFlowNotEndGet = false;
        if ((dirtyFlags_1 & 0x800008000L) != 0) {
            ObservableBoolean viewmodelIsDeliveryFlowNotEnd = null;

            if (viewmodel != null) {
                // read viewmodel.isDeliveryFlowNotEnd
                viewmodelIsDeliveryFlowNotEnd = viewmodel.isDeliveryFlowNotEnd;
            }
            updateRegistration(15, viewmodelIsDeliveryFlowNotEnd);

            if (viewmodelIsDeliveryFlowNotEnd != null) {
                viewmodelIsDeliveryFlowNotEndGet = viewmodelIsDeliveryFlowNotEnd.get();
            }
        }
        // Pay only. countFlow is read again here because the pay path may not have run the earlier
        // countFlow block. Example: countFlow 1 gives true and 2 gives false.
        boolean countFlowLessThan2 = false;
        if ((dirtyFlags_1 & 0x2000000000000000L) != 0) {

            if (viewmodel != null) {
                // read viewmodel.countFlow
                viewmodelCountFlow = viewmodel.countFlow;
            }
            updateRegistration(22, viewmodelCountFlow);

            if (viewmodelCountFlow != null) {
                viewmodelCountFlowGet = viewmodelCountFlow.get();
            }
            // read viewmodel.countFlow.get() < 2
            countFlowLessThan2 = (viewmodelCountFlowGet) < (2);
        }
        // Read only when dine-in is enabled on the not-loading path (dirtyFlags_1 0x800000).
        boolean viewmodelIsDineInOrQuickOrderFlowNotEndGet = false;
        if ((dirtyFlags_1 & 0x800000L) != 0) {
            ObservableBoolean viewmodelIsDineInOrQuickOrderFlowNotEnd = null;

            if (viewmodel != null) {
                // read viewmodel.isDineInOrQuickOrderFlowNotEnd
                viewmodelIsDineInOrQuickOrderFlowNotEnd = viewmodel.isDineInOrQuickOrderFlowNotEnd;
            }
            updateRegistration(23, viewmodelIsDineInOrQuickOrderFlowNotEnd);

            if (viewmodelIsDineInOrQuickOrderFlowNotEnd != null) {
                viewmodelIsDineInOrQuickOrderFlowNotEndGet = viewmodelIsDineInOrQuickOrderFlowNotEnd.get();
            }
        }
        // Computed before the take-out container rule below overwrites
        // viewmodelIsTakeOutFlowNotEndGet, so it sees the raw observable value. Moving it after
        // that block would make the lead label depend on the loading state.
        boolean takeOutLeadTimeFlowNotEnd = false;
        if ((dirtyFlags & 0x30420488L) != 0) {
            takeOutLeadTimeFlowNotEnd = ((takeOutLeadTimeFlowEnabled) ? (viewmodelIsTakeOutFlowNotEndGet) : (false));
            if ((dirtyFlags & 0x30420488L) != 0) {
                if (takeOutLeadTimeFlowNotEnd) {
                    dirtyFlags_1 |= 0x200000000000L;
                }
                else {
                    dirtyFlags_1 |= 0x100000000000L;
                }
            }
        }
        // Browse-all result: true only if countFlowIsZero held (not loading, countFlow 0) and
        // menuCount is above 0. Example: not loading, countFlow 0 and menuCount 4 give VISIBLE,
        // while menuCount 0 gives GONE.
        int browseAllVisibility = 0;
        if ((dirtyFlags & 0x30401100L) != 0) {
            if (!countFlowIsZero) {
                menuCountGreaterThan0 = false;
            }
            if ((dirtyFlags & 0x30401100L) != 0) {
                if (menuCountGreaterThan0) {
                    dirtyFlags_1 |= 0x8L;
                }
                else {
                    dirtyFlags_1 |= 0x4L;
                }
            }
            browseAllVisibility = ((menuCountGreaterThan0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Like the take-out lead value, this runs before the delivery container rule overwrites
        // viewmodelIsDeliveryFlowNotEndGet, so loading has no effect on it.
        boolean deliveryLeadTimeFlowNotEnd = false;
        if ((dirtyFlags & 0x30498080L) != 0) {
            deliveryLeadTimeFlowNotEnd = ((deliveryLeadTimeFlowEnabled) ? (viewmodelIsDeliveryFlowNotEndGet) : (false));
            if ((dirtyFlags & 0x30498080L) != 0) {
                if (deliveryLeadTimeFlowNotEnd) {
                    dirtyFlags_1 |= 0x200000L;
                }
                else {
                    dirtyFlags_1 |= 0x100000L;
                }
            }
        }
        // Dine-in: a disabled flow forces the not-ended flag to false. A true result records
        // dirtyFlags_1 0x8000000000000000, one of the two paths that compute countFlowIsOne.
        if ((dirtyFlags & 0x8000000000000000L) != 0) {
            if (!viewmodelIsDineInOrQuickOrderFlowEnabledGet) {
                viewmodelIsDineInOrQuickOrderFlowNotEndGet = false;
            }
            if ((dirtyFlags & 0x8000000000000000L) != 0) {
                if (viewmodelIsDineInOrQuickOrderFlowNotEndGet) {
                    dirtyFlags_1 |= 0x8000000000000000L;
                }
                else {
                    dirtyFlags_1 |= 0x4000000000000000L;
                }
            }
        }
        else {
            viewmodelIsDineInOrQuickOrderFlowNotEndGet = false;
        }
        // Take-out container: a disabled flow, or the loading case in the else branch, forces
        // not-ended to false. A false result records 0x10000, the only path that reads
        // isTakeOutNotOpenedYet.
        if ((dirtyFlags_1 & 0x2L) != 0) {
            if (!viewmodelIsTakeOutFlowEnabledGet) {
                viewmodelIsTakeOutFlowNotEndGet = false;
            }
            if ((dirtyFlags_1 & 0x2L) != 0) {
                if (viewmodelIsTakeOutFlowNotEndGet) {
                    dirtyFlags_1 |= 0x20000L;
                }
                else {
                    dirtyFlags_1 |= 0x10000L;
                }
            }
        }
        else {
            viewmodelIsTakeOutFlowNotEndGet = false;
        }
        // Delivery container counterpart. A false result records 0x10000000, the only path that
        // reads isDeliveryNotOpenedYet.
        if ((dirtyFlags & 0x2000000000000000L) != 0) {
            if (!viewmodelIsDeliveryFlowEnabledGet) {
                viewmodelIsDeliveryFlowNotEndGet = false;
            }
            if ((dirtyFlags & 0x2000000000000000L) != 0) {
                if (viewmodelIsDeliveryFlowNotEndGet) {
                    dirtyFlags_1 |= 0x20000000L;
                }
                else {
                    dirtyFlags_1 |= 0x10000000L;
                }
            }
        }
        else {
            viewmodelIsDeliveryFlowNotEndGet = false;
        }
        // Time slot: a disabled flow forces not-ended to false. A true result records
        // 0x8000000000000, which computes countFlowIsOne.
        if ((dirtyFlags_1 & 0x20L) != 0) {
            if (!viewmodelIsTimeSlotOrderFlowEnabledGet) {
                viewmodelIsTimeSlotOrderFlowNotEndGet = false;
            }
            if ((dirtyFlags_1 & 0x20L) != 0) {
                if (viewmodelIsTimeSlotOrderFlowNotEndGet) {
                    dirtyFlags |= 0x8000000000000L;
                }
                else {
                    dirtyFlags |= 0x4000000000000L;
                }
            }
        }
        else {
            viewmodelIsTimeSlotOrderFlowNotEndGet = false;
        }
        // Pay: countFlowLessThan2 survives only when the pay-at-the-counter path ran and returned
        // true. Every other case clears it.
        if ((dirtyFlags & 0x2000000000L) != 0) {
            if (!viewmodelIsPayAtTheCounterGet) {
                countFlowLessThan2 = false;
            }
        }
        else {
            countFlowLessThan2 = false;
        }
        // Pay result: VISIBLE only if not loading, isPayAtTheCounter is true and countFlow is 0 or
        // 1. Example: countFlow 2 gives GONE even when paying at the counter.
        int payVisibility = 0;
        if ((dirtyFlags & 0x30500100L) != 0) {
            if (!viewmodelIsDataLoadingNot) {
                countFlowLessThan2 = false;
            }
            if ((dirtyFlags & 0x30500100L) != 0) {
                if (countFlowLessThan2) {
                    dirtyFlags |= 0x200000000000000L;
                }
                else {
                    dirtyFlags |= 0x100000000000000L;
                }
            }
            payVisibility = ((countFlowLessThan2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        boolean viewmodelIsDeliveryNotOpenedYetGet = false;
        if ((dirtyFlags_1 & 0x10000000L) != 0) {
            ObservableBoolean viewmodelIsDeliveryNotOpenedYet = null;

            if (viewmodel != null) {
                // read viewmodel.isDeliveryNotOpenedYet
                viewmodelIsDeliveryNotOpenedYet = viewmodel.isDeliveryNotOpenedYet;
            }
            updateRegistration(13, viewmodelIsDeliveryNotOpenedYet);

            if (viewmodelIsDeliveryNotOpenedYet != null) {
                viewmodelIsDeliveryNotOpenedYetGet = viewmodelIsDeliveryNotOpenedYet.get();
            }
        }
        boolean viewmodelIsTakeOutNotOpenedYetGet = false;
        if ((dirtyFlags_1 & 0x10000L) != 0) {
            ObservableBoolean viewmodelIsTakeOutNotOpenedYet = null;

            if (viewmodel != null) {
                // read viewmodel.isTakeOutNotOpenedYet
                viewmodelIsTakeOutNotOpenedYet = viewmodel.isTakeOutNotOpenedYet;
            }
            updateRegistration(14, viewmodelIsTakeOutNotOpenedYet);

            if (viewmodelIsTakeOutNotOpenedYet != null) {
                viewmodelIsTakeOutNotOpenedYetGet = viewmodelIsTakeOutNotOpenedYet.get();
            }
        }
        // Delivery lead label: read only when the lead-time not-ended test failed. A null start
        // time counts as non-empty (true); only an exact empty string gives false.
        boolean viewmodelDeliveryStartTimeNotEmpty = false;
        if ((dirtyFlags_1 & 0x100000L) != 0) {

            if (viewmodel != null) {
                // read viewmodel.deliveryStartTime
                viewmodelDeliveryStartTime = viewmodel.deliveryStartTime;
            }
            updateRegistration(16, viewmodelDeliveryStartTime);

            if (viewmodelDeliveryStartTime != null) {
                viewmodelDeliveryStartTimeGet = viewmodelDeliveryStartTime.get();
            }
            viewmodelDeliveryStartTimeNotEmpty = (viewmodelDeliveryStartTimeGet != null) ? !viewmodelDeliveryStartTimeGet.equals("") : true;
        }
        boolean viewmodelTakeOutStartTimeNotEmpty = false;
        if ((dirtyFlags_1 & 0x100000000000L) != 0) {

            if (viewmodel != null) {
                // read viewmodel.takeOutStartTime
                viewmodelTakeOutStartTime = viewmodel.takeOutStartTime;
            }
            updateRegistration(17, viewmodelTakeOutStartTime);

            if (viewmodelTakeOutStartTime != null) {
                viewmodelTakeOutStartTimeGet = viewmodelTakeOutStartTime.get();
            }
            viewmodelTakeOutStartTimeNotEmpty = (viewmodelTakeOutStartTimeGet != null) ? !viewmodelTakeOutStartTimeGet.equals("") : true;
        }
        // Computes countFlowIsOne for the time-slot and dine-in rules. The later countFlow read
        // recomputes it for the delivery, take-out and lead-label paths.
        boolean countFlowIsOne = false;
        if ((dirtyFlags & 0x8000000000000L) != 0 || (dirtyFlags_1 & 0x8000000000000000L) != 0) {

            if (viewmodel != null) {
                // read viewmodel.countFlow
                viewmodelCountFlow = viewmodel.countFlow;
            }
            updateRegistration(22, viewmodelCountFlow);

            if (viewmodelCountFlow != null) {
                viewmodelCountFlowGet = viewmodelCountFlow.get();
            }
            // read viewmodel.countFlow.get() == 1
            countFlowIsOne = (viewmodelCountFlowGet) == (1);
        }
        // Time-slot result before the loading check: the flow is not ended (already false if
        // disabled) and countFlow is exactly 1.
        boolean timeSlotFlowShown = false;
        if ((dirtyFlags_1 & 0x20L) != 0) {
            timeSlotFlowShown = ((viewmodelIsTimeSlotOrderFlowNotEndGet) ? (countFlowIsOne) : (false));
        }
        // Take-out combined condition: not-opened-yet is forced true when the flow is enabled and
        // not ended, so the flag now means (enabled and not ended) or not opened yet. A true
        // result records 0x80000000 for the countFlow read.
        if ((dirtyFlags_1 & 0x2L) != 0) {
            if (viewmodelIsTakeOutFlowNotEndGet) {
                viewmodelIsTakeOutNotOpenedYetGet = true;
            }
            if ((dirtyFlags_1 & 0x2L) != 0) {
                if (viewmodelIsTakeOutNotOpenedYetGet) {
                    dirtyFlags_1 |= 0x80000000L;
                }
                else {
                    dirtyFlags_1 |= 0x40000000L;
                }
            }
        }
        else {
            viewmodelIsTakeOutNotOpenedYetGet = false;
        }
        // Delivery lead-label condition: true when the lead-time flow is enabled and not ended, or
        // when the start time is not exactly empty. A true result records dirtyFlags_1 0x80, which
        // computes countFlowIsOne.
        if ((dirtyFlags & 0x30498080L) != 0) {
            if (deliveryLeadTimeFlowNotEnd) {
                viewmodelDeliveryStartTimeNotEmpty = true;
            }
            if ((dirtyFlags & 0x30498080L) != 0) {
                if (viewmodelDeliveryStartTimeNotEmpty) {
                    dirtyFlags_1 |= 0x80L;
                }
                else {
                    dirtyFlags_1 |= 0x40L;
                }
            }
        }
        else {
            viewmodelDeliveryStartTimeNotEmpty = false;
        }
        // Delivery container combined condition, built like the take-out one: (enabled and not
        // ended) or not opened yet. A true result records 0x800000000000 for the countFlow read.
        if ((dirtyFlags & 0x2000000000000000L) != 0) {
            if (viewmodelIsDeliveryFlowNotEndGet) {
                viewmodelIsDeliveryNotOpenedYetGet = true;
            }
            if ((dirtyFlags & 0x2000000000000000L) != 0) {
                if (viewmodelIsDeliveryNotOpenedYetGet) {
                    dirtyFlags |= 0x800000000000L;
                }
                else {
                    dirtyFlags |= 0x400000000000L;
                }
            }
        }
        else {
            viewmodelIsDeliveryNotOpenedYetGet = false;
        }
        // Take-out lead-label counterpart of the delivery one. A true result records dirtyFlags
        // 0x80000000.
        if ((dirtyFlags & 0x30420488L) != 0) {
            if (takeOutLeadTimeFlowNotEnd) {
                viewmodelTakeOutStartTimeNotEmpty = true;
            }
            if ((dirtyFlags & 0x30420488L) != 0) {
                if (viewmodelTakeOutStartTimeNotEmpty) {
                    dirtyFlags |= 0x80000000L;
                }
                else {
                    dirtyFlags |= 0x40000000L;
                }
            }
        }
        else {
            viewmodelTakeOutStartTimeNotEmpty = false;
        }
        // Dine-in result before the loading check: the flow is not ended (already false if
        // disabled) and countFlow is exactly 1.
        boolean dineInFlowShown = false;
        if ((dirtyFlags & 0x8000000000000000L) != 0) {
            dineInFlowShown = ((viewmodelIsDineInOrQuickOrderFlowNotEndGet) ? (countFlowIsOne) : (false));
        }
        // Dine-in container, forced GONE while loading. Example: not loading, enabled, not ended
        // and countFlow 1 give VISIBLE, while countFlow 2 gives GONE.
        int dineInVisibility = 0;
        if ((dirtyFlags & 0x30c00104L) != 0) {
            if (!viewmodelIsDataLoadingNot) {
                dineInFlowShown = false;
            }
            if ((dirtyFlags & 0x30c00104L) != 0) {
                if (dineInFlowShown) {
                    dirtyFlags |= 0x20000000000000L;
                }
                else {
                    dirtyFlags |= 0x10000000000000L;
                }
            }
            dineInVisibility = ((dineInFlowShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Time-slot container: the same loading override is applied, then the result becomes
        // VISIBLE or GONE.
        int timeSlotVisibility = 0;
        if ((dirtyFlags & 0x30400301L) != 0) {
            if (!viewmodelIsDataLoadingNot) {
                timeSlotFlowShown = false;
            }
            if ((dirtyFlags & 0x30400301L) != 0) {
                if (timeSlotFlowShown) {
                    dirtyFlags_1 |= 0x8000000000000L;
                }
                else {
                    dirtyFlags_1 |= 0x4000000000000L;
                }
            }
            timeSlotVisibility = ((timeSlotFlowShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Recomputes countFlowIsOne for the delivery container, the take-out container and the two
        // lead labels. When none of them needs it, the earlier value stays in place, and those
        // paths do not read it.
        if ((dirtyFlags & 0x800080000000L) != 0 || (dirtyFlags_1 & 0x80000080L) != 0) {

            if (viewmodel != null) {
                // read viewmodel.countFlow
                viewmodelCountFlow = viewmodel.countFlow;
            }
            updateRegistration(22, viewmodelCountFlow);

            if (viewmodelCountFlow != null) {
                viewmodelCountFlowGet = viewmodelCountFlow.get();
            }
            countFlowIsOne = (viewmodelCountFlowGet) == (1);
        }
        // Take-out lead label: VISIBLE when its combined condition holds and countFlow is 1, with
        // no loading check. Example: a non-empty start time with countFlow 1 gives VISIBLE even
        // while isDataLoading is true.
        int takeOutPrepTimeLblVisibility = 0;
        if ((dirtyFlags & 0x30420488L) != 0) {
            boolean takeOutLeadTimeShown = ((viewmodelTakeOutStartTimeNotEmpty) ? (countFlowIsOne) : (false));
            if ((dirtyFlags & 0x30420488L) != 0) {
                if (takeOutLeadTimeShown) {
                    dirtyFlags |= 0x20000000000L;
                }
                else {
                    dirtyFlags |= 0x10000000000L;
                }
            }
            takeOutPrepTimeLblVisibility = ((takeOutLeadTimeShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Delivery container result before the loading check: the combined condition holds and
        // countFlow is 1.
        boolean deliveryFlowShown = false;
        if ((dirtyFlags & 0x2000000000000000L) != 0) {
            deliveryFlowShown = ((viewmodelIsDeliveryNotOpenedYetGet) ? (countFlowIsOne) : (false));
        }
        // Delivery lead label follows the same rule as the take-out label, using the delivery
        // inputs, and is likewise independent of loading.
        int deliveryPrepTimeLblVisibility = 0;
        if ((dirtyFlags & 0x30498080L) != 0) {
            boolean deliveryLeadTimeShown = ((viewmodelDeliveryStartTimeNotEmpty) ? (countFlowIsOne) : (false));
            if ((dirtyFlags & 0x30498080L) != 0) {
                if (deliveryLeadTimeShown) {
                    dirtyFlags_1 |= 0x200L;
                }
                else {
                    dirtyFlags_1 |= 0x100L;
                }
            }
            deliveryPrepTimeLblVisibility = ((deliveryLeadTimeShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Take-out container result before the loading check: the combined condition holds and
        // countFlow is 1.
        boolean takeOutFlowShown = false;
        if ((dirtyFlags_1 & 0x2L) != 0) {
            takeOutFlowShown = ((viewmodelIsTakeOutNotOpenedYetGet) ? (countFlowIsOne) : (false));
        }
        // The delivery container applies the loading check inline instead of overwriting
        // deliveryFlowShown first.
        int deliveryVisibility = 0;
        if ((dirtyFlags & 0x3048a100L) != 0) {
            deliveryVisibility = (((viewmodelIsDataLoadingNot) ? (deliveryFlowShown) : (false))) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        int takeOutVisibility = 0;
        if ((dirtyFlags & 0x30404508L) != 0) {
            if (!viewmodelIsDataLoadingNot) {
                takeOutFlowShown = false;
            }
            if ((dirtyFlags & 0x30404508L) != 0) {
                if (takeOutFlowShown) {
                    dirtyFlags |= 0x8000000000L;
                }
                else {
                    dirtyFlags |= 0x4000000000L;
                }
            }
            takeOutVisibility = ((takeOutFlowShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x30000000L) != 0) {
            // api target 1

            BrandBinding.setBrandColor(this.deliveryPrepClockSingleFlow, viewmodelCompanyAccentColor, getColorFromResource(deliveryPrepClockSingleFlow, R.color.mgn_accent));
            // Each accent-tinted view gets companyAccentColor from the view model, with the
            // mgn_accent color resource passed as the fallback argument. With a null view model,
            // the color argument is null.
            BrandBinding.setBrandColor(this.deliveryPrepTimeLblTvSingleFlow, viewmodelCompanyAccentColor, getColorFromResource(deliveryPrepTimeLblTvSingleFlow, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.dietary, viewmodelCompanyAccentColor, getColorFromResource(dietary, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.favorite, viewmodelCompanyAccentColor, getColorFromResource(favorite, R.color.mgn_accent));
            ImageViewBindingAdapter.setImageDrawable(this.fbBrowseAll, fbBrowseAllDrawable);
            BrandBinding.setBrandColor(this.fbBrowseAll, viewmodelCompanyAccentColor, getColorFromResource(fbBrowseAll, R.color.mgn_accent));
            ImageViewBindingAdapter.setImageDrawable(this.fbDelivery, fbDeliveryDrawable);
            BrandBinding.setBrandColor(this.fbDelivery, viewmodelCompanyAccentColor, getColorFromResource(fbDelivery, R.color.mgn_accent));
            ImageViewBindingAdapter.setImageDrawable(this.fbDineIn, fbDineInDrawable);
            BrandBinding.setBrandColor(this.fbDineIn, viewmodelCompanyAccentColor, getColorFromResource(fbDineIn, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.fbFloatingLayout, viewmodelCompanyAccentColor, getColorFromResource(fbFloatingLayout, R.color.mgn_accent));
            ImageViewBindingAdapter.setImageDrawable(this.fbPay, fbPayDrawable);
            BrandBinding.setBrandColor(this.fbPay, viewmodelCompanyAccentColor, getColorFromResource(fbPay, R.color.mgn_accent));
            ImageViewBindingAdapter.setImageDrawable(this.fbTakeOut, fbTakeOutDrawable);
            BrandBinding.setBrandColor(this.fbTakeOut, viewmodelCompanyAccentColor, getColorFromResource(fbTakeOut, R.color.mgn_accent));
            ImageViewBindingAdapter.setImageDrawable(this.fbTimeSlot, fbTimeSlotDrawable);
            BrandBinding.setBrandColor(this.fbTimeSlot, viewmodelCompanyAccentColor, getColorFromResource(fbTimeSlot, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.feedback, viewmodelCompanyAccentColor, getColorFromResource(feedback, R.color.mgn_accent));
            // The included bindings receive the view model here and are executed at the end of
            // this method, so they see it in the same pass.
            this.mboundView0.setViewmodel(viewmodel);
            this.mboundView01.setViewmodel(viewmodel);
            this.mboundView11.setVisibility(orderFlowTextVisibility);
            this.mboundView14.setVisibility(orderFlowTextVisibility);
            this.mboundView21.setVisibility(orderFlowTextVisibility);
            this.mboundView28.setVisibility(orderFlowTextVisibility);
            this.mboundView5.setVisibility(orderFlowTextVisibility);
            this.mboundView8.setVisibility(orderFlowTextVisibility);
            // The pull-to-zoom scroll view receives the view model, and later the listener, time
            // zone and holder, through its own methods.
            this.pullToZoomScrollViewDetail.viewmodel(viewmodel);
            BrandBinding.setBrandColor(this.takeOutClockSingleFlow, viewmodelCompanyAccentColor, getColorFromResource(takeOutClockSingleFlow, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.takeOutPrepTimeLblTvSingleFlow, viewmodelCompanyAccentColor, getColorFromResource(takeOutPrepTimeLblTvSingleFlow, R.color.mgn_accent));
        }
        // Each write below uses the same mask as the block that computed its value. A value left
        // at its default because its block was skipped is therefore never written.
        if ((dirtyFlags & 0x30498080L) != 0) {
            this.deliveryPrepTimeLblSingleFlow.setVisibility(deliveryPrepTimeLblVisibility);
        }
        if ((dirtyFlags & 0x30050000L) != 0) {
            TextViewBindingAdapter.setText(this.deliveryPrepTimeLblTvSingleFlow, deliveryPrepTimeText);
        }
        // Clicks are wired only on a full refresh (0x20000000), because the callbacks read
        // mListener when clicked. fbFloatingLayout sends id 1, diatarySelection id 2 and
        // favoriteLay id 3.
        if ((dirtyFlags & 0x20000000L) != 0) {
            this.diatarySelection.setOnClickListener(mCallback10);
            this.favoriteLay.setOnClickListener(mCallback11);
            this.fbFloatingLayout.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x30200000L) != 0) {
            BindingAdapters.showHideToInvisible(this.dietary, viewmodelIsDietryFilterActiveGet);
        }
        if ((dirtyFlags & 0x30400100L) != 0) {
            this.fbFloatingLayout.setVisibility(fbFloatingLayoutVisibility);
        }
        // The full-screen flag goes only to the included toolbar binding.
        if ((dirtyFlags & 0x22000000L) != 0) {
            this.mboundView0.setNotFullScreen(notFullScreen);
        }
        // A new listener goes to the included toolbar binding and to the scroll view; the click
        // callbacks need no update.
        if ((dirtyFlags & 0x21000000L) != 0) {
            this.mboundView0.setListener(listener);
            this.pullToZoomScrollViewDetail.listener(listener);
        }
        if ((dirtyFlags & 0x30000020L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView11, viewmodelTimeSlotOrderBtnTitleGet);
        }
        if ((dirtyFlags & 0x30c00104L) != 0) {
            this.mboundView12.setVisibility(dineInVisibility);
        }
        if ((dirtyFlags & 0x30000100L) != 0) {
            this.mboundView15.setVisibility(dataLoadedVisibility);
            this.mboundView22.setVisibility(dataLoadedVisibility);
        }
        if ((dirtyFlags & 0x30404508L) != 0) {
            this.mboundView19.setVisibility(takeOutVisibility);
        }
        if ((dirtyFlags & 0x3048a100L) != 0) {
            this.mboundView26.setVisibility(deliveryVisibility);
        }
        if ((dirtyFlags & 0x30401100L) != 0) {
            this.mboundView3.setVisibility(browseAllVisibility);
        }
        if ((dirtyFlags & 0x30500100L) != 0) {
            this.mboundView6.setVisibility(payVisibility);
        }
        if ((dirtyFlags & 0x30400301L) != 0) {
            this.mboundView9.setVisibility(timeSlotVisibility);
        }
        if ((dirtyFlags & 0x30000002L) != 0) {
            this.plusControlMenu.setVisibility(plusControlMenuVisibility);
        }
        if ((dirtyFlags & 0x30000040L) != 0) {
            // initPlusControlMenu receives the restaurant and the dietary-preferences flag
            // together, both refreshed by the mRestaurant block.
            DetailBindings.initPlusControlMenu(this.plusControlMenu, viewmodelMRestaurantGet, viewmodelMIsDietryPreferences);
        }
        if ((dirtyFlags & 0x28000000L) != 0) {
            this.pullToZoomScrollViewDetail.timeZone(timeZone);
        }
        if ((dirtyFlags & 0x24000000L) != 0) {
            this.pullToZoomScrollViewDetail.specialHolder(specialHolder);
        }
        if ((dirtyFlags & 0x30000800L) != 0) {
            this.scanItemFl.setVisibility(scanItemVisibility);
        }
        if ((dirtyFlags & 0x30420488L) != 0) {
            this.takeOutPrepTimeLblSingleFlow.setVisibility(takeOutPrepTimeLblVisibility);
        }
        if ((dirtyFlags & 0x30020010L) != 0) {
            TextViewBindingAdapter.setText(this.takeOutPrepTimeLblTvSingleFlow, takeOutPrepTimeText);
        }
        // Included bindings run last, after their variables were set above. Each one acts only on
        // its own dirty state.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView01);
    }

    /**
     * Receives clicks from the three OnClickListener callbacks by source id. A null listener turns
     * the click into a no-op, and any other id does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View _view) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // listener
                com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;


                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    // Source id 1 comes from mCallback9 on fbFloatingLayout.
                    listener.onComplexButtonClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // listener
                com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;


                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    // Source id 3 comes from mCallback11 on favoriteLay.
                    listener.onFavouriteClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // listener
                com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;


                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    // Source id 2 comes from mCallback10 on diatarySelection.
                    listener.onDietrySelectionClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * The three dirty words start with all bits set, and the constructor's invalidateAll replaces
     * them with the single full-refresh bit. Branch-outcome bits that executeBindings sets in its
     * local copies are never written back into these fields.
     */
    private  long mDirtyFlags_1 = 0xffffffffffffffffL;
    private  long mDirtyFlags_2 = 0xffffffffffffffffL;
}

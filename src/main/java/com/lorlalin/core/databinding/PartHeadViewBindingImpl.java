/*
 * Binds the restaurant-detail header layout to four variables (a DetailViewModel, a
 * DetailUserActionsListener, a SpecialHolder and a TimeZone) and keeps the layout's texts,
 * visibilities, brand colors and click handlers in step with them. Each variable setter, and each
 * change of one of 25 observed view-model fields, only ORs a bit into mDirtyFlags under
 * synchronized(this) and asks for a rebind. executeBindings later snapshots and clears those bits,
 * re-reads just the groups of values whose bits are set, derives visibilities and strings, and
 * writes only the affected views. Observable fields are registered under local ids 0 to 24, and
 * onFieldChange maps each id back to its bit. Clicks on five views reach _internalCallbackOnClick
 * with ids 1 to 5 and go to the listener as it is at click time.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.features.binding.TimeBinding;
import com.lorlalin.core.features.details.DetailBindings;
import com.lorlalin.core.features.details.DetailUserActionsListener;
import com.lorlalin.core.features.details.DetailViewModel;

import java.util.List;
import java.util.TimeZone;

/**
 * Implementing OnClickListener.Listener lets one method, _internalCallbackOnClick, serve every
 * clickable view by a source id, instead of one listener object per view.
 */
public class PartHeadViewBindingImpl extends PartHeadViewBinding implements com.lorlalin.core.generated.callback.OnClickListener.Listener {

    /**
     * No layouts are included, so mapBindings receives null here and finds no nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds views that have an id but no bound expression, mapped to their slots 23 to 34 in the
     * bindings array. mapBindings uses this table to place them, so each index here must match the
     * cast at that index in the private constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lorlalin.core.R.id.name_and_address, 23);
        sViewsWithIds.put(com.lorlalin.core.R.id.restaurant_name_tv, 24);
        sViewsWithIds.put(com.lorlalin.core.R.id.alert_icon_yellow, 25);
        sViewsWithIds.put(com.lorlalin.core.R.id.events_pager, 26);
        sViewsWithIds.put(com.lorlalin.core.R.id.pageIndicator, 27);
        sViewsWithIds.put(com.lorlalin.core.R.id.expanded_specials_rv, 28);
        sViewsWithIds.put(com.lorlalin.core.R.id.discount_pager, 29);
        sViewsWithIds.put(com.lorlalin.core.R.id.pageIndicator_discount, 30);
        sViewsWithIds.put(com.lorlalin.core.R.id.cards_layout, 31);
        sViewsWithIds.put(com.lorlalin.core.R.id.program_names, 32);
        sViewsWithIds.put(com.lorlalin.core.R.id.cards_pager, 33);
        sViewsWithIds.put(com.lorlalin.core.R.id.pageIndicator_cards, 34);
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Second dirty word; every shown path only clears it, and hasPendingBindings checks it along
     * with mDirtyFlags. In mDirtyFlags, bits 0 to 24 follow the observable local ids, bit 25
     * (0x2000000) is the listener, bit 26 (0x4000000) the view model, bit 27 (0x8000000) the
     * SpecialHolder, bit 28 (0x10000000) the time zone and bit 29 (0x20000000) a full rebind. The
     * all-ones start value is replaced by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags_1 = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The mboundView fields hold views with no id of their own, taken from fixed slots of the
     * bindings array. mboundView1 wraps the share-with-friends area and is GONE when sharing is
     * unavailable.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    /**
     * Hidden with GONE when the view model displays as campus, together with mboundView6.
     */
    @NonNull
    private final android.widget.ImageView mboundView5;
    /**
     * Opens the map through click id 3 and shares mboundView5's campus visibility.
     */
    @NonNull
    private final com.lorlalin.core.utils.ui.widgets.TextView mboundView6;
    /**
     * Receives the finish-flow message built from ten view-model values and the restaurant name.
     */
    @NonNull
    private final com.lorlalin.core.utils.ui.widgets.TextView mboundView13;
    /**
     * Toggles the specials list: its text switches between the collapse and view-all strings, and
     * click id 5 calls onExpandClicked.
     */
    @NonNull
    private final com.lorlalin.core.utils.ui.widgets.TextView mboundView18;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Each callback wraps this binding with a fixed source id: mCallback8 carries 5 (mboundView18)
     * and this one carries 4 (callIcn). executeBindings attaches them only on a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    /**
     * Source id 3, attached to mboundView6.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Source id 2, attached to webMenuRl.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Source id 1, attached to iconShareWithFriends.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    /**
     * mapBindings walks the root once and fills a 35-slot array, indexes 0 to 34, using tags for
     * bound views and sViewsWithIds for the rest. It then hands the array to the private
     * constructor.
     */
    public PartHeadViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private PartHeadViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 25 is the number of observable local ids (0 to 24) the base class tracks. The casts must
        // list the slots in the order the PartHeadViewBinding constructor declares its view
        // fields; reordering either side assigns views to the wrong fields or fails a cast.
        super(bindingComponent, root, 25
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[25]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[15]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[12]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[31]
            , (androidx.viewpager.widget.ViewPager) bindings[33]
            , (android.widget.RelativeLayout) bindings[19]
            , (androidx.viewpager.widget.ViewPager) bindings[29]
            , (androidx.viewpager.widget.ViewPager) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[23]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[21]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[20]
            , (com.lorlalin.core.utils.ui.widgets.CirclePageIndicator) bindings[27]
            , (com.lorlalin.core.utils.ui.widgets.CirclePageIndicator) bindings[34]
            , (com.lorlalin.core.utils.ui.widgets.CirclePageIndicator) bindings[30]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[32]
            , (android.widget.ProgressBar) bindings[10]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[7]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[24]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[8]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // The tags only served as markers for mapBindings; clearing them leaves setTag free for
        // other uses of these views.
        this.aboutTv.setTag(null);
        this.alertDialogOtherTimeZone.setTag(null);
        this.alertText.setTag(null);
        this.barClosedText.setTag(null);
        this.barOperationHours.setTag(null);
        this.callIcn.setTag(null);
        this.discountLayout.setTag(null);
        this.featuresLayout.setTag(null);
        this.iconShareWithFriends.setTag(null);
        // Views without a named field in the base class are kept here, taken from their own slots.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView13 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView18 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.menuLabelTv.setTag(null);
        this.newsTv.setTag(null);
        this.newsView.setTag(null);
        this.progressBar.setTag(null);
        this.restaurantAddressTv.setTag(null);
        this.testT.setTag(null);
        this.titleSpecialsTv.setTag(null);
        this.webMenuRl.setTag(null);
        // Ties the root view to this binding so the binding can be found from the view later.
        setRootTag(root);
        // listeners
        mCallback8 = new com.lorlalin.core.generated.callback.OnClickListener(this, 5);
        mCallback7 = new com.lorlalin.core.generated.callback.OnClickListener(this, 4);
        mCallback6 = new com.lorlalin.core.generated.callback.OnClickListener(this, 3);
        mCallback5 = new com.lorlalin.core.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.lorlalin.core.generated.callback.OnClickListener(this, 1);
        // Must come last. It sets only the full-rebind bit and schedules the first
        // executeBindings, which needs every field and callback above in place. Every mask in
        // executeBindings includes 0x20000000, so that first pass runs every block.
        invalidateAll();
    }

    /**
     * Overwrites rather than ORs. Bit 29 alone stands for a full rebind, because every apply mask
     * in executeBindings contains it, so any partial bits still pending become redundant.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000000L;
                mDirtyFlags_1 = 0x0L;
        }
        // Scheduled outside the lock; the rebind itself takes the lock again only to snapshot and
        // clear the flags.
        requestRebind();
    }

    /**
     * True while either dirty word has any bit set, read under the same lock the setters use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its BR id to the typed setter. An id this layout does not declare
     * returns false, so the caller knows the value was not applied. A value of the wrong type for
     * a known id fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.listener == variableId) {
            setListener((DetailUserActionsListener) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((DetailViewModel) variable);
        }
        else if (BR.specialHolder == variableId) {
            setSpecialHolder((SpecialHolder) variable);
        }
        else if (BR.timeZone == variableId) {
            setTimeZone((TimeZone) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The listener bit 0x2000000 is outside every compute mask (0x3dffffff leaves out bit 25), so
     * this setter changes no view. The click handlers read mListener when a click happens.
     */
    public void setListener(@Nullable DetailUserActionsListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2000000L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    /**
     * Bit 0x4000000 appears in every group mask, so a new view model makes executeBindings re-read
     * and re-register every observable. With null, each value keeps its default and the old
     * registrations are dropped.
     */
    public void setViewmodel(@Nullable DetailViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4000000L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }
    /**
     * Bit 0x8000000 appears only in mask 0x2c008080, so a new holder reruns just initSpecials on
     * featuresLayout.
     */
    public void setSpecialHolder(@Nullable SpecialHolder SpecialHolder) {
        this.mSpecialHolder = SpecialHolder;
        synchronized(this) {
            mDirtyFlags |= 0x8000000L;
        }
        notifyPropertyChanged(BR.specialHolder);
        super.requestRebind();
    }
    /**
     * Bit 0x10000000 appears only in mask 0x34000100, so a new zone redraws the schedule intervals
     * on barOperationHours and testT.
     */
    public void setTimeZone(@Nullable TimeZone TimeZone) {
        this.mTimeZone = TimeZone;
        synchronized(this) {
            mDirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(BR.timeZone);
        super.requestRebind();
    }

    /**
     * Called by the base class when an observable registered under localFieldId fires; the id
     * equals the first argument of the matching updateRegistration call in executeBindings.
     * Returning true means a bit was set and a rebind is wanted. Ids outside 0 to 24 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsAdvancedOrder((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewmodelNews((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelIsOffersLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewmodelIsDeliveryFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewmodelOurSpecialText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelIsRestaurantPhonePresent((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewmodelIsSpecialsExpanded((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeViewmodelCurrentDaySchedule((androidx.databinding.ObservableField<java.util.List<com.lorlalin.core.core.api.model.AvailabilitySchedule>>) object, fieldId);
            case 9 :
                return onChangeViewmodelIsRestaurantNotOpenedYet((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeViewmodelIsDeliveryFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeViewmodelIsRestaurantWithTimeSlots((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeViewmodelRestaurantName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewmodelIsDineInOrQuickOrderFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeViewmodelAbout((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewmodelIsTimeSlotsEnded((androidx.databinding.ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeViewmodelIsTakeOutFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
            case 17 :
                return onChangeViewmodelWebMenuTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeViewmodelIsRestaurantClosed((androidx.databinding.ObservableBoolean) object, fieldId);
            case 19 :
                return onChangeViewmodelIsAnotherTimeZone((androidx.databinding.ObservableBoolean) object, fieldId);
            case 20 :
                return onChangeViewmodelIsRestaurantContainsMenuLink((androidx.databinding.ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeViewmodelMRestaurant((androidx.databinding.ObservableField<com.lorlalin.core.core.api.model.Restaurant>) object, fieldId);
            case 22 :
                return onChangeViewmodelIsDataLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 23 :
                return onChangeViewmodelIsTakeOutFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 24 :
                return onChangeViewmodelIsDineInOrQuickOrderFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0 (0x1), which only feeds the finish-flow message on mboundView13. Only a whole-object
     * change (BR._all), which is what ObservableBoolean and ObservableField report when set, marks
     * the bit; any other fieldId returns false. The handlers below follow the same rule.
     */
    private boolean onChangeViewmodelIsAdvancedOrder(androidx.databinding.ObservableBoolean ViewmodelIsAdvancedOrder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 (0x2) drives newsTv's text and the shared visibility of newsTv and newsView.
     */
    private boolean onChangeViewmodelNews(androidx.databinding.ObservableField<java.lang.String> ViewmodelNews, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 (0x4) reruns the offers setup on discountLayout.
     */
    private boolean onChangeViewmodelIsOffersLoading(androidx.databinding.ObservableBoolean ViewmodelIsOffersLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 (0x8) is one of the finish-flow message inputs.
     */
    private boolean onChangeViewmodelIsDeliveryFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsDeliveryFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 (0x10) drives the text of titleSpecialsTv.
     */
    private boolean onChangeViewmodelOurSpecialText(androidx.databinding.ObservableField<java.lang.String> ViewmodelOurSpecialText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20) drives the text of restaurantAddressTv.
     */
    private boolean onChangeViewmodelAddress(androidx.databinding.ObservableField<java.lang.String> ViewmodelAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 (0x40) drives the visibility of callIcn.
     */
    private boolean onChangeViewmodelIsRestaurantPhonePresent(androidx.databinding.ObservableBoolean ViewmodelIsRestaurantPhonePresent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 (0x80) drives the toggle text on mboundView18 and the expanded flag passed to
     * initSpecials.
     */
    private boolean onChangeViewmodelIsSpecialsExpanded(androidx.databinding.ObservableBoolean ViewmodelIsSpecialsExpanded, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 (0x100) drives the schedule list shown on barOperationHours and testT.
     */
    private boolean onChangeViewmodelCurrentDaySchedule(androidx.databinding.ObservableField<java.util.List<com.lorlalin.core.core.api.model.AvailabilitySchedule>> ViewmodelCurrentDaySchedule, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 (0x200) is the last argument of the brand-color call on barOperationHours.
     */
    private boolean onChangeViewmodelIsRestaurantNotOpenedYet(androidx.databinding.ObservableBoolean ViewmodelIsRestaurantNotOpenedYet, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 (0x400) is a finish-flow message input.
     */
    private boolean onChangeViewmodelIsDeliveryFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsDeliveryFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11 (0x800) appears only in mask 0x24400800 and the 0x25c53c09 read, so it changes
     * barOperationHours and testT visibility but not the finish-flow message.
     */
    private boolean onChangeViewmodelIsRestaurantWithTimeSlots(androidx.databinding.ObservableBoolean ViewmodelIsRestaurantWithTimeSlots, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 12 (0x1000) formats the name into alertText and barClosedText and feeds the finish-flow
     * message.
     */
    private boolean onChangeViewmodelRestaurantName(androidx.databinding.ObservableField<java.lang.String> ViewmodelRestaurantName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 13 (0x2000) is a finish-flow message input.
     */
    private boolean onChangeViewmodelIsDineInOrQuickOrderFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsDineInOrQuickOrderFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 14 (0x4000) drives the text of aboutTv.
     */
    private boolean onChangeViewmodelAbout(androidx.databinding.ObservableField<java.lang.String> ViewmodelAbout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 15 (0x8000) is the time-slots-ended flag passed to initSpecials.
     */
    private boolean onChangeViewmodelIsTimeSlotsEnded(androidx.databinding.ObservableBoolean ViewmodelIsTimeSlotsEnded, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 16 (0x10000) is a finish-flow message input.
     */
    private boolean onChangeViewmodelIsTakeOutFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsTakeOutFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 17 (0x20000) drives the text of menuLabelTv.
     */
    private boolean onChangeViewmodelWebMenuTitle(androidx.databinding.ObservableField<java.lang.String> ViewmodelWebMenuTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 18 (0x40000) drives the visibility of barClosedText and is a finish-flow message input.
     */
    private boolean onChangeViewmodelIsRestaurantClosed(androidx.databinding.ObservableBoolean ViewmodelIsRestaurantClosed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 19 (0x80000) drives the visibility of alertDialogOtherTimeZone.
     */
    private boolean onChangeViewmodelIsAnotherTimeZone(androidx.databinding.ObservableBoolean ViewmodelIsAnotherTimeZone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 20 (0x100000) drives the visibility of webMenuRl.
     */
    private boolean onChangeViewmodelIsRestaurantContainsMenuLink(androidx.databinding.ObservableBoolean ViewmodelIsRestaurantContainsMenuLink, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 21 (0x200000) is the restaurant passed to the offers setup on discountLayout.
     */
    private boolean onChangeViewmodelMRestaurant(androidx.databinding.ObservableField<com.lorlalin.core.core.api.model.Restaurant> ViewmodelMRestaurant, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 22 (0x400000) drives progressBar visibility and the finish-flow message, and gates the
     * hours and campus checks.
     */
    private boolean onChangeViewmodelIsDataLoading(androidx.databinding.ObservableBoolean ViewmodelIsDataLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 23 (0x800000) is a finish-flow message input.
     */
    private boolean onChangeViewmodelIsTakeOutFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsTakeOutFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 24 (0x1000000) is a finish-flow message input.
     */
    private boolean onChangeViewmodelIsDineInOrQuickOrderFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsDineInOrQuickOrderFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in three phases: compute each group of values whose input bits are set, derive
     * dependent flags, then write each view whose mask matches. The local dirtyFlags gains bits
     * above 29 during the run to record which side of a condition was taken. Those bits gate later
     * derived values and are never written back to mDirtyFlags.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives during this pass sets fresh
        // bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // Variables are copied to locals once, so every step of this pass uses the same objects
        // even if a setter runs meanwhile.
        DetailUserActionsListener listener = mListener;
        DetailViewModel viewmodel = mViewmodel;
        SpecialHolder specialHolder = mSpecialHolder;
        TimeZone timeZone = mTimeZone;
        // Each default stands in when its group is skipped. Every view write below uses a mask
        // whose bits also trigger the block that computes its value.
        int barClosedTextVisibility = 0;
        boolean viewmodelNewsNullOrNotEmpty = false;
        boolean viewmodelDisplayAsCampus = false;
        boolean viewmodelIsDataLoadingNot = false;
        int progressBarVisibility = 0;
        CardOffers viewmodelCardOffers = null;
        boolean viewmodelIsOffersLoadingGet = false;
        String viewmodelOurSpecialTextGet = null;
        Restaurant viewmodelMRestaurantGet = null;
        String viewmodelAddressGet = null;
        int webMenuRlVisibility = 0;
        boolean viewmodelIsTimeSlotsEndedGet = false;
        String specialsToggleText = null;
        String viewmodelAboutGet = null;
        int mboundView1Visibility = 0;
        int restaurantAddressTvVisibility = 0;
        String viewmodelWebMenuTitleGet = null;
        boolean viewmodelIsDataLoadingGet = false;
        boolean viewmodelIsDeliveryFlowEnabledGet = false;
        boolean viewmodelIsRestaurantClosedGet = false;
        String viewmodelRestaurantNameGet = null;
        boolean viewmodelIsDineInOrQuickOrderFlowEnabledGet = false;
        boolean viewmodelIsDeliveryFlowNotEndGet = false;
        String barClosedTextMessage = null;
        boolean viewmodelIsAdvancedOrderGet = false;
        String alertTextMessage = null;
        String viewmodelCompanyAccentColor = null;
        boolean viewmodelIsRestaurantNotOpenedYetGet = false;
        int featuresLayoutVisibility = 0;
        int iconShareWithFriendsVisibility = 0;
        boolean viewmodelIsTakeOutFlowNotEndGet = false;
        boolean viewmodelIsDineInOrQuickOrderFlowNotEndGet = false;
        int callIcnVisibility = 0;
        List<AvailabilitySchedule> viewmodelCurrentDayScheduleGet = null;
        boolean viewmodelIsTakeOutFlowEnabledGet = false;
        int alertDialogOtherTimeZoneVisibility = 0;
        boolean viewmodelIsSpecialsExpandedGet = false;
        String viewmodelNewsGet = null;
        int campusHiddenVisibility = 0;

        // 0x3dffffff covers bits 0 to 24 and 26 to 29. Only bit 25, the listener, is missing, so a
        // listener-only change skips all computation.
        if ((dirtyFlags & 0x3dffffffL) != 0) {

            // 0x25c53409 is bits 0, 3, 10, 12, 13, 16, 18, 23 and 24 plus the view-model and
            // full-rebind bits: the nine observables read here. When viewmodel is null they stay
            // null, and their values keep their false or null defaults.
            if ((dirtyFlags & 0x25c53409L) != 0) {
                ObservableBoolean viewmodelIsAdvancedOrder = null;
                ObservableBoolean viewmodelIsDeliveryFlowNotEnd = null;
                ObservableBoolean viewmodelIsDeliveryFlowEnabled = null;
                ObservableField<String> viewmodelRestaurantName = null;
                ObservableBoolean viewmodelIsDineInOrQuickOrderFlowEnabled = null;
                ObservableBoolean viewmodelIsTakeOutFlowNotEnd = null;
                ObservableBoolean viewmodelIsRestaurantClosed = null;
                ObservableBoolean viewmodelIsTakeOutFlowEnabled = null;
                ObservableBoolean viewmodelIsDineInOrQuickOrderFlowNotEnd = null;

                if (viewmodel != null) {
                    // read viewmodel.isAdvancedOrder
                    viewmodelIsAdvancedOrder = viewmodel.isAdvancedOrder;
                    // read viewmodel.isDeliveryFlowNotEnd
                    viewmodelIsDeliveryFlowNotEnd = viewmodel.isDeliveryFlowNotEnd;
                    // read viewmodel.isDeliveryFlowEnabled
                    viewmodelIsDeliveryFlowEnabled = viewmodel.isDeliveryFlowEnabled;
                    // read viewmodel.restaurantName
                    viewmodelRestaurantName = viewmodel.restaurantName;
                    // read viewmodel.isDineInOrQuickOrderFlowEnabled
                    viewmodelIsDineInOrQuickOrderFlowEnabled = viewmodel.isDineInOrQuickOrderFlowEnabled;
                    // read viewmodel.isTakeOutFlowNotEnd
                    viewmodelIsTakeOutFlowNotEnd = viewmodel.isTakeOutFlowNotEnd;
                    // read viewmodel.isRestaurantClosed
                    viewmodelIsRestaurantClosed = viewmodel.isRestaurantClosed;
                    // read viewmodel.isTakeOutFlowEnabled
                    viewmodelIsTakeOutFlowEnabled = viewmodel.isTakeOutFlowEnabled;
                    // read viewmodel.isDineInOrQuickOrderFlowNotEnd
                    viewmodelIsDineInOrQuickOrderFlowNotEnd = viewmodel.isDineInOrQuickOrderFlowNotEnd;
                }
                // Re-registering under the same ids moves this binding's listener to the current
                // observable objects. A null argument drops the old registration, so a replaced
                // view model stops reporting to this binding.
                updateRegistration(0, viewmodelIsAdvancedOrder);
                updateRegistration(3, viewmodelIsDeliveryFlowNotEnd);
                updateRegistration(10, viewmodelIsDeliveryFlowEnabled);
                updateRegistration(12, viewmodelRestaurantName);
                updateRegistration(13, viewmodelIsDineInOrQuickOrderFlowEnabled);
                updateRegistration(16, viewmodelIsTakeOutFlowNotEnd);
                updateRegistration(18, viewmodelIsRestaurantClosed);
                updateRegistration(23, viewmodelIsTakeOutFlowEnabled);
                updateRegistration(24, viewmodelIsDineInOrQuickOrderFlowNotEnd);

                // An absent observable leaves its value at false or null, which then reaches
                // setMessageForFinishFlow as is.
                if (viewmodelIsAdvancedOrder != null) {
                    // read viewmodel.isAdvancedOrder.get()
                    viewmodelIsAdvancedOrderGet = viewmodelIsAdvancedOrder.get();
                }
                if (viewmodelIsDeliveryFlowNotEnd != null) {
                    // read viewmodel.isDeliveryFlowNotEnd.get()
                    viewmodelIsDeliveryFlowNotEndGet = viewmodelIsDeliveryFlowNotEnd.get();
                }
                if (viewmodelIsDeliveryFlowEnabled != null) {
                    // read viewmodel.isDeliveryFlowEnabled.get()
                    viewmodelIsDeliveryFlowEnabledGet = viewmodelIsDeliveryFlowEnabled.get();
                }
                if (viewmodelRestaurantName != null) {
                    // read viewmodel.restaurantName.get()
                    viewmodelRestaurantNameGet = viewmodelRestaurantName.get();
                }
                if (viewmodelIsDineInOrQuickOrderFlowEnabled != null) {
                    // read viewmodel.isDineInOrQuickOrderFlowEnabled.get()
                    viewmodelIsDineInOrQuickOrderFlowEnabledGet = viewmodelIsDineInOrQuickOrderFlowEnabled.get();
                }
                if (viewmodelIsTakeOutFlowNotEnd != null) {
                    // read viewmodel.isTakeOutFlowNotEnd.get()
                    viewmodelIsTakeOutFlowNotEndGet = viewmodelIsTakeOutFlowNotEnd.get();
                }
                if (viewmodelIsRestaurantClosed != null) {
                    // read viewmodel.isRestaurantClosed.get()
                    viewmodelIsRestaurantClosedGet = viewmodelIsRestaurantClosed.get();
                }
            if((dirtyFlags & 0x24040000L) != 0) {
                if(viewmodelIsRestaurantClosedGet) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
            }
                if (viewmodelIsTakeOutFlowEnabled != null) {
                    // read viewmodel.isTakeOutFlowEnabled.get()
                    viewmodelIsTakeOutFlowEnabledGet = viewmodelIsTakeOutFlowEnabled.get();
                }
                if (viewmodelIsDineInOrQuickOrderFlowNotEnd != null) {
                    // read viewmodel.isDineInOrQuickOrderFlowNotEnd.get()
                    viewmodelIsDineInOrQuickOrderFlowNotEndGet = viewmodelIsDineInOrQuickOrderFlowNotEnd.get();
                }
            // The restaurant name is formatted into two resource strings. This runs whenever the
            // name, the view model or a full rebind is dirty, and a null name is passed to
            // getString unchanged.
            if((dirtyFlags & 0x24001000L) != 0) {
                // read @string/msg_currently_closed
                barClosedTextMessage = barClosedText.getResources().getString(R.string.msg_currently_closed, viewmodelRestaurantNameGet);
                // read @string/dialog_restaurant_is_in_other_time_zone
                alertTextMessage = alertText.getResources().getString(R.string.dialog_restaurant_is_in_other_time_zone, viewmodelRestaurantNameGet);
            }
            // VISIBLE (0) only when the closed flag reads true; a null observable counts as open
            // and gives GONE (8).
            if((dirtyFlags & 0x24040000L) != 0) {
                // read (viewmodel.isRestaurantClosed.get())? (0) : (8)
                barClosedTextVisibility = ((viewmodelIsRestaurantClosedGet) ? (0) : (8));
            }
            }
            // The news group runs under mask 0x24000002: its own bit, the view model or a full
            // rebind.
            if ((dirtyFlags & 0x24000002L) != 0) {
                ObservableField<String> viewmodelNews = null;

                if (viewmodel != null) {
                    // read viewmodel.news
                    viewmodelNews = viewmodel.news;
                }
                updateRegistration(1, viewmodelNews);

                if (viewmodelNews != null) {
                    // read viewmodel.news.get()
                    viewmodelNewsGet = viewmodelNews.get();
                }

                // a null news value passes here and is checked again further down
                viewmodelNewsNullOrNotEmpty = ((viewmodelNewsGet) != null ? (!(viewmodelNewsGet.equals(""))) : true);
            // Bit 0x80000000 marks that the news value passed the empty check, which lets the
            // non-null test further down run; 0x40000000 marks that it failed.
            if((dirtyFlags & 0x24000002L) != 0) {
                if(viewmodelNewsNullOrNotEmpty) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            }
            // getCardOffers() is a plain method call, so the offers are re-read only when
            // isOffersLoading (bit 2), mRestaurant (bit 21), the view model or a full rebind is
            // dirty.
            if ((dirtyFlags & 0x24200004L) != 0) {
                ObservableBoolean viewmodelIsOffersLoading = null;
                ObservableField<Restaurant> viewmodelMRestaurant = null;

                if (viewmodel != null) {
                    // read viewmodel.isOffersLoading
                    viewmodelIsOffersLoading = viewmodel.isOffersLoading;
                    // read viewmodel.mRestaurant
                    viewmodelMRestaurant = viewmodel.mRestaurant;
                    // read viewmodel.getCardOffers()
                    viewmodelCardOffers = viewmodel.getCardOffers();
                }
                updateRegistration(2, viewmodelIsOffersLoading);
                updateRegistration(21, viewmodelMRestaurant);

                if (viewmodelIsOffersLoading != null) {
                    // read viewmodel.isOffersLoading.get()
                    viewmodelIsOffersLoadingGet = viewmodelIsOffersLoading.get();
                }
                if (viewmodelMRestaurant != null) {
                    // read viewmodel.mRestaurant.get()
                    viewmodelMRestaurantGet = viewmodelMRestaurant.get();
                }
            }
            // This block and the single-field blocks after it follow one pattern: read the
            // observable, register it under its id, then read its value. The value stays null or
            // false when the view model or the observable is absent.
            if ((dirtyFlags & 0x24000010L) != 0) {
                ObservableField<String> viewmodelOurSpecialText = null;

                if (viewmodel != null) {
                    // read viewmodel.ourSpecialText
                    viewmodelOurSpecialText = viewmodel.ourSpecialText;
                }
                updateRegistration(4, viewmodelOurSpecialText);

                if (viewmodelOurSpecialText != null) {
                    // read viewmodel.ourSpecialText.get()
                    viewmodelOurSpecialTextGet = viewmodelOurSpecialText.get();
                }
            }
            if ((dirtyFlags & 0x24000020L) != 0) {
                ObservableField<String> viewmodelAddress = null;

                if (viewmodel != null) {
                    // read viewmodel.address
                    viewmodelAddress = viewmodel.address;
                }
                updateRegistration(5, viewmodelAddress);

                if (viewmodelAddress != null) {
                    // read viewmodel.address.get()
                    viewmodelAddressGet = viewmodelAddress.get();
                }
            }
            // callIcn becomes VISIBLE (0) when a phone is present and GONE (8) otherwise,
            // including when the view model is null.
            if ((dirtyFlags & 0x24000040L) != 0) {
                ObservableBoolean viewmodelIsRestaurantPhonePresent = null;
                boolean viewmodelIsRestaurantPhonePresentGet = false;

                if (viewmodel != null) {
                    // read viewmodel.isRestaurantPhonePresent
                    viewmodelIsRestaurantPhonePresent = viewmodel.isRestaurantPhonePresent;
                }
                updateRegistration(6, viewmodelIsRestaurantPhonePresent);

                if (viewmodelIsRestaurantPhonePresent != null) {
                    // read viewmodel.isRestaurantPhonePresent.get()
                    viewmodelIsRestaurantPhonePresentGet = viewmodelIsRestaurantPhonePresent.get();
                }
            if((dirtyFlags & 0x24000040L) != 0) {
                if(viewmodelIsRestaurantPhonePresentGet) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }

                // read (viewmodel.isRestaurantPhonePresent.get())? (0) : (8)
                callIcnVisibility = ((viewmodelIsRestaurantPhonePresentGet) ? (0) : (8));
            }
            // Mask 0x2c008080 also includes the SpecialHolder bit, so a new holder re-reads both
            // flags here for the initSpecials call.
            if ((dirtyFlags & 0x2c008080L) != 0) {
                ObservableBoolean viewmodelIsSpecialsExpanded = null;
                ObservableBoolean viewmodelIsTimeSlotsEnded = null;

                if (viewmodel != null) {
                    // read viewmodel.isSpecialsExpanded
                    viewmodelIsSpecialsExpanded = viewmodel.isSpecialsExpanded;
                    // read viewmodel.isTimeSlotsEnded
                    viewmodelIsTimeSlotsEnded = viewmodel.isTimeSlotsEnded;
                }
                updateRegistration(7, viewmodelIsSpecialsExpanded);
                updateRegistration(15, viewmodelIsTimeSlotsEnded);

                if (viewmodelIsSpecialsExpanded != null) {
                    // read viewmodel.isSpecialsExpanded.get()
                    viewmodelIsSpecialsExpandedGet = viewmodelIsSpecialsExpanded.get();
                }
            if((dirtyFlags & 0x24000080L) != 0) {
                if(viewmodelIsSpecialsExpandedGet) {
                        dirtyFlags |= 0x8000000000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000000000L;
                }
            }
                if (viewmodelIsTimeSlotsEnded != null) {
                    // read viewmodel.isTimeSlotsEnded.get()
                    viewmodelIsTimeSlotsEndedGet = viewmodelIsTimeSlotsEnded.get();
                }
            // Example: isSpecialsExpanded true gives the title_collapse string; false, or a null
            // view model, gives title_view_all.
            if((dirtyFlags & 0x24000080L) != 0) {
                // read viewmodel.isSpecialsExpanded.get() ? @string/title_collapse : @string/title_view_all
                specialsToggleText = ((viewmodelIsSpecialsExpandedGet) ? (mboundView18.getResources().getString(R.string.title_collapse)) : (mboundView18.getResources().getString(R.string.title_view_all)));
            }
            }
            // Mask 0x34000100 adds the time-zone bit, so a zone change re-reads the schedule to
            // pass it again with the new zone.
            if ((dirtyFlags & 0x34000100L) != 0) {
                ObservableField<List<AvailabilitySchedule>> viewmodelCurrentDaySchedule = null;

                if (viewmodel != null) {
                    // read viewmodel.currentDaySchedule
                    viewmodelCurrentDaySchedule = viewmodel.currentDaySchedule;
                }
                updateRegistration(8, viewmodelCurrentDaySchedule);

                if (viewmodelCurrentDaySchedule != null) {
                    // read viewmodel.currentDaySchedule.get()
                    viewmodelCurrentDayScheduleGet = viewmodelCurrentDaySchedule.get();
                }
            }
            // companyAccentColor is a plain field read only here. Every mask that uses it
            // (0x24000200 and 0x24000000) also opens this block, so the color written below is
            // always freshly read.
            if ((dirtyFlags & 0x24000200L) != 0) {
                ObservableBoolean viewmodelIsRestaurantNotOpenedYet = null;

                if (viewmodel != null) {
                    // read viewmodel.isRestaurantNotOpenedYet
                    viewmodelIsRestaurantNotOpenedYet = viewmodel.isRestaurantNotOpenedYet;
                    // read viewmodel.companyAccentColor
                    viewmodelCompanyAccentColor = viewmodel.companyAccentColor;
                }
                updateRegistration(9, viewmodelIsRestaurantNotOpenedYet);

                if (viewmodelIsRestaurantNotOpenedYet != null) {
                    // read viewmodel.isRestaurantNotOpenedYet.get()
                    viewmodelIsRestaurantNotOpenedYetGet = viewmodelIsRestaurantNotOpenedYet.get();
                }
            }
            // aboutTv receives the raw value; a null about text is passed to setText unchanged.
            if ((dirtyFlags & 0x24004000L) != 0) {
                ObservableField<String> viewmodelAbout = null;

                if (viewmodel != null) {
                    // read viewmodel.about
                    viewmodelAbout = viewmodel.about;
                }
                updateRegistration(14, viewmodelAbout);

                if (viewmodelAbout != null) {
                    // read viewmodel.about.get()
                    viewmodelAboutGet = viewmodelAbout.get();
                }
            }
            if ((dirtyFlags & 0x24020000L) != 0) {
                ObservableField<String> viewmodelWebMenuTitle = null;

                if (viewmodel != null) {
                    // read viewmodel.webMenuTitle
                    viewmodelWebMenuTitle = viewmodel.webMenuTitle;
                }
                updateRegistration(17, viewmodelWebMenuTitle);

                if (viewmodelWebMenuTitle != null) {
                    // read viewmodel.webMenuTitle.get()
                    viewmodelWebMenuTitleGet = viewmodelWebMenuTitle.get();
                }
            }
            // These three are plain method calls with no observable behind them, so they refresh
            // only when the view model is set or on a full rebind.
            if ((dirtyFlags & 0x24000000L) != 0) {
                boolean viewmodelShareWithFriendsAvailable = false;
                int viewmodelSpecials = 0;

                if (viewmodel != null) {
                    // read viewmodel.isShareWithFriendsAvailable()
                    viewmodelShareWithFriendsAvailable = viewmodel.isShareWithFriendsAvailable();
                    // read viewmodel.getSpecials()
                    viewmodelSpecials = viewmodel.getSpecials();
                    // read viewmodel.isDisplayAsCampus()
                    viewmodelDisplayAsCampus = viewmodel.isDisplayAsCampus();
                }
            // Without sharing, mboundView1 becomes GONE (8) while iconShareWithFriends becomes
            // INVISIBLE (4).
            if((dirtyFlags & 0x24000000L) != 0) {
                if(viewmodelShareWithFriendsAvailable) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }
            // Campus mode swaps views: mboundView5 and mboundView6 are hidden (8) and
            // restaurantAddressTv is shown (0). Otherwise the reverse applies.
            if((dirtyFlags & 0x24000000L) != 0) {
                if(viewmodelDisplayAsCampus) {
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x10000000000L;
                }
            }

                // read (viewmodel.isShareWithFriendsAvailable())? (0) : (8)
                mboundView1Visibility = ((viewmodelShareWithFriendsAvailable) ? (0) : (8));
                // read (viewmodel.isShareWithFriendsAvailable())? (0) : (4)
                iconShareWithFriendsVisibility = ((viewmodelShareWithFriendsAvailable) ? (0) : (4));
                // Example: getSpecials() returning 3 shows featuresLayout (0); 0 or a negative
                // count hides it (8).
                boolean viewmodelSpecialsGt0 = (viewmodelSpecials) > (0);
                // read (viewmodel.isDisplayAsCampus())? (8) : (0)
                campusHiddenVisibility = ((viewmodelDisplayAsCampus) ? (8) : (0));
                // read (viewmodel.isDisplayAsCampus())? (0) : (8)
                restaurantAddressTvVisibility = ((viewmodelDisplayAsCampus) ? (0) : (8));
            if((dirtyFlags & 0x24000000L) != 0) {
                if(viewmodelSpecialsGt0) {
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000L;
                }
            }

                // read ((viewmodel.getSpecials()) > (0))? (0) : (8)
                featuresLayoutVisibility = ((viewmodelSpecialsGt0) ? (0) : (8));
            }
            // The other-time-zone alert is VISIBLE only when isAnotherTimeZone reads true; a null
            // observable counts as false.
            if ((dirtyFlags & 0x24080000L) != 0) {
                ObservableBoolean viewmodelIsAnotherTimeZone = null;
                boolean viewmodelIsAnotherTimeZoneGet = false;

                if (viewmodel != null) {
                    // read viewmodel.isAnotherTimeZone
                    viewmodelIsAnotherTimeZone = viewmodel.isAnotherTimeZone;
                }
                updateRegistration(19, viewmodelIsAnotherTimeZone);

                if (viewmodelIsAnotherTimeZone != null) {
                    // read viewmodel.isAnotherTimeZone.get()
                    viewmodelIsAnotherTimeZoneGet = viewmodelIsAnotherTimeZone.get();
                }

                // read (viewmodel.isAnotherTimeZone.get())? (0) : (8)
                alertDialogOtherTimeZoneVisibility = ((viewmodelIsAnotherTimeZoneGet) ? (0) : (8));
            }
            // webMenuRl is shown only when the restaurant reports a menu link; otherwise it is
            // GONE.
            if ((dirtyFlags & 0x24100000L) != 0) {
                ObservableBoolean viewmodelIsRestaurantContainsMenuLink = null;
                boolean viewmodelIsRestaurantContainsMenuLinkGet = false;

                if (viewmodel != null) {
                    // read viewmodel.isRestaurantContainsMenuLink
                    viewmodelIsRestaurantContainsMenuLink = viewmodel.isRestaurantContainsMenuLink;
                }
                updateRegistration(20, viewmodelIsRestaurantContainsMenuLink);

                if (viewmodelIsRestaurantContainsMenuLink != null) {
                    // read viewmodel.isRestaurantContainsMenuLink.get()
                    viewmodelIsRestaurantContainsMenuLinkGet = viewmodelIsRestaurantContainsMenuLink.get();
                }
            if((dirtyFlags & 0x24100000L) != 0) {
                if(viewmodelIsRestaurantContainsMenuLinkGet) {
                        dirtyFlags |= 0x20000000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000000L;
                }
            }

                // read (viewmodel.isRestaurantContainsMenuLink.get())? (0) : (8)
                webMenuRlVisibility = ((viewmodelIsRestaurantContainsMenuLinkGet) ? (0) : (8));
            }
            // Mask 0x25c53c09 is the finish-flow mask plus bit 11, so isDataLoading is also read
            // when only the time-slots flag changed, because the hours visibility below depends on
            // it.
            if ((dirtyFlags & 0x25c53c09L) != 0) {
                ObservableBoolean viewmodelIsDataLoading = null;

                if (viewmodel != null) {
                    // read viewmodel.isDataLoading
                    viewmodelIsDataLoading = viewmodel.isDataLoading;
                }
                updateRegistration(22, viewmodelIsDataLoading);

                if (viewmodelIsDataLoading != null) {
                    // read viewmodel.isDataLoading.get()
                    viewmodelIsDataLoadingGet = viewmodelIsDataLoading.get();
                }
            if((dirtyFlags & 0x24400000L) != 0) {
                if(viewmodelIsDataLoadingGet) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }
            // progressBar is VISIBLE (0) while loading and GONE (8) otherwise.
            if((dirtyFlags & 0x24400000L) != 0) {
                // read (viewmodel.isDataLoading.get())? (0) : (8)
                progressBarVisibility = ((viewmodelIsDataLoadingGet) ? (0) : (8));
            }
            // Bits 0x8000000000000 and 0x80000000000000 record "not loading" and unlock the campus
            // re-read below. While loading, the two lower bits are set instead and that re-read is
            // skipped.
            if((dirtyFlags & 0x24400800L) != 0) {
                // read !viewmodel.isDataLoading.get()
                viewmodelIsDataLoadingNot = !viewmodelIsDataLoadingGet;
                if((dirtyFlags & 0x24400800L) != 0) {
                    if(viewmodelIsDataLoadingNot) {
                            dirtyFlags |= 0x8000000000000L;
                            dirtyFlags |= 0x80000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000000L;
                            dirtyFlags |= 0x40000000000000L;
                    }
                }
            }
            }
        }
        // viewmodel.news != null
        boolean viewmodelNewsNotNull = false;
        // Runs only when the news value passed the empty check; otherwise the flag stays false.
        if ((dirtyFlags & 0x80000000L) != 0) {
                viewmodelNewsNotNull = (viewmodelNewsGet) != (null);
        }
        // !viewmodel.isDataLoading.get() && !viewmodel.isDisplayAsCampus()
        boolean notDataLoadingAndNotCampus = false;
        // isDisplayAsCampus is read again because the block under 0x24000000 does not run when
        // only isDataLoading or isRestaurantWithTimeSlots changed; without this read the campus
        // flag would keep its false default. Reached only while data is not loading.
        if ((dirtyFlags & 0x88000000000000L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.isDisplayAsCampus()
                    viewmodelDisplayAsCampus = viewmodel.isDisplayAsCampus();
                }
            if((dirtyFlags & 0x24000000L) != 0) {
                if(viewmodelDisplayAsCampus) {
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x10000000000L;
                }
            }
            // Example: not loading and not campus gives true; not loading and campus gives false.
            if((dirtyFlags & 0x80000000000000L) != 0) {
                notDataLoadingAndNotCampus = !viewmodelDisplayAsCampus;
            }
        }
        // Example: news null gives GONE (8) because the non-null test fails; "" gives GONE because
        // the empty check fails; "Open late" gives VISIBLE (0). Both newsTv and newsView take this
        // value.
        int newsVisibility = 0;
        if ((dirtyFlags & 0x24000002L) != 0) {
                // the news line is shown only for a non-null, non-empty value
                if (!viewmodelNewsNullOrNotEmpty) {
                    viewmodelNewsNotNull = false;
                }
            if((dirtyFlags & 0x24000002L) != 0) {
                if(viewmodelNewsNotNull) {
                        dirtyFlags |= 0x2000000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000000L;
                }
            }

                newsVisibility = ((viewmodelNewsNotNull) ? (0) : (8));
        }
        if ((dirtyFlags & 0x24400800L) != 0) {
                // both campus checks only hold while no data is loading
                if (!viewmodelIsDataLoadingNot) {
                    viewmodelDisplayAsCampus = false;
                }
                if (!viewmodelIsDataLoadingNot) {
                    notDataLoadingAndNotCampus = false;
                }
            // Bit 0x800000000000 records campus and bit 0x2000000000000 records
            // not-loading-and-not-campus. Either one unlocks the time-slots read below.
            if((dirtyFlags & 0x24400800L) != 0) {
                if(viewmodelDisplayAsCampus) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }
            }
            if((dirtyFlags & 0x24400800L) != 0) {
                if(notDataLoadingAndNotCampus) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }
        }
        else {
                // When no loading or time-slot input changed, both flags are forced false. They
                // are only used under that same mask, which is not set in this case.
                notDataLoadingAndNotCampus = false;
                viewmodelDisplayAsCampus = false;
        }
        // !viewmodel.isRestaurantWithTimeSlots.get()
        boolean viewmodelIsRestaurantWithTimeSlotsNot = false;
        // 0x2800000000000 is the union of the two bits set just above, so
        // isRestaurantWithTimeSlots is registered and read only while not loading and in one of
        // the campus cases. While loading, registration id 11 is left as it was.
        if ((dirtyFlags & 0x2800000000000L) != 0) {
                ObservableBoolean viewmodelIsRestaurantWithTimeSlots = null;

                if (viewmodel != null) {
                    // read viewmodel.isRestaurantWithTimeSlots
                    viewmodelIsRestaurantWithTimeSlots = viewmodel.isRestaurantWithTimeSlots;
                }
                updateRegistration(11, viewmodelIsRestaurantWithTimeSlots);

                // A null observable counts as having no time slots, so the negation defaults to
                // true.
                viewmodelIsRestaurantWithTimeSlotsNot = ((viewmodelIsRestaurantWithTimeSlots) != null ? (!viewmodelIsRestaurantWithTimeSlots.get()) : true);
        }
        int barOperationHoursVisibility = 0;
        int testTVisibility = 0;
        // Worked cases with no data loading: campus with no time slots shows barOperationHours and
        // hides testT; not campus with no time slots shows testT and hides barOperationHours; time
        // slots present hides both. While loading both are hidden, because both flags were forced
        // false above.
        if ((dirtyFlags & 0x24400800L) != 0) {
                boolean campusWithoutTimeSlots = ((viewmodelDisplayAsCampus) ? (viewmodelIsRestaurantWithTimeSlotsNot) : false);
                // testT's flag keeps the no-time-slots result only in the not-loading, not-campus
                // case.
                if (!notDataLoadingAndNotCampus) {
                    viewmodelIsRestaurantWithTimeSlotsNot = false;
                }
            if((dirtyFlags & 0x24400800L) != 0) {
                if(campusWithoutTimeSlots) {
                        dirtyFlags |= 0x200000000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000000L;
                }
            }
            if((dirtyFlags & 0x24400800L) != 0) {
                if(viewmodelIsRestaurantWithTimeSlotsNot) {
                        dirtyFlags |= 0x800000000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000000L;
                }
            }

                barOperationHoursVisibility = ((campusWithoutTimeSlots) ? (0) : (8));
                testTVisibility = ((viewmodelIsRestaurantWithTimeSlotsNot) ? (0) : (8));
        }
                // From here on, each view is written only when its own mask matches, so unchanged
                // views are not touched.
                if ((dirtyFlags & 0x24004000L) != 0) {
                    // api target 1

                    TextViewBindingAdapter.setText(this.aboutTv, viewmodelAboutGet);
                }
                if ((dirtyFlags & 0x24080000L) != 0) {
                    // api target 1

                    this.alertDialogOtherTimeZone.setVisibility(alertDialogOtherTimeZoneVisibility);
                }
                if ((dirtyFlags & 0x24001000L) != 0) {
                    // api target 1

                    TextViewBindingAdapter.setText(this.alertText, alertTextMessage);
                    TextViewBindingAdapter.setText(this.barClosedText, barClosedTextMessage);
                }
                if ((dirtyFlags & 0x24040000L) != 0) {
                    // api target 1

                    this.barClosedText.setVisibility(barClosedTextVisibility);
                }
                if ((dirtyFlags & 0x24400800L) != 0) {
                    // api target 1

                    this.barOperationHours.setVisibility(barOperationHoursVisibility);
                    this.testT.setVisibility(testTVisibility);
                }
                // The view model's accent color is applied together with the mgn_accent color
                // resource and the not-opened flag.
                if ((dirtyFlags & 0x24000200L) != 0) {
                    // api target 1

                    BrandBinding.setBrandColor(this.barOperationHours, viewmodelCompanyAccentColor, getColorFromResource(this.barOperationHours, R.color.mgn_accent), viewmodelIsRestaurantNotOpenedYetGet);
                }
                // The same schedule and zone go to both hour views; the visibility written above
                // decides which one shows.
                if ((dirtyFlags & 0x34000100L) != 0) {
                    // api target 1

                    TimeBinding.showTimeInterval(this.barOperationHours, viewmodelCurrentDayScheduleGet, timeZone);
                    TimeBinding.showTimeInterval(this.testT, viewmodelCurrentDayScheduleGet, timeZone);
                }
                // Bit 29 alone: the click listeners and the progressBar color are set on the first
                // pass and after invalidateAll only, since the callback objects never change.
                if ((dirtyFlags & 0x20000000L) != 0) {
                    // api target 1

                    this.callIcn.setOnClickListener(mCallback7);
                    this.iconShareWithFriends.setOnClickListener(mCallback4);
                    this.mboundView18.setOnClickListener(mCallback8);
                    this.mboundView6.setOnClickListener(mCallback6);
                    // progressBar gets a fixed color string rather than the view model's accent
                    // color.
                    BrandBinding.setBrandColor(this.progressBar, "#636363", getColorFromResource(this.progressBar, R.color.mgn_accent));
                    this.webMenuRl.setOnClickListener(mCallback5);
                }
                if ((dirtyFlags & 0x24000040L) != 0) {
                    // api target 1

                    this.callIcn.setVisibility(callIcnVisibility);
                }
                // Runs on a view-model change or a full rebind; companyAccentColor was read in the
                // 0x24000200 block, which this mask always opens too.
                if ((dirtyFlags & 0x24000000L) != 0) {
                    // api target 1

                    BrandBinding.setBrandColor(this.callIcn, viewmodelCompanyAccentColor, getColorFromResource(this.callIcn, R.color.mgn_accent));
                    this.featuresLayout.setVisibility(featuresLayoutVisibility);
                    // Visibility goes through DetailBindings.setAnimatedPulseVisibility instead of
                    // setVisibility, so that method controls how the icon's state changes.
                    DetailBindings.setAnimatedPulseVisibility(this.iconShareWithFriends, iconShareWithFriendsVisibility);
                    this.mboundView1.setVisibility(mboundView1Visibility);
                    BrandBinding.setBrandColor(this.mboundView18, viewmodelCompanyAccentColor, getColorFromResource(this.mboundView18, R.color.mgn_accent));
                    this.mboundView5.setVisibility(campusHiddenVisibility);
                    BrandBinding.setBrandColor(this.mboundView5, viewmodelCompanyAccentColor, getColorFromResource(this.mboundView5, R.color.mgn_accent));
                    this.mboundView6.setVisibility(campusHiddenVisibility);
                    BrandBinding.setBrandColor(this.mboundView6, viewmodelCompanyAccentColor, getColorFromResource(this.mboundView6, R.color.mgn_accent));
                    BrandBinding.setBrandColor(this.newsView, viewmodelCompanyAccentColor, getColorFromResource(this.newsView, R.color.mgn_accent));
                    this.restaurantAddressTv.setVisibility(restaurantAddressTvVisibility);
                    BrandBinding.setBrandColor(this.testT, viewmodelCompanyAccentColor, getColorFromResource(this.testT, R.color.mgn_accent));
                }
                // Gets the current restaurant, card offers and loading flag together, so a change
                // to any one of them reruns the whole offers setup.
                if ((dirtyFlags & 0x24200004L) != 0) {
                    // api target 1

                    DetailBindings.initOffersDiscountsAndSirCorp(this.discountLayout, viewmodelMRestaurantGet, viewmodelCardOffers, viewmodelIsOffersLoadingGet);
                }
                // specialHolder comes from the bound variable, not from the view model.
                if ((dirtyFlags & 0x2c008080L) != 0) {
                    // api target 1

                    DetailBindings.initSpecials(this.featuresLayout, specialHolder, viewmodelIsSpecialsExpandedGet, viewmodelIsTimeSlotsEndedGet);
                }
                // Ten flags and the name feed one message on mboundView13. Any of their bits, the
                // view model or a full rebind rebuilds it.
                if ((dirtyFlags & 0x25c53409L) != 0) {
                    // api target 1

                    com.lorlalin.core.features.details.DetailBindings.setMessageForFinishFlow(this.mboundView13, viewmodelIsTakeOutFlowNotEndGet, viewmodelIsDeliveryFlowNotEndGet, viewmodelIsDineInOrQuickOrderFlowNotEndGet, viewmodelIsDeliveryFlowEnabledGet, viewmodelIsDineInOrQuickOrderFlowEnabledGet, viewmodelIsTakeOutFlowEnabledGet, viewmodelIsRestaurantClosedGet, viewmodelRestaurantNameGet, viewmodelIsDataLoadingGet, viewmodelIsAdvancedOrderGet);
                }
                if ((dirtyFlags & 0x24000080L) != 0) {
                    // api target 1

                    TextViewBindingAdapter.setText(this.mboundView18, specialsToggleText);
                }
                if ((dirtyFlags & 0x24020000L) != 0) {
                    // api target 1

                    TextViewBindingAdapter.setText(this.menuLabelTv, viewmodelWebMenuTitleGet);
                }
                if ((dirtyFlags & 0x24000002L) != 0) {
                    // api target 1

                    TextViewBindingAdapter.setText(this.newsTv, viewmodelNewsGet);
                    // newsTv and newsView share one visibility, so the text and its surrounding
                    // view appear and disappear together.
                    this.newsTv.setVisibility(newsVisibility);
                    this.newsView.setVisibility(newsVisibility);
                }
                if ((dirtyFlags & 0x24400000L) != 0) {
                    // api target 1

                    this.progressBar.setVisibility(progressBarVisibility);
                }
                if ((dirtyFlags & 0x24000020L) != 0) {
                    // api target 1

                    TextViewBindingAdapter.setText(this.restaurantAddressTv, viewmodelAddressGet);
                }
                if ((dirtyFlags & 0x24000010L) != 0) {
                    // api target 1

                    TextViewBindingAdapter.setText(this.titleSpecialsTv, viewmodelOurSpecialTextGet);
                }
                if ((dirtyFlags & 0x24100000L) != 0) {
                    // api target 1

                    this.webMenuRl.setVisibility(webMenuRlVisibility);
                }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id passed to each OnClickListener in the constructor: 1 share icon, 2
        // web menu, 3 mboundView6, 4 call icon, 5 specials toggle. mListener and mViewmodel are
        // read here at click time, so a click before they are set does nothing.
        switch (sourceId) {
            case 1: {
                // listener
                com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // viewmodel
                com.lorlalin.core.features.details.DetailViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel.getRestaurantData()
                com.lorlalin.core.core.api.model.Restaurant viewmodelGetRestaurantData = null;


                // The view model is needed only to fetch the restaurant data; both it and the
                // listener must be present, or the click is ignored.
                listenerJavaLangObjectNull = (listener) != (null);
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (listenerJavaLangObjectNull && viewmodelJavaLangObjectNull) {


                    viewmodelGetRestaurantData = viewmodel.getRestaurantData();


                    listener.onShareWithFriendsClicked(viewmodelGetRestaurantData);
                }
                break;
            }
            case 2: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;


                // Needs only the listener; the view model is not consulted.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onWebMenuLinkClicked();
                }
                break;
            }
            case 3: {
                // listener
                com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // viewmodel
                com.lorlalin.core.features.details.DetailViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel.getRestaurantData()
                com.lorlalin.core.core.api.model.Restaurant viewmodelGetRestaurantData = null;


                // Same guards as case 1; the restaurant data is passed on even if
                // getRestaurantData returns null.
                listenerJavaLangObjectNull = (listener) != (null);
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (listenerJavaLangObjectNull && viewmodelJavaLangObjectNull) {


                    viewmodelGetRestaurantData = viewmodel.getRestaurantData();


                    listener.onShowMap(viewmodelGetRestaurantData);
                }
                break;
            }
            case 4: {
                // listener
                com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // viewmodel
                com.lorlalin.core.features.details.DetailViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                // viewmodel.getRestaurantData()
                com.lorlalin.core.core.api.model.Restaurant viewmodelGetRestaurantData = null;
                // viewmodel.getRestaurantData() != null
                boolean viewmodelGetRestaurantDataJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (listenerJavaLangObjectNull && viewmodelJavaLangObjectNull) {


                    viewmodelGetRestaurantData = viewmodel.getRestaurantData();

                    // Unlike cases 1 and 3, a null restaurant ends the click here, because
                    // getAddress is called on it.
                    viewmodelGetRestaurantDataJavaLangObjectNull = (viewmodelGetRestaurantData) != (null);
                    if (viewmodelGetRestaurantDataJavaLangObjectNull) {




                        // The listener receives the result of getAddress from the restaurant data.
                        listener.onCallRestaurant(viewmodelGetRestaurantData.getAddress());
                    }
                }
                break;
            }
            case 5: {
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;


                // Needs only the listener; the view model is not consulted.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listener.onExpandClicked();
                }
                break;
            }
        }
    }
}

/*
 * Drives a panel of ordering buttons from a DetailViewModel. It shows or hides the browse,
 * delivery, take-out, dine-in, pay and time-slot rows, fills the delivery and take-out prep-time
 * labels and the time-slot title, and tints the buttons with an accent colour. setViewmodel or a
 * change in any of the twenty observed view-model fields sets bits in two dirty bitfields and
 * requests a rebind. executeBindings then takes and clears those bits, reads only the observables
 * whose inputs changed, re-registers listeners on them and writes only to views whose input masks
 * are dirty. Both bitfields are read and written only inside synchronized(this).
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.features.details.DetailViewModel;

public class PartExpandedButtonsLayoutBindingImpl extends PartExpandedButtonsLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with no binding expression but still exposed as fields, keyed by id to their slots 24
     * to 26 in the bindings array that mapBindings fills.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.preference_main_layout_sub, 24);
        sViewsWithIds.put(R.id.take_out_clock, 25);
        sViewsWithIds.put(R.id.delivery_prep_clock, 26);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with the single
     * invalidate-all bit before any binding runs. Bits 0 to 19 are the observed view-model fields,
     * bit 21 is a new view model, bit 22 is invalidate-all, and the higher bits record branch
     * choices inside executeBindings.
     */
    private long mDirtyFlags = -1L;
    /**
     * Overflow bitfield for branch choices that no longer fit in mDirtyFlags. Only executeBindings
     * sets its bits, and it clears them at the start of each pass.
     */
    private long mDirtyFlags_1 = -1L;

    /**
     * mapBindings collects 27 views, slots 0 to 26, from the inflated root; the private
     * constructor then casts each slot to its declared view type.
     */
    public PartExpandedButtonsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private PartExpandedButtonsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 20 passed to the superclass is the number of observable slots. It matches the
        // localFieldId values 0 to 19 that onFieldChange dispatches and updateRegistration uses.
        // Slot 0 is the root FrameLayout.
        super(bindingComponent, root, 20
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[23]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[16]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[18]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[15]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[17]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[9]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[22]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[21]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[12]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[6]
            );
        // Clears the tags that mapBindings used to locate each bound view, so the views keep no
        // tag after binding.
        this.browseFb.setTag(null);
        this.browseInText.setTag(null);
        this.browseRl.setTag(null);
        this.closeBtn.setTag(null);
        this.deliveryFb.setTag(null);
        this.deliveryPrepTimeLbl.setTag(null);
        this.deliveryPrepTimeLblTv.setTag(null);
        this.deliveryRl.setTag(null);
        this.deliveryText.setTag(null);
        this.dineInFb.setTag(null);
        this.dineInRl.setTag(null);
        this.dineInText.setTag(null);
        this.payButtonText.setTag(null);
        this.payIconFb.setTag(null);
        this.payRl.setTag(null);
        this.preferenceMainLayout.setTag(null);
        this.takeOutFb.setTag(null);
        this.takeOutPrepTimeLbl.setTag(null);
        this.takeOutPrepTimeLblTv.setTag(null);
        this.takeOutRl.setTag(null);
        this.takeOutText.setTag(null);
        this.timeSlotFb.setTag(null);
        this.timeSlotRl.setTag(null);
        this.timeSlotText.setTag(null);
        // Links this binding object to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full binding pass; until it runs, no view holds any view-model
        // value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting only bit 22 is enough, because every view mask tested in executeBindings
        // includes 0x400000. The next pass therefore recomputes and rewrites every bound view.
        synchronized(this) {
                mDirtyFlags = 0x400000L;
                mDirtyFlags_1 = 0x0L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Either bitfield being non-zero means a change has not yet reached the views.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by its BR id. An id other than listener or viewmodel leaves this
        // binding unchanged and returns false.
        boolean variableSet = true;
        if (BR.listener == variableId) {
            setListener((com.lorlalin.core.features.details.DetailUserActionsListener) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.lorlalin.core.features.details.DetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.lorlalin.core.features.details.DetailUserActionsListener Listener) {
        // Only stores the reference. No dirty bit is set and no rebind is requested, so this call
        // by itself updates no view.
        this.mListener = Listener;
    }
    @Override
    public void setViewmodel(@Nullable com.lorlalin.core.features.details.DetailViewModel Viewmodel) {
        // The field is assigned before the dirty bit is set, so the rebind that follows always
        // reads the new view model.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 21 is part of every mask in executeBindings, so a new view model re-reads every
            // observable and rewrites every bound view.
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration for that observable, and each
        // handler below sets bit 1 << localFieldId. For example, slot 9, isButtonsExpanded, sets
        // 0x200. An unknown slot returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsDeliveryNotOpenedYet((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewmodelIsTimeSlotOrderFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewmodelIsTakeOutNotOpenedYet((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewmodelIsDeliveryFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewmodelDeliveryStartTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelTakeOutStartTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelDeliveryIncrement((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewmodelIsDeliveryFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeViewmodelIsDineInOrQuickOrderFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeViewmodelIsButtonsExpanded((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeViewmodelIsTakeOutFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeViewmodelIsPayAtTheCounter((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeViewmodelPickupIncrement((androidx.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewmodelTimeSlotOrderBtnTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeViewmodelIsVarLeadTime((androidx.databinding.ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeViewmodelCountFlow((androidx.databinding.ObservableInt) object, fieldId);
            case 16 :
                return onChangeViewmodelIsTimeSlotOrderFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 17 :
                return onChangeViewmodelIsTakeOutFlowEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 18 :
                return onChangeViewmodelMenuCount((androidx.databinding.ObservableInt) object, fieldId);
            case 19 :
                return onChangeViewmodelIsDineInOrQuickOrderFlowNotEnd((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelIsDeliveryNotOpenedYet(androidx.databinding.ObservableBoolean ViewmodelIsDeliveryNotOpenedYet, int fieldId) {
        // Only a whole-object change notification (BR._all), which ObservableBoolean,
        // ObservableInt and ObservableField send on set, marks this field dirty. Any other fieldId
        // returns false and changes nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTimeSlotOrderFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsTimeSlotOrderFlowNotEnd, int fieldId) {
        // Slot 1 sets bit 0x2, which is part of the time-slot row mask 0x610002 in
        // executeBindings.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTakeOutNotOpenedYet(androidx.databinding.ObservableBoolean ViewmodelIsTakeOutNotOpenedYet, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDeliveryFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsDeliveryFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelDeliveryStartTime(androidx.databinding.ObservableField<java.lang.String> ViewmodelDeliveryStartTime, int fieldId) {
        // Slot 4 sets bit 0x10, which is part of the delivery prep-text mask 0x600050.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelTakeOutStartTime(androidx.databinding.ObservableField<java.lang.String> ViewmodelTakeOutStartTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelDeliveryIncrement(androidx.databinding.ObservableInt ViewmodelDeliveryIncrement, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDeliveryFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsDeliveryFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDineInOrQuickOrderFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsDineInOrQuickOrderFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsButtonsExpanded(androidx.databinding.ObservableBoolean ViewmodelIsButtonsExpanded, int fieldId) {
        // Slot 9 sets bit 0x200, the only field bit in the mask 0x600200 that controls
        // preferenceMainLayout visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTakeOutFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsTakeOutFlowNotEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsPayAtTheCounter(androidx.databinding.ObservableBoolean ViewmodelIsPayAtTheCounter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelPickupIncrement(androidx.databinding.ObservableInt ViewmodelPickupIncrement, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelTimeSlotOrderBtnTitle(androidx.databinding.ObservableField<java.lang.String> ViewmodelTimeSlotOrderBtnTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsVarLeadTime(androidx.databinding.ObservableBoolean ViewmodelIsVarLeadTime, int fieldId) {
        // Slot 14 sets bit 0x4000, which appears in both prep-label masks, 0x604098 for delivery
        // and 0x624420 for take-out.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelCountFlow(androidx.databinding.ObservableInt ViewmodelCountFlow, int fieldId) {
        // Slot 15 sets bit 0x8000, which feeds both the browse mask 0x648000 and the pay mask
        // 0x608800.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTimeSlotOrderFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsTimeSlotOrderFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsTakeOutFlowEnabled(androidx.databinding.ObservableBoolean ViewmodelIsTakeOutFlowEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelMenuCount(androidx.databinding.ObservableInt ViewmodelMenuCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsDineInOrQuickOrderFlowNotEnd(androidx.databinding.ObservableBoolean ViewmodelIsDineInOrQuickOrderFlowNotEnd, int fieldId) {
        // Slot 19 sets bit 0x80000, which is part of the dine-in mask 0x680100 together with slot
        // 8.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        // The bits are taken and zeroed under the lock, so a change that arrives while this pass
        // runs sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        DetailViewModel viewmodel = mViewmodel;
        ObservableField<String> viewmodelDeliveryStartTime = null;
        String viewmodelDeliveryStartTimeGet = null;
        boolean deliveryStartTimeEmpty = false;
        ObservableField<String> viewmodelTakeOutStartTime = null;
        String viewmodelTakeOutStartTimeGet = null;
        boolean takeOutStartTimeEmpty = false;
        ObservableBoolean viewmodelIsDeliveryFlowEnabled = null;
        boolean deliveryFlowEnabled = false;
        boolean dineInOrQuickOrderFlowEnabled = false;
        int preferenceMainLayoutVisibility = 0;
        boolean payAtTheCounter = false;
        String viewmodelTimeSlotOrderBtnTitleGet = null;
        boolean hasTimeSlotOrderBtnTitle = false;
        String viewmodelCompanyAccentColor = null;
        boolean notVarLeadTime = false;
        ObservableInt viewmodelCountFlow = null;
        int viewmodelCountFlowGet = 0;
        boolean countFlowIsZero = false;
        boolean timeSlotOrderFlowEnabled = false;
        ObservableBoolean viewmodelIsTakeOutFlowEnabled = null;
        boolean takeOutFlowEnabled = false;

        // The flags above bit 21 are set here to remember which branch each condition took.
        if ((dirtyFlags & 0x6fffffL) != 0) {
            // Delivery prep text depends on deliveryStartTime (0x10) and deliveryIncrement (0x40).
            // updateRegistration moves the slot-4 listener onto whatever observable the current
            // view model holds.
            if ((dirtyFlags & 0x600050L) != 0) {
                if (viewmodel != null) {
                    viewmodelDeliveryStartTime = viewmodel.deliveryStartTime;
                }
                updateRegistration(4, viewmodelDeliveryStartTime);
                if (viewmodelDeliveryStartTime != null) {
                    viewmodelDeliveryStartTimeGet = viewmodelDeliveryStartTime.get();
                }
                // Only a non-null empty string counts as empty. A null start time takes the
                // "after" branch at bit 0x800000000000000, so the after string is formatted with a
                // null argument.
                deliveryStartTimeEmpty = viewmodelDeliveryStartTimeGet != null && viewmodelDeliveryStartTimeGet.equals("");
                if (deliveryStartTimeEmpty) {
                    dirtyFlags |= 0x1000000000000000L;
                }
                else {
                    dirtyFlags |= 0x800000000000000L;
                }
            }
            // Take-out mirrors delivery with takeOutStartTime (0x20) and pickupIncrement (0x1000).
            // Bit 0x1000000 selects the minutes text and bit 0x800000 selects the "after" text.
            if ((dirtyFlags & 0x601020L) != 0) {
                if (viewmodel != null) {
                    viewmodelTakeOutStartTime = viewmodel.takeOutStartTime;
                }
                updateRegistration(5, viewmodelTakeOutStartTime);
                if (viewmodelTakeOutStartTime != null) {
                    viewmodelTakeOutStartTimeGet = viewmodelTakeOutStartTime.get();
                }
                takeOutStartTimeEmpty = viewmodelTakeOutStartTimeGet != null && viewmodelTakeOutStartTimeGet.equals("");
                if (takeOutStartTimeEmpty) {
                    dirtyFlags |= 0x1000000L;
                }
                else {
                    dirtyFlags |= 0x800000L;
                }
            }
            // Mask 0x600089 covers the three delivery-row inputs: not-opened-yet (0x1),
            // flow-not-end (0x8) and flow-enabled (0x80). Only the enabled branch sets
            // dirtyFlags_1 bit 0x1, which later allows isDeliveryFlowNotEnd to be read.
            if ((dirtyFlags & 0x600089L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsDeliveryFlowEnabled = viewmodel.isDeliveryFlowEnabled;
                }
                updateRegistration(7, viewmodelIsDeliveryFlowEnabled);
                if (viewmodelIsDeliveryFlowEnabled != null) {
                    deliveryFlowEnabled = viewmodelIsDeliveryFlowEnabled.get();
                }
                if (deliveryFlowEnabled) {
                    dirtyFlags_1 |= 0x1L;
                }
                else {
                    dirtyFlags |= 0x8000000000000000L;
                }
            }
            // When dine-in is disabled, bit 0x40000000000 is never set.
            // isDineInOrQuickOrderFlowNotEnd is then not read, and the row is hidden however that
            // flag stands.
            if ((dirtyFlags & 0x680100L) != 0) {
                ObservableBoolean viewmodelIsDineInOrQuickOrderFlowEnabled = null;
                if (viewmodel != null) {
                    viewmodelIsDineInOrQuickOrderFlowEnabled = viewmodel.isDineInOrQuickOrderFlowEnabled;
                }
                updateRegistration(8, viewmodelIsDineInOrQuickOrderFlowEnabled);
                if (viewmodelIsDineInOrQuickOrderFlowEnabled != null) {
                    dineInOrQuickOrderFlowEnabled = viewmodelIsDineInOrQuickOrderFlowEnabled.get();
                }
                if (dineInOrQuickOrderFlowEnabled) {
                    dirtyFlags |= 0x40000000000L;
                }
                else {
                    dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x600200L) != 0) {
                ObservableBoolean viewmodelIsButtonsExpanded = null;
                if (viewmodel != null) {
                    viewmodelIsButtonsExpanded = viewmodel.isButtonsExpanded;
                }
                updateRegistration(9, viewmodelIsButtonsExpanded);
                boolean buttonsExpanded = false;
                if (viewmodelIsButtonsExpanded != null) {
                    buttonsExpanded = viewmodelIsButtonsExpanded.get();
                }
                if (buttonsExpanded) {
                    dirtyFlags |= 0x400000000000L;
                }
                else {
                    dirtyFlags |= 0x200000000000L;
                }
                // 0 and 8 are View.VISIBLE and View.GONE; collapsed buttons remove the main layout
                // from the view hierarchy.
                if (buttonsExpanded) {
                    preferenceMainLayoutVisibility = 0;
                }
                else {
                    preferenceMainLayoutVisibility = 8;
                }
            }
            // Pay visibility depends on isPayAtTheCounter (0x800) and countFlow (0x8000). Only a
            // true pay flag sets bit 0x100000000000000, which is what causes the count to be
            // compared with 1 later.
            if ((dirtyFlags & 0x608800L) != 0) {
                ObservableBoolean viewmodelIsPayAtTheCounter = null;
                if (viewmodel != null) {
                    viewmodelIsPayAtTheCounter = viewmodel.isPayAtTheCounter;
                }
                updateRegistration(11, viewmodelIsPayAtTheCounter);
                if (viewmodelIsPayAtTheCounter != null) {
                    payAtTheCounter = viewmodelIsPayAtTheCounter.get();
                }
                if (payAtTheCounter) {
                    dirtyFlags |= 0x100000000000000L;
                }
                else {
                    dirtyFlags |= 0x80000000000000L;
                }
            }
            if ((dirtyFlags & 0x602000L) != 0) {
                ObservableField<String> viewmodelTimeSlotOrderBtnTitle = null;
                if (viewmodel != null) {
                    viewmodelTimeSlotOrderBtnTitle = viewmodel.timeSlotOrderBtnTitle;
                }
                updateRegistration(13, viewmodelTimeSlotOrderBtnTitle);
                if (viewmodelTimeSlotOrderBtnTitle != null) {
                    viewmodelTimeSlotOrderBtnTitleGet = viewmodelTimeSlotOrderBtnTitle.get();
                }
                // The title text is only checked for null here. An empty title still counts as
                // present and is shown as is.
                hasTimeSlotOrderBtnTitle = viewmodelTimeSlotOrderBtnTitleGet != null;
                if (hasTimeSlotOrderBtnTitle) {
                    dirtyFlags |= 0x4000000000000L;
                }
                else {
                    dirtyFlags |= 0x2000000000000L;
                }
            }
            // companyAccentColor is a plain field and is not observed, so a change to it reaches
            // the views only through setViewmodel or invalidateAll.
            if ((dirtyFlags & 0x600000L) != 0 && viewmodel != null) {
                viewmodelCompanyAccentColor = viewmodel.companyAccentColor;
            }
            // 0x6244b8 is the union of the delivery prep-label mask 0x604098 and the take-out
            // prep-label mask 0x624420. A missing isVarLeadTime observable counts as false, so
            // notVarLeadTime is true.
            if ((dirtyFlags & 0x6244b8L) != 0) {
                ObservableBoolean viewmodelIsVarLeadTime = null;
                if (viewmodel != null) {
                    viewmodelIsVarLeadTime = viewmodel.isVarLeadTime;
                }
                updateRegistration(14, viewmodelIsVarLeadTime);
                notVarLeadTime = viewmodelIsVarLeadTime == null || !viewmodelIsVarLeadTime.get();
                // A true notVarLeadTime sets 0x40000000 so that isDeliveryFlowEnabled is read
                // later even if only isVarLeadTime changed. In that case the delivery-row block
                // above was skipped and deliveryFlowEnabled is still false.
                if ((dirtyFlags & 0x604098L) != 0) {
                    if (notVarLeadTime) {
                        dirtyFlags |= 0x40000000L;
                    }
                    else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                // For take-out, dirtyFlags_1 bit 0x10 plays the same role. It forces
                // isTakeOutFlowEnabled to be read when the take-out row block did not run.
                if ((dirtyFlags & 0x624420L) != 0) {
                    if (notVarLeadTime) {
                        dirtyFlags_1 |= 0x10L;
                    }
                    else {
                        dirtyFlags_1 |= 0x8L;
                    }
                }
            }
            if ((dirtyFlags & 0x648000L) != 0) {
                if (viewmodel != null) {
                    viewmodelCountFlow = viewmodel.countFlow;
                }
                updateRegistration(15, viewmodelCountFlow);
                if (viewmodelCountFlow != null) {
                    viewmodelCountFlowGet = viewmodelCountFlow.get();
                }
                // A missing countFlow observable reads as 0, so it counts as zero. Only a zero
                // count sets 0x400000000, which is what causes menuCount to be read.
                countFlowIsZero = viewmodelCountFlowGet == 0;
                if (countFlowIsZero) {
                    dirtyFlags |= 0x400000000L;
                }
                else {
                    dirtyFlags |= 0x200000000L;
                }
            }
            if ((dirtyFlags & 0x610002L) != 0) {
                ObservableBoolean viewmodelIsTimeSlotOrderFlowEnabled = null;
                if (viewmodel != null) {
                    // isTimeSlotOrderFlowEnabled is fetched through a getter, unlike the other
                    // fields here, which are read directly. Enabled sets dirtyFlags_1 bit 0x40,
                    // which lets the not-end flag be read.
                    viewmodelIsTimeSlotOrderFlowEnabled = viewmodel.getIsTimeSlotOrderFlowEnabled();
                }
                updateRegistration(16, viewmodelIsTimeSlotOrderFlowEnabled);
                if (viewmodelIsTimeSlotOrderFlowEnabled != null) {
                    timeSlotOrderFlowEnabled = viewmodelIsTimeSlotOrderFlowEnabled.get();
                }
                if (timeSlotOrderFlowEnabled) {
                    dirtyFlags_1 |= 0x40L;
                }
                else {
                    dirtyFlags_1 |= 0x20L;
                }
            }
            // Mask 0x620404 covers take-out enabled (0x20000), flow-not-end (0x400) and
            // not-opened-yet (0x4). Bit 0x4000000000000000 marks the enabled case, which needs
            // isTakeOutFlowNotEnd.
            if ((dirtyFlags & 0x620404L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsTakeOutFlowEnabled = viewmodel.isTakeOutFlowEnabled;
                }
                updateRegistration(17, viewmodelIsTakeOutFlowEnabled);
                if (viewmodelIsTakeOutFlowEnabled != null) {
                    takeOutFlowEnabled = viewmodelIsTakeOutFlowEnabled.get();
                }
                if (takeOutFlowEnabled) {
                    dirtyFlags |= 0x4000000000000000L;
                }
                else {
                    dirtyFlags |= 0x2000000000000000L;
                }
            }
        }

        boolean timeSlotOrderFlowNotEnd = false;
        // When the time-slot flow is disabled, this flag stays false without being read. The AND
        // at the time-slot row is false either way.
        if ((dirtyFlags_1 & 0x40L) != 0) {
            ObservableBoolean viewmodelIsTimeSlotOrderFlowNotEnd = null;
            if (viewmodel != null) {
                viewmodelIsTimeSlotOrderFlowNotEnd = viewmodel.getIsTimeSlotOrderFlowNotEnd();
            }
            updateRegistration(1, viewmodelIsTimeSlotOrderFlowNotEnd);
            if (viewmodelIsTimeSlotOrderFlowNotEnd != null) {
                timeSlotOrderFlowNotEnd = viewmodelIsTimeSlotOrderFlowNotEnd.get();
            }
        }
        String deliveryAfterText = null;
        // Bit 0x800000000000000 means the start time was not an empty string. The start time is
        // then formatted into R.string.after, read through the label's resources.
        if ((dirtyFlags & 0x800000000000000L) != 0) {
            if (viewmodel != null) {
                viewmodelDeliveryStartTime = viewmodel.deliveryStartTime;
            }
            updateRegistration(4, viewmodelDeliveryStartTime);
            if (viewmodelDeliveryStartTime != null) {
                viewmodelDeliveryStartTimeGet = viewmodelDeliveryStartTime.get();
            }
            deliveryAfterText = deliveryPrepTimeLblTv.getResources().getString(R.string.after, viewmodelDeliveryStartTimeGet);
        }
        String takeOutAfterText = null;
        if ((dirtyFlags & 0x800000L) != 0) {
            if (viewmodel != null) {
                viewmodelTakeOutStartTime = viewmodel.takeOutStartTime;
            }
            updateRegistration(5, viewmodelTakeOutStartTime);
            if (viewmodelTakeOutStartTime != null) {
                viewmodelTakeOutStartTimeGet = viewmodelTakeOutStartTime.get();
            }
            takeOutAfterText = takeOutPrepTimeLblTv.getResources().getString(R.string.after, viewmodelTakeOutStartTimeGet);
        }
        String deliveryInMinText = null;
        // An empty start time instead formats deliveryIncrement into R.string.title_in_min; a
        // missing observable gives 0 minutes.
        if ((dirtyFlags & 0x1000000000000000L) != 0) {
            ObservableInt viewmodelDeliveryIncrement = null;
            if (viewmodel != null) {
                viewmodelDeliveryIncrement = viewmodel.deliveryIncrement;
            }
            updateRegistration(6, viewmodelDeliveryIncrement);
            int deliveryIncrement = viewmodelDeliveryIncrement != null ? viewmodelDeliveryIncrement.get() : 0;
            deliveryInMinText = deliveryPrepTimeLblTv.getResources().getString(R.string.title_in_min, Integer.valueOf(deliveryIncrement));
        }
        // Re-reads the delivery enabled flag for the not-var-lead-time case. If the delivery-row
        // mask is dirty, the same enabled or disabled bits are recorded again as in the first
        // stage.
        if ((dirtyFlags & 0x40000000L) != 0) {
            if (viewmodel != null) {
                viewmodelIsDeliveryFlowEnabled = viewmodel.isDeliveryFlowEnabled;
            }
            updateRegistration(7, viewmodelIsDeliveryFlowEnabled);
            if (viewmodelIsDeliveryFlowEnabled != null) {
                deliveryFlowEnabled = viewmodelIsDeliveryFlowEnabled.get();
            }
            if ((dirtyFlags & 0x600089L) != 0) {
                if (deliveryFlowEnabled) {
                    dirtyFlags_1 |= 0x1L;
                }
                else {
                    dirtyFlags |= 0x8000000000000000L;
                }
            }
        }
        String timeSlotTitle = null;
        // A null button title falls back to R.string.label_order; any non-null title, including an
        // empty one, is used unchanged.
        if ((dirtyFlags & 0x602000L) != 0) {
            timeSlotTitle = !hasTimeSlotOrderBtnTitle ? timeSlotText.getResources().getString(R.string.label_order) : viewmodelTimeSlotOrderBtnTitleGet;
        }
        String takeOutInMinText = null;
        // Same rule as delivery, using pickupIncrement. For example, an empty takeOutStartTime
        // with pickupIncrement 15 formats 15 into R.string.title_in_min.
        if ((dirtyFlags & 0x1000000L) != 0) {
            ObservableInt viewmodelPickupIncrement = null;
            if (viewmodel != null) {
                viewmodelPickupIncrement = viewmodel.pickupIncrement;
            }
            updateRegistration(12, viewmodelPickupIncrement);
            int pickupIncrement = viewmodelPickupIncrement != null ? viewmodelPickupIncrement.get() : 0;
            takeOutInMinText = takeOutPrepTimeLblTv.getResources().getString(R.string.title_in_min, Integer.valueOf(pickupIncrement));
        }
        boolean countFlowMoreThanOne = false;
        if ((dirtyFlags & 0x100000000000000L) != 0) {
            if (viewmodel != null) {
                viewmodelCountFlow = viewmodel.countFlow;
            }
            updateRegistration(15, viewmodelCountFlow);
            // Falls back to the count read earlier when the observable is missing, and that count
            // is 0 in that case. A count of 2 gives true and a count of 1 gives false.
            countFlowMoreThanOne = (viewmodelCountFlow != null ? viewmodelCountFlow.get() : viewmodelCountFlowGet) > 1;
        }
        // Mirrors the delivery re-read at bit 0x40000000, for take-out enabled and its bit
        // 0x4000000000000000.
        if ((dirtyFlags_1 & 0x10L) != 0) {
            if (viewmodel != null) {
                viewmodelIsTakeOutFlowEnabled = viewmodel.isTakeOutFlowEnabled;
            }
            updateRegistration(17, viewmodelIsTakeOutFlowEnabled);
            if (viewmodelIsTakeOutFlowEnabled != null) {
                takeOutFlowEnabled = viewmodelIsTakeOutFlowEnabled.get();
            }
            if ((dirtyFlags & 0x620404L) != 0) {
                if (takeOutFlowEnabled) {
                    dirtyFlags |= 0x4000000000000000L;
                }
                else {
                    dirtyFlags |= 0x2000000000000000L;
                }
            }
        }
        boolean menuCountPositive = false;
        if ((dirtyFlags & 0x400000000L) != 0) {
            ObservableInt viewmodelMenuCount = null;
            if (viewmodel != null) {
                viewmodelMenuCount = viewmodel.menuCount;
            }
            updateRegistration(18, viewmodelMenuCount);
            // Reached only when countFlow is 0. A missing menuCount observable reads as 0, which
            // is not positive.
            menuCountPositive = (viewmodelMenuCount != null ? viewmodelMenuCount.get() : 0) > 0;
        }
        boolean dineInOrQuickOrderFlowNotEnd = false;
        if ((dirtyFlags & 0x40000000000L) != 0) {
            ObservableBoolean viewmodelIsDineInOrQuickOrderFlowNotEnd = null;
            if (viewmodel != null) {
                viewmodelIsDineInOrQuickOrderFlowNotEnd = viewmodel.isDineInOrQuickOrderFlowNotEnd;
            }
            updateRegistration(19, viewmodelIsDineInOrQuickOrderFlowNotEnd);
            if (viewmodelIsDineInOrQuickOrderFlowNotEnd != null) {
                dineInOrQuickOrderFlowNotEnd = viewmodelIsDineInOrQuickOrderFlowNotEnd.get();
            }
        }
        String takeOutPrepTimeText = null;
        if ((dirtyFlags & 0x601020L) != 0) {
            // This choice uses takeOutStartTimeEmpty, so a null start time takes the "after" text.
            takeOutPrepTimeText = takeOutStartTimeEmpty ? takeOutInMinText : takeOutAfterText;
        }
        boolean deliveryWithoutVarLeadTime = false;
        if ((dirtyFlags & 0x604098L) != 0) {
            // The result sets 0x10000000 when true, and that bit is one of the two triggers for
            // reading isDeliveryFlowNotEnd below.
            deliveryWithoutVarLeadTime = notVarLeadTime && deliveryFlowEnabled;
            if (deliveryWithoutVarLeadTime) {
                dirtyFlags |= 0x10000000L;
            }
            else {
                dirtyFlags |= 0x8000000L;
            }
        }
        int browseVisibility = 0;
        if ((dirtyFlags & 0x648000L) != 0) {
            // For example, countFlow 0 with menuCount 3 shows the browse row. Any non-zero
            // countFlow hides it, and menuCount is not read in that case.
            boolean browseShown = countFlowIsZero && menuCountPositive;
            if (browseShown) {
                dirtyFlags |= 0x1000000000L;
            }
            else {
                dirtyFlags |= 0x800000000L;
            }
            browseVisibility = browseShown ? 0 : 8;
        }
        int dineInVisibility = 0;
        if ((dirtyFlags & 0x680100L) != 0) {
            // The dine-in row is shown only when the flow is enabled and has not ended.
            boolean dineInShown = dineInOrQuickOrderFlowEnabled && dineInOrQuickOrderFlowNotEnd;
            if (dineInShown) {
                dirtyFlags |= 0x4000000000L;
            }
            else {
                dirtyFlags |= 0x2000000000L;
            }
            dineInVisibility = dineInShown ? 0 : 8;
        }
        int payVisibility = 0;
        if ((dirtyFlags & 0x608800L) != 0) {
            // For example, pay at the counter with countFlow 2 shows the pay row. With countFlow 1
            // or 0, or without pay at the counter, the row is hidden.
            boolean payShown = payAtTheCounter && countFlowMoreThanOne;
            if (payShown) {
                dirtyFlags |= 0x40000000000000L;
            }
            else {
                dirtyFlags |= 0x20000000000000L;
            }
            payVisibility = payShown ? 0 : 8;
        }
        // Delivery text follows the same empty-start-time choice as take-out, and stays null when
        // its mask is not dirty.
        String deliveryPrepTimeText = (dirtyFlags & 0x600050L) != 0 ? (deliveryStartTimeEmpty ? deliveryInMinText : deliveryAfterText) : null;
        boolean takeOutWithoutVarLeadTime = false;
        if ((dirtyFlags & 0x624420L) != 0) {
            // A true result sets 0x4000000, which is part of the mask 0x4000000004000000 that
            // gates the isTakeOutFlowNotEnd read below.
            takeOutWithoutVarLeadTime = notVarLeadTime && takeOutFlowEnabled;
            if (takeOutWithoutVarLeadTime) {
                dirtyFlags |= 0x4000000L;
            }
            else {
                dirtyFlags |= 0x2000000L;
            }
        }
        int timeSlotVisibility = 0;
        if ((dirtyFlags & 0x610002L) != 0) {
            // The time-slot row is shown only when enabled and not ended.
            boolean timeSlotShown = timeSlotOrderFlowEnabled && timeSlotOrderFlowNotEnd;
            if (timeSlotShown) {
                dirtyFlags |= 0x10000000000000L;
            }
            else {
                dirtyFlags |= 0x8000000000000L;
            }
            timeSlotVisibility = timeSlotShown ? 0 : 8;
        }
        boolean deliveryFlowNotEnd = false;
        // Read when either path needs it: delivery without variable lead time (0x10000000) or
        // delivery enabled (dirtyFlags_1 0x1). Otherwise it stays false.
        if ((dirtyFlags & 0x10000000L) != 0 || (dirtyFlags_1 & 0x1L) != 0) {
            ObservableBoolean viewmodelIsDeliveryFlowNotEnd = null;
            if (viewmodel != null) {
                viewmodelIsDeliveryFlowNotEnd = viewmodel.isDeliveryFlowNotEnd;
            }
            updateRegistration(3, viewmodelIsDeliveryFlowNotEnd);
            if (viewmodelIsDeliveryFlowNotEnd != null) {
                deliveryFlowNotEnd = viewmodelIsDeliveryFlowNotEnd.get();
            }
        }
        boolean takeOutFlowNotEnd = false;
        // The mask combines take-out enabled and take-out without variable lead time, the only two
        // consumers of this flag.
        if ((dirtyFlags & 0x4000000004000000L) != 0) {
            ObservableBoolean viewmodelIsTakeOutFlowNotEnd = null;
            if (viewmodel != null) {
                viewmodelIsTakeOutFlowNotEnd = viewmodel.isTakeOutFlowNotEnd;
            }
            updateRegistration(10, viewmodelIsTakeOutFlowNotEnd);
            if (viewmodelIsTakeOutFlowNotEnd != null) {
                takeOutFlowNotEnd = viewmodelIsTakeOutFlowNotEnd.get();
            }
        }
        boolean takeOutPrepTimeShown = false;
        if ((dirtyFlags & 0x624420L) != 0) {
            // A false result sets dirtyFlags_1 0x80, which causes the start time to be checked for
            // the label's second visibility condition.
            takeOutPrepTimeShown = takeOutWithoutVarLeadTime && takeOutFlowNotEnd;
            if (takeOutPrepTimeShown) {
                dirtyFlags_1 |= 0x100L;
            }
            else {
                dirtyFlags_1 |= 0x80L;
            }
        }
        boolean deliveryPrepTimeShown = false;
        if ((dirtyFlags & 0x604098L) != 0) {
            // A false result sets 0x8000000000, which causes the delivery start time to be read
            // for the label's visibility below.
            deliveryPrepTimeShown = deliveryWithoutVarLeadTime && deliveryFlowNotEnd;
            if (deliveryPrepTimeShown) {
                dirtyFlags |= 0x10000000000L;
            }
            else {
                dirtyFlags |= 0x8000000000L;
            }
        }
        boolean takeOutActive = false;
        if ((dirtyFlags & 0x620404L) != 0) {
            // A false result sets 0x80000000, which causes isTakeOutNotOpenedYet to be read.
            takeOutActive = takeOutFlowEnabled && takeOutFlowNotEnd;
            if (takeOutActive) {
                dirtyFlags |= 0x100000000L;
            }
            else {
                dirtyFlags |= 0x80000000L;
            }
        }
        boolean deliveryActive = false;
        if ((dirtyFlags & 0x600089L) != 0) {
            // A false result sets 0x200000000000000, which causes isDeliveryNotOpenedYet to be
            // read.
            deliveryActive = deliveryFlowEnabled && deliveryFlowNotEnd;
            if (deliveryActive) {
                dirtyFlags |= 0x400000000000000L;
            }
            else {
                dirtyFlags |= 0x200000000000000L;
            }
        }
        boolean deliveryNotOpenedYet = false;
        // Reached only when delivery is not active, so not-opened-yet acts as the second way to
        // show the delivery row.
        if ((dirtyFlags & 0x200000000000000L) != 0) {
            ObservableBoolean viewmodelIsDeliveryNotOpenedYet = null;
            if (viewmodel != null) {
                viewmodelIsDeliveryNotOpenedYet = viewmodel.isDeliveryNotOpenedYet;
            }
            updateRegistration(0, viewmodelIsDeliveryNotOpenedYet);
            if (viewmodelIsDeliveryNotOpenedYet != null) {
                deliveryNotOpenedYet = viewmodelIsDeliveryNotOpenedYet.get();
            }
        }
        boolean takeOutNotOpenedYet = false;
        if ((dirtyFlags & 0x80000000L) != 0) {
            ObservableBoolean viewmodelIsTakeOutNotOpenedYet = null;
            if (viewmodel != null) {
                viewmodelIsTakeOutNotOpenedYet = viewmodel.isTakeOutNotOpenedYet;
            }
            updateRegistration(2, viewmodelIsTakeOutNotOpenedYet);
            if (viewmodelIsTakeOutNotOpenedYet != null) {
                takeOutNotOpenedYet = viewmodelIsTakeOutNotOpenedYet.get();
            }
        }
        boolean deliveryStartTimeNotEmpty = false;
        if ((dirtyFlags & 0x8000000000L) != 0) {
            if (viewmodel != null) {
                viewmodelDeliveryStartTime = viewmodel.deliveryStartTime;
            }
            updateRegistration(4, viewmodelDeliveryStartTime);
            if (viewmodelDeliveryStartTime != null) {
                viewmodelDeliveryStartTimeGet = viewmodelDeliveryStartTime.get();
            }
            // Here a null start time counts as not empty, which keeps the prep label visible.
            deliveryStartTimeNotEmpty = viewmodelDeliveryStartTimeGet == null || !viewmodelDeliveryStartTimeGet.equals("");
        }
        boolean takeOutStartTimeNotEmpty = false;
        if ((dirtyFlags_1 & 0x80L) != 0) {
            if (viewmodel != null) {
                viewmodelTakeOutStartTime = viewmodel.takeOutStartTime;
            }
            updateRegistration(5, viewmodelTakeOutStartTime);
            if (viewmodelTakeOutStartTime != null) {
                viewmodelTakeOutStartTimeGet = viewmodelTakeOutStartTime.get();
            }
            takeOutStartTimeNotEmpty = viewmodelTakeOutStartTimeGet == null || !viewmodelTakeOutStartTimeGet.equals("");
        }
        int takeOutVisibility = 0;
        if ((dirtyFlags & 0x620404L) != 0) {
            // For example, take-out enabled but ended, while still not opened yet, gives VISIBLE.
            // Enabled and not ended gives VISIBLE without reading the not-opened flag.
            boolean takeOutShown = takeOutActive || takeOutNotOpenedYet;
            if (takeOutShown) {
                dirtyFlags |= 0x100000000000L;
            }
            else {
                dirtyFlags |= 0x80000000000L;
            }
            takeOutVisibility = takeOutShown ? 0 : 8;
        }
        int deliveryPrepTimeLblVisibility = 0;
        if ((dirtyFlags & 0x604098L) != 0) {
            // When the prep time is shown, the start time was not read, but the OR is already
            // true. The label is hidden only when the prep time is not shown and the start time is
            // exactly "".
            boolean deliveryPrepTimeLblShown = deliveryPrepTimeShown || deliveryStartTimeNotEmpty;
            if (deliveryPrepTimeLblShown) {
                dirtyFlags |= 0x1000000000000L;
            }
            else {
                dirtyFlags |= 0x800000000000L;
            }
            deliveryPrepTimeLblVisibility = deliveryPrepTimeLblShown ? 0 : 8;
        }
        int deliveryVisibility = 0;
        if ((dirtyFlags & 0x600089L) != 0) {
            // Either an active delivery flow or a delivery not yet opened keeps the row visible.
            deliveryVisibility = (deliveryActive || deliveryNotOpenedYet) ? 0 : 8;
        }
        int takeOutPrepTimeLblVisibility = 0;
        if ((dirtyFlags & 0x624420L) != 0) {
            // Follows the same rule as the delivery prep label, using the take-out flags and start
            // time.
            takeOutPrepTimeLblVisibility = (takeOutPrepTimeShown || takeOutStartTimeNotEmpty) ? 0 : 8;
        }

        // Bits 21 and 22 are the only triggers, so every accent-coloured button and text is
        // re-tinted on each new view model or invalidate-all. R.color.mgn_accent is resolved for
        // each view and passed alongside companyAccentColor.
        if ((dirtyFlags & 0x600000L) != 0) {
            BrandBinding.setBrandColor(this.browseFb, viewmodelCompanyAccentColor, getColorFromResource(browseFb, R.color.mgn_accent));
            BrandBinding.setBrandColorBack(this.browseInText, viewmodelCompanyAccentColor, getColorFromResource(browseInText, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.closeBtn, viewmodelCompanyAccentColor, getColorFromResource(closeBtn, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.deliveryFb, viewmodelCompanyAccentColor, getColorFromResource(deliveryFb, R.color.mgn_accent));
            BrandBinding.setBrandColorBack(this.deliveryText, viewmodelCompanyAccentColor, getColorFromResource(deliveryText, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.dineInFb, viewmodelCompanyAccentColor, getColorFromResource(dineInFb, R.color.mgn_accent));
            BrandBinding.setBrandColorBack(this.dineInText, viewmodelCompanyAccentColor, getColorFromResource(dineInText, R.color.mgn_accent));
            BrandBinding.setBrandColorBack(this.payButtonText, viewmodelCompanyAccentColor, getColorFromResource(payButtonText, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.payIconFb, viewmodelCompanyAccentColor, getColorFromResource(payIconFb, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.takeOutFb, viewmodelCompanyAccentColor, getColorFromResource(takeOutFb, R.color.mgn_accent));
            BrandBinding.setBrandColorBack(this.takeOutText, viewmodelCompanyAccentColor, getColorFromResource(takeOutText, R.color.mgn_accent));
            BrandBinding.setBrandColor(this.timeSlotFb, viewmodelCompanyAccentColor, getColorFromResource(timeSlotFb, R.color.mgn_accent));
            BrandBinding.setBrandColorBack(this.timeSlotText, viewmodelCompanyAccentColor, getColorFromResource(timeSlotText, R.color.mgn_accent));
        }
        // Each write below uses the same mask that produced its value, so a view is changed only
        // when one of its own inputs was dirty.
        if ((dirtyFlags & 0x648000L) != 0) {
            this.browseRl.setVisibility(browseVisibility);
        }
        if ((dirtyFlags & 0x604098L) != 0) {
            this.deliveryPrepTimeLbl.setVisibility(deliveryPrepTimeLblVisibility);
        }
        if ((dirtyFlags & 0x600050L) != 0) {
            // The text is null when the mask is clean, but this write is then skipped, so the
            // label keeps its previous text.
            TextViewBindingAdapter.setText(this.deliveryPrepTimeLblTv, deliveryPrepTimeText);
        }
        if ((dirtyFlags & 0x600089L) != 0) {
            this.deliveryRl.setVisibility(deliveryVisibility);
        }
        if ((dirtyFlags & 0x680100L) != 0) {
            this.dineInRl.setVisibility(dineInVisibility);
        }
        if ((dirtyFlags & 0x608800L) != 0) {
            this.payRl.setVisibility(payVisibility);
        }
        if ((dirtyFlags & 0x600200L) != 0) {
            this.preferenceMainLayout.setVisibility(preferenceMainLayoutVisibility);
        }
        if ((dirtyFlags & 0x624420L) != 0) {
            this.takeOutPrepTimeLbl.setVisibility(takeOutPrepTimeLblVisibility);
        }
        if ((dirtyFlags & 0x601020L) != 0) {
            TextViewBindingAdapter.setText(this.takeOutPrepTimeLblTv, takeOutPrepTimeText);
        }
        if ((dirtyFlags & 0x620404L) != 0) {
            this.takeOutRl.setVisibility(takeOutVisibility);
        }
        if ((dirtyFlags & 0x610002L) != 0) {
            this.timeSlotRl.setVisibility(timeSlotVisibility);
        }
        if ((dirtyFlags & 0x602000L) != 0) {
            TextViewBindingAdapter.setText(this.timeSlotText, timeSlotTitle);
        }
    }
}

/*
 * Binds one menu item card to six variables: an accent colour string, the menu item, and flags and
 * a label for calories, discount and image display. Each setter stores its value, sets one bit in
 * mDirtyFlags while holding a lock on this object, and requests a rebind. executeBindings later
 * takes and clears those bits and writes only the views whose inputs changed. The constructor
 * finds all twenty views once through mapBindings and hands them to the superclass, and its
 * closing invalidateAll makes the first pass write every view. mDirtyFlags is the only state
 * shared between the setters and the binding pass.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

@SuppressWarnings("unchecked")
public class ListItemMenuItemBindingImpl extends ListItemMenuItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression go by id into slots 16 to 19 of the
        // bindings array, in the order the constructor passes them on: ll_test, picker_layout,
        // quantity_picker, discount_line_separator. mapBindings fills slots 0 to 15 from the bound
        // views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_test, 16);
        sViewsWithIds.put(R.id.picker_layout, 17);
        sViewsWithIds.put(R.id.quantity_picker, 18);
        sViewsWithIds.put(R.id.discount_line_separator, 19);
    }
    // Dirty flags:
    //   0x1L companyAccentColor, 0x2L menuItem, 0x4L isDisplayCalories, 0x8L discountLabel,
    //   0x10L isShowDiscount, 0x20L isNoPic, 0x40L invalidateAll;
    //   higher bits record which branch of a conditional binding was taken.
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Root card; its minimum height follows isNoPic.
     */
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    /**
     * Container whose visibility follows isShowDiscount.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView14;
    /**
     * Icon whose visibility depends on both the item's prep time and its availableToAdd value.
     */
    @NonNull
    private final android.widget.ImageView mboundView3;

    /**
     * Builds the 20-slot view array (indices 0 to 19) from root before delegating, so every cast
     * in the private constructor reads a view that has already been found.
     */
    public ListItemMenuItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ListItemMenuItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the slots to the superclass in the exact order of its constructor parameters. If
        // the layout moves a view to another slot, the index here must change or the cast fails at
        // runtime. The third argument is 0 because no observable fields are tracked, which is also
        // why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[19]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[16]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[6]
            , (com.lorlalin.core.utils.ui.widgets.HorizontalNumberPicker) bindings[18]
            );
        // Clears the tags on bound views once the array is built, so the tags mapBindings used to
        // find them do not stay on the views.
        this.badge4.setTag(null);
        this.badge5.setTag(null);
        this.badge6.setTag(null);
        this.bottle.setTag(null);
        this.btnAdd.setTag(null);
        this.btnSoldOut.setTag(null);
        this.cheaf.setTag(null);
        this.discountLabel.setTag(null);
        this.hot.setTag(null);
        this.itemIv.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView14 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.name.setTag(null);
        this.newbadg.setTag(null);
        this.price.setTag(null);
        // Records this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes every view, including views
        // whose variables stay null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites the flags rather than ORing into them. 0x40 is part of every mask tested in
        // executeBindings (0x41, 0x42, 0x46, 0x48, 0x50, 0x60), so each block runs and any earlier
        // bits would add nothing.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set by invalidateAll, means some view still has to be
            // written.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id; an id that matches no case returns false, so the caller knows
        // it was not taken. A value of the wrong type throws ClassCastException at the cast, while
        // null passes through and is stored.
        boolean variableSet = true;
        if (BR.companyAccentColor == variableId) {
            setCompanyAccentColor((String) variable);
        }
        else if (BR.menuItem == variableId) {
            setMenuItem((com.lorlalin.core.core.api.model.MenuItemNew) variable);
        }
        else if (BR.isDisplayCalories == variableId) {
            setIsDisplayCalories((java.lang.Boolean) variable);
        }
        else if (BR.discountLabel == variableId) {
            setDiscountLabel((java.lang.String) variable);
        }
        else if (BR.isShowDiscount == variableId) {
            setIsShowDiscount((java.lang.Boolean) variable);
        }
        else if (BR.isNoPic == variableId) {
            setIsNoPic((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCompanyAccentColor(@Nullable java.lang.String CompanyAccentColor) {
        // The field is assigned before the dirty bit is set, so a binding pass that sees the bit
        // also sees the new value. Several setter calls made before one pass merge their bits, and
        // a single executeBindings handles them together.
        this.mCompanyAccentColor = CompanyAccentColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.companyAccentColor);
        super.requestRebind();
    }
    @Override
    public void setMenuItem(@Nullable com.lorlalin.core.core.api.model.MenuItemNew MenuItem) {
        this.mMenuItem = MenuItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.menuItem);
        super.requestRebind();
    }
    @Override
    public void setIsDisplayCalories(@Nullable java.lang.Boolean IsDisplayCalories) {
        this.mIsDisplayCalories = IsDisplayCalories;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isDisplayCalories);
        super.requestRebind();
    }
    @Override
    public void setDiscountLabel(@Nullable java.lang.String DiscountLabel) {
        this.mDiscountLabel = DiscountLabel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.discountLabel);
        super.requestRebind();
    }
    @Override
    public void setIsShowDiscount(@Nullable java.lang.Boolean IsShowDiscount) {
        this.mIsShowDiscount = IsShowDiscount;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isShowDiscount);
        super.requestRebind();
    }
    @Override
    public void setIsNoPic(@Nullable java.lang.Boolean IsNoPic) {
        this.mIsNoPic = IsNoPic;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.isNoPic);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a setter that runs during the
        // pass sets its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals so one pass works on a single consistent set of values even
        // if a setter replaces a field meanwhile.
        java.lang.String companyAccentColor = mCompanyAccentColor;
        com.lorlalin.core.core.api.model.MenuItemNew menuItem = mMenuItem;
        java.lang.Boolean isDisplayCalories = mIsDisplayCalories;
        java.lang.String discountLabel = mDiscountLabel;
        java.lang.Boolean isShowDiscount = mIsShowDiscount;
        java.lang.Boolean isNoPic = mIsNoPic;
        // These defaults apply when menuItem is null: no name, not available to add, not sold out
        // and no prep time. The add button then shows the not-available text and is disabled, and
        // the sold-out button is GONE.
        java.lang.String menuItemName = null;
        boolean menuItemAvailableToAdd = false;
        boolean menuItemSoldOut = false;
        java.lang.Integer menuItemPrepTimeInMinutes = null;
        java.util.List<com.lorlalin.core.core.api.model.PriceNew> menuItemPrices = null;
        java.util.List<com.lorlalin.core.core.api.model.DigitalAsset> menuItemDigitalAssets = null;
        java.util.List<com.lorlalin.core.core.api.model.Badge> menuItemBadges = null;
        boolean javaLangBooleanSafeUnboxIsDisplayCalories = false;
        boolean androidBooleanMenuItemAvailableToAdd = false;
        boolean androidBooleanMenuItemSoldOut = false;
        boolean androidBooleanPrepTime = false;
        boolean androidBooleanPrepTimeAndAvailable = false;
        boolean javaLangBooleanSafeUnboxIsShowDiscount = false;
        boolean javaLangBooleanSafeUnboxIsNoPic = false;
        boolean itemIvShown = false;
        java.lang.String countBtnText = null;
        float countBtnSize = 0f;
        int btnAdd_android_textColor = 0;
        int countBtnVisibility = 0;
        int btnSoldOut_android_visibility = 0;
        int imageView_android_visibility = 0;
        int discountLabelVisibility = 0;
        float mboundView0_android_minHeight = 0f;

        // Runs when menuItem, isDisplayCalories or invalidateAll is dirty. Prices are read here
        // rather than in the inner block because the price view depends on both menuItem and
        // isDisplayCalories. A null isDisplayCalories unboxes to false.
        if ((dirtyFlags & 0x46L) != 0) {
            if (menuItem != null) {
                // read menuItem.prices
                menuItemPrices = menuItem.getPrices();
            }
            // read isDisplayCalories
            javaLangBooleanSafeUnboxIsDisplayCalories = androidx.databinding.ViewDataBinding.safeUnbox(isDisplayCalories);

            // Only a menuItem change (or invalidateAll) needs the remaining menu item fields; a
            // change to isDisplayCalories alone skips them.
            if ((dirtyFlags & 0x42L) != 0) {
                if (menuItem != null) {
                    // read menuItem.name
                    menuItemName = menuItem.getName();
                    // read menuItem.digitalAssets
                    menuItemDigitalAssets = menuItem.getDigitalAssets();
                    // read menuItem.availableToAdd
                    menuItemAvailableToAdd = menuItem.isAvailableToAdd();
                    // read menuItem.badges
                    menuItemBadges = menuItem.getBadges();
                    // read menuItem.soldOut
                    menuItemSoldOut = menuItem.isSoldOut();
                    // read menuItem.prepTimeInMinutes
                    menuItemPrepTimeInMinutes = menuItem.getPrepTimeInMinutes();
                }

                androidBooleanMenuItemAvailableToAdd = androidx.databinding.ViewDataBinding.safeUnbox(menuItemAvailableToAdd);
                androidBooleanMenuItemSoldOut = androidx.databinding.ViewDataBinding.safeUnbox(menuItemSoldOut);
                // read menuItem.prepTimeInMinutes > 0
                androidBooleanPrepTime = androidx.databinding.ViewDataBinding.safeUnbox(menuItemPrepTimeInMinutes) > 0;
                if ((dirtyFlags & 0x42L) != 0) {
                    if(androidBooleanMenuItemAvailableToAdd) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x42L) != 0) {
                    if(androidBooleanMenuItemSoldOut) {
                            dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                    }
                }

                // read availableToAdd ? @dimen/add_button_text : @dimen/add_button_not_available
                countBtnSize = ((androidBooleanMenuItemAvailableToAdd) ? (this.btnAdd.getResources().getDimension(R.dimen.add_button_text)) : (this.btnAdd.getResources().getDimension(R.dimen.add_button_not_available)));
                // read availableToAdd ? @string/lbl_add : @string/lbl_not_available_now
                countBtnText = ((androidBooleanMenuItemAvailableToAdd) ? (this.btnAdd.getResources().getString(R.string.lbl_add)) : (this.btnAdd.getResources().getString(R.string.lbl_not_available_now)));
                // read availableToAdd ? @color/mgn_action_button_text_color : @android:color/white
                btnAdd_android_textColor = ((androidBooleanMenuItemAvailableToAdd) ? (getColorFromResource(this.btnAdd, R.color.mgn_action_button_text_color)) : (getColorFromResource(this.btnAdd, android.R.color.white)));
                // read soldOut ? View.GONE : View.VISIBLE
                countBtnVisibility = ((androidBooleanMenuItemSoldOut) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read soldOut ? View.VISIBLE : View.GONE
                btnSoldOut_android_visibility = ((androidBooleanMenuItemSoldOut) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if ((dirtyFlags & 0x42L) != 0) {
                    if(androidBooleanPrepTime) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
            }
        }
        // Runs for isShowDiscount or invalidateAll; a null value unboxes to false and hides the
        // discount container with GONE.
        if ((dirtyFlags & 0x50L) != 0) {
            javaLangBooleanSafeUnboxIsShowDiscount = androidx.databinding.ViewDataBinding.safeUnbox(isShowDiscount);
            if ((dirtyFlags & 0x50L) != 0) {
                if(javaLangBooleanSafeUnboxIsShowDiscount) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            // read isShowDiscount ? View.VISIBLE : View.GONE
            discountLabelVisibility = ((javaLangBooleanSafeUnboxIsShowDiscount) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs for isNoPic or invalidateAll. A null isNoPic counts as false, so the image is shown
        // and the normal minimum height is used; true hides the image and uses the no-pic minimum
        // height.
        if ((dirtyFlags & 0x60L) != 0) {
            javaLangBooleanSafeUnboxIsNoPic = androidx.databinding.ViewDataBinding.safeUnbox(isNoPic);
            if ((dirtyFlags & 0x60L) != 0) {
                if(javaLangBooleanSafeUnboxIsNoPic) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            itemIvShown = !javaLangBooleanSafeUnboxIsNoPic;
            // read isNoPic ? @dimen/menu_item_group_parent_min_height_no_pic : @dimen/menu_item_group_parent_min_height
            mboundView0_android_minHeight = ((javaLangBooleanSafeUnboxIsNoPic) ? (this.mboundView0.getResources().getDimension(R.dimen.menu_item_group_parent_min_height_no_pic)) : (this.mboundView0.getResources().getDimension(R.dimen.menu_item_group_parent_min_height)));
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // the prep time icon is only shown for items that have a prep time and can be added
            androidBooleanPrepTimeAndAvailable = ((androidBooleanPrepTime) ? (androidBooleanMenuItemAvailableToAdd) : (false));
            if ((dirtyFlags & 0x42L) != 0) {
                if(androidBooleanPrepTimeAndAvailable) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
            // For example, a prep time of 10 with availableToAdd false gives INVISIBLE.
            imageView_android_visibility = ((androidBooleanPrepTimeAndAvailable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }

        // Writes every view that depends only on menuItem. Each badge view gets the same badge
        // list with its own index: bottle 0, cheaf 1, hot 2, newbadg 3, and badge4 to badge6 at 4
        // to 6.
        if ((dirtyFlags & 0x42L) != 0) {
            com.lorlalin.core.features.menu.BadgeBinding.showBadge(this.badge4, menuItemBadges, 4);
            com.lorlalin.core.features.menu.BadgeBinding.showBadge(this.badge5, menuItemBadges, 5);
            com.lorlalin.core.features.menu.BadgeBinding.showBadge(this.badge6, menuItemBadges, 6);
            com.lorlalin.core.features.menu.BadgeBinding.showBadge(this.bottle, menuItemBadges, 0);
            this.btnAdd.setEnabled(androidBooleanMenuItemAvailableToAdd);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnAdd, countBtnText);
            this.btnAdd.setTextColor(btnAdd_android_textColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.btnAdd, countBtnSize);
            this.btnAdd.setVisibility(countBtnVisibility);
            this.btnSoldOut.setVisibility(btnSoldOut_android_visibility);
            com.lorlalin.core.features.menu.BadgeBinding.showBadge(this.cheaf, menuItemBadges, 1);
            com.lorlalin.core.features.menu.BadgeBinding.showBadge(this.hot, menuItemBadges, 2);
            // The item image is loaded from the digital assets list, with item_list_placeholder
            // passed as the placeholder drawable.
            com.lorlalin.core.features.binding.PicassoBinding.loadImageFromDigitalAssetsL2X(this.itemIv, menuItemDigitalAssets, getDrawableFromResource(this.itemIv, R.drawable.item_list_placeholder));
            this.mboundView3.setVisibility(imageView_android_visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, menuItemName);
            com.lorlalin.core.features.menu.BadgeBinding.showBadge(this.newbadg, menuItemBadges, 3);
        }
        // Runs when the accent colour string changes; the resolved mgn_accent colour is passed
        // along with it.
        if ((dirtyFlags & 0x41L) != 0) {
            com.lorlalin.core.features.binding.BrandBinding.setBrandColor(this.btnAdd, companyAccentColor, getColorFromResource(this.btnAdd, R.color.mgn_accent));
        }
        if ((dirtyFlags & 0x48L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.discountLabel, discountLabel);
        }
        // Image visibility and card minimum height both come from isNoPic, so they are written
        // together.
        if ((dirtyFlags & 0x60L) != 0) {
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.itemIv, itemIvShown);
            com.lorlalin.core.features.menu.CustomBinding.setMinHeight(this.mboundView0, mboundView0_android_minHeight);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.mboundView14.setVisibility(discountLabelVisibility);
        }
        if ((dirtyFlags & 0x46L) != 0) {
            // Recomputed when either the prices or the calories flag changes, which is why mask
            // 0x46 covers both bits.
            com.lorlalin.core.features.binding.PriceBinding.showPrice(this.price, menuItemPrices, javaLangBooleanSafeUnboxIsDisplayCalories);
        }
    }
}

/*
 * Concrete binding for the profile head layout. It drives progress-bar visibility from isLoading,
 * name text from menuItem, price display from menuItem's prices together with isDisplayCalories,
 * and brand colouring of two inner views from companyBrandColor. Setters store a value, OR a bit
 * into mDirtyFlags (0x2, 0x4, 0x8, 0x10) and request a rebind, while invalidateAll sets 0x20.
 * executeBindings copies and clears the flags under the lock, computes values only for the masks
 * that are hit, then applies each to its views. Nothing is observed, so values reach the views
 * only through setters or invalidation.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

public class ProfileHeadViewNewBindingImpl extends ProfileHeadViewNewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Views that have expressions but are not exposed by the base class; they are cast from slots
     * 0, 4 and 5.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.widget.FrameLayout mboundView5;

    private long mDirtyFlags = -1L;
    static {
        // No included layouts to map.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // page and camera have no expressions, so they are found by id into slots 7 and 8.
        sViewsWithIds.put(R.id.page, 7);
        sViewsWithIds.put(R.id.camera, 8);
    }

    public ProfileHeadViewNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A 9-slot array: slots 0 to 6 hold views with expressions, and slots 7 and 8 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ProfileHeadViewNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0: nothing is observed, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[2]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.menuItemName.setTag(null);
        this.menuItemPrice.setTag(null);
        this.progressBar.setTag(null);
        this.tabsLl.setTag(null);
        setRootTag(root);
        // Forces a full first pass, including the fixed progress-bar colour, which only runs on
        // 0x20.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask tested in executeBindings, so all blocks run.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isNoRestaurantPicture == variableId) {
            setIsNoRestaurantPicture((java.lang.Boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((java.lang.Boolean) variable);
        }
        else if (BR.menuItem == variableId) {
            setMenuItem((com.lorlalin.core.core.api.model.MenuItemNew) variable);
        }
        else if (BR.companyBrandColor == variableId) {
            setCompanyBrandColor((java.lang.String) variable);
        }
        else if (BR.isDisplayCalories == variableId) {
            setIsDisplayCalories((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any id not listed above.
            return variableSet;
    }

    @Override
    public void setIsNoRestaurantPicture(@Nullable java.lang.Boolean IsNoRestaurantPicture) {
        this.mIsNoRestaurantPicture = IsNoRestaurantPicture;
    }
    @Override
    public void setIsLoading(@Nullable java.lang.Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            // Bit 0x2 is in the 0x22 mask only, which updates progress-bar visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }
    @Override
    public void setMenuItem(@Nullable com.lorlalin.core.core.api.model.MenuItemNew MenuItem) {
        this.mMenuItem = MenuItem;
        synchronized(this) {
            // Bit 0x4 is in both the 0x24 (name) and 0x34 (price) masks.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.menuItem);
        super.requestRebind();
    }
    @Override
    public void setCompanyBrandColor(@Nullable java.lang.String CompanyBrandColor) {
        this.mCompanyBrandColor = CompanyBrandColor;
        synchronized(this) {
            // Bit 0x8 is in the 0x28 mask only: the two brand-coloured views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.companyBrandColor);
        super.requestRebind();
    }
    @Override
    public void setIsDisplayCalories(@Nullable java.lang.Boolean IsDisplayCalories) {
        this.mIsDisplayCalories = IsDisplayCalories;
        synchronized(this) {
            // Bit 0x10 is in the 0x34 mask only, so toggling calories refreshes the price but not
            // the name.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isDisplayCalories);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock preserves bits set by concurrent setters for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isLoading = mIsLoading;
        java.util.List menuItemGetPrices = null;
        java.lang.String companyBrandColor = mCompanyBrandColor;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsLoading = false;
        boolean androidxDatabindingViewDataBindingBindPlatformBoxBooleanIsDisplayCalories = false;
        java.lang.Boolean isDisplayCalories = mIsDisplayCalories;
        com.lorlalin.core.core.api.model.MenuItemNew menuItem = mMenuItem;
        java.lang.String menuItemGetName = null;
        int isLoadingViewVISIBLEViewGONE = 0;

        // 0x22 covers isLoading or a full invalidation. safeUnbox maps null to false, so a null
        // isLoading yields GONE and TRUE yields VISIBLE.
        if ((dirtyFlags & 0x22L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(IsLoading)
                    androidxDatabindingViewDataBindingSafeUnboxIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
                if((dirtyFlags & 0x22L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxIsLoading) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(IsLoading) ? View.VISIBLE : View.GONE
                    isLoadingViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxIsLoading ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // 0x34 covers menuItem, isDisplayCalories or a full invalidation. Prices are null when
        // menuItem is null, and null calories unbox to false.
        if ((dirtyFlags & 0x34L) != 0) {



                if (menuItem != null) {
                    // read menuItem.prices
                    menuItemGetPrices = menuItem.getPrices();
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(IsDisplayCalories)
                    androidxDatabindingViewDataBindingBindPlatformBoxBooleanIsDisplayCalories = androidx.databinding.ViewDataBinding.safeUnbox(isDisplayCalories);

                // The name is re-read only for menuItem or a full invalidation. A calories-only
                // change leaves menuItemGetName null, but the 0x24 block that writes it is then
                // skipped too.
                if ((dirtyFlags & 0x24L) != 0) {
                    if (menuItem != null) {
                        // read menuItem.name
                        menuItemGetName = menuItem.getName();
                    }
                }
        }
        // 0x28 covers companyBrandColor or a full invalidation; a null colour is passed through as
        // is.
        if ((dirtyFlags & 0x28L) != 0) {

            com.lorlalin.core.features.binding.BrandBinding.setBrandColor(this.mboundView4, companyBrandColor, getColorFromResource(this.mboundView4, R.color.mgn_accent));
            // The frame also receives the ic_col drawable along with the colour.
            com.lorlalin.core.features.binding.BrandBinding.setBrandColorIcon(this.mboundView5, companyBrandColor, getColorFromResource(this.mboundView5, R.color.mgn_accent), getDrawableFromResource(this.mboundView5, R.drawable.ic_col));
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // The text is null when menuItem is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.menuItemName, menuItemGetName);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // Receives the prices list and the unboxed calories flag computed in the 0x34 block.
            com.lorlalin.core.features.binding.PriceBinding.showPrice(this.menuItemPrice, menuItemGetPrices, androidxDatabindingViewDataBindingBindPlatformBoxBooleanIsDisplayCalories);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // Visibility value computed in the 0x22 block.
            this.progressBar.setVisibility(isLoadingViewVISIBLEViewGONE);
        }
        // Runs only on a full invalidation and passes the fixed string "#636363" rather than
        // companyBrandColor, so later colour changes do not touch the progress bar.
        if ((dirtyFlags & 0x20L) != 0) {

            com.lorlalin.core.features.binding.BrandBinding.setBrandColor(this.progressBar, "#636363", getColorFromResource(this.progressBar, R.color.mgn_accent));
        }
    }

    /*flag mapping
        flag 0 (0x1L): isNoRestaurantPicture
        flag 1 (0x2L): isLoading
        flag 2 (0x4L): menuItem
        flag 3 (0x8L): companyBrandColor
        flag 4 (0x10L): isDisplayCalories
        flag 5 (0x20L): null
        flag 6 (0x40L): isLoading ? View.VISIBLE : View.GONE
        flag 7 (0x80L): isLoading ? View.VISIBLE : View.GONE
    flag mapping end*/
}

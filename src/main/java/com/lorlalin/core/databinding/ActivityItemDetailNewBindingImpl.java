/*
 * Concrete binding for the item detail layout that pushes variable values into the views and into
 * an included toolbar_detail binding. Each setter stores its value, sets one bit in mDirtyFlags
 * and asks for a rebind. executeBindings later takes and clears those bits under a lock and
 * updates only the views whose bits are set. Bit 0x20 is set by invalidateAll and is part of every
 * mask, so a full invalidation reapplies every binding. The included toolbar binding is
 * invalidated, checked, given the lifecycle owner and executed alongside this one.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.utils.ui.widgets.PullToZoomListDetail;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class ActivityItemDetailNewBindingImpl extends ActivityItemDetailNewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are five bound slots: 0 is the root frame, 1 the pull-to-zoom list, 2 the floating
        // button, 3 the included toolbar_detail binding and 4 the floating text view. Slot 4 has
        // only an id, so it is found through sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[] {"toolbar_detail"},
                new int[] {3},
                new int[] {R.layout.toolbar_detail});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_floating_text, 4);
    }

    @NonNull
    private final FrameLayout frameLayout;
    @Nullable
    private final ToolbarDetailBinding toolbarDetail;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x20.
     */
    private long mDirtyFlags = -1L;

    public ActivityItemDetailNewBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // mapBindings walks the inflated view tree and fills a five-entry array in the slot order
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityItemDetailNewBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
                , (com.lorlalin.core.utils.ui.widgets.PullToZoomListDetail) bindings[1]
                , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[4]
        );
        // Clears the tags that mapBindings used to locate these views.
        this.floatingLayout.setTag(null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.toolbarDetail = (ToolbarDetailBinding) bindings[3];
        setContainedBinding(this.toolbarDetail);
        this.pullToZoom.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites rather than ORs, leaving only the all-bit, which every mask in
            // executeBindings still matches.
            mDirtyFlags = 32;
        }
        toolbarDetail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included toolbar counts as pending here too.
        if (toolbarDetail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isNoRestaurantPicture == variableId) {
            setIsNoRestaurantPicture((Boolean) variable);
        }
        else if (BR.companyPrimaryColor == variableId) {
            setCompanyPrimaryColor((Integer) variable);
        }
        else if (BR.menuItem == variableId) {
            setMenuItem((MenuItemNew) variable);
        }
        else if (BR.companyBrandColor == variableId) {
            setCompanyBrandColor((String) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((Boolean) variable);
        }
        else {
            // Unknown ids return false, so the caller can tell the variable does not belong to
            // this layout.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsNoRestaurantPicture(@Nullable Boolean IsNoRestaurantPicture) {
        this.mIsNoRestaurantPicture = IsNoRestaurantPicture;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isNoRestaurantPicture);
        super.requestRebind();
    }

    @Override
    public void setCompanyPrimaryColor(@Nullable Integer CompanyPrimaryColor) {
        this.mCompanyPrimaryColor = CompanyPrimaryColor;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.companyPrimaryColor);
        super.requestRebind();
    }

    @Override
    public void setMenuItem(@Nullable MenuItemNew menuItem) {
        this.mMenuItem = menuItem;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.menuItem);
        super.requestRebind();
    }

    @Override
    public void setCompanyBrandColor(@Nullable String CompanyBrandColor) {
        this.mCompanyBrandColor = CompanyBrandColor;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.companyBrandColor);
        super.requestRebind();
    }

    @Override
    public void setIsLoading(@Nullable Boolean IsLoading) {
        // Stores the value only. No dirty bit, property notification or rebind follows, and
        // executeBindings does not read it.
        this.mIsLoading = IsLoading;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarDetail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and zeroed under the same lock the setters use. A setter that
            // runs during binding therefore sets a fresh bit for the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isNoRestaurantPicture = mIsNoRestaurantPicture;
        java.lang.Integer companyPrimaryColor = mCompanyPrimaryColor;
        com.lorlalin.core.core.api.model.MenuItemNew menuItem = mMenuItem;
        java.lang.String companyBrandColor = mCompanyBrandColor;
        boolean isNoRestaurantPictureUnboxed = false;

        long dirtyFlagsAndPico = dirtyFlags & 0x21L;
        if (dirtyFlagsAndPico != 0) {
            // safeUnbox turns a null Boolean into false here, and a null Integer into 0 below. For
            // example, with no primary color set, both the toolbar and the list receive 0.
            isNoRestaurantPictureUnboxed = ViewDataBinding.safeUnbox(isNoRestaurantPicture);
        }
        int companyPrimaryColorInt = 0;

        long dirtyFlagsAndPicoAndPico = dirtyFlags & 0x22L;
        if (dirtyFlagsAndPicoAndPico != 0) {
            companyPrimaryColorInt = ViewDataBinding.safeUnbox(companyPrimaryColor);
        }

        // Example: after setMenuItem alone the flags are 0x4, so this mask is nonzero while 0x21,
        // 0x22 and 0x28 are zero. Only the menu item is then pushed to the toolbar and the list.
        long dirtyFlagsAndPicoAndPicoAndPico = dirtyFlags & 0x24L;

        long dirtyFlagsAndPicoAndPicoAndPicoAndPico = dirtyFlags & 0x28L;
        if (dirtyFlagsAndPicoAndPicoAndPicoAndPico != 0) {
            // The brand color string goes to the button together with the mgn_accent color read
            // from resources.
            BrandBinding.setBrandColor(this.floatingLayout, companyBrandColor, getColorFromResource(this.floatingLayout, R.color.mgn_accent));
        }
        if (dirtyFlagsAndPico != 0) {

            toolbarDetail.setIsNoRestaurantPicture(isNoRestaurantPictureUnboxed);
            pullToZoom.isNoRestaurantPicture(isNoRestaurantPictureUnboxed);
        }
        if (dirtyFlagsAndPicoAndPicoAndPico != 0) {

            toolbarDetail.setMenuItem(menuItem);
            pullToZoom.menuItem(menuItem);
        }
        if (dirtyFlagsAndPicoAndPico != 0) {

            toolbarDetail.setCompanyPrimaryColor(companyPrimaryColorInt);
            pullToZoom.companyPrimaryColor(companyPrimaryColorInt);
        }

        // Runs last so the toolbar applies the values set above within this same pass.
        executeBindingsOn(toolbarDetail);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the field count is 0), so there are no field changes
        // to react to.
        return false;
    }
}

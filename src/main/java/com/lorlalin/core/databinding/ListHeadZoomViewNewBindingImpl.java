/*
 * Paints the background of dishIv, which is itself the root view, from two inputs. When
 * isNoRestaurantPicture is true the background is companyPrimaryColor; otherwise it is the
 * transparent colour from android resources. The setters for those two set dirty bits 0x1 and 0x4,
 * notify and request a rebind, while invalidateAll sets 0x8. executeBindings takes and clears the
 * bits under the lock and recomputes when any of the three is set. It wraps the chosen int colour
 * in a drawable and applies it with ViewBindingAdapter.setBackground.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.lorlalin.core.BR;
import com.lorlalin.core.core.api.model.MenuItemNew;

public class ListHeadZoomViewNewBindingImpl extends ListHeadZoomViewNewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Begins with all bits set, so a binding is pending from construction onwards.
     */
    private long mDirtyFlags = -1L;

    public ListHeadZoomViewNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one view is mapped: bindings[0] is the root, cast to ImageView as dishIv.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ListHeadZoomViewNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[0]
            );
        this.dishIv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
            setIsNoRestaurantPicture((Boolean) variable);
        }
        else if (BR.menuItem == variableId) {
            setMenuItem((MenuItemNew) variable);
        }
        else if (BR.companyPrimaryColor == variableId) {
            setCompanyPrimaryColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsNoRestaurantPicture(@Nullable Boolean IsNoRestaurantPicture) {
        this.mIsNoRestaurantPicture = IsNoRestaurantPicture;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isNoRestaurantPicture);
        super.requestRebind();
    }
    @Override
    public void setMenuItem(@Nullable MenuItemNew MenuItem) {
        this.mMenuItem = MenuItem;
    }
    @Override
    public void setCompanyPrimaryColor(@Nullable Integer CompanyPrimaryColor) {
        this.mCompanyPrimaryColor = CompanyPrimaryColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.companyPrimaryColor);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isNoRestaurantPicture = mIsNoRestaurantPicture;
        Integer companyPrimaryColor = mCompanyPrimaryColor;
        boolean noRestaurantPicture = false;
        int primaryColor = 0;
        int dishIvBackgroundColor = 0;

        // 0xd is 0x1 | 0x4 | 0x8, so a change to the picture flag, a change to the colour, or a
        // full invalidation triggers the recompute.
        if ((dirtyFlags & 0xdL) != 0) {
            noRestaurantPicture = ViewDataBinding.safeUnbox(isNoRestaurantPicture);
            // the primary color is only read when there is no restaurant picture
            if (noRestaurantPicture) {
                // 0x20 exists only in this local copy and gates the unboxing just below.
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // A null companyPrimaryColor unboxes to 0.
            primaryColor = ViewDataBinding.safeUnbox(companyPrimaryColor);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: isNoRestaurantPicture true with companyPrimaryColor null gives dirty 0x5,
            // sets 0x20, unboxes the colour to 0 and uses 0 here. With the flag false or null, the
            // transparent resource colour is resolved through dishIv's context instead.
            dishIvBackgroundColor = noRestaurantPicture ? primaryColor : getColorFromResource(this.dishIv, android.R.color.transparent);
            // Converters.convertColorToDrawable wraps the int in a ColorDrawable, so the
            // background is replaced on each recompute.
            ViewBindingAdapter.setBackground(this.dishIv, Converters.convertColorToDrawable(dishIvBackgroundColor));
        }
    }
}

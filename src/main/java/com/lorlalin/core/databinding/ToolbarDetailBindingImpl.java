/*
 * Implements the detail toolbar binding. The colour and picture-flag setters mark bits in a dirty
 * mask and request a rebind, and executeBindings consumes the mask once per pass and repaints the
 * toolbar background through BrandBinding.setBrandColorBack. The menu item setter only stores its
 * value. The constructor maps the child views by id and calls invalidateAll, so the first pass
 * always paints.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class ToolbarDetailBindingImpl extends ToolbarDetailBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 of the bindings array is the root toolbar, which needs no id entry; slots 1 to 5
        // follow this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.back_icon, 2);
        sViewsWithIds.put(R.id.logo_icon_left, 3);
        sViewsWithIds.put(R.id.order_icon, 4);
        sViewsWithIds.put(R.id.restaurant_name_title, 5);
    }

    public ToolbarDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ToolbarDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (Toolbar) bindings[0]
            );
        // Clears the root's layout tag before setRootTag stores this binding on the view.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x8 instead of OR-ing, discarding the all-ones starting
                // value.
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
        // Unknown ids return false; a value of the wrong type throws ClassCastException at the
        // cast.
        if (BR.isNoRestaurantPicture == variableId) {
            setIsNoRestaurantPicture((Boolean) variable);
        }
        else if (BR.companyPrimaryColor == variableId) {
            setCompanyPrimaryColor((Integer) variable);
        }
        else if (BR.menuItem == variableId) {
            setMenuItem((MenuItemNew) variable);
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
    public void setCompanyPrimaryColor(@Nullable Integer CompanyPrimaryColor) {
        this.mCompanyPrimaryColor = CompanyPrimaryColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.companyPrimaryColor);
        super.requestRebind();
    }
    @Override
    public void setMenuItem(@Nullable MenuItemNew MenuItem) {
        // Sets no dirty bit and requests no rebind, and executeBindings never reads this field, so
        // a new item does not by itself change the toolbar.
        this.mMenuItem = MenuItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask under the lock lets a setter that runs afterward keep
            // its bit for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isNoRestaurantPicture = mIsNoRestaurantPicture;
        Integer companyPrimaryColor = mCompanyPrimaryColor;
        boolean isNoRestaurantPictureUnboxed = false;
        int companyPrimaryColorUnboxed = 0;

        if ((dirtyFlags & 0xbL) != 0) {
                    // read isNoRestaurantPicture
                    isNoRestaurantPictureUnboxed = ViewDataBinding.safeUnbox(isNoRestaurantPicture);
                    // read companyPrimaryColor
                    companyPrimaryColorUnboxed = ViewDataBinding.safeUnbox(companyPrimaryColor);
            if((dirtyFlags & 0xbL) != 0) {
                if(isNoRestaurantPictureUnboxed) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // 0xb is 0x1 | 0x2 | 0x8, so a change to either input, or an invalidate, repaints; bit 0x4
        // is not tested. Example: after setCompanyPrimaryColor alone the mask is 0x2, and 0x2 &
        // 0xb = 0x2, which is nonzero, so the colour is applied.
        if ((dirtyFlags & 0xbL) != 0) {
            BrandBinding.setBrandColorBack(this.toolbar, companyPrimaryColorUnboxed, getColorFromResource(toolbar, R.color.mgn_primary), isNoRestaurantPictureUnboxed);
        }
    }
    // dirty flags: 0x1 isNoRestaurantPicture, 0x2 companyPrimaryColor, 0x8 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

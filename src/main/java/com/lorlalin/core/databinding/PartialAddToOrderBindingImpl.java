/*
 * Concrete binding for the add-to-order layout: it applies companyBrandColor to the floating
 * action button through BrandBinding.setBrandColor. setCompanyBrandColor stores the value, sets
 * bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings copies and
 * clears the flags under the lock, then makes the brand-colour call when either bit is set. No
 * observable fields are registered, so only setter calls and invalidations trigger work.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

public class PartialAddToOrderBindingImpl extends PartialAddToOrderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    private long mDirtyFlags = -1L;
    static {
        // No included layouts to map.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The text view has no expressions; it is found by id and placed in slot 2.
        sViewsWithIds.put(R.id.tv_floating_text, 2);
    }

    public PartialAddToOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A 3-slot array: slot 0 is the root FrameLayout, slot 1 the button with the colour
        // expression, and slot 2 the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialAddToOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[2]
            );
        // Clears the binding tags used to locate the bound views.
        this.floatingLayout.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces the first pass to apply the colour even before any setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation flag, and it is included in the 0x3 mask tested in
                // executeBindings.
                mDirtyFlags = 0x2L;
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
        if (BR.companyBrandColor == variableId) {
            setCompanyBrandColor((java.lang.String) variable);
        }
        else {
            // Only companyBrandColor is accepted; any other id returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCompanyBrandColor(@Nullable java.lang.String CompanyBrandColor) {
        this.mCompanyBrandColor = CompanyBrandColor;
        synchronized(this) {
            // Bit 0x1 alone is enough to re-run the colour block on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.companyBrandColor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so there is never a change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock keeps bits set by concurrent setters for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String companyBrandColor = mCompanyBrandColor;
        // 0x3 covers a colour change or a full invalidation. The colour may be null, and the
        // mgn_accent resource colour is passed as the third argument.
        if ((dirtyFlags & 0x3L) != 0) {

            com.lorlalin.core.features.binding.BrandBinding.setBrandColor(this.floatingLayout, companyBrandColor, getColorFromResource(this.floatingLayout, R.color.mgn_accent));
        }
    }

    /* flag mapping
        flag 0 (0x1L): companyBrandColor
        flag 1 (0x2L): null
    flag mapping end*/
}

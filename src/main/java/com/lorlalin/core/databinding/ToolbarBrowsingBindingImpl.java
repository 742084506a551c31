/*
 * Implements the browsing toolbar binding by recording changed inputs in a bit mask and, on the
 * next rebind pass, painting the toolbar background through BrandBinding.setBrandColorBack. Each
 * setter stores its value, sets its dirty bit under the instance lock, notifies observers and
 * requests a rebind. executeBindings then takes and clears the mask in one locked step, and
 * repaints if any tracked bit was set. The constructor resolves the child views by id and calls
 * invalidateAll, so the first pass always paints.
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
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class ToolbarBrowsingBindingImpl extends ToolbarBrowsingBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each child view id to its slot in the bindings array. Slot 0 is kept for the root
        // toolbar, which has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.back_icon, 2);
        sViewsWithIds.put(R.id.logo_icon_left, 3);
        sViewsWithIds.put(R.id.order_icon, 4);
        sViewsWithIds.put(R.id.restaurant_name_title, 5);
    }

    public ToolbarBrowsingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ToolbarBrowsingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (Toolbar) bindings[0]
            );
        // Clears the tag on the root toolbar before setRootTag records this binding on it.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR. It replaces any earlier bits, including the
                // all-ones starting value, with the invalidate bit.
                mDirtyFlags = 0x4L;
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
        // Returns false for ids this layout does not declare; a value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.companyPrimaryColor == variableId) {
            setCompanyPrimaryColor((String) variable);
        }
        else if (BR.isFromSpecialEvent == variableId) {
            setIsFromSpecialEvent((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCompanyPrimaryColor(@Nullable String CompanyPrimaryColor) {
        this.mCompanyPrimaryColor = CompanyPrimaryColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.companyPrimaryColor);
        super.requestRebind();
    }
    @Override
    public void setIsFromSpecialEvent(@Nullable Boolean IsFromSpecialEvent) {
        this.mIsFromSpecialEvent = IsFromSpecialEvent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isFromSpecialEvent);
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
            // Copying and zeroing under the lock means a setter that sets its bit after this point
            // keeps that bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String companyPrimaryColor = mCompanyPrimaryColor;
        Boolean isFromSpecialEvent = mIsFromSpecialEvent;
        boolean isFromSpecialEventUnboxed = false;

        if ((dirtyFlags & 0x7L) != 0) {
                    // read isFromSpecialEvent
                    isFromSpecialEventUnboxed = ViewDataBinding.safeUnbox(isFromSpecialEvent);
            if((dirtyFlags & 0x7L) != 0) {
                if(isFromSpecialEventUnboxed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // 0x7 covers 0x1, 0x2 and 0x4, so a change to either input, or an invalidate, repaints.
        // The fallback colour R.color.mgn_primary is resolved through the toolbar on each pass.
        if ((dirtyFlags & 0x7L) != 0) {
            BrandBinding.setBrandColorBack(this.toolbar, companyPrimaryColor, getColorFromResource(toolbar, R.color.mgn_primary), isFromSpecialEventUnboxed);
        }
    }
    // dirty flags: 0x1 companyPrimaryColor, 0x2 isFromSpecialEvent, 0x4 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

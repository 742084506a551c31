/*
 * Implements FragmentMenuItemsBinding by turning its isLoading flag into opposite visibilities for
 * loadingIv and groupsList. A setter call records dirty bit 0x1, fires a property-change notice
 * for BR.isLoading and asks for a rebind, while invalidateAll sets bit 0x2 instead.
 * executeBindings snapshots and clears the bits under the lock. If either bit is set, it hands
 * showLoading and !showLoading to BindingAdapters.showHide. Construction maps three views and
 * calls invalidateAll, so the views are set once even if isLoading is never assigned.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.BR;
import com.lorlalin.core.features.menu.BindingAdapters;

public class FragmentMenuItemsBindingImpl extends FragmentMenuItemsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentMenuItemsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Index 0 is the root LinearLayout, 1 is loadingIv and 2 is groupsList. The local field count
     * of 0 means no observable fields are tracked, and onFieldChange returns false for every call.
     */
    private FragmentMenuItemsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            , (TextView) bindings[1]
            );
        this.groupsList.setTag(null);
        this.loadingIv.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 0x2 alone already forces every binding to be
                // recomputed.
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
        if (BR.isLoading == variableId) {
            // A value that is not a Boolean fails the cast with ClassCastException; null is
            // accepted and later read as false.
            setIsLoading((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsLoading(@Nullable Boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isLoading);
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
        Boolean isLoading = mIsLoading;
        boolean showGroupsList = false;
        boolean showLoading = false;
        // 0x3 is 0x1 | 0x2. For example, setIsLoading(true) leaves 0x1, so showLoading is true and
        // showGroupsList false.
        if ((dirtyFlags & 0x3L) != 0) {
                showLoading = ViewDataBinding.safeUnbox(isLoading);
                showGroupsList = !showLoading;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.showHide(this.groupsList, showGroupsList);
            BindingAdapters.showHide(this.loadingIv, showLoading);
        }
    }
}

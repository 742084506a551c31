/*
 * Drives the visibility of a list and a loading view from one nullable Boolean, isLoading.
 * setIsLoading stores the value, sets dirty bit 0x1, notifies listeners and requests a rebind.
 * executeBindings later takes and clears the dirty bits under the object lock. When bit 0x1 or the
 * full-invalidation bit 0x2 is set, it passes showLoading to loadingIv and its negation to
 * groupsList through BindingAdapters.showHide. The constructor ends with invalidateAll, so a first
 * pass is requested even before any value is set.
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

public class FragmentMenuItemBindingImpl extends FragmentMenuItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, so hasPendingBindings is true from construction; 0x1 marks a new
     * isLoading and 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentMenuItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are collected; the private constructor reads index 0 as the root
        // LinearLayout, 1 as loadingIv and 2 as groupsList.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentMenuItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
            // Reading and clearing in one locked step means a setter that runs during this pass
            // sets a fresh bit and triggers its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isLoading = mIsLoading;
        boolean showGroupsList = false;
        boolean showLoading = false;
        if ((dirtyFlags & 0x3L) != 0) {
                // safeUnbox turns a null isLoading into false, so before any value is set
                // groupsList is shown and loadingIv hidden.
                showLoading = ViewDataBinding.safeUnbox(isLoading);
                showGroupsList = !showLoading;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.showHide(this.groupsList, showGroupsList);
            BindingAdapters.showHide(this.loadingIv, showLoading);
        }
    }
}

/*
 * Implements the network state row. setNetworkState stores the state, sets dirty bit 0x1 and
 * requests a rebind, and executeBindings turns the state's status and message into text and
 * visibility. Bit 0x2 marks a full refresh. The constructor sets it through invalidateAll, and it
 * is the only bit that reapplies the brand color to the progress bar. When the state is null,
 * status and message read as null, so the error text is set to null and every showHide call
 * receives false.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.features.data.NetworkState;
import com.lorlalin.core.features.menu.BindingAdapters;

public class ListItemNetworkStateBindingImpl extends ListItemNetworkStateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null: there are no included layouts and no id-only views, so mapBindings places
        // all four views in slots 0 to 3.
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ListItemNetworkStateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListItemNetworkStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        this.errorMsg.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.retryButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 also satisfies the 0x3 mask, so a full refresh reapplies the state-driven
                // views as well as the brand color.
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
        // Any other id returns false, and a value that is not a NetworkState fails the cast.
        if (BR.networkState == variableId) {
            setNetworkState((NetworkState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNetworkState(@Nullable NetworkState NetworkState) {
        this.mNetworkState = NetworkState;
        synchronized(this) {
            // Bit 0x1 reruns only the blocks guarded by 0x3. The brand color block needs 0x2 and
            // is skipped.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.networkState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a state set during this pass is kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lorlalin.core.features.data.NetworkState networkState = mNetworkState;
        com.lorlalin.core.features.data.vo.Status networkStateStatus = null;
        boolean networkStateMessageNull = false;
        java.lang.String networkStateMessage = null;
        boolean networkStateStatusERROR = false;
        boolean networkStateStatusLOADING = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // status and message are read directly as fields. The status checks compare enum
                // constants by identity, so a null status matches neither ERROR nor LOADING.
                if (networkState != null) {
                    // read networkState.status
                    networkStateStatus = networkState.status;
                    // read networkState.message
                    networkStateMessage = networkState.message;
                }


                // read networkState.status == Status.ERROR
                networkStateStatusERROR = (networkStateStatus) == (com.lorlalin.core.features.data.vo.Status.ERROR);
                // read networkState.status == Status.LOADING
                networkStateStatusLOADING = (networkStateStatus) == (com.lorlalin.core.features.data.vo.Status.LOADING);
                // read networkState.message != null
                networkStateMessageNull = (networkStateMessage) != (null);
        }
        // Example: status ERROR with a non-null message passes true for errorMsg and retryButton
        // and false for progressBar. Status LOADING with a null message passes true only for
        // progressBar.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorMsg, networkStateMessage);
            BindingAdapters.showHide(this.errorMsg, networkStateMessageNull);
            BindingAdapters.showHide(this.progressBar, networkStateStatusLOADING);
            BindingAdapters.showHide(this.retryButton, networkStateStatusERROR);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only when bit 0x2 is set, that is, on the first pass and after invalidateAll.
            // The string and the accent color resource are handed to setBrandColor unchanged.
            com.lorlalin.core.features.binding.BrandBinding.setBrandColor(this.progressBar, "#636363", getColorFromResource(this.progressBar, R.color.mgn_accent));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): networkState
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Keeps a bitmask of dirty inputs: the two setters and a change of the observed clearOn field set
 * bits and request a rebind. executeBindings later reads and clears the mask in one locked step,
 * then updates only the views whose inputs were flagged. invalidateAll sets just the full-rebind
 * bit, which counts for both views.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.menu.BindingAdapters;
import com.lorlalin.core.features.search.SearchViewModel;

/**
 * Shows the clear button (tag binding_1) while viewModel.clearOn is true, and the progress view
 * (tag binding_2) while searchResource is LOADING. Slot 0 is the root, slot 3 the search_et field.
 */
public class ActivitySearchBindingImpl extends ActivitySearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only search_et gets an id slot; slots 0 to 2 are found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_et, 3);
    }
    @NonNull
    private final View mboundView0;
    @NonNull
    private final View mboundView1;
    @NonNull
    private final View mboundView2;

    public ActivitySearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: root, two tagged views and search_et.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable is tracked: viewModel.clearOn in slot 0.
        super(bindingComponent, root, 1
            , (EditText) bindings[3]
            );
        this.mboundView0 = (View) bindings[0];
        // Tags are cleared once the view has been mapped to its slot.
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets the full-rebind flag so the first bind pass fills both views.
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
        // Returns false for a variable id this layout does not declare, so the caller can tell it
        // was ignored.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((SearchViewModel) variable);
        }
        else if (BR.searchResource == variableId) {
            setSearchResource((Resource) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SearchViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 makes the next pass re-read clearOn from the new view model and re-register its
            // listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setSearchResource(@Nullable Resource SearchResource) {
        this.mSearchResource = SearchResource;
        synchronized(this) {
            // 0x4 refreshes only the progress view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.searchResource);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelClearOn((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelClearOn(ObservableField<Boolean> ViewModelClearOn, int fieldId) {
        // Marks clearOn dirty only for a whole-object change notice (BR._all); returning true
        // tells the base class to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a change flagged while bindings run sets a bit
            // again and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchViewModel viewModel = mViewModel;
        Resource searchResource = mSearchResource;
        ObservableField<Boolean> viewModelClearOn = null;
        boolean viewModelClearOnGet = false;
        boolean searchResourceStatusLoading = false;

        // 0xb = viewModel.clearOn (0x1) | viewModel (0x2) | full rebind (0x8).
        if ((dirtyFlags & 0xbL) != 0) {
                if (viewModel != null) {
                    // read viewModel.clearOn
                    viewModelClearOn = viewModel.clearOn;
                }
                // Swaps the observed field in slot 0 to the current one; with a null view model
                // the registration is dropped.
                updateRegistration(0, viewModelClearOn);

                // A null clearOn field or a null stored value leaves false.
                if (viewModelClearOn != null) {
                    // read viewModel.clearOn.get()
                    viewModelClearOnGet = ViewDataBinding.safeUnbox(viewModelClearOn.get());
                }
        }
        // 0xc = searchResource (0x4) | full rebind (0x8).
        if ((dirtyFlags & 0xcL) != 0) {
                // read searchResource.status == Status.LOADING
                searchResourceStatusLoading = searchResource != null && searchResource.status == Status.LOADING;
        }
        // Example: after only setSearchResource the mask is 0x4; 0x4 & 0xb is 0, so the clear
        // button is left as it was, while 0x4 & 0xc is nonzero and the progress view is shown or
        // hidden.
        if ((dirtyFlags & 0xbL) != 0) {
            BindingAdapters.showHide(this.mboundView1, viewModelClearOnGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.showHide(this.mboundView2, searchResourceStatusLoading);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll call then sets it to 0x8 alone.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.clearOn
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): searchResource
        flag 3 (0x8L): null
    flag mapping end*/
}

/*
 * Drives a three-view loading layout (root LinearLayout, ProgressBar, error TextView) from one
 * Resource variable. setResource stores the value and sets dirty bit 0x1, and invalidateAll sets
 * bit 0x2; both request a rebind. executeBindings later takes and clears the flags under the
 * object lock, derives visibility and error text from the resource, and applies them through
 * BindingAdapters.showHide and TextViewBindingAdapter.setText. Bit 0x2 alone also reapplies the
 * brand colour to the progress bar. Bits 0x4 to 0x80 are set only on the local copy during one
 * pass, to record which side of each null or status test was taken.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.features.binding.BrandBinding;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.menu.BindingAdapters;

/**
 * Views are fixed at construction; the mutable state is the inherited resource field plus the
 * dirty-flag word, and that word is only read or written inside synchronized(this).
 */
public class LoadingStateBindingImpl extends LoadingStateBinding {

    /**
     * The layout declares no included layouts and no id-only views, so mapBindings is given null
     * for both tables.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public LoadingStateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the bindings array: index 0 is the root LinearLayout, 1 the
        // ProgressBar, 2 the error TextView, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LoadingStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ProgressBar) bindings[1]
            );
        // Each mapped view has its layout tag cleared once it is held in a field, since the tag
        // was only needed to find it.
        this.errorMsg.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Schedules the first pass with bit 0x2, so the brand colour is set and the
        // resource-driven views are bound even before any resource is supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: any pending 0x1 is dropped, but every resource
                // test masks with 0x3, so a full invalidation still rebinds the resource views.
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
        // Only BR.resource is accepted; any other id returns false so the caller knows this
        // binding does not hold that variable.
        if (BR.resource == variableId) {
            setResource((Resource) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResource(@Nullable Resource resource) {
        // The field write is outside the lock; only the flag update is synchronized, and
        // executeBindings reads mResource after taking the flags.
        this.mResource = resource;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.resource);
        // notifyPropertyChanged informs observers of the resource property first, then the rebind
        // is queued so the views catch up on the next pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setResource arriving mid-pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean resourceShowLoading = false;
        boolean resourceIsNull = false;
        int progressBarColorMgnPrimary = 0;
        boolean resourceIsNullOrDataNull = false;
        boolean resourceMessageNull = false;
        Resource resource = mResource;
        String resourceMessage = null;
        boolean resourceStatusError = false;
        Status resourceStatus = null;
        boolean resourceStatusLoading = false;
        Object resourceData = null;
        boolean resourceDataNull = false;

        // 0x3 covers both a new resource (0x1) and a full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            // read resource == null
            resourceIsNull = (resource) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                // 0x20 marks a null resource and 0x10 a non-null one; 0x10 later gates reading
                // resource.data.
                if(resourceIsNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                if (resource != null) {
                    // read resource.status
                    resourceStatus = resource.status;
                    // read resource.message
                    resourceMessage = resource.message;
                }


                // read resource.status == Status.ERROR
                resourceStatusError = (resourceStatus) == (Status.ERROR);
                // read resource.message == null
                resourceMessageNull = (resourceMessage) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if (resourceMessageNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read resource.message == null ? @string/title_failed_to_reorder : resource.message
            resourceMessage = ((resourceMessageNull) ? (errorMsg.getResources().getString(R.string.title_failed_to_reorder)) : (resourceMessage));
        }
        // resource.data is read only when 0x10 was set, i.e. the resource is non-null.
        if ((dirtyFlags & 0x10L) != 0) {
            if (resource != null) {
                // read resource.data
                resourceData = resource.data;
            }


                // read resource.data == null
                resourceDataNull = (resourceData) == (null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read resource == null ? true : resource.data == null
            resourceIsNullOrDataNull = ((resourceIsNull) ? (true) : (resourceDataNull));
            if((dirtyFlags & 0x3L) != 0) {
                if(resourceIsNullOrDataNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // 0x40 is set only when both resource and its data are non-null, and only then is the
        // status checked for LOADING.
        if ((dirtyFlags & 0x40L) != 0) {

                if (resource != null) {
                    // read resource.status
                    resourceStatus = resource.status;
                }


                // read resource.status == Status.LOADING
                resourceStatusLoading = (resourceStatus) == (Status.LOADING);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read (resource == null || resource.data == null) ? true : resource.status == Status.LOADING
            resourceShowLoading = ((resourceIsNullOrDataNull) ? (true) : (resourceStatusLoading));
        }
        // The colour does not depend on the resource, so it is resolved only on a full
        // invalidation.
        if ((dirtyFlags & 0x2L) != 0) {
            // read @color/mgn_primary
            progressBarColorMgnPrimary = getColorFromResource(progressBar, R.color.mgn_primary);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.errorMsg, resourceMessage);
            BindingAdapters.showHide(this.errorMsg, resourceStatusError);
            // The root and the progress bar share one flag; because the error TextView lies under
            // the root, hiding the root also hides the error even when resourceStatusError is
            // true.
            BindingAdapters.showHide(this.mboundView0, resourceShowLoading);
            BindingAdapters.showHide(this.progressBar, resourceShowLoading);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            BrandBinding.setBrandColor(this.progressBar, progressBarColorMgnPrimary);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

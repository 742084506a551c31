/*
 * Binds the detail toolbar layout to three variables: a nullable Boolean that drives showHide on
 * the image in slot 1, a listener for the plus control, and a view model whose observable
 * restaurant name fills the title. Each setter, and each change to the observed name field, ORs a
 * bit into mDirtyFlags and asks for a rebind. executeBindings copies and clears those bits under
 * the lock, then updates only the views whose bits are set. A click on the plus control reaches
 * _internalCallbackOnClick through mCallback1, which reads mListener at click time rather than at
 * bind time.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

public class PartToolbarDetailNewBindingImpl extends PartToolbarDetailNewBinding implements com.lorlalin.core.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids of views that have no binding expressions, mapped to their slot in the bindings array.
     * For example R.id.back goes to slot 4, which the private constructor casts to the
     * RelativeLayout argument.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Created once in the constructor with source id 1, so every plus click goes to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.widget.ImageView mboundView1;

    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back, 4);
        sViewsWithIds.put(R.id.activity_logo_icon_left, 5);
        sViewsWithIds.put(R.id.arrow_view_up, 6);
        sViewsWithIds.put(R.id.order_icon_detailes, 7);
        sViewsWithIds.put(R.id.brand_icon_detailes, 8);
    }

    public PartToolbarDetailNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 9-slot array: slots 0 to 3 are the views with
        // expressions, and slots 4 to 8 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PartToolbarDetailNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the one observation slot that executeBindings fills
        // with the restaurantName ObservableField through updateRegistration(0, ...).
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[0]
            );
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        // Clears the binding tags that mapBindings used to locate these views.
        this.mboundView1.setTag(null);
        this.plusControl.setTag(null);
        this.restaurantNameTitle.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.lorlalin.core.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings pass sets every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but 0x10 is part of every mask tested in
                // executeBindings (0x12, 0x19, 0x10), so every block runs on the next pass anyway.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or field change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare; a value of the wrong type fails at
        // the cast.
        boolean variableSet = true;
        if (BR.notFullScreen == variableId) {
            setNotFullScreen((java.lang.Boolean) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.lorlalin.core.features.details.DetailUserActionsListener) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.lorlalin.core.features.details.DetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNotFullScreen(@Nullable java.lang.Boolean NotFullScreen) {
        this.mNotFullScreen = NotFullScreen;
        synchronized(this) {
            // Bit 0x2 is part of the 0x12 mask, which recomputes the showHide argument.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.notFullScreen);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.lorlalin.core.features.details.DetailUserActionsListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // No mask in executeBindings tests 0x4, so a new listener changes no view; clicks pick
            // it up because the callback reads mListener directly.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.lorlalin.core.features.details.DetailViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x8 is in the 0x19 mask, so a new view model makes executeBindings re-read
            // restaurantName and move the observation over to that field.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field: the restaurantName registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelRestaurantName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelRestaurantName(androidx.databinding.ObservableField<java.lang.String> ViewmodelRestaurantName, int fieldId) {
        // ObservableField reports value changes as BR._all, so only those mark the title dirty
        // (bit 0x1).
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
            // Taking and zeroing the flags in one locked step means a setter called during binding
            // leaves fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean notFullScreen = mNotFullScreen;
        com.lorlalin.core.features.details.DetailViewModel viewmodel = mViewmodel;
        boolean notFullScreenBooleanValueNotMgnFullscre = false;
        java.lang.String viewmodelRestaurantNameGet = null;
        boolean androidxDatabindingViewDataBindingBindPlatformBoxBooleanNotFullScreen = false;
        com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;
        androidx.databinding.ObservableField<java.lang.String> viewmodelRestaurantName = null;

        // 0x12 covers notFullScreen or a full invalidation. safeUnbox turns null into false, so a
        // null notFullScreen passes true to showHide, and TRUE passes false.
        if ((dirtyFlags & 0x12L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(NotFullScreen)
                    androidxDatabindingViewDataBindingBindPlatformBoxBooleanNotFullScreen = androidx.databinding.ViewDataBinding.safeUnbox(notFullScreen);
                // read !androidx.databinding.ViewDataBinding.safeUnbox(NotFullScreen)
                notFullScreenBooleanValueNotMgnFullscre = !androidxDatabindingViewDataBindingBindPlatformBoxBooleanNotFullScreen;
        }
        // 0x19 covers a name change (0x1), a new view model (0x8) or a full invalidation (0x10).
        if ((dirtyFlags & 0x19L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.restaurantName
                    viewmodelRestaurantName = viewmodel.restaurantName;
                }
                // Re-points observation slot 0 at the current field, or clears it when the view
                // model or its field is null, so a replaced field no longer triggers rebinds.
                updateRegistration(0, viewmodelRestaurantName);


                if (viewmodelRestaurantName != null) {
                    // read viewmodel.restaurantName.get()
                    viewmodelRestaurantNameGet = viewmodelRestaurantName.get();
                }
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // Receives the inverted notFullScreen value computed above.
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.mboundView1, notFullScreenBooleanValueNotMgnFullscre);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Attached only on a full invalidation; later listener swaps need no re-attach because
            // the callback looks up mListener on each click.
            this.plusControl.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The text is null when the view model or its restaurantName field is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.restaurantNameTitle, viewmodelRestaurantNameGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener.onPlusButtonClicked()
        boolean listenerJavaLangObjectNull = false;
        // listener
        com.lorlalin.core.features.details.DetailUserActionsListener listener = mListener;


        // Clicks before setListener, or after it was set to null, do nothing.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {



            listener.onPlusButtonClicked();
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewmodel.restaurantName
        flag 1 (0x2L): notFullScreen
        flag 2 (0x4L): listener
        flag 3 (0x8L): viewmodel
        flag 4 (0x10L): null
    flag mapping end*/
}

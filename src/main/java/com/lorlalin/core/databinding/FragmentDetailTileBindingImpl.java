/*
 * Binds one option tile: it fills a name, image, description and ingredient list from a MenuItem,
 * shows the quantity held by the view model's observable order item, toggles a calorie label, and
 * sends two click targets to decreaseQuantity and increaseQuantity. Setters and observable changes
 * only set bits in mDirtyFlags and request a rebind. executeBindings later snapshots and clears
 * those bits and refreshes only the views whose bits are set. The one observable slot, index 0, is
 * re-registered on every quantity pass, so after a view model swap the new order item is watched
 * instead of the old one.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

public class FragmentDetailTileBindingImpl extends FragmentDetailTileBinding implements com.lorlalin.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their index in the bindings array; indices 9 to 17 are found by id, while 0
     * to 8 are the views that carry expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.size_toppings_layout, 9);
        sViewsWithIds.put(R.id.option_title, 10);
        sViewsWithIds.put(R.id.option_toppings, 11);
        sViewsWithIds.put(R.id.option_error, 12);
        sViewsWithIds.put(R.id.options_item_top_shadow_1, 13);
        sViewsWithIds.put(R.id.remove_image_lay, 14);
        sViewsWithIds.put(R.id.remove_image, 15);
        sViewsWithIds.put(R.id.check_image_lay, 16);
        sViewsWithIds.put(R.id.check_image, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.lorlalin.core.utils.ui.widgets.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final com.lorlalin.core.utils.ui.widgets.TextView mboundView6;
    @NonNull
    private final com.lorlalin.core.utils.ui.widgets.TextView mboundView7;
    @NonNull
    private final com.lorlalin.core.utils.ui.widgets.TextView mboundView8;
    /**
     * Created once in the constructor; source id 1 lowers and source id 2 raises the quantity.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentDetailTileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an 18-entry array, so indices 0 to 17 must stay in
        // step with sViewsWithIds and the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentDetailTileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 matches the single registration slot used for viewModel.orderItem; index
        // 4 is optionsItemRowCount, which is public and also updated by an expression.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[12]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[10]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[11]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[4]
            , (android.view.View) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The expression views have no ids and are found through their layout tags, so each tag is
        // cleared once the view is captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.lorlalin.core.utils.ui.widgets.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.optionsItemRowCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.lorlalin.core.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.lorlalin.core.generated.callback.OnClickListener(this, 2);
        // Forces the first pass to cover every view, including the click listeners that only the
        // 0x8 bit attaches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: the field initialiser runs before this constructor
                // body, so the all-ones start value is replaced here by the one bit that every
                // block in executeBindings tests.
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

    /**
     * Returns false for BR ids this layout does not declare, so the caller can tell the value was
     * ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.menuItem == variableId) {
            setMenuItem((com.lorlalin.core.core.api.model.MenuItem) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.lorlalin.core.features.options.tile.DetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMenuItem(@Nullable com.lorlalin.core.core.api.model.MenuItem MenuItem) {
        this.mMenuItem = MenuItem;
        synchronized(this) {
            // Example: only this bit set means masks 0xa pass and 0xd, 0xc and 0x8 fail, so name,
            // image, description and ingredients refresh while quantity, calorie label and
            // listeners stay as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.menuItem);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.lorlalin.core.features.options.tile.DetailViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // This bit is in both mask 0xd and mask 0xc, because the quantity and the calorie
            // label both read from the view model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOrderItem((androidx.databinding.ObservableField<com.lorlalin.core.core.api.model.OrderMenuItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelOrderItem(androidx.databinding.ObservableField<com.lorlalin.core.core.api.model.OrderMenuItem> ViewModelOrderItem, int fieldId) {
        // Only a whole-value change, reported as BR._all, marks the orderItem bit; returning true
        // asks the base class for a rebind, and other property ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // dirty flag bits: 0x1 orderItem, 0x2 menuItem, 0x4 viewModel, 0x8 all
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter that runs while views are being updated
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelShowCaloriesInfoViewVISIBLEViewModelShowCaloriesInfoViewGONE = 0;
        java.util.List<com.lorlalin.core.core.api.model.Ingredients> menuItemIngredients = null;
        com.lorlalin.core.core.api.model.MenuItem menuItem = mMenuItem;
        androidx.databinding.ObservableField<com.lorlalin.core.core.api.model.OrderMenuItem> viewModelOrderItem = null;
        java.lang.String menuItemName = null;
        java.lang.String optionsItemRowCountJavaLangStringViewModelOrderItemGetOrderItemQuantity = null;
        java.lang.String menuItemDescription = null;
        boolean viewModelShowCaloriesInfo = false;
        java.util.List<com.lorlalin.core.core.api.model.DigitalAsset> menuItemDigitalAssets = null;
        com.lorlalin.core.core.api.model.OrderMenuItem viewModelOrderItemGet = null;
        com.lorlalin.core.features.options.tile.DetailViewModel viewModel = mViewModel;

        // With a null menu item the four locals stay null and the views below receive null values.
        if ((dirtyFlags & 0xaL) != 0) {



                if (menuItem != null) {
                    // read menuItem.ingredients
                    menuItemIngredients = menuItem.getIngredients();
                    // read menuItem.name
                    menuItemName = menuItem.getName();
                    // read menuItem.description
                    menuItemDescription = menuItem.getDescription();
                    // read menuItem.digitalAssets
                    menuItemDigitalAssets = menuItem.getDigitalAssets();
                }
        }
        // Example: a null view model leaves viewModelOrderItem null, so slot 0 is cleared and the
        // count shows "0"; an order item whose quantity is 3 shows "3".
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.orderItem
                    viewModelOrderItem = viewModel.getOrderItem();
                }
                // Runs before the value is read so that slot 0 watches the current view model's
                // field; passing null removes the old listener.
                updateRegistration(0, viewModelOrderItem);


                if (viewModelOrderItem != null) {
                    // read viewModel.orderItem.get()
                    viewModelOrderItemGet = viewModelOrderItem.get();
                }

                // read (viewModel.orderItem.get().orderItemQuantity)
                optionsItemRowCountJavaLangStringViewModelOrderItemGetOrderItemQuantity = java.lang.Integer.toString(((viewModelOrderItemGet != null) ? viewModelOrderItemGet.getOrderItemQuantity() : 0));
        }
        // A null view model counts as not showing calories, so the label ends up GONE.
        if ((dirtyFlags & 0xcL) != 0) {


            // read viewModel.showCaloriesInfo()
            viewModelShowCaloriesInfo = ((viewModel) != null) ? viewModel.isShowCaloriesInfo() : false;
        if((dirtyFlags & 0xcL) != 0) {
            if(viewModelShowCaloriesInfo) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }



                // read viewModel.showCaloriesInfo() ? View.VISIBLE : View.GONE
                viewModelShowCaloriesInfoViewVISIBLEViewModelShowCaloriesInfoViewGONE = ((viewModelShowCaloriesInfo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, menuItemName);
            // The asset list and a placeholder drawable loaded from resources are passed on each
            // menu item change, even when the list is null.
            com.lorlalin.core.features.binding.PicassoBinding.loadImage2X(this.mboundView2, menuItemDigitalAssets, getDrawableFromResource(this.mboundView2, R.drawable.item_list_placeholder));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, menuItemDescription);
            com.lorlalin.core.features.options.tile.DetailBindings.setItems(this.mboundView7, menuItemIngredients);
        }
        // The listeners depend on no variable and never change, so they are attached only on a
        // full refresh.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView3.setOnClickListener(mCallback2);
            this.mboundView5.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView8.setVisibility(viewModelShowCaloriesInfoViewVISIBLEViewModelShowCaloriesInfoViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.optionsItemRowCount, optionsItemRowCountJavaLangStringViewModelOrderItemGetOrderItemQuantity);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.lorlalin.core.features.options.tile.DetailViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The local copy of mViewModel is both checked and used, so a concurrent setViewModel
        // cannot null it between the check and the call; with no view model the click does
        // nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.decreaseQuantity();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.increaseQuantity();
                }
                break;
            }
        }
    }
}

/*
 * Binds a menu group row: the group's name goes into the name text view and its digital assets
 * into the testTestTest image. The image's width and height come from small or big dimensions
 * chosen by isSmallImage. The setters for isSmallImage and menuItemGroup store the value, set a
 * dirty bit while holding a lock on this object, and request a rebind; executeBindings takes and
 * clears the bits and writes only what changed. setMenu only stores its value, and the constructor
 * ends with invalidateAll so the first pass writes every view.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

@SuppressWarnings("unchecked")
public class ListItemMenuItemGroupChildBindingImpl extends ListItemMenuItemGroupChildBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are found by id alone, so mapBindings fills all three slots from bound views.
        sViewsWithIds = null;
    }
    // Dirty flags:
    //   0x2L isSmallImage, 0x4L menuItemGroup, 0x8L invalidateAll;
    //   0x10L-0x80L record which isSmallImage branch was taken.
    //   Setting menu does not trigger a rebind.
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ListItemMenuItemGroupChildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root, 1 the image and 2 the name text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListItemMenuItemGroupChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.testTestTest.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks used by executeBindings (0xa and 0xc), so this one bit
                // makes both blocks run.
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
        // Unknown ids return false; null values pass the casts and are stored.
        if (BR.menu == variableId) {
            setMenu((com.lorlalin.core.core.api.model.Menu) variable);
        }
        else if (BR.isSmallImage == variableId) {
            setIsSmallImage((java.lang.Boolean) variable);
        }
        else if (BR.menuItemGroup == variableId) {
            setMenuItemGroup((com.lorlalin.core.core.api.model.MenuItemGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMenu(@Nullable com.lorlalin.core.core.api.model.Menu Menu) {
        // The value is kept only for getMenu; no dirty bit is set and executeBindings never reads
        // mMenu, so no view depends on it.
        this.mMenu = Menu;
    }
    @Override
    public void setIsSmallImage(@Nullable java.lang.Boolean IsSmallImage) {
        // The field is assigned before the bit is set, so a pass that sees the bit also reads the
        // new value.
        this.mIsSmallImage = IsSmallImage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isSmallImage);
        super.requestRebind();
    }
    @Override
    public void setMenuItemGroup(@Nullable com.lorlalin.core.core.api.model.MenuItemGroup MenuItemGroup) {
        this.mMenuItemGroup = MenuItemGroup;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.menuItemGroup);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during the pass sets its
        // bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSmallImage = mIsSmallImage;
        com.lorlalin.core.core.api.model.MenuItemGroup menuItemGroup = mMenuItemGroup;
        boolean androidBooleanIsSmallImage = false;
        float testTestTest_android_layout_height = 0;
        float testTestTest_android_layout_width = 0;
        java.lang.String menuItemGroupName = null;
        java.util.List<com.lorlalin.core.core.api.model.DigitalAsset> menuItemGroupDigitalAssets = null;

        // Runs for isSmallImage or invalidateAll; a null value unboxes to false and selects the
        // big dimensions. For example, true selects menu_category_image_height_small and
        // menu_category_image_width_small. getDimension returns pixel sizes as floats.
        if ((dirtyFlags & 0xaL) != 0) {
            androidBooleanIsSmallImage = androidx.databinding.ViewDataBinding.safeUnbox(isSmallImage);
            if ((dirtyFlags & 0xaL) != 0) {
                if(androidBooleanIsSmallImage) {
                        dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }

                // read isSmallImage ? @dimen/menu_category_image_height_small : @dimen/menu_category_image_height_big
                testTestTest_android_layout_height = ((androidBooleanIsSmallImage) ? (this.testTestTest.getResources().getDimension(R.dimen.menu_category_image_height_small)) : (this.testTestTest.getResources().getDimension(R.dimen.menu_category_image_height_big)));
                // read isSmallImage ? @dimen/menu_category_image_width_small : @dimen/menu_category_image_width_big
                testTestTest_android_layout_width = ((androidBooleanIsSmallImage) ? (this.testTestTest.getResources().getDimension(R.dimen.menu_category_image_width_small)) : (this.testTestTest.getResources().getDimension(R.dimen.menu_category_image_width_big)));
        }
        // A null group leaves both the name and the asset list null, so null is passed to the text
        // setter and to the image loader along with the placeholder.
        if ((dirtyFlags & 0xcL) != 0) {
            if (menuItemGroup != null) {
                // read menuItemGroup.digitalAssets
                menuItemGroupDigitalAssets = menuItemGroup.getDigitalAssets();
                // read menuItemGroup.name
                menuItemGroupName = menuItemGroup.getName();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, menuItemGroupName);
            com.lorlalin.core.features.binding.PicassoBinding.loadImageFromDigitalAssets(this.testTestTest, menuItemGroupDigitalAssets, getDrawableFromResource(this.testTestTest, R.drawable.item_list_placeholder));
        }
        // Size is written only when isSmallImage changes or after invalidateAll, not when the
        // group changes.
        if ((dirtyFlags & 0xaL) != 0) {
            com.lorlalin.core.features.menu.CustomBinding.setLayoutWidth(this.testTestTest, testTestTest_android_layout_width);
            com.lorlalin.core.features.menu.CustomBinding.setLayoutHeight(this.testTestTest, testTestTest_android_layout_height);
        }
    }
}

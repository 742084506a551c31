/*
 * Concrete binding for the menu layout that forwards its variables into an included
 * toolbar_browsing binding and also refreshes an included content_menu_activity_new binding.
 * Setters store a value, set a bit in mDirtyFlags and request a rebind. executeBindings takes and
 * clears the bits under a lock and passes on only the values that changed. Bit 0x8 comes from
 * invalidateAll and is part of each mask, so a full invalidation resends both values. Both
 * included bindings are invalidated, checked, given the lifecycle owner and executed together with
 * this one.
 */
package com.lorlalin.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.lorlalin.core.BR;
import com.lorlalin.core.R;

public class ActivityMenuNewBindingImpl extends ActivityMenuNewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are four slots: 0 is the root coordinator layout, 1 the app bar, 2 the
        // toolbar_browsing binding included inside the app bar, and 3 the
        // content_menu_activity_new binding included in the root. No view is bound by id alone, so
        // sViewsWithIds is null.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[] {"content_menu_activity_new"},
                new int[] {3},
                new int[] {R.layout.content_menu_activity_new});
        sIncludes.setIncludes(1,
                new String[] {"toolbar_browsing"},
                new int[] {2},
                new int[] {R.layout.toolbar_browsing});
        sViewsWithIds = null;
    }

    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    @Nullable
    private final ContentMenuActivityNewBinding contentMenu;
    @Nullable
    private final ToolbarBrowsingBinding toolbarBrowsing;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ActivityMenuNewBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityMenuNewBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
        );
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.contentMenu = (ContentMenuActivityNewBinding) bindings[3];
        setContainedBinding(this.contentMenu);
        this.toolbarBrowsing = (ToolbarBrowsingBinding) bindings[2];
        setContainedBinding(this.toolbarBrowsing);
        this.testTest.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8;
        }
        // The included bindings are invalidated too, so they also rebind fully on the next pass.
        toolbarBrowsing.invalidateAll();
        contentMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBrowsing.hasPendingBindings()) {
            return true;
        }
        // A pending change in either included binding counts as pending here.
        if (contentMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isFromSpecialEvent == variableId) {
            setIsFromSpecialEvent((Boolean) variable);
        }
        else if (BR.companyPrimaryColor == variableId) {
            setCompanyPrimaryColor((String) variable);
        }
        else if (BR.basketEnabled == variableId) {
            setBasketEnabled((Boolean) variable);
        }
        else {
            // Returns false for ids this layout does not declare, so the caller can tell the
            // variable was not taken.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsFromSpecialEvent(@Nullable Boolean IsFromSpecialEvent) {
        this.mIsFromSpecialEvent = IsFromSpecialEvent;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isFromSpecialEvent);
        super.requestRebind();
    }

    @Override
    public void setCompanyPrimaryColor(@Nullable String CompanyPrimaryColor) {
        this.mCompanyPrimaryColor = CompanyPrimaryColor;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.companyPrimaryColor);
        super.requestRebind();
    }

    @Override
    public void setBasketEnabled(@Nullable Boolean basketEnabled) {
        // Stores the value only. No dirty bit or rebind follows, and executeBindings does not read
        // it.
        this.mBasketEnabled = basketEnabled;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBrowsing.setLifecycleOwner(lifecycleOwner);
        contentMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed under the setters' lock, so a change made during binding
        // sets a bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isFromSpecialEvent = mIsFromSpecialEvent;
        java.lang.String companyPrimaryColor = mCompanyPrimaryColor;
        long dirtyFlagsAndPico = dirtyFlags & 0x9L;
        // 0xa is the color bit 0x2 plus the all-bit 0x8. Example: after setCompanyPrimaryColor
        // alone the flags are 0x2, so only the color reaches the toolbar, and a null string is
        // passed on as it is.
        if ((dirtyFlags & 0xaL) != 0) {

                toolbarBrowsing.setCompanyPrimaryColor(companyPrimaryColor);
        }
        if (dirtyFlagsAndPico != 0) {

                toolbarBrowsing.setIsFromSpecialEvent(isFromSpecialEvent);
        }
        executeBindingsOn(toolbarBrowsing);
        // contentMenu receives no variables from here. It is only executed so that its own pending
        // changes apply in the same pass.
        executeBindingsOn(contentMenu);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so there is never a field change to handle.
        return false;
    }
}

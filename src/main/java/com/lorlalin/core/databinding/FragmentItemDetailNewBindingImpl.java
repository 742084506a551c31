/*
 * Concrete binding for the item detail layout. Each setter records a value, sets one bit in
 * mDirtyFlags, notifies property listeners and asks for a rebind. executeBindings later pushes
 * only the changed values into the PullToZoomListDetail and into the included partial_add_to_order
 * binding. The included binding is invalidated with this one, receives the same lifecycle owner
 * and is executed at the end of each pass, so both layouts move together. Dirty bits are read and
 * cleared under a lock, so a setter called during a pass is handled in the next one.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;

public class FragmentItemDetailNewBindingImpl extends FragmentItemDetailNewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Three slots in all; slot 0, the root FrameLayout, includes partial_add_to_order, whose
    // binding is stored in slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
      new String[] {"partial_add_to_order"},
      new int[] {2},
      new int[] {R.layout.partial_add_to_order});
    sViewsWithIds = null;
  }
  @NonNull
  private final android.widget.FrameLayout mboundView0;
  @Nullable
  private final com.lorlalin.core.databinding.PartialAddToOrderBinding mboundView01;

  public FragmentItemDetailNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills an array of 3: index 0 the root FrameLayout, 1 the
    // PullToZoomListDetail, 2 the included binding.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentItemDetailNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (com.lorlalin.core.utils.ui.widgets.PullToZoomListDetail) bindings[1]
      );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView01 = (com.lorlalin.core.databinding.PartialAddToOrderBinding) bindings[2];
    // Registers the include as a child of this binding, so the two are linked for rebinding.
    setContainedBinding(this.mboundView01);
    this.pullToZoom.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass writes every value, including nulls.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 is present in every mask tested in executeBindings (0x41, 0x42, 0x44, 0x48, 0x50,
        // 0x60), so setting it alone forces every branch.
        mDirtyFlags = 0x40L;
    }
    mboundView01.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the include also counts, so a caller waiting for bindings covers both
    // layouts.
    if (mboundView01.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Dispatches on the BR id. An unknown id returns false so the caller knows the variable does
    // not belong here. A value of the wrong type fails with ClassCastException at the cast.
    if (BR.isNoRestaurantPicture == variableId) {
      setIsNoRestaurantPicture((Boolean) variable);
    }
    else if (BR.companyPrimaryColor == variableId) {
      setCompanyPrimaryColor((Integer) variable);
    }
    else if (BR.menuItem == variableId) {
      setMenuItem((MenuItemNew) variable);
    }
    else if (BR.companyBrandColor == variableId) {
      setCompanyBrandColor((String) variable);
    }
    else if (BR.isDisplayCalories == variableId) {
      setIsDisplayCalories((Boolean) variable);
    }
    else if (BR.isLoading == variableId) {
      setIsLoading((Boolean) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setIsNoRestaurantPicture(@Nullable Boolean IsNoRestaurantPicture) {
    this.mIsNoRestaurantPicture = IsNoRestaurantPicture;
    synchronized(this) {
        // Bit 0x1 selects only the isNoRestaurantPicture branches (mask 0x41) in executeBindings.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.isNoRestaurantPicture);
    // requestRebind schedules executeBindings instead of running it, so several setters in a row
    // share one pass.
    super.requestRebind();
  }
  @Override
  public void setCompanyPrimaryColor(@Nullable Integer CompanyPrimaryColor) {
    this.mCompanyPrimaryColor = CompanyPrimaryColor;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.companyPrimaryColor);
    super.requestRebind();
  }
  @Override
  public void setMenuItem(@Nullable MenuItemNew MenuItem) {
    this.mMenuItem = MenuItem;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.menuItem);
    super.requestRebind();
  }
  @Override
  public void setCompanyBrandColor(@Nullable String CompanyBrandColor) {
    this.mCompanyBrandColor = CompanyBrandColor;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.companyBrandColor);
    super.requestRebind();
  }
  @Override
  public void setIsDisplayCalories(@Nullable Boolean IsDisplayCalories) {
    this.mIsDisplayCalories = IsDisplayCalories;
    synchronized(this) {
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.isDisplayCalories);
    super.requestRebind();
  }
  @Override
  public void setIsLoading(@Nullable Boolean IsLoading) {
    this.mIsLoading = IsLoading;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.isLoading);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included layout observes the same lifecycle as this one.
    mboundView01.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked (field count 0), so a field change never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear together under the lock; a setter that runs after this sets fresh bits
      // for the following pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean isNoRestaurantPicture = mIsNoRestaurantPicture;
    java.lang.Integer companyPrimaryColor = mCompanyPrimaryColor;
    com.lorlalin.core.core.api.model.MenuItemNew menuItem = mMenuItem;
    java.lang.String companyBrandColor = mCompanyBrandColor;
    java.lang.Boolean isDisplayCalories = mIsDisplayCalories;
    java.lang.Boolean isLoading = mIsLoading;
    boolean isNoRestaurantPictureUnboxed = false;
    int companyPrimaryColorUnboxed = 0;
    boolean isDisplayCaloriesUnboxed = false;
    boolean isLoadingUnboxed = false;
    // safeUnbox turns null into false or 0, so a null flag reaches the widget as false and a null
    // color as 0.
    if ((dirtyFlags & 0x41L) != 0) {
      // read isNoRestaurantPicture
      isNoRestaurantPictureUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isNoRestaurantPicture);
    }
    if ((dirtyFlags & 0x42L) != 0) {
      // read companyPrimaryColor
      companyPrimaryColorUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(companyPrimaryColor);
    }
    if ((dirtyFlags & 0x50L) != 0) {
      // read isDisplayCalories
      isDisplayCaloriesUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isDisplayCalories);
    }
    if ((dirtyFlags & 0x60L) != 0) {
      // read isLoading
      isLoadingUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isLoading);
    }
    // Example: after only setCompanyBrandColor, dirtyFlags is 0x8. 0x8 & 0x48 is nonzero, so the
    // include gets the color. 0x8 & 0x44 is zero, so menuItem is not pushed again.
    if ((dirtyFlags & 0x48L) != 0) {
      this.mboundView01.setCompanyBrandColor(companyBrandColor);
    }
    if ((dirtyFlags & 0x44L) != 0) {
      this.pullToZoom.menuItem(menuItem);
    }
    if ((dirtyFlags & 0x41L) != 0) {
      this.pullToZoom.isNoRestaurantPicture(isNoRestaurantPictureUnboxed);
    }
    if ((dirtyFlags & 0x50L) != 0) {
      this.pullToZoom.isDisplayCalories(isDisplayCaloriesUnboxed);
    }
    if ((dirtyFlags & 0x42L) != 0) {
      this.pullToZoom.companyPrimaryColor(companyPrimaryColorUnboxed);
    }
    if ((dirtyFlags & 0x60L) != 0) {
      this.pullToZoom.isLoading(isLoadingUnboxed);
    }
    // Runs the include's pending bindings now, after its brand color was set above.
    executeBindingsOn(mboundView01);
  }
  /**
   * Starts with every bit set, so any mask matches even before invalidateAll narrows it to 0x40.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): isNoRestaurantPicture
      flag 1 (0x2L): companyPrimaryColor
      flag 2 (0x4L): menuItem
      flag 3 (0x8L): companyBrandColor
      flag 4 (0x10L): isDisplayCalories
      flag 5 (0x20L): isLoading
      flag 6 (0x40L): null
    flag mapping end*/
}

/*
 * Typed binding for the fragment_item_detail_new layout. It holds six nullable bindable values
 * (the menu item, two company colors and three flags) and the PullToZoomListDetail view found in
 * that layout. FragmentItemDetailNewBindingImpl supplies the setters; the getters here only return
 * the stored fields. The static inflate methods create the layout's views and binding, and the
 * bind methods attach to a view that is already inflated. Both go through ViewDataBinding and use
 * DataBindingUtil's default component unless one is passed.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.utils.ui.widgets.PullToZoomListDetail;

public abstract class FragmentItemDetailNewBinding extends ViewDataBinding {
  @Bindable
  protected Boolean mIsNoRestaurantPicture;

  @Bindable
  protected Integer mCompanyPrimaryColor;

  @Bindable
  protected MenuItemNew mMenuItem;

  @Bindable
  protected String mCompanyBrandColor;

  @Bindable
  protected Boolean mIsDisplayCalories;

  @Bindable
  protected Boolean mIsLoading;

  /**
   * Taken from the inflated layout at construction and never reassigned; every detail value is
   * pushed into this widget on a binding pass.
   */
  @NonNull
  public final PullToZoomListDetail pullToZoom;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and the Impl passes
   * 0; pullToZoom must be the widget already found in the inflated layout.
   */
  protected FragmentItemDetailNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PullToZoomListDetail pullToZoom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pullToZoom = pullToZoom;
  }

  /**
   * Implemented in the Impl, where each setter stores the value, marks its own dirty bit and
   * schedules a rebind rather than updating the view at once.
   */
  public abstract void setIsNoRestaurantPicture(@Nullable Boolean isNoRestaurantPicture);

  @Nullable
  public Boolean getIsNoRestaurantPicture() {
    return mIsNoRestaurantPicture;
  }

  public abstract void setCompanyPrimaryColor(@Nullable Integer companyPrimaryColor);

  @Nullable
  public Integer getCompanyPrimaryColor() {
    return mCompanyPrimaryColor;
  }

  public abstract void setMenuItem(@Nullable MenuItemNew menuItem);

  @Nullable
  public MenuItemNew getMenuItem() {
    return mMenuItem;
  }

  public abstract void setCompanyBrandColor(@Nullable String companyBrandColor);

  @Nullable
  public String getCompanyBrandColor() {
    return mCompanyBrandColor;
  }

  public abstract void setIsDisplayCalories(@Nullable Boolean isDisplayCalories);

  @Nullable
  public Boolean getIsDisplayCalories() {
    return mIsDisplayCalories;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * When attachToRoot is true the new view is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentItemDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentItemDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentItemDetailNewBinding>inflateInternal(inflater, R.layout.fragment_item_detail_new, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is returned detached and without parent-derived
   * layout parameters.
   */
  @NonNull
  public static FragmentItemDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentItemDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentItemDetailNewBinding>inflateInternal(inflater, R.layout.fragment_item_detail_new, null, false, component);
  }

  /**
   * The view must be the root of fragment_item_detail_new, or the cast to this type cannot
   * succeed.
   */
  public static FragmentItemDetailNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentItemDetailNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentItemDetailNewBinding)bind(component, view, R.layout.fragment_item_detail_new);
  }
}

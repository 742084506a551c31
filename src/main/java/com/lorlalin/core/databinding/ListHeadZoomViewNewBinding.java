/*
 * Declares the typed binding for the list_head_zoom_view_new layout, whose only captured view is
 * the ImageView dishIv. It carries three nullable variables: a Boolean isNoRestaurantPicture, a
 * MenuItemNew menuItem and an Integer companyPrimaryColor. Each has a plain getter and an abstract
 * setter implemented by ListHeadZoomViewNewBindingImpl. The inflate and bind overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call
 * ViewDataBinding with this layout's id.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;

public abstract class ListHeadZoomViewNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dishIv;

  /**
   * Null until a setter runs; the implementation treats null as false.
   */
  @Bindable
  protected Boolean mIsNoRestaurantPicture;

  @Bindable
  protected MenuItemNew mMenuItem;

  /**
   * An Integer colour value; ListHeadZoomViewNewBindingImpl unboxes null as 0 and reads it only
   * when isNoRestaurantPicture is true.
   */
  @Bindable
  protected Integer mCompanyPrimaryColor;

  protected ListHeadZoomViewNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dishIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dishIv = dishIv;
  }

  public abstract void setIsNoRestaurantPicture(@Nullable Boolean isNoRestaurantPicture);

  @Nullable
  public Boolean getIsNoRestaurantPicture() {
    return mIsNoRestaurantPicture;
  }

  public abstract void setMenuItem(@Nullable MenuItemNew menuItem);

  @Nullable
  public MenuItemNew getMenuItem() {
    return mMenuItem;
  }

  public abstract void setCompanyPrimaryColor(@Nullable Integer companyPrimaryColor);

  @Nullable
  public Integer getCompanyPrimaryColor() {
    return mCompanyPrimaryColor;
  }

  @NonNull
  public static ListHeadZoomViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListHeadZoomViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListHeadZoomViewNewBinding>inflateInternal(inflater, R.layout.list_head_zoom_view_new, root, attachToRoot, component);
  }

  @NonNull
  public static ListHeadZoomViewNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListHeadZoomViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, leaving the returned root for the caller to
    // place.
    return ViewDataBinding.<ListHeadZoomViewNewBinding>inflateInternal(inflater, R.layout.list_head_zoom_view_new, null, false, component);
  }

  public static ListHeadZoomViewNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListHeadZoomViewNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from list_head_zoom_view_new rather than inflating a new one.
    return (ListHeadZoomViewNewBinding)bind(component, view, R.layout.list_head_zoom_view_new);
  }
}

/*
 * Declares the typed handle for the toolbar_detail layout, giving direct access to the root
 * toolbar and its five identified child views. It holds three bindable inputs: a menu item, a
 * no-restaurant-picture flag and an integer primary colour. Instances come from the inflate or
 * bind factories. Callers then use the abstract setters, which a subclass implements to record
 * changes and repaint the toolbar.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.utils.ui.widgets.TextView;

public abstract class ToolbarDetailBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView logoIconLeft;

  @NonNull
  public final ImageView orderIcon;

  @NonNull
  public final TextView restaurantNameTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Kept for the layout; the Impl stores it without scheduling a rebind.
   */
  @Bindable
  protected MenuItemNew mMenuItem;

  @Bindable
  protected Boolean mIsNoRestaurantPicture;

  /**
   * An Integer here, unlike the String used by the browsing toolbar; a null value unboxes to 0
   * when bindings run.
   */
  @Bindable
  protected Integer mCompanyPrimaryColor;

  /**
   * The local field count goes to the parent; the Impl passes 0, so no observable fields are
   * watched.
   */
  protected ToolbarDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout back, ImageView backIcon, ImageView logoIconLeft, ImageView orderIcon,
      TextView restaurantNameTitle, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.backIcon = backIcon;
    this.logoIconLeft = logoIconLeft;
    this.orderIcon = orderIcon;
    this.restaurantNameTitle = restaurantNameTitle;
    this.toolbar = toolbar;
  }

  public abstract void setMenuItem(@Nullable MenuItemNew menuItem);

  @Nullable
  public MenuItemNew getMenuItem() {
    return mMenuItem;
  }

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

  @NonNull
  public static ToolbarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default DataBindingComponent, which is null unless one has been set for
    // the application.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToolbarDetailBinding>inflateInternal(inflater, R.layout.toolbar_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false: the toolbar is inflated detached from any parent.
    return ViewDataBinding.<ToolbarDetailBinding>inflateInternal(inflater, R.layout.toolbar_detail, null, false, component);
  }

  public static ToolbarDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated toolbar_detail layout; the result is cast to this
    // type.
    return (ToolbarDetailBinding)bind(component, view, R.layout.toolbar_detail);
  }
}

/*
 * Declares the typed handle for the toolbar_browsing layout. It exposes the root toolbar and its
 * five identified child views as final fields, and holds two bindable inputs: a primary colour
 * string and a special-event flag, which a subclass applies to the toolbar. Callers get an
 * instance from the inflate or bind factories and then call the abstract setters. The getters
 * return only the last value set.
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
import com.lorlalin.core.utils.ui.widgets.TextView;

public abstract class ToolbarBrowsingBinding extends ViewDataBinding {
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
   * The colour is kept as a string and may be null; the Impl passes it unchanged to the toolbar
   * when bindings run.
   */
  @Bindable
  protected String mCompanyPrimaryColor;

  @Bindable
  protected Boolean mIsFromSpecialEvent;

  protected ToolbarBrowsingBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

  /**
   * Implementations must store the value and schedule a rebind; the Impl does this by setting
   * dirty bit 0x1.
   */
  public abstract void setCompanyPrimaryColor(@Nullable String companyPrimaryColor);

  @Nullable
  public Boolean getIsFromSpecialEvent() {
    return mIsFromSpecialEvent;
  }

  public abstract void setIsFromSpecialEvent(@Nullable Boolean isFromSpecialEvent);

  @Nullable
  public String getCompanyPrimaryColor() {
    return mCompanyPrimaryColor;
  }

  @NonNull
  public static ToolbarBrowsingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default DataBindingComponent, which is null unless one has been set for
    // the application.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarBrowsingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.toolbar_browsing. When attachToRoot is true the result is added to root;
    // otherwise root only supplies layout parameters.
    return ViewDataBinding.<ToolbarBrowsingBinding>inflateInternal(inflater, R.layout.toolbar_browsing, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarBrowsingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarBrowsingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ToolbarBrowsingBinding>inflateInternal(inflater, R.layout.toolbar_browsing, null, false, component);
  }

  public static ToolbarBrowsingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarBrowsingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated toolbar_browsing layout; the result is cast to this
    // type.
    return (ToolbarBrowsingBinding)bind(component, view, R.layout.toolbar_browsing);
  }
}

/*
 * Holds the typed handle for the list_item_menu_item_group_parent layout. It exposes three views
 * as fields and holds seven bindable inputs: a menu, a restaurant, a time zone, an order lead and
 * three Boolean switches. A subclass turns these inputs into view updates. Callers get an instance
 * through inflate or bind, push values through the abstract setters, and read them back through
 * the getters, which return the stored fields unchanged. Every entry point resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's id, and uses the
 * default binding component unless one is passed.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.TimeZone;

public abstract class ListItemMenuItemGroupParentBinding extends ViewDataBinding {
  @NonNull
  public final TextView barOperationHours;

  @NonNull
  public final LinearLayout llTest;

  @NonNull
  public final TextView name;

  /**
   * The m-prefixed fields are written by the setter implementations in
   * ListItemMenuItemGroupParentBindingImpl. Each field is null until its setter runs, and the
   * getters below return it exactly as last set.
   */
  @Bindable
  protected Menu mMenu;

  @Bindable
  protected TimeZone mTimeZone;

  @Bindable
  protected Integer mOrderLead;

  @Bindable
  protected Boolean mIsNoPic;

  @Bindable
  protected Boolean mDisplayOrderUntil;

  @Bindable
  protected Boolean mRestaurantWithTimeSlots;

  @Bindable
  protected Restaurant mRestaurant;

  /**
   * _localFieldCount is passed straight to ViewDataBinding. The three views arrive already located
   * in the inflated hierarchy and are stored in final fields.
   */
  protected ListItemMenuItemGroupParentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView barOperationHours, LinearLayout llTest, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barOperationHours = barOperationHours;
    this.llTest = llTest;
    this.name = name;
  }

  /**
   * Each abstract setter is implemented by the subclass, which stores the value, marks its dirty
   * bit and schedules a rebind.
   */
  public abstract void setMenu(@Nullable Menu menu);

  @Nullable
  public Menu getMenu() {
    return mMenu;
  }

  public abstract void setTimeZone(@Nullable TimeZone timeZone);

  @Nullable
  public TimeZone getTimeZone() {
    return mTimeZone;
  }

  public abstract void setOrderLead(@Nullable Integer orderLead);

  @Nullable
  public Integer getOrderLead() {
    return mOrderLead;
  }

  public abstract void setIsNoPic(@Nullable Boolean isNoPic);

  @Nullable
  public Boolean getIsNoPic() {
    return mIsNoPic;
  }

  public abstract void setDisplayOrderUntil(@Nullable Boolean displayOrderUntil);

  @Nullable
  public Boolean getDisplayOrderUntil() {
    return mDisplayOrderUntil;
  }

  public abstract void setRestaurantWithTimeSlots(@Nullable Boolean restaurantWithTimeSlots);

  @Nullable
  public Boolean getRestaurantWithTimeSlots() {
    return mRestaurantWithTimeSlots;
  }

  public abstract void setRestaurant(@Nullable Restaurant restaurant);

  @Nullable
  public Restaurant getRestaurant() {
    return mRestaurant;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the inflated view is not
   * added to it.
   */
  @NonNull
  public static ListItemMenuItemGroupParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemMenuItemGroupParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemMenuItemGroupParentBinding>inflateInternal(inflater, R.layout.list_item_menu_item_group_parent, root, attachToRoot, component);
  }

  /**
   * Same as passing a null root with attachToRoot false, so the inflated view gets no parent
   * layout parameters.
   */
  @NonNull
  public static ListItemMenuItemGroupParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemMenuItemGroupParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemMenuItemGroupParentBinding>inflateInternal(inflater, R.layout.list_item_menu_item_group_parent, null, false, component);
  }

  /**
   * Binds a view that was already inflated from list_item_menu_item_group_parent, using the
   * default binding component.
   */
  public static ListItemMenuItemGroupParentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemMenuItemGroupParentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ListItemMenuItemGroupParentBinding)bind(component, view, R.layout.list_item_menu_item_group_parent);
  }
}

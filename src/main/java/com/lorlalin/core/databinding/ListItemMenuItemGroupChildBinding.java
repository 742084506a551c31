/*
 * Declares the views and bindable variables of the list_item_menu_item_group_child layout, plus
 * the static factories that inflate that layout or bind an existing view of it. The concrete
 * subclass supplies the setters and pushes the values into name and testTestTest.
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
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.utils.ui.widgets.TextView;

public abstract class ListItemMenuItemGroupChildBinding extends ViewDataBinding {
  /**
   * The bindable fields hold the last values given to the setters, and the getters below return
   * them unchanged.
   */
  @Bindable
  protected MenuItemGroup mMenuItemGroup;

  @Bindable
  protected Menu mMenu;

  @Bindable
  protected Boolean mIsSmallImage;

  /**
   * The views arrive already found and cast by the subclass constructor, which also passes the
   * local field count on to the superclass.
   */
  protected ListItemMenuItemGroupChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView name, ImageView testTestTest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.name = name;
    this.testTestTest = testTestTest;
  }

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView testTestTest;

  /**
   * Each implementation decides whether setting a variable triggers a rebind; setMenu in the
   * subclass does not.
   */
  public abstract void setMenuItemGroup(@Nullable MenuItemGroup menuItemGroup);

  @Nullable
  public MenuItemGroup getMenuItemGroup() {
    return mMenuItemGroup;
  }

  public abstract void setMenu(@Nullable Menu menu);

  @Nullable
  public Menu getMenu() {
    return mMenu;
  }

  public abstract void setIsSmallImage(@Nullable Boolean isSmallImage);

  @Nullable
  public Boolean getIsSmallImage() {
    return mIsSmallImage;
  }

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout
   * parameters and the new view is not added to it.
   */
  @NonNull
  public static ListItemMenuItemGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemMenuItemGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemMenuItemGroupChildBinding>inflateInternal(inflater, R.layout.list_item_menu_item_group_child, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemMenuItemGroupChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemMenuItemGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root view is attached to nothing.
    return ViewDataBinding.<ListItemMenuItemGroupChildBinding>inflateInternal(inflater, R.layout.list_item_menu_item_group_child, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating a new one.
   */
  public static ListItemMenuItemGroupChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemMenuItemGroupChildBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemMenuItemGroupChildBinding)bind(component, view, R.layout.list_item_menu_item_group_child);
  }
}

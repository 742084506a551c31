/*
 * Declares the typed binding for the list_item_menu_item layout, with seventeen final view
 * references set once in the constructor. It also holds six nullable bindable variables: the
 * Boolean flags isDisplayCalories, isShowDiscount and isNoPic, the String discountLabel, the
 * MenuItemNew menuItem and the String companyAccentColor. Each variable has a getter that returns
 * the stored field and an abstract setter left to a subclass. The inflate and bind overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to deprecated overloads that call
 * ViewDataBinding with this layout's id.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.utils.ui.widgets.HorizontalNumberPicker;

public abstract class ListItemMenuItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView badge4;

  @NonNull
  public final ImageView badge5;

  @NonNull
  public final ImageView badge6;

  @NonNull
  public final ImageView bottle;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnSoldOut;

  @NonNull
  public final ImageView cheaf;

  /**
   * Shares its name with the bindable String mDiscountLabel; getDiscountLabel returns that String,
   * not this view.
   */
  @NonNull
  public final TextView discountLabel;

  /**
   * Typed as a plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View discountLineSeparator;

  @NonNull
  public final ImageView hot;

  @NonNull
  public final ImageView itemIv;

  @NonNull
  public final LinearLayout llTest;

  /**
   * name and price use com.lorlalin.core.utils.ui.widgets.TextView. This is a different
   * type from discountLabel, which is an android.widget.TextView.
   */
  @NonNull
  public final com.lorlalin.core.utils.ui.widgets.TextView name;

  @NonNull
  public final ImageView newbadg;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final com.lorlalin.core.utils.ui.widgets.TextView price;

  @NonNull
  public final HorizontalNumberPicker quantityPicker;

  /**
   * Null until its setter runs; the getter returns null in that case.
   */
  @Bindable
  protected Boolean mIsDisplayCalories;

  @Bindable
  protected Boolean mIsShowDiscount;

  @Bindable
  protected String mDiscountLabel;

  @Bindable
  protected Boolean mIsNoPic;

  /**
   * The same MenuItemNew model type that ListHeadZoomViewNewBinding takes.
   */
  @Bindable
  protected MenuItemNew mMenuItem;

  /**
   * Held as a String, unlike the Integer companyPrimaryColor of ListHeadZoomViewNewBinding; no
   * conversion to a colour value is done here.
   */
  @Bindable
  protected String mCompanyAccentColor;

  /**
   * Views arrive positionally in alphabetical order of their names, from badge4 to quantityPicker.
   * badge4, badge5, badge6 and bottle are all ImageViews, so a caller that shifts those arguments
   * still compiles but binds the wrong view to each field.
   */
  protected ListItemMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView badge4, ImageView badge5, ImageView badge6, ImageView bottle, Button btnAdd,
      Button btnSoldOut, ImageView cheaf, TextView discountLabel, View discountLineSeparator,
      ImageView hot, ImageView itemIv, LinearLayout llTest, com.lorlalin.core.utils.ui.widgets.TextView name,
      ImageView newbadg, LinearLayout pickerLayout, com.lorlalin.core.utils.ui.widgets.TextView price,
      HorizontalNumberPicker quantityPicker) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.badge4 = badge4;
    this.badge5 = badge5;
    this.badge6 = badge6;
    this.bottle = bottle;
    this.btnAdd = btnAdd;
    this.btnSoldOut = btnSoldOut;
    this.cheaf = cheaf;
    this.discountLabel = discountLabel;
    this.discountLineSeparator = discountLineSeparator;
    this.hot = hot;
    this.itemIv = itemIv;
    this.llTest = llTest;
    this.name = name;
    this.newbadg = newbadg;
    this.pickerLayout = pickerLayout;
    this.price = price;
    this.quantityPicker = quantityPicker;
  }

  public abstract void setIsDisplayCalories(@Nullable Boolean isDisplayCalories);

  @Nullable
  public Boolean getIsDisplayCalories() {
    return mIsDisplayCalories;
  }

  public abstract void setIsShowDiscount(@Nullable Boolean isShowDiscount);

  @Nullable
  public Boolean getIsShowDiscount() {
    return mIsShowDiscount;
  }

  public abstract void setDiscountLabel(@Nullable String discountLabel);

  @Nullable
  public String getDiscountLabel() {
    return mDiscountLabel;
  }

  public abstract void setIsNoPic(@Nullable Boolean isNoPic);

  @Nullable
  public Boolean getIsNoPic() {
    return mIsNoPic;
  }

  public abstract void setMenuItem(@Nullable MenuItemNew menuItem);

  @Nullable
  public MenuItemNew getMenuItem() {
    return mMenuItem;
  }

  public abstract void setCompanyAccentColor(@Nullable String companyAccentColor);

  @Nullable
  public String getCompanyAccentColor() {
    return mCompanyAccentColor;
  }

  @NonNull
  public static ListItemMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates list_item_menu_item under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<ListItemMenuItemBinding>inflateInternal(inflater, R.layout.list_item_menu_item, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root to a hierarchy.
    return ViewDataBinding.<ListItemMenuItemBinding>inflateInternal(inflater, R.layout.list_item_menu_item, null, false, component);
  }

  public static ListItemMenuItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemMenuItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from list_item_menu_item rather than creating a new one.
    return (ListItemMenuItemBinding)bind(component, view, R.layout.list_item_menu_item);
  }
}

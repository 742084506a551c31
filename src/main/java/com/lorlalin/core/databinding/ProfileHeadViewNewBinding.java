/*
 * Abstract binding for the profile head layout. It exposes six views (camera, name and price text,
 * page frame, progress bar and tab row) and holds five bindable values: three nullable Booleans, a
 * MenuItemNew and a brand-colour string. The subclass supplies every setter; the getters here only
 * return the stored fields. The static inflate and bind overloads resolve
 * R.layout.profile_head_view_new through ViewDataBinding, and the forms without a component pass
 * DataBindingUtil's default component on to the deprecated ones.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.utils.ui.widgets.TextView;

public abstract class ProfileHeadViewNewBinding extends ViewDataBinding {
  /**
   * Public view references, filled once by the constructor and never reassigned.
   */
  @NonNull
  public final ImageView camera;

  @NonNull
  public final TextView menuItemName;

  @NonNull
  public final TextView menuItemPrice;

  @NonNull
  public final FrameLayout page;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout tabsLl;

  /**
   * The bindable fields start null; the getters return whatever the subclass setters last stored.
   */
  @Bindable
  protected Boolean mIsNoRestaurantPicture;

  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected MenuItemNew mMenuItem;

  @Bindable
  protected String mCompanyBrandColor;

  @Bindable
  protected Boolean mIsDisplayCalories;

  /**
   * Stores the views in the order that the subclass constructor casts them from its bindings
   * array.
   */
  protected ProfileHeadViewNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView camera, TextView menuItemName, TextView menuItemPrice, FrameLayout page,
      ProgressBar progressBar, LinearLayout tabsLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.camera = camera;
    this.menuItemName = menuItemName;
    this.menuItemPrice = menuItemPrice;
    this.page = page;
    this.progressBar = progressBar;
    this.tabsLl = tabsLl;
  }

  /**
   * Abstract setters: the concrete subclass decides which dirty bits each one sets and whether it
   * requests a rebind.
   */
  public abstract void setIsNoRestaurantPicture(@Nullable Boolean isNoRestaurantPicture);

  @Nullable
  public Boolean getIsNoRestaurantPicture() {
    return mIsNoRestaurantPicture;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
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

  /**
   * Uses the default component for the inflation.
   */
  @NonNull
  public static ProfileHeadViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileHeadViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it only when attachToRoot is true,
    // and creates the binding for it.
    return ViewDataBinding.<ProfileHeadViewNewBinding>inflateInternal(inflater, R.layout.profile_head_view_new, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileHeadViewNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileHeadViewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and leaves the root unattached for the caller to add.
    return ViewDataBinding.<ProfileHeadViewNewBinding>inflateInternal(inflater, R.layout.profile_head_view_new, null, false, component);
  }

  public static ProfileHeadViewNewBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileHeadViewNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of profile_head_view_new, since the result is cast to this type.
    return (ProfileHeadViewNewBinding)bind(component, view, R.layout.profile_head_view_new);
  }
}

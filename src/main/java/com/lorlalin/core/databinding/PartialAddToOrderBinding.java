/*
 * Abstract binding for the add-to-order layout. It exposes the floating action button and its text
 * view, and holds the bindable brand-colour string, whose setter the concrete subclass supplies.
 * The static inflate and bind overloads all resolve R.layout.partial_add_to_order through
 * ViewDataBinding and return that subclass as this type. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated ones.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlalin.core.R;
import com.lorlalin.core.utils.ui.widgets.TextView;

public abstract class PartialAddToOrderBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton floatingLayout;

  @NonNull
  public final TextView tvFloatingText;

  /**
   * Written only by the subclass setter; getCompanyBrandColor returns the last value set, or null
   * before any set.
   */
  @Bindable
  protected String mCompanyBrandColor;

  /**
   * Stores the views that the subclass constructor casts out of its bindings array.
   */
  protected PartialAddToOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton floatingLayout, TextView tvFloatingText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floatingLayout = floatingLayout;
    this.tvFloatingText = tvFloatingText;
  }

  public abstract void setCompanyBrandColor(@Nullable String companyBrandColor);

  @Nullable
  public String getCompanyBrandColor() {
    return mCompanyBrandColor;
  }

  @NonNull
  public static PartialAddToOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialAddToOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it only when attachToRoot is true,
    // and creates the binding for it.
    return ViewDataBinding.<PartialAddToOrderBinding>inflateInternal(inflater, R.layout.partial_add_to_order, root, attachToRoot, component);
  }

  @NonNull
  public static PartialAddToOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialAddToOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the root view itself.
    return ViewDataBinding.<PartialAddToOrderBinding>inflateInternal(inflater, R.layout.partial_add_to_order, null, false, component);
  }

  public static PartialAddToOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialAddToOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of partial_add_to_order, since the result is cast to this type.
    return (PartialAddToOrderBinding)bind(component, view, R.layout.partial_add_to_order);
  }
}

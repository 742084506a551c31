/*
 * Declares the typed binding for the fragment_menu_items layout: a RecyclerView and a TextView
 * captured at construction, plus one nullable Boolean variable, isLoading, whose setter is left to
 * a subclass such as FragmentMenuItemsBindingImpl. The static inflate and bind overloads without a
 * component fetch DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads
 * that take one, which do the work through ViewDataBinding.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;

public abstract class FragmentMenuItemsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView groupsList;

  @NonNull
  public final TextView loadingIv;

  /**
   * Written only through the subclass setter; getIsLoading returns null until then.
   */
  @Bindable
  protected Boolean mIsLoading;

  protected FragmentMenuItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView groupsList, TextView loadingIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupsList = groupsList;
    this.loadingIv = loadingIv;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind, as
   * FragmentMenuItemsBindingImpl does.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static FragmentMenuItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMenuItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuItemsBinding>inflateInternal(inflater, R.layout.fragment_menu_items, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMenuItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMenuItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<FragmentMenuItemsBinding>inflateInternal(inflater, R.layout.fragment_menu_items, null, false, component);
  }

  public static FragmentMenuItemsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMenuItemsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMenuItemsBinding)bind(component, view, R.layout.fragment_menu_items);
  }
}

/*
 * Typed binding for fragment_menu_item: it exposes a RecyclerView and a TextView named loadingIv,
 * and holds one nullable isLoading value whose setter a subclass provides. Static inflate and bind
 * methods create or attach it for R.layout.fragment_menu_item through ViewDataBinding, with
 * DataBindingUtil's default component unless one is passed.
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

public abstract class FragmentMenuItemBinding extends ViewDataBinding {
  @Bindable
  protected Boolean mIsLoading;

  @NonNull
  public final RecyclerView groupsList;

  /**
   * Typed as TextView here, while FragmentMenuGroupBinding's field of the same name is an
   * ImageView, so code shared by both layouts cannot treat them alike.
   */
  @NonNull
  public final TextView loadingIv;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; both views must come
   * from the inflated layout.
   */
  protected FragmentMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView groupsList, TextView loadingIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupsList = groupsList;
    this.loadingIv = loadingIv;
  }

  /**
   * The implementing subclass decides how the new value reaches the views.
   */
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
  public static FragmentMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuItemBinding>inflateInternal(inflater, R.layout.fragment_menu_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root is returned detached.
   */
  @NonNull
  public static FragmentMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuItemBinding>inflateInternal(inflater, R.layout.fragment_menu_item, null, false, component);
  }

  /**
   * The view must be the root of fragment_menu_item for the cast to succeed.
   */
  public static FragmentMenuItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMenuItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMenuItemBinding)bind(component, view, R.layout.fragment_menu_item);
  }
}

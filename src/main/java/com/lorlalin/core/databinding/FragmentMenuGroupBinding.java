/*
 * Typed binding for fragment_menu_group. It exposes the layout's container, empty-state text,
 * group RecyclerView, loading image, navigation ViewStub proxy and title. It also holds four
 * nullable bindable values: loading, animate, empty and the empty-state message.
 * FragmentMenuGroupBindingImpl implements the setters; the getters only return the stored fields.
 * Static inflate and bind methods create or attach the binding for R.layout.fragment_menu_group,
 * using DataBindingUtil's default component unless one is given.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlalin.core.R;

public abstract class FragmentMenuGroupBinding extends ViewDataBinding {
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsAnimate;

  /**
   * Null is read as false when bound, so an unset value counts as not empty.
   */
  @Bindable
  protected Boolean mIsEmpty;

  @Bindable
  protected String mEmptyTextMessage;

  @NonNull
  public final LinearLayout containerLl;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final RecyclerView groupsList;

  @NonNull
  public final ImageView loadingIv;

  /**
   * Wraps a ViewStub; the stub's own binding exists only after it is inflated, so getBinding can
   * return null until then.
   */
  @NonNull
  public final ViewStubProxy navigationStub;

  /**
   * This is the app's own TextView widget class, not android.widget.TextView as used by emptyTv.
   */
  @NonNull
  public final com.lorlalin.core.utils.ui.widgets.TextView titleTv;

  /**
   * The Impl passes views in this order from its bindings array, with the stub wrapped in a new
   * ViewStubProxy.
   */
  protected FragmentMenuGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerLl, TextView emptyTv, RecyclerView groupsList, ImageView loadingIv,
      ViewStubProxy navigationStub,
      com.lorlalin.core.utils.ui.widgets.TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLl = containerLl;
    this.emptyTv = emptyTv;
    this.groupsList = groupsList;
    this.loadingIv = loadingIv;
    this.navigationStub = navigationStub;
    this.titleTv = titleTv;
  }

  /**
   * Implemented in the Impl; setIsAnimate there only stores its value, unlike the other three
   * setters.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsAnimate(@Nullable Boolean isAnimate);

  @Nullable
  public Boolean getIsAnimate() {
    return mIsAnimate;
  }

  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  public abstract void setEmptyTextMessage(@Nullable String emptyTextMessage);

  @Nullable
  public String getEmptyTextMessage() {
    return mEmptyTextMessage;
  }

  /**
   * When attachToRoot is true the new view is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentMenuGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMenuGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuGroupBinding>inflateInternal(inflater, R.layout.fragment_menu_group, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root is returned detached.
   */
  @NonNull
  public static FragmentMenuGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMenuGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMenuGroupBinding>inflateInternal(inflater, R.layout.fragment_menu_group, null, false, component);
  }

  /**
   * The view must be the root of fragment_menu_group for the cast to succeed.
   */
  public static FragmentMenuGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMenuGroupBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMenuGroupBinding)bind(component, view, R.layout.fragment_menu_group);
  }
}

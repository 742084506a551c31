/*
 * Holds the error text and progress bar of the loading_state layout together with a Resource
 * variable, and offers static factories that inflate or bind that layout. setResource is abstract,
 * so a subclass decides how a new Resource reaches these two views.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.features.data.vo.Resource;

public abstract class LoadingStateBinding extends ViewDataBinding {
  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Written only by a subclass; getResource returns it as stored, null included.
   */
  @Bindable
  protected Resource mResource;

  protected LoadingStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView errorMsg, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorMsg = errorMsg;
    this.progressBar = progressBar;
  }

  public abstract void setResource(@Nullable Resource resource);

  @Nullable
  public Resource getResource() {
    return mResource;
  }

  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component; the four-argument overload calls
    // inflateInternal on loading_state.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoadingStateBinding>inflateInternal(inflater, R.layout.loading_state, root, attachToRoot, component);
  }

  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent and left unattached, so the caller must add the returned root to a
    // view hierarchy.
    return ViewDataBinding.<LoadingStateBinding>inflateInternal(inflater, R.layout.loading_state, null, false, component);
  }

  public static LoadingStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadingStateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from loading_state.
    return (LoadingStateBinding)bind(component, view, R.layout.loading_state);
  }
}

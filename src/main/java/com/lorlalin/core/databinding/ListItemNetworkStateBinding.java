/*
 * Holds the typed handle for the list_item_network_state layout: an error text, a progress bar and
 * a retry button, plus one bindable NetworkState. The subclass implements setNetworkState to store
 * the value and trigger a rebind. getNetworkState returns what was last stored, or null before any
 * set. The inflate and bind overloads all resolve to ViewDataBinding with this layout's id,
 * falling back to the default binding component when none is passed.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.features.data.NetworkState;

public abstract class ListItemNetworkStateBinding extends ViewDataBinding {
  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The subclass only toggles this button through BindingAdapters.showHide and sets no click
   * listener on it.
   */
  @NonNull
  public final Button retryButton;

  @Bindable
  protected NetworkState mNetworkState;

  /**
   * The subclass passes the three views from slots 1 to 3 of its mapped view array.
   */
  protected ListItemNetworkStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView errorMsg, ProgressBar progressBar, Button retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorMsg = errorMsg;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  public abstract void setNetworkState(@Nullable NetworkState networkState);

  @Nullable
  public NetworkState getNetworkState() {
    return mNetworkState;
  }

  @NonNull
  public static ListItemNetworkStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemNetworkStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemNetworkStateBinding>inflateInternal(inflater, R.layout.list_item_network_state, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemNetworkStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemNetworkStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false inflates the view detached and without parent layout
    // parameters.
    return ViewDataBinding.<ListItemNetworkStateBinding>inflateInternal(inflater, R.layout.list_item_network_state, null, false, component);
  }

  public static ListItemNetworkStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated list_item_network_state view with the given component.
   */
  @Deprecated
  public static ListItemNetworkStateBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemNetworkStateBinding)bind(component, view, R.layout.list_item_network_state);
  }
}

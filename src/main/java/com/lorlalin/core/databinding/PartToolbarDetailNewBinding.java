/*
 * Declares the binding for part_toolbar_detail_new, a toolbar with image controls, a back
 * container and a title TextView, each exposed as a public final field. It carries three bindable
 * variables: a nullable Boolean for full-screen state, a DetailViewModel and a
 * DetailUserActionsListener, read through getters and written through abstract setters left to a
 * concrete subclass. The static inflate and bind overloads all route to ViewDataBinding with
 * R.layout.part_toolbar_detail_new.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.features.details.DetailUserActionsListener;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.utils.ui.widgets.TextView;

public abstract class PartToolbarDetailNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView activityLogoIconLeft;

  @NonNull
  public final ImageView arrowViewUp;

  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final ImageView brandIconDetailes;

  @NonNull
  public final ImageView orderIconDetailes;

  @NonNull
  public final ImageView plusControl;

  @NonNull
  public final TextView restaurantNameTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Boxed Boolean, so it has three states: true, false and null before setNotFullScreen is called;
   * code reading it must handle null before unboxing.
   */
  @Bindable
  protected Boolean mNotFullScreen;

  @Bindable
  protected DetailViewModel mViewmodel;

  @Bindable
  protected DetailUserActionsListener mListener;

  /**
   * Stores the eight views the subclass resolved; the five ImageView parameters share a type, so
   * their order must match the subclass call exactly.
   */
  protected PartToolbarDetailNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView activityLogoIconLeft, ImageView arrowViewUp, RelativeLayout back,
      ImageView brandIconDetailes, ImageView orderIconDetailes, ImageView plusControl,
      TextView restaurantNameTitle, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityLogoIconLeft = activityLogoIconLeft;
    this.arrowViewUp = arrowViewUp;
    this.back = back;
    this.brandIconDetailes = brandIconDetailes;
    this.orderIconDetailes = orderIconDetailes;
    this.plusControl = plusControl;
    this.restaurantNameTitle = restaurantNameTitle;
    this.toolbar = toolbar;
  }

  @Nullable
  public Boolean getNotFullScreen() {
    return mNotFullScreen;
  }

  /**
   * Abstract so the concrete binding can record the value and rebind the views that depend on it.
   */
  public abstract void setNotFullScreen(@Nullable Boolean notFullScreen);

  @Nullable
  public DetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @Nullable
  public DetailUserActionsListener getListener() {
    return mListener;
  }

  public abstract void setViewmodel(@Nullable DetailViewModel viewmodel);

  public abstract void setListener(@Nullable DetailUserActionsListener listener);

  @NonNull
  public static PartToolbarDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartToolbarDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false means root only supplies layout parameters and the caller attaches the
    // view.
    return ViewDataBinding.<PartToolbarDetailNewBinding>inflateInternal(inflater, R.layout.part_toolbar_detail_new, root, attachToRoot, component);
  }

  @NonNull
  public static PartToolbarDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartToolbarDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<PartToolbarDetailNewBinding>inflateInternal(inflater, R.layout.part_toolbar_detail_new, null, false, component);
  }

  public static PartToolbarDetailNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartToolbarDetailNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic bind result is cast to this layout's binding type.
    return (PartToolbarDetailNewBinding)bind(component, view, R.layout.part_toolbar_detail_new);
  }
}

/*
 * Declares the binding for part_expanded_buttons_layout: a public final field for each identified
 * view, plus two bindable variables, a DetailUserActionsListener and a DetailViewModel. Getters
 * return the stored values, while the setters are abstract and left to a concrete subclass that
 * also writes the views. The static inflate and bind methods all resolve to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id, the non-deprecated
 * ones passing DataBindingUtil.getDefaultComponent() as the component.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlalin.core.R;
import com.lorlalin.core.features.details.DetailUserActionsListener;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.utils.ui.widgets.TextView;

/**
 * The TextView fields use the project widget com.lorlalin.core.utils.ui.widgets.TextView, not
 * android.widget.TextView, so callers get that subclass type.
 */
public abstract class PartExpandedButtonsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton browseFb;

  @NonNull
  public final TextView browseInText;

  @NonNull
  public final RelativeLayout browseRl;

  @NonNull
  public final FloatingActionButton closeBtn;

  @NonNull
  public final FloatingActionButton deliveryFb;

  @NonNull
  public final ImageView deliveryPrepClock;

  @NonNull
  public final LinearLayout deliveryPrepTimeLbl;

  @NonNull
  public final TextView deliveryPrepTimeLblTv;

  @NonNull
  public final RelativeLayout deliveryRl;

  @NonNull
  public final TextView deliveryText;

  @NonNull
  public final FloatingActionButton dineInFb;

  @NonNull
  public final RelativeLayout dineInRl;

  @NonNull
  public final TextView dineInText;

  @NonNull
  public final TextView payButtonText;

  @NonNull
  public final FloatingActionButton payIconFb;

  @NonNull
  public final RelativeLayout payRl;

  @NonNull
  public final FrameLayout preferenceMainLayout;

  @NonNull
  public final LinearLayout preferenceMainLayoutSub;

  @NonNull
  public final ImageView takeOutClock;

  @NonNull
  public final FloatingActionButton takeOutFb;

  @NonNull
  public final LinearLayout takeOutPrepTimeLbl;

  @NonNull
  public final TextView takeOutPrepTimeLblTv;

  @NonNull
  public final RelativeLayout takeOutRl;

  @NonNull
  public final TextView takeOutText;

  @NonNull
  public final FloatingActionButton timeSlotFb;

  @NonNull
  public final RelativeLayout timeSlotRl;

  @NonNull
  public final TextView timeSlotText;

  @Bindable
  protected DetailUserActionsListener mListener;

  /**
   * Holds the view model last passed to setViewmodel; null until one is set.
   */
  @Bindable
  protected DetailViewModel mViewmodel;

  /**
   * Only stores the views the subclass resolved from the inflated layout; _localFieldCount is
   * handed to ViewDataBinding to size its observable-field tracking.
   */
  protected PartExpandedButtonsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton browseFb, TextView browseInText, RelativeLayout browseRl,
      FloatingActionButton closeBtn, FloatingActionButton deliveryFb, ImageView deliveryPrepClock,
      LinearLayout deliveryPrepTimeLbl, TextView deliveryPrepTimeLblTv, RelativeLayout deliveryRl,
      TextView deliveryText, FloatingActionButton dineInFb, RelativeLayout dineInRl,
      TextView dineInText, TextView payButtonText, FloatingActionButton payIconFb,
      RelativeLayout payRl, FrameLayout preferenceMainLayout, LinearLayout preferenceMainLayoutSub,
      ImageView takeOutClock, FloatingActionButton takeOutFb, LinearLayout takeOutPrepTimeLbl,
      TextView takeOutPrepTimeLblTv, RelativeLayout takeOutRl, TextView takeOutText,
      FloatingActionButton timeSlotFb, RelativeLayout timeSlotRl, TextView timeSlotText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.browseFb = browseFb;
    this.browseInText = browseInText;
    this.browseRl = browseRl;
    this.closeBtn = closeBtn;
    this.deliveryFb = deliveryFb;
    this.deliveryPrepClock = deliveryPrepClock;
    this.deliveryPrepTimeLbl = deliveryPrepTimeLbl;
    this.deliveryPrepTimeLblTv = deliveryPrepTimeLblTv;
    this.deliveryRl = deliveryRl;
    this.deliveryText = deliveryText;
    this.dineInFb = dineInFb;
    this.dineInRl = dineInRl;
    this.dineInText = dineInText;
    this.payButtonText = payButtonText;
    this.payIconFb = payIconFb;
    this.payRl = payRl;
    this.preferenceMainLayout = preferenceMainLayout;
    this.preferenceMainLayoutSub = preferenceMainLayoutSub;
    this.takeOutClock = takeOutClock;
    this.takeOutFb = takeOutFb;
    this.takeOutPrepTimeLbl = takeOutPrepTimeLbl;
    this.takeOutPrepTimeLblTv = takeOutPrepTimeLblTv;
    this.takeOutRl = takeOutRl;
    this.takeOutText = takeOutText;
    this.timeSlotFb = timeSlotFb;
    this.timeSlotRl = timeSlotRl;
    this.timeSlotText = timeSlotText;
  }

  @Nullable
  public DetailViewModel getViewmodel() {
    return mViewmodel;
  }

  @Nullable
  public DetailUserActionsListener getListener() {
    return mListener;
  }

  /**
   * Abstract so the concrete binding can store the value, mark itself dirty and schedule a rebind.
   */
  public abstract void setListener(@Nullable DetailUserActionsListener listener);

  public abstract void setViewmodel(@Nullable DetailViewModel viewmodel);

  @NonNull
  public static PartExpandedButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form but with the process-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartExpandedButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater rules: when false, root only supplies layout parameters
    // and the caller adds the view itself.
    return ViewDataBinding.<PartExpandedButtonsLayoutBinding>inflateInternal(inflater, R.layout.part_expanded_buttons_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PartExpandedButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartExpandedButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no parent-derived layout parameters and is not
    // attached anywhere.
    return ViewDataBinding.<PartExpandedButtonsLayoutBinding>inflateInternal(inflater, R.layout.part_expanded_buttons_layout, null, false, component);
  }

  public static PartExpandedButtonsLayoutBinding bind(@NonNull View view) {
    // For a view already inflated from part_expanded_buttons_layout; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartExpandedButtonsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic bind returns a ViewDataBinding, hence the cast to this layout's binding type.
    return (PartExpandedButtonsLayoutBinding)bind(component, view, R.layout.part_expanded_buttons_layout);
  }
}

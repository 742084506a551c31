/*
 * Gives a detail screen typed access to the views of the fragment_detail layout and to five layout
 * variables: a view model, a time zone, a full-screen flag, a special holder and an action
 * listener. The static inflate and bind factories create an instance or attach one to an inflated
 * hierarchy through the data binding base class. Callers then pass values through the abstract
 * setters, which a subclass implements. The getters return whatever is held in the matching
 * protected fields.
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
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.features.details.DetailUserActionsListener;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.utils.ui.widgets.PullToZoomScrollViewExWithBinding;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.TimeZone;

/**
 * Abstract because the variable setters have no body here; the constructor is protected, so
 * callers get an instance through inflate or bind.
 */
public abstract class FragmentDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deliveryPrepClockSingleFlow;

  @NonNull
  public final LinearLayout deliveryPrepTimeLblSingleFlow;

  @NonNull
  public final TextView deliveryPrepTimeLblTvSingleFlow;

  @NonNull
  public final RelativeLayout diatarySelection;

  @NonNull
  public final ImageView dietary;

  @NonNull
  public final TextView dietaryTxt;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final ImageView favoriteImg;

  @NonNull
  public final RelativeLayout favoriteLay;

  @NonNull
  public final TextView favoriteTxt;

  @NonNull
  public final FloatingActionButton fbBrowseAll;

  @NonNull
  public final FloatingActionButton fbDelivery;

  @NonNull
  public final FloatingActionButton fbDineIn;

  @NonNull
  public final FloatingActionButton fbFloatingLayout;

  @NonNull
  public final FloatingActionButton fbPay;

  @NonNull
  public final FloatingActionButton fbScanItem;

  @NonNull
  public final FloatingActionButton fbTakeOut;

  @NonNull
  public final FloatingActionButton fbTimeSlot;

  @NonNull
  public final ImageView feedback;

  @NonNull
  public final RelativeLayout feedbackLay;

  @NonNull
  public final TextView feedbackTxt;

  @NonNull
  public final TextView filterGlucose;

  @NonNull
  public final RelativeLayout menuItemSearch;

  @NonNull
  public final RelativeLayout plusControlMenu;

  @NonNull
  public final PullToZoomScrollViewExWithBinding pullToZoomScrollViewDetail;

  @NonNull
  public final ImageView restaurantImageViewBlur;

  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FrameLayout scanItemFl;

  @NonNull
  public final ImageView search;

  @NonNull
  public final View separatorLineV2;

  @NonNull
  public final LinearLayout singleFlowLay;

  @NonNull
  public final ImageView takeOutClockSingleFlow;

  @NonNull
  public final LinearLayout takeOutPrepTimeLblSingleFlow;

  @NonNull
  public final TextView takeOutPrepTimeLblTvSingleFlow;

  @NonNull
  public final LinearLayout toolbarBg;

  @NonNull
  public final RelativeLayout viewMoreCampuses;

  @NonNull
  public final ImageView viewMoreCampusesIcn;

  @NonNull
  public final TextView viewMoreCampusesText;

  @Bindable
  protected DetailViewModel mViewmodel;

  @Bindable
  protected TimeZone mTimeZone;

  /**
   * A boxed Boolean, so it has three states, true, false and null; unboxing the getter's result
   * without a null check throws when nothing was set.
   */
  @Bindable
  protected Boolean mNotFullScreen;

  @Bindable
  protected SpecialHolder mSpecialHolder;

  @Bindable
  protected DetailUserActionsListener mListener;

  /**
   * Receives the views already located in the inflated hierarchy, in field-declaration order, plus
   * the binding component and the number of observable fields the base class must be able to
   * watch.
   */
  protected FragmentDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView deliveryPrepClockSingleFlow, LinearLayout deliveryPrepTimeLblSingleFlow,
      TextView deliveryPrepTimeLblTvSingleFlow, RelativeLayout diatarySelection, ImageView dietary,
      TextView dietaryTxt, ImageView favorite, ImageView favoriteImg, RelativeLayout favoriteLay,
      TextView favoriteTxt, FloatingActionButton fbBrowseAll, FloatingActionButton fbDelivery,
      FloatingActionButton fbDineIn, FloatingActionButton fbFloatingLayout,
      FloatingActionButton fbPay, FloatingActionButton fbScanItem, FloatingActionButton fbTakeOut,
      FloatingActionButton fbTimeSlot, ImageView feedback, RelativeLayout feedbackLay,
      TextView feedbackTxt, TextView filterGlucose, RelativeLayout menuItemSearch,
      RelativeLayout plusControlMenu,
      PullToZoomScrollViewExWithBinding pullToZoomScrollViewDetail,
      ImageView restaurantImageViewBlur, FrameLayout rootLayout, FrameLayout scanItemFl,
      ImageView search, View separatorLineV2, LinearLayout singleFlowLay,
      ImageView takeOutClockSingleFlow, LinearLayout takeOutPrepTimeLblSingleFlow,
      TextView takeOutPrepTimeLblTvSingleFlow, LinearLayout toolbarBg,
      RelativeLayout viewMoreCampuses, ImageView viewMoreCampusesIcn,
      TextView viewMoreCampusesText) {
    // The base class is set up first with the root view and the observable-slot count; only then
    // are the view references stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.deliveryPrepClockSingleFlow = deliveryPrepClockSingleFlow;
    this.deliveryPrepTimeLblSingleFlow = deliveryPrepTimeLblSingleFlow;
    this.deliveryPrepTimeLblTvSingleFlow = deliveryPrepTimeLblTvSingleFlow;
    this.diatarySelection = diatarySelection;
    this.dietary = dietary;
    this.dietaryTxt = dietaryTxt;
    this.favorite = favorite;
    this.favoriteImg = favoriteImg;
    this.favoriteLay = favoriteLay;
    this.favoriteTxt = favoriteTxt;
    this.fbBrowseAll = fbBrowseAll;
    this.fbDelivery = fbDelivery;
    this.fbDineIn = fbDineIn;
    this.fbFloatingLayout = fbFloatingLayout;
    this.fbPay = fbPay;
    this.fbScanItem = fbScanItem;
    this.fbTakeOut = fbTakeOut;
    this.fbTimeSlot = fbTimeSlot;
    this.feedback = feedback;
    this.feedbackLay = feedbackLay;
    this.feedbackTxt = feedbackTxt;
    this.filterGlucose = filterGlucose;
    this.menuItemSearch = menuItemSearch;
    this.plusControlMenu = plusControlMenu;
    this.pullToZoomScrollViewDetail = pullToZoomScrollViewDetail;
    this.restaurantImageViewBlur = restaurantImageViewBlur;
    this.rootLayout = rootLayout;
    this.scanItemFl = scanItemFl;
    this.search = search;
    this.separatorLineV2 = separatorLineV2;
    this.singleFlowLay = singleFlowLay;
    this.takeOutClockSingleFlow = takeOutClockSingleFlow;
    this.takeOutPrepTimeLblSingleFlow = takeOutPrepTimeLblSingleFlow;
    this.takeOutPrepTimeLblTvSingleFlow = takeOutPrepTimeLblTvSingleFlow;
    this.toolbarBg = toolbarBg;
    this.viewMoreCampuses = viewMoreCampuses;
    this.viewMoreCampusesIcn = viewMoreCampusesIcn;
    this.viewMoreCampusesText = viewMoreCampusesText;
  }

  /**
   * Abstract, so a subclass supplies the storage and any refresh of the layout; null is allowed,
   * per the annotation.
   */
  public abstract void setViewmodel(@Nullable DetailViewModel viewmodel);

  /**
   * Only reads the field, with no side effect; returns null if no view model has been stored or
   * null was stored.
   */
  @Nullable
  public DetailViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setTimeZone(@Nullable TimeZone timeZone);

  @Nullable
  public TimeZone getTimeZone() {
    return mTimeZone;
  }

  public abstract void setNotFullScreen(@Nullable Boolean notFullScreen);

  @Nullable
  public Boolean getNotFullScreen() {
    return mNotFullScreen;
  }

  public abstract void setSpecialHolder(@Nullable SpecialHolder specialHolder);

  @Nullable
  public SpecialHolder getSpecialHolder() {
    return mSpecialHolder;
  }

  public abstract void setListener(@Nullable DetailUserActionsListener listener);

  @Nullable
  public DetailUserActionsListener getListener() {
    return mListener;
  }

  /**
   * Supplies the default binding component and defers to the four-argument overload; with
   * attachToRoot true the inflated layout is added to root, otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_detail through the base class; the type argument fixes the static
    // return type.
    return ViewDataBinding.<FragmentDetailBinding>inflateInternal(inflater, R.layout.fragment_detail, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view gets no parent-derived layout parameters and is returned
   * detached; the caller must add it to a container.
   */
  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDetailBinding>inflateInternal(inflater, R.layout.fragment_detail, null, false, component);
  }

  /**
   * Attaches to views already inflated from fragment_detail, using the default component.
   */
  public static FragmentDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The base-class lookup is keyed by the layout id and its result is cast to this type.
    return (FragmentDetailBinding)bind(component, view, R.layout.fragment_detail);
  }
}

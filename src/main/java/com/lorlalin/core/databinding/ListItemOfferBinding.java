/*
 * Holds the typed handle for the list_item_offer layout: eight views reachable as fields, such as
 * the card frame, the image, the description, the progress text and the reward text, plus one
 * bindable Offer. A concrete subclass supplies the views through the constructor and implements
 * setOffer. getOffer returns the stored value, which is null until set. The static inflate and
 * bind methods send every call to ViewDataBinding with the list_item_offer layout id, using the
 * default binding component when none is given.
 */
package com.lorlalin.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorlalin.core.R;
import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.utils.ui.widgets.TextView;

public abstract class ListItemOfferBinding extends ViewDataBinding {
  @NonNull
  public final CardView frame;

  @NonNull
  public final ImageView imageLayout;

  @NonNull
  public final TextView itemOffersDescription;

  @NonNull
  public final TextView itemOffersProgressInfoText;

  @NonNull
  public final RelativeLayout itemOffersRoot;

  @NonNull
  public final ImageView itemOffersStar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView rewardText;

  /**
   * Stored by the setOffer implementation and returned unchanged by getOffer.
   */
  @Bindable
  protected Offer mOffer;

  /**
   * The constructor only stores the views it receives, so a caller must pass them in the order of
   * this parameter list.
   */
  protected ListItemOfferBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView frame, ImageView imageLayout, TextView itemOffersDescription,
      TextView itemOffersProgressInfoText, RelativeLayout itemOffersRoot, ImageView itemOffersStar,
      ProgressBar progressBar, TextView rewardText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.imageLayout = imageLayout;
    this.itemOffersDescription = itemOffersDescription;
    this.itemOffersProgressInfoText = itemOffersProgressInfoText;
    this.itemOffersRoot = itemOffersRoot;
    this.itemOffersStar = itemOffersStar;
    this.progressBar = progressBar;
    this.rewardText = rewardText;
  }

  public abstract void setOffer(@Nullable Offer offer);

  @Nullable
  public Offer getOffer() {
    return mOffer;
  }

  /**
   * attachToRoot true adds the inflated view to root. false uses root only for layout parameters.
   */
  @NonNull
  public static ListItemOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemOfferBinding>inflateInternal(inflater, R.layout.list_item_offer, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemOfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false inflates the view detached.
    return ViewDataBinding.<ListItemOfferBinding>inflateInternal(inflater, R.layout.list_item_offer, null, false, component);
  }

  /**
   * Binds an already inflated list_item_offer view using the default binding component.
   */
  public static ListItemOfferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemOfferBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemOfferBinding)bind(component, view, R.layout.list_item_offer);
  }
}

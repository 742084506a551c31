/*
 * Binds one offer list row. setOffer stores the offer, sets a dirty bit and asks for a rebind.
 * executeBindings later copies the offer's link, name, promotion flag, progress, expiration date
 * and time zone onto the row's image, texts, star and progress bar. mDirtyFlags uses bit 0x1 for
 * the offer and bit 0x2 for a full rebind, and it is read and cleared under the instance lock. The
 * constructor ends with invalidateAll, so the first pass runs even when no offer has been set.
 */
package com.lorlalin.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlalin.core.BR;
import com.lorlalin.core.R;

public class ListItemOfferBindingImpl extends ListItemOfferBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The root layout has an id but no binding expression, so it is found by id at slot 7 of
        // the eight-slot bindings array. That is why it is the only view not tag-cleared below.
        sViewsWithIds.put(R.id.item_offers_root, 7);
    }

    public ListItemOfferBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ListItemOfferBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[4]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (com.lorlalin.core.utils.ui.widgets.TextView) bindings[5]
            );
        // Each bound view's layout tag is cleared once the bindings array is filled; slot 7 is
        // skipped because it was located by id.
        this.frame.setTag(null);
        this.imageLayout.setTag(null);
        this.itemOffersDescription.setTag(null);
        this.itemOffersProgressInfoText.setTag(null);
        this.itemOffersStar.setTag(null);
        this.progressBar.setTag(null);
        this.rewardText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones start value is replaced by the single
                // full-rebind bit, which still passes the 0x3 check in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so a caller setting variables by id can tell this layout
        // does not declare it.
        if (BR.offer == variableId) {
            setOffer((com.lorlalin.core.features.data.local.db.Offer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOffer(@Nullable com.lorlalin.core.features.data.local.db.Offer Offer) {
        // The field is written before the dirty bit, so the rebind that follows reads the new
        // offer; null is accepted and binds default values.
        this.mOffer = Offer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.offer);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setOffer during this pass
            // sets a fresh bit and schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lorlalin.core.features.data.local.db.Offer offer = mOffer;
        java.lang.String offerLink = null;
        java.lang.String offerName = null;
        int offerProgressCurrentValuePercent = 0;
        boolean offerIsPromotion = false;
        java.util.Date offerExpirationDate = null;
        java.lang.String offerTimeZone = null;
        boolean isPromotionInverse = false;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null offer every local keeps its default: no link or name, progress 0 and
                // promotion false, so isPromotionInverse becomes true.
                if (offer != null) {
                    // read offer.link
                    offerLink = offer.getLink();
                    // read offer.name
                    offerName = offer.getName();
                    // read offer.promotion
                    offerIsPromotion = offer.isPromotion();
                    // read offer.progressCurrentValuePercent
                    offerProgressCurrentValuePercent = offer.getProgressCurrentValuePercent();
                    // read offer.expirationDate
                    offerExpirationDate = offer.getExpirationDate();
                    // read offer.timeZone
                    offerTimeZone = offer.getTimeZone();
                }


                // read !offer.promotion
                isPromotionInverse = !offerIsPromotion;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.lorlalin.core.features.binding.PicassoBinding.loadImage(this.imageLayout, offerLink, getDrawableFromResource(imageLayout, R.drawable.ic_offer_placeholder));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemOffersDescription, offerName);
            // formatProgressInfo receives the whole offer, possibly null, rather than the values
            // read above.
            com.lorlalin.core.features.landing.pages.OfferBinding.formatProgressInfo(this.itemOffersProgressInfoText, offer);
            // The two groups of views get opposite flags. A promotion passes true for the progress
            // text and bar and false for the star and reward text; a regular offer passes the
            // reverse.
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.itemOffersProgressInfoText, offerIsPromotion);
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.itemOffersStar, isPromotionInverse);
            this.progressBar.setProgress(offerProgressCurrentValuePercent);
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.progressBar, offerIsPromotion);
            com.lorlalin.core.features.menu.BindingAdapters.showHide(this.rewardText, isPromotionInverse);
            com.lorlalin.core.features.landing.pages.OfferBinding.showTimeInterval(this.rewardText, offerExpirationDate, offerTimeZone);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there is no observed field whose change could trigger a
        // rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): offer
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Builds a single card view for either a current event or a special event passed in the fragment
 * arguments, and sends taps on it to a listener supplied by the host. newInstance packs the event
 * into a Bundle, and onAttach resolves the listener from the host. onCreateView unpacks the event
 * and hands it to fillCurrentEvent or fillSpecials, which pick a layout by whether the event has a
 * digital asset. Both fill methods size the card from the display, load images with Picasso and
 * wire overlay, card and button clicks back to mListener, which onAttach sets before any view
 * exists.
 */
package com.lorlalin.core.old.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CurrentEvent;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.features.details.controller.ControllerInteraction;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.picasso.transormations.RoundedCornersTransformation;

import java.util.List;

public class EventFragment extends BaseFragment {

    /**
     * Argument keys: SPECIAL_EVENT and CURRENT_EVENT hold the Parcelable event, and KEY_SPECIALS
     * holds a boolean flag.
     */
    public static final String SPECIAL_EVENT = "specialEvent";
    public static final String CURRENT_EVENT = "currentEvent";
    public static final String KEY_SPECIALS = "key_specials";

    /**
     * Callback target resolved in onAttach; every click handler built in the fill methods calls
     * into it.
     */
    private EventFragmentLister mListener;
    /**
     * Context captured in onCreateView and used by the fill methods for display measurements and
     * image paths.
     */
    private Context mCtx;

    /**
     * Stores at most one event. A non-null specialEvent wins and currentEvent is then dropped.
     * With both null only the flag is written, which makes onCreateView return no view.
     */
    public static EventFragment newInstance(boolean specials, CurrentEvent currentEvent, SpecialEvent specialEvent) {

        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();

        args.putBoolean(KEY_SPECIALS, specials);
        if (specialEvent != null){
            args.putParcelable(SPECIAL_EVENT, specialEvent);
        }else if(currentEvent != null){
            args.putParcelable(CURRENT_EVENT, currentEvent);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefers the special event controller exposed by a ControllerInteraction host. Otherwise the
     * host itself must implement EventFragmentLister, and a failed cast is rethrown with a message
     * naming the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof ControllerInteraction) {
                mListener = ((ControllerInteraction) context).getSpecialEventController();
            } else {
                mListener = (EventFragmentLister) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement EventFragmentLister");
        }
    }

    /**
     * Reads whichever event the arguments carry, checking the current event first, although
     * newInstance never stores both. With neither key present the method returns null, so the
     * fragment shows nothing. getArguments must be non-null, which holds for instances made by
     * newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = this.getArguments();
        View view = null;
        this.mCtx = getContext();

        SpecialEvent specialEvent = null;
        CurrentEvent currentEvent = null;

        if (bundle.containsKey(SPECIAL_EVENT)) {
            specialEvent = bundle.getParcelable(SPECIAL_EVENT);
        }
        if (bundle.containsKey(CURRENT_EVENT)) {
            currentEvent = bundle.getParcelable(CURRENT_EVENT);
        }

        if (currentEvent != null ) {
            view = this.fillCurrentEvent(inflater, currentEvent);
        } else if (specialEvent != null){
            view = this.fillSpecials(inflater, specialEvent);
        }

        return view;
    }

    /**
     * Inflates the image layout when the event has a digital asset and the text-only layout
     * otherwise. In both, a non-empty YouTube id turns on an overlay that plays the video on tap
     * and opens details on long press, and a tap on the card opens details.
     */
    private View fillCurrentEvent(LayoutInflater inflater, final CurrentEvent mCurrentEvent) {

        View mainLayout;
        View view;
        ImageView featureImage;
        ImageView pictureOverlay;
        TextView title;
        TextView description;

        DigitalAsset digitalAsset = mCurrentEvent.getDigitalAsset();
        if (digitalAsset != null) {
            view = inflater.inflate(R.layout.features_with_image, null);
            mainLayout = (RelativeLayout)view.findViewById(R.id.feature_main_lay);

            // Card height is 18% of the display height and width is twice that, so a 2000 px tall
            // display gives a 360 by 720 px card. The cast requires feature_main_lay to sit inside
            // a FrameLayout in the inflated layout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            int wWeLayout = (int) (Utils.getDisplayHeight(mCtx) * 0.18);
            params.width = wWeLayout * 2;
            params.height = (int)(Utils.getDisplayHeight(mCtx) * 0.18);
            mainLayout.setLayoutParams(params);

            featureImage = view.findViewById(R.id.feature_image);
            pictureOverlay = view.findViewById(R.id.pictureOverlay);

            title = view.findViewById(R.id.event_name);
            description = view.findViewById(R.id.event_description);

            // Name and description are written only when non-null, so a missing value leaves the
            // text the layout supplies.
            if (mCurrentEvent.getName() != null) {
                title.setText(mCurrentEvent.getName());
            }

            if (mCurrentEvent.getDescription() != null) {
                description.setText(mCurrentEvent.getDescription());
            }

            // A video id replaces the asset image with the video thumbnail; without one, the full
            // image path for the digital asset is built instead.
            String youtubeVideoLink = mCurrentEvent.getYouTubeVideoId();
            String imageLink;
            if (TextUtils.isEmpty(youtubeVideoLink)) {
                // load the digital asset image
                imageLink = ImageUtils.getImageL2XFullPath(mCtx, digitalAsset);
            } else {
                imageLink = Utils.getYouTubeVideoThumbnail(youtubeVideoLink);
                pictureOverlay.setVisibility(View.VISIBLE);
                // The event is kept on the overlay's tag so both listeners read it back from the
                // clicked view.
                pictureOverlay.setTag(mCurrentEvent);
                pictureOverlay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String youtubeVideoLink = ((CurrentEvent) v.getTag()).getYouTubeVideoId();
                        Utils.showYouTubeVideo(EventFragment.this.getActivity(), youtubeVideoLink);
                    }
                });
                pictureOverlay.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mListener.showDetails((CurrentEvent) v.getTag());
                        // Returning true reports the long press as consumed.
                        return true;
                    }
                });
            }
            // show The Image in a ImageView
            Picasso.get()
                    .load(imageLink)
                    .placeholder(R.drawable.loyalty_placeholder)
                    .fit()
                    .error(R.drawable.loyalty_holder)
                    .transform(new RoundedCornersTransformation(10, 10))
                    .into(featureImage);
        } else {
            // Without a digital asset the image area is used only for a video thumbnail, and the
            // video frame is made visible only when a YouTube id is present.
            view = inflater.inflate(R.layout.features_without_image, null);
            mainLayout = view.findViewById(R.id.feature_main_lay);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            int wWeLayout = (int) (Utils.getDisplayHeight(mCtx) * 0.18);
            params.width = wWeLayout * 2;
            params.height = (int)(Utils.getDisplayHeight(mCtx) * 0.18);
            mainLayout.setLayoutParams(params);

            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);

            // Unlike the image layout, name and description are set here without a null check.
            title.setText(mCurrentEvent.getName());
            description.setText(mCurrentEvent.getDescription());

            String youtubeVideoLink = mCurrentEvent.getYouTubeVideoId();
            if (!TextUtils.isEmpty(youtubeVideoLink)) {
                view.findViewById(R.id.video_frame).setVisibility(View.VISIBLE);

                featureImage = view.findViewById(R.id.feature_image);
                pictureOverlay = view.findViewById(R.id.pictureOverlay);

                String imageLink = Utils.getYouTubeVideoThumbnail(youtubeVideoLink);
                pictureOverlay.setVisibility(View.VISIBLE);
                pictureOverlay.setTag(mCurrentEvent);
                pictureOverlay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String youtubeVideoLink = ((CurrentEvent) v.getTag()).getYouTubeVideoId();
                        Utils.showYouTubeVideo(EventFragment.this.getActivity(), youtubeVideoLink);
                    }
                });
                pictureOverlay.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mListener.showDetails((CurrentEvent) v.getTag());
                        return true;
                    }
                });

                // show The Image in a ImageView
                Picasso.get()
                        .load(imageLink)
                        .placeholder(R.drawable.loyalty_placeholder)
                        .fit()
                        .error(R.drawable.loyalty_holder)
                        .transform(new RoundedCornersTransformation(10, 10))
                        .into(featureImage);
            }
        }

        // Tapping the card opens details for the captured current event in both layouts.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.showDetails(mCurrentEvent);
            }
        });

        return view;
    }

    /**
     * Uses the same layout in both branches and only the first digital asset. With no asset, the
     * image view is hidden, the title takes the brand active colour, and prices are formatted by
     * Utils.getPriceFormatted instead of being assembled here.
     */
    private View fillSpecials(LayoutInflater inflater, final SpecialEvent mSpecialEvent) {

        DigitalAsset digitalAsset = null;
        ImageView featureImage;

        // A null or empty asset list leaves digitalAsset null, which selects the branch without an
        // image.
        if (mSpecialEvent.getDigitalAssets() != null
                && mSpecialEvent.getDigitalAssets().size() > 0) {

            digitalAsset = mSpecialEvent.getDigitalAssets().get(0);
        }
        View view;
        if (digitalAsset != null) {
            view = inflater.inflate(R.layout.features_with_image_new, null);

            View mainLayout = view.findViewById(R.id.cardview);

            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            // Card width is 76% of the display width and height is that width divided by 2.5, so a
            // 1080 px wide display gives an 820 by 328 px card.
            int wight = (int) (Utils.getDisplayWidth(mCtx) * 0.76);
            params.width = wight;
            params.height = (int) ((double) wight / 2.5);

            TextView title = view.findViewById(R.id.event_name);
            TextView description = view.findViewById(R.id.event_description);

            if (mSpecialEvent.getName() != null) {
                title.setText(mSpecialEvent.getName());
            }

            //-- Price ---
            List<Price> mPrices = mSpecialEvent.getPrices();
            Price mPriceMax = Utils.getMaxPrice(mPrices);
            Price mPriceMin = Utils.getMinPrice(mPrices);

            // The description is filled only when at least one price exists; otherwise it keeps
            // the inflated text.
            if (mPrices != null && !mPrices.isEmpty()) {

                StringBuilder priceSb = new StringBuilder();

                // Size labels are shown only when the event has one or two prices; with three or
                // more, only the bare formatted amounts appear.
                boolean isGoodSize = true;
                if (mPrices.isEmpty() || mPrices.size() <= 2) {
                    isGoodSize = true;
                } else {
                    isGoodSize = false;
                }

                //min price
                if (mPriceMin != null) {

                    // The minimum is written as its size, a space and its formatted amount when a
                    // size is present, else as the amount alone.
                    if (isGoodSize) {
                        if (mPriceMin.getSize() != null && !mPriceMin.getSize().isEmpty()) {
                            priceSb.append(mPriceMin.getSize()).append(" ").append(
                                    Utils.formatShortPrice(mPriceMin.getAmount()));
                        } else {
                            priceSb.append(Utils.formatShortPrice(mPriceMin.getAmount()));
                        }
                    } else {
                        priceSb.append(Utils.formatShortPrice(mPriceMin.getAmount()));
                    }
                }

                //max Price
                if (mPriceMin != null) {
                    // The range part is added only when the max amount differs from the min. Two
                    // prices, S at 5 and L at 8, give "S 5 to L 8", with each amount passed
                    // through Utils.formatShortPrice. Equal amounts show the minimum alone.
                    if (mPriceMax != null && mPriceMin.getAmount() != mPriceMax.getAmount()) {
                        priceSb.append(" to ");
                        if (isGoodSize) {
                            if (mPriceMax.getSize() != null && !mPriceMax.getSize().isEmpty()) {
                                priceSb.append(mPriceMax.getSize()).append(" ").append(
                                        Utils.formatShortPrice(mPriceMax.getAmount()));
                            } else {
                                priceSb.append(Utils.formatShortPrice(mPriceMax.getAmount()));
                            }
                        } else {
                            priceSb.append(Utils.formatShortPrice(mPriceMax.getAmount()));
                        }
                    }
                } else if (mPriceMax != null) {
                    // With no minimum, the maximum is shown alone, following the same size-label
                    // rule.
                    if (isGoodSize) {
                        if (mPriceMax.getSize() != null && !mPriceMax.getSize().isEmpty()) {
                            priceSb.append(
                                    mPriceMax.getSize() + " " + Utils.formatShortPrice(mPriceMax.getAmount()));
                        } else {
                            priceSb.append(Utils.formatShortPrice(mPriceMax.getAmount()));
                        }
                    } else {
                        priceSb.append(Utils.formatShortPrice(mPriceMax.getAmount()));
                    }
                }

                if (priceSb.length() > 0) {
                    priceSb.substring(0, priceSb.length() - 1);
                }
                description.setText(priceSb.toString());
            }

            // The asset image is loaded with rounded corners, a placeholder while loading and a
            // fallback drawable on error.
            featureImage = view.findViewById(R.id.feature_image);
            String url = ImageUtils.getImageL2XFullPath(mCtx, digitalAsset);

            // show The Image in a ImageView
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.loyalty_placeholder)
                    .fit()
                    .error(R.drawable.loyalty_holder)
                    .transform(
                            new RoundedCornersTransformation(10, 10))
                    .into(featureImage);
        } else {
            // Reuses the image layout with the asset image hidden.
            view = inflater.inflate(R.layout.features_with_image_new, null);
            view.findViewById(R.id.feature_image).setVisibility(View.GONE);

            View mainLayout = view.findViewById(R.id.cardview);

            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

            int wight = (int) (Utils.getDisplayWidth(mCtx) * 0.76);
            params.width = wight;
            params.height = (int) ((double) wight / 2.5);

            TextView title = view.findViewById(R.id.event_name);
            // Only this branch tints the title with the brand active colour.
            title.setTextColor(Utils.getBrandActiveColor(getActivity()));
            TextView description = view.findViewById(R.id.event_description);

            title.setText(mSpecialEvent.getName());
            // A null or empty price list leaves the description as inflated.
            if (mSpecialEvent.getPrices() != null && !mSpecialEvent.getPrices().isEmpty()) {

                List<Price> mPrices = mSpecialEvent.getPrices();
                Price mPriceMax = Utils.getMaxPrice(mPrices);
                Price mPriceMin = Utils.getMinPrice(mPrices);

                if (mPrices != null && !mPrices.isEmpty()) {
                    description.setText(Utils.getPriceFormatted(mPriceMax,
                            mPriceMin));
                }
            }

            // A YouTube id shows the video frame and loads its thumbnail into the image view. It
            // also wires the same overlay as for current events: tap to play, long press for
            // details.
            String youtubeVideoLink = mSpecialEvent.getYouTubeVideoId();
            if (!TextUtils.isEmpty(youtubeVideoLink)) {
                view.findViewById(R.id.video_frame).setVisibility(View.VISIBLE);

                featureImage = view.findViewById(R.id.feature_image);
                ImageView pictureOverlay = view.findViewById(R.id.pictureOverlay);

                String imageLink = Utils.getYouTubeVideoThumbnail(youtubeVideoLink);
                pictureOverlay.setVisibility(View.VISIBLE);
                pictureOverlay.setTag(mSpecialEvent);
                pictureOverlay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String youtubeVideoLink = ((SpecialEvent) v.getTag()).getYouTubeVideoId();
                        Utils.showYouTubeVideo(EventFragment.this.getActivity(), youtubeVideoLink);
                    }
                });
                pictureOverlay.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mListener.showDetails((SpecialEvent) v.getTag());
                        return true;
                    }
                });

                // show The Image in a ImageView
                Picasso.get()
                        .load(imageLink)
                        .placeholder(R.drawable.loyalty_placeholder)
                        .fit()
                        .error(R.drawable.loyalty_holder)
                        .transform(
                                new RoundedCornersTransformation(10, 10))
                        .into(featureImage);
            }
        }
        // The special event is stored on the card's tag, and the click handler reads it back from
        // the clicked view.
        view.setTag(mSpecialEvent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.showDetails((SpecialEvent) view.getTag());
            }
        });

        // A disabled event hides the add button but keeps its space in the layout, and the
        // listener is attached in either case. Both branches inflate a layout that must contain
        // add_button.
        View bt = view.findViewById(R.id.add_button);
        if (mSpecialEvent.isDisabled()) {
            bt.setVisibility(View.INVISIBLE);
        }
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.addMenuItemClick(v, mSpecialEvent);
            }
        });

        return view;
    }

    /**
     * Host callbacks. Add-button taps pass the clicked view and the event, and each handler picks
     * a showDetails overload by the static type of its event.
     */
    public interface EventFragmentLister {

        void addMenuItemClick(View v, SpecialEvent mSpecialEvent);

        void showDetails(CurrentEvent mCurrentEvent);

        void showDetails(SpecialEvent mSpecialEvent);
    }
}

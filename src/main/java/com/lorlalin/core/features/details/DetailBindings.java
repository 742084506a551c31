/*
 * Data binding adapters for the restaurant details screen, each run by generated binding code
 * whenever its bound attributes change. They find child views by ID inside the bound layout and
 * set their visibility, text and animations. Pager and list adapters are installed on first use;
 * later calls find them still attached and update them in place instead of rebuilding. Click and
 * touch handlers reach the host through the view's context, which is cast to ControllerInteraction
 * or FragmentActivity, so the hosting screen must implement those.
 */
package com.lorlalin.core.features.details;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.CurrentEvent;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.Reward;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.details.controller.ControllerInteraction;
import com.lorlalin.core.old.adapters.EventInteraction;
import com.lorlalin.core.old.adapters.EventItemsListAdapter;
import com.lorlalin.core.old.adapters.EventPagerAdapter;
import com.lorlalin.core.old.adapters.PagerStateAdapter;
import com.lorlalin.core.old.adapters.RewardIconPagerStateAdapter;
import com.lorlalin.core.old.fragments.DiscountFragment;
import com.lorlalin.core.old.fragments.OfferAndRewardIconFragment;
import com.lorlalin.core.old.fragments.RewardsFragment;
import com.lorlalin.core.old.fragments.dialogs.OffersDialog;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.AnimatedScaleDrawable;
import com.lorlalin.core.utils.ui.FixedSpeedScroller;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.ArrayList;
import java.util.List;

public class DetailBindings {
    private static final String TAG = DetailBindings.class.getSimpleName();


    /**
     * Bind pulse visibility for animation
     *
     * @param iv         view to show animation
     * @param visibility pulse visibility
     */
    @BindingAdapter("animatedPulseVisibility")
    public static void setAnimatedPulseVisibility(ImageView iv, int visibility) {

        // VISIBLE shows the share drawable at full alpha; any other value, INVISIBLE or GONE
        // alike, only fades it to alpha 0 and leaves the view's visibility and layout space
        // unchanged.
        if (visibility == View.VISIBLE) {
            // flavor check: the "mock" flavor shows the share button without animation
            if ("".equals("mock")) {
                iv.setImageDrawable(ContextCompat.getDrawable(iv.getContext(), R.drawable.share_btn));
                iv.setAlpha(1f);
            } else {
                iv.setAlpha(1f);
                // Wraps the share drawable so it scales from 1.1 down to 1.0 over 500 ms once
                // start() runs.
                AnimatedScaleDrawable asd = new AnimatedScaleDrawable(ContextCompat.getDrawable(iv.getContext(), R.drawable.share_btn));
                asd.setFromScale(1.1f);
                asd.setToScale(1.0f);
                // Progress x is mapped to the accelerate curve (x squared) of (2x mod 1), so the
                // curve runs twice per cycle: x=0.25 and x=0.75 both give 0.25, and x=0.5 restarts
                // at 0.
                asd.setInterpolator(new Interpolator() {
                    float cycles = 2;
                    Interpolator i = new AccelerateInterpolator();

                    public float getInterpolation(float x) {
                        return i.getInterpolation((cycles * x) % 1);
                    }
                });
                asd.setDuration(500);
                iv.setImageDrawable(asd);
                asd.start();
            }
        } else {
            iv.setAlpha(0f);
        }


    }

    @BindingAdapter(value = {"isTakeOutFlowNotEnd", "isDeliveryFlowNotEnd", "isDineInOrQuickOrderFlowNotEnd",
            "isDeliveryFlowEnabled", "isDineInOrQuickOrderFlowEnabled", "isTakeOutFlowEnabled",
            "isClosed", "restaurantName", "isLoading", "isAdvancedOrder"}, requireAll = true)
    public static void setMessageForFinishFlow(TextView bottomLayout, boolean isTakeOutFlowNotEnd, boolean isDeliveryFlowNotEnd,
                                               boolean isDineInOrQuickOrderFlowNotEnd, boolean isDeliveryFlowEnabled,
                                               boolean isDineInOrQuickOrderFlowEnabled, boolean isTakeOutFlowEnabled, boolean isClosed,
                                               String restaurantName, boolean isLoading, boolean isAdvancedOrder) {
        // While loading, INVISIBLE hides the text but keeps its space, unlike the GONE used below.
        if (isLoading) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {


            // Shown only when the restaurant is open, the order is not advanced, and at least one
            // enabled flow has ended. Example: take-out enabled and ended, delivery enabled but
            // still running, open, not advanced gives VISIBLE.
            boolean isShowInfo = !isClosed && ((isTakeOutFlowEnabled && !isTakeOutFlowNotEnd) || (isDeliveryFlowEnabled && !isDeliveryFlowNotEnd) || (isDineInOrQuickOrderFlowEnabled && !isDineInOrQuickOrderFlowNotEnd)) && !isAdvancedOrder;
            bottomLayout.setVisibility(isShowInfo ? View.VISIBLE : View.GONE);
            // Lists each enabled flow that has ended, comma separated, in take-out, delivery,
            // dine-in order; the text is set even when the view is GONE.
            StringBuilder msg = new StringBuilder();
            if (!isTakeOutFlowNotEnd && isTakeOutFlowEnabled) {
                msg.append(bottomLayout.getContext().getResources().getString(R.string.label_take_out));
            }
            if (!isDeliveryFlowNotEnd && isDeliveryFlowEnabled) {
                if (msg.length() > 0) {
                    msg.append(", ");
                }
                msg.append(bottomLayout.getContext().getResources().getString(R.string.label_delivery));
            }
            if (!isDineInOrQuickOrderFlowNotEnd && isDineInOrQuickOrderFlowEnabled) {
                if (msg.length() > 0) {
                    msg.append(", ");
                }
                msg.append(bottomLayout.getContext().getResources().getString(R.string.label_dine_in));
            }
            // The format string gets the restaurant name and the joined labels; if no flow has
            // ended the label part is an empty string.
            bottomLayout.setText(bottomLayout.getContext().getString(R.string.msg_not_accept_right_now, restaurantName, msg.toString()));
        }

    }

    @BindingAdapter(value = {"specialHolder", "isExpanded", "isTimeSlotsEnded"})
    public static void initSpecials(LinearLayout parentLayout, SpecialHolder specialHolder, boolean isExpanded, boolean isTimeSlotsEnded) {
        // Nothing is done until the holder arrives.
        if (specialHolder == null) {
            return;
        }
        boolean clearCache = false;
        List<CurrentEvent> specialsGroup = specialHolder.getCurrentEvents();
        List<SpecialEvent> specials = specialHolder.getSpecials();
        // Once time slots end, every current event and special is marked disabled in place;
        // clearCache turns true only if at least one item exists, so null or empty lists cause no
        // refresh.
        if (isTimeSlotsEnded) {
            if (specialsGroup != null) {
                for (CurrentEvent cs : specialsGroup) {
                    cs.setDisabled(true);
                    clearCache = true;
                }
            }
            if (specials != null) {
                for (SpecialEvent cs : specials) {
                    cs.setDisabled(true);
                    clearCache = true;
                }
            }
        }

        Context ctx = parentLayout.getContext();
        boolean isLanguageSessionOne = Injection.INSTANCE.provideSettings(ctx).getAppPreferences().getLanguageSession() == 1;
        ViewPager vp = parentLayout.findViewById(R.id.events_pager);
        CirclePageIndicator indicator = parentLayout.findViewById(R.id.pageIndicator);

        // A new vertical layout manager is set on every call, and nested scrolling is turned off
        // for the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);

        RecyclerView rv = parentLayout.findViewById(R.id.expanded_specials_rv);
        rv.setLayoutManager(layoutManager);
        rv.setNestedScrollingEnabled(false);
        if (isExpanded) {
            rv.setVisibility(View.VISIBLE);
            vp.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            // The list adapter is created once, only when specials exist; afterwards each call
            // just notifies the existing adapter, whether or not anything was disabled. The cast
            // requires the host context to implement ControllerInteraction.
            if (rv.getAdapter() == null && specials != null && specials.size() > 0) {
                EventItemsListAdapter adapter = new EventItemsListAdapter(specials, isLanguageSessionOne);
                rv.setAdapter(adapter);
                parentLayout.setVisibility(specials.size() == 0 ? View.GONE : View.VISIBLE);

                adapter.setOnItemClickListener(getEventListener((ControllerInteraction) ctx, adapter));
            } else if (rv.getAdapter() != null) {
                rv.getAdapter().notifyDataSetChanged();
            }

        } else {
            rv.setVisibility(View.GONE);
            vp.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            // Read before any adapter is created here, so the clearCache refresh below only
            // reaches a pager adapter set by an earlier call.
            PagerAdapter adapter = vp.getAdapter();
            if (adapter == null && specials != null && specials.size() > 0) {
                //set height for ViewPager container
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp.getLayoutParams();
                // Pager height is 22% of the display height, e.g. 2000 px gives 440 px.
                params.height = (int) (Utils.getDisplayHeight(ctx) * 0.22);
                vp.setLayoutParams(params);

                FixedSpeedScroller speedScroller = new FixedSpeedScroller(ctx);
                speedScroller.applyTo(vp);

                EventPagerAdapter eventAdapter = new EventPagerAdapter(ctx, specials, isLanguageSessionOne);
                eventAdapter.setListener(getEventListener((ControllerInteraction) ctx, eventAdapter));
                vp.setAdapter(eventAdapter);
                // Dots appear only for two or more specials; a single page hides the indicator.
                if (specials.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setFillColor(ctx.getResources().getColor(R.color.option_selected_dot_color));
                    indicator.setPageColor(ctx.getResources().getColor(R.color.option_unselected_dot_color));
                    indicator.setViewPager(vp);
                    indicator.setRadius(Utils.dpToPx(ctx, 5));
                } else {
                    indicator.setVisibility(View.GONE);
                }
                vp.setCurrentItem(0);
                vp.setHorizontalFadingEdgeEnabled(true);
                parentLayout.setVisibility(specials.size() == 0 ? View.GONE : View.VISIBLE);
            }

            if (clearCache && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Builds a click listener that turns an adapter position into its event through
     * EventInteraction and hands it to the host's special event controller: a row click shows
     * details, an add click passes the clicked view and event to addMenuItemClick. Both the
     * expanded list and the pager use it, so they route clicks the same way.
     */
    @NonNull
    private static EventItemsListAdapter.OnItemClickListener getEventListener(ControllerInteraction ctx, EventInteraction adapter) {
        return new EventItemsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ctx.getSpecialEventController().showDetails(adapter.getEventWithPosition(position));

            }

            @Override
            public void onAddItemClick(View view, int position) {
                ctx.getSpecialEventController().addMenuItemClick(view, adapter.getEventWithPosition(position));

            }
        };
    }

    @BindingAdapter(value = {"restaurantForOffers", "cardOffers", "isOffersLoading"})
    public static void initOffersDiscountsAndSirCorp(final RelativeLayout rl, final Restaurant restaurant, final CardOffers offers, final boolean isOffersLoading) {
        // Nothing changes while offers are loading or before the restaurant is set; the pager
        // keeps whatever it showed.
        if (isOffersLoading) {
            return;
        }

        final Context ctx = rl.getContext();
        if (restaurant == null) {
            return;
        }

        List<Fragment> offerFragments = new ArrayList<>();
        // Card rewards come first, then promotions, each as an icon page with the brand; a null
        // list counts as empty.
        if (offers != null) {
            List<Promotions> promos = offers.getPromotionsArrayList();
            List<CardReward> rewards = offers.getRewardsArrayList();
            for (CardReward curCardReward : rewards != null ? rewards : new ArrayList<CardReward>()) {
                offerFragments.add(OfferAndRewardIconFragment.newInstance(restaurant.getCompanyBrand(), curCardReward));
            }
            for (Promotions curPromo : promos != null ? promos : new ArrayList<Promotions>()) {
                offerFragments.add(OfferAndRewardIconFragment.newInstance(restaurant.getCompanyBrand(), curPromo));
            }
        }

        List<Fragment> discountFragments = new ArrayList<>();
        // getRewards() and getDiscounts() are used without null checks, so the model must return
        // lists, possibly empty.
        List<Reward> rewards = restaurant.getRewards();
        boolean reselectCurrentItem = false;
        if (!rewards.isEmpty()) {
            // The slide-in runs only when the container was GONE before this call: it starts one
            // container height above its place and transparent, then moves to 0 and full alpha
            // over 1000 ms.
            reselectCurrentItem = (rl.getVisibility() == View.GONE);
            rl.setVisibility(View.VISIBLE);
            if (rewards.size() > 0) {
                //animate
                if (reselectCurrentItem) {
                    int heightHeader = rl.getHeight();
                    // A height of 0 means no layout has happened yet, so the view is measured at
                    // exactly half the display width with unspecified height to find the offset.
                    if (heightHeader == 0) {
                        rl.measure(View.MeasureSpec.makeMeasureSpec(Utils.getDisplayWidth(ctx) / 2, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        heightHeader = rl.getMeasuredHeight();
                    }
                    rl.setTranslationY(-heightHeader);
                    rl.setAlpha(0f);
                    rl.animate()
                            .translationY(0)
                            .alpha(1.0f)
                            .setDuration(1000);
                }
                for (int i = 0; i < rewards.size(); i++) {
                    discountFragments.add(RewardsFragment.newInstance(rewards.get(i)));
                }
            }

        }

        List<RestaurantDiscount> discounts = new ArrayList<>();
        // Discount order: a placeholder of type Promo1 when the gift program supports promos, then
        // the restaurant's promos, then its discounts. The first discount is also stored on the
        // restaurant as its current discount.
        if (restaurant.getGiftProgram() != null && restaurant.getGiftProgram().isSupportPromosFlag()) {
            RestaurantDiscount promoteDiscount = new RestaurantDiscount();
            promoteDiscount.setType("Promo1");
            discounts.add(0, promoteDiscount);
        }
        if (restaurant.getPromos() != null && !restaurant.getPromos().isEmpty()) {
            discounts.addAll(restaurant.getPromos());
        }
        if (!restaurant.getDiscounts().isEmpty()) {
            restaurant.setRestaurantDiscount(restaurant.getDiscounts().get(0));
            discounts.addAll(restaurant.getDiscounts());
        }
        if (!discounts.isEmpty()) {
            // Discount pages are built only when there are no rewards, so rewards take precedence;
            // each page gets its index and the whole list.
            if (rewards.isEmpty()) {
                rl.setVisibility(View.VISIBLE);
                for (int i = 0; i < discounts.size(); i++) {
                    RestaurantDiscount discount = discounts.get(i);
                    DiscountFragment df = new DiscountFragment();
                    df.setDiscountNotSelectable(Injection.INSTANCE.provideSettings(ctx).isDiscountNotSelectable());
                    df.setDiscount(discount);
                    df.setRestaurant(restaurant);
                    df.setPosition(i);
                    df.setDiscountList(discounts);
                    discountFragments.add(df);
                }
            }
        }
        ViewPager vp = rl.findViewById(R.id.discount_pager);
        PagerStateAdapter adapter = (PagerStateAdapter) vp.getAdapter();
        // Pages run offers first, then rewards or discounts.
        List<Fragment> fragments = new ArrayList<>();
        fragments.addAll(offerFragments);
        fragments.addAll(discountFragments);
        // With no pages, an attached adapter is emptied and refreshed before the container is
        // hidden, so old fragments don't remain.
        if (fragments.size() == 0) {
            if (adapter != null) {
                adapter.setFragments(fragments);
                adapter.notifyDataSetChanged();
            }
            rl.setVisibility(View.GONE);
            return;
        }
        boolean needReset = false;
        if (isOffersLoading) {
            fragments.add(0, OfferAndRewardIconFragment.newInstance(restaurant.getCompanyBrand()));
            Log.d(TAG, "initOffersDiscountsAndSirCorp: adding loading offers. Discount fragment size = " + fragments.size());
        } else {
            // If the attached adapter's first page is a loading placeholder, the pager is rebuilt
            // even when the page count matches.
            PagerStateAdapter adapters = (PagerStateAdapter) vp.getAdapter();
            if (adapters != null && adapters.getCount() > 0 && adapters.getItem(0) instanceof OfferAndRewardIconFragment && ((OfferAndRewardIconFragment) adapters.getItem(0)).isLoadingFragment()) {
                needReset = true;
                Log.d(TAG, "initOffersDiscountsAndSirCorp: adding loading offers. stopped = " + fragments.size());
            }
        }
        if (fragments.size() > 0) {
            // Rebuild happens when there is no adapter, the page count changed, or a loading page
            // must be dropped. Otherwise new content with the same count keeps the old pages: 2
            // offers plus 1 discount replacing 3 earlier pages is skipped.
            if (adapter == null || (fragments.size() != adapter.getCount()) || needReset) {
                rl.setVisibility(View.VISIBLE);
                FixedSpeedScroller speedScroller = new FixedSpeedScroller(ctx);
                speedScroller.applyTo(vp);
                Log.d(TAG, "Updating");
                // First use creates the adapter with the activity's support fragment manager, so
                // the context must be a FragmentActivity. Tapping a page opens the offers dialog
                // at that position with whichever offer lists are non-null.
                if (vp.getAdapter() == null) {
                    final FragmentManager fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
                    adapter = new RewardIconPagerStateAdapter(fragmentManager, fragments, new RewardIconPagerStateAdapter.OnPageClickListener() {
                        @Override
                        public void onPageClick(int position) {
                            OffersDialog dlg = new OffersDialog();
                            if (offers != null) {
                                if (offers.getPromotionsArrayList() != null) {
                                    dlg.setPromos(offers.getPromotionsArrayList());
                                }
                                if (offers.getRewardsArrayList() != null) {
                                    dlg.setRewardList(offers.getRewardsArrayList());
                                }

                            }
                            dlg.setPosition(position);
                            dlg.setBrand(restaurant.getCompanyBrand());
                            dlg.show(fragmentManager, "Offers dialog");
                        }
                    });
                } else if (adapter != null) {
                    rl.setVisibility(View.VISIBLE);
                    adapter.setFragments(fragments);
                    adapter.notifyDataSetChanged();
                }
                adapter.setWidth(true);
                vp.setAdapter(adapter);
                // Keeps every page alive off screen: with 4 pages the limit is 4.
                vp.setOffscreenPageLimit(adapter.getCount());
                if (needReset) {
                    adapter.notifyDataSetChanged();
                }

                // The pager's tag gates the intro animation: an unset tag or 0 runs it and stores
                // 2, so later calls skip it. A tag that isn't an int is logged and treated as 0.
                int animCount = 0;
                try {
                    if (vp.getTag() != null) {
                        animCount = (int) vp.getTag();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "initOffersDiscountsAndSirCorp: error get tag from discountPager");
                }

                if (animCount == 0) {
                    vp.setTag(animCount + 2);
                    AnimatorSet pulseScale = new AnimatorSet();
                    ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(vp, View.SCALE_X, 0f, 1f);
                    ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(vp, View.SCALE_Y, 0f, 1f);
                    pulseScale.playTogether(scaleUpX, scaleUpY);
                    // Both axes grow from 0 to 1 together after a 700 ms delay; the start listener
                    // zeroes the scale and shows the pager, the end listener pins the scale at 1.
                    pulseScale.setStartDelay(700);


                    pulseScale.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                            vp.setScaleX(0f);
                            vp.setScaleY(0f);
                            vp.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            vp.setScaleX(1f);
                            vp.setScaleY(1f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    pulseScale.start();
                }
                CirclePageIndicator indicator = rl.findViewById(R.id.pageIndicator_discount);
                // Dots appear for two or more pages, drawn with a transparent stroke.
                if (fragments.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setFillColor(ctx.getResources().getColor(R.color.option_selected_dot_color));
                    indicator.setPageColor(ctx.getResources().getColor(R.color.option_unselected_dot_color));
                    indicator.setStrokeColor(ctx.getResources().getColor(android.R.color.transparent));
                    indicator.setViewPager(vp);
                    indicator.setRadius(Utils.dpToPx(ctx, 5));
                } else {
                    indicator.setVisibility(View.GONE);
                }
                vp.setHorizontalFadingEdgeEnabled(true);
            }

        } else {
            rl.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the plus menu from the restaurant. The context must be a FragmentActivity because the
     * plus icon and arrow are looked up in the whole activity, not inside the menu.
     */
    @SuppressLint("ClickableViewAccessibility")
    @BindingAdapter(value = {"restaurantObservable", "isDietryPreferences"})
    public static void initPlusControlMenu(RelativeLayout plusControlMenu, Restaurant restaurant, boolean isDietryPreferences) {
        if (restaurant == null) {
            return;
        }
        Context ctx = plusControlMenu.getContext();

        FragmentActivity activity = (FragmentActivity) ctx;
        ImageView plusControlImg = activity.findViewById(R.id.plus_control);
        ImageView arrowUp = activity.findViewById(R.id.arrow_view_up);


        RelativeLayout dietarySelectionLayout = plusControlMenu.findViewById(R.id.diatary_selection);
        RelativeLayout feedbackLayout = plusControlMenu.findViewById(R.id.feedback_lay);

        android.widget.TextView titleDiatary = plusControlMenu.findViewById(R.id.favorite_txt);
        // The dietary row needs both the restaurant's permission and the preference flag.
        if (restaurant.doesDietaryFilterAllowed() && isDietryPreferences) {
            dietarySelectionLayout.setVisibility(View.VISIBLE);
        } else {
            dietarySelectionLayout.setVisibility(View.GONE);
        }


        // Feedback visibility is checked with MENU_TYPE_NONE.
        if (restaurant.isFeedbackAllowed(Consts.MENU_TYPE_NONE)) {
            feedbackLayout.setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.GONE);
        }
        ImageView favoriteImage = plusControlMenu.findViewById(R.id.favorite_img);
        // Favourites get a filled star and the remove label, others an outline star and the add
        // label; titleDiatary holds the favorite text view.
        if (restaurant.isFavoriteFlag()) {
            favoriteImage.setImageResource(R.drawable.star);
            titleDiatary.setText(ctx.getResources().getString(R.string.remove_from_favorites));
        } else {
            favoriteImage.setImageResource(R.drawable.star_outline_yellow);
            titleDiatary.setText(ctx.getResources().getString(R.string.tag_favorite));
        }


        // Any touch on the menu closes it: the plus icon resets and the menu and arrow hide.
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        plusControlMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                plusControlImg.setImageResource(R.drawable.plus_control);
                plusControlMenu.setVisibility(View.GONE);
                arrowUp.setVisibility(View.GONE);
                return false;

            }
        });


    }

}

/*
 * Shows a restaurant's detail screen. The restaurant arrives through the fragment arguments and is
 * handed to a view model, which is obtained through the host activity's manager context. Every
 * button and tile is bound to a view-model action. After the host activity is created, the
 * fragment observes the restaurant resource; once it succeeds, it attaches customer and specials
 * observers and switches to the menu stream, clearing the loading flag when menus arrive. Loyalty
 * card programs become pages of a child-fragment pager. The header shows the first digital asset,
 * and the remaining assets are added one at a time to an auto-flipping slideshow.
 */
package com.lorlalin.core.features.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.databinding.FragmentDetailBinding;
import com.lorlalin.core.features.ViewModelInjection;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.details.controller.CardFragment;
import com.lorlalin.core.features.details.controller.CardFragmentController;
import com.lorlalin.core.features.details.controller.ControllerInteraction;
import com.lorlalin.core.features.landing.LandingFragment;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.adapters.PagerAdapter;
import com.lorlalin.core.old.fragments.dialogs.WebViewDialog;
import com.lorlalin.core.sdk.intent_data.RestaurantListWithOrderFlowIntentData;
import com.lorlalin.core.sdk.prepare.SdkNavigationKeys;
import com.lorlalin.core.utils.AbsentLiveData;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.CirclePageIndicator;
import com.lorlalin.core.utils.ui.widgets.PullToZoomScrollViewExWithBinding;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DetailFragment extends LandingFragment implements DetailsContract.View {

    /**
     * Request code for the add-card result. onActivityResult treats an OK result with this code
     * the same as the loyalty-card generation code and calls onCardAdded on the view model.
     */
    public static final int ADD_CARD_REQUEST_CODE = 778;
    /**
     * Argument keys written by newInstance and read back in onCreate, so the values survive
     * fragment recreation.
     */
    private static final String ARG_RESTAURANT = "restaurant";
    private static final String ARG_NOT_FULL_SCEEN = "not_full_screen";
    /**
     * Host activity, set in onAttach and cleared in onDetach. onCreateView dereferences it to get
     * the manager context, so the view can only be built while the fragment is attached.
     */
    private OnFragmentDetailInteractionListener mListener;
    private FragmentDetailBinding mFragmentDetailBinding;

    private static final String TAG = DetailFragment.class.getSimpleName();
    private ImageView mOrderIcon;

    private PullToZoomScrollViewExWithBinding mPullZoomView;

    /**
     * Asset list from the initial restaurant. Index 0 feeds the main header picture. Later indices
     * are appended to the flipper in order, using the flipper's current child count as the next
     * index.
     */
    private List<DigitalAsset> mDigitalAssets;
    private ViewFlipper mViewFlipper;
    /**
     * Written both directly by newInstance and from the arguments in onCreate. The second write
     * restores it after the system recreates the fragment from its arguments alone.
     */
    private Restaurant mInitialRestaurantData;
    private View mCardsLayout;
    private ViewPager mCardsPager;
    private TextView mCardProgramNames;
    private CirclePageIndicator mPageIndicator;
    /**
     * Reset to null in every onCreateView, so the first programs emission after a new view builds
     * a fresh adapter; later emissions only swap its fragments.
     */
    private PagerAdapter mCardAdapter;
    private DetailViewModel mViewModel;
    private boolean mNotFullScreen;

    /**
     * Same as the two-argument factory with notFullScreen false.
     */
    public static DetailFragment newInstance(Restaurant restaurant) {
        return newInstance(restaurant, false);
    }

    /**
     * The restaurant is stored as a parcelable argument and also set on the field, so
     * getInitialRestaurantData works before onCreate runs.
     */
    public static DetailFragment newInstance(Restaurant restaurant, boolean notFullScreen) {
        DetailFragment detailFragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESTAURANT, restaurant);
        args.putBoolean(ARG_NOT_FULL_SCEEN, notFullScreen);
        detailFragment.setArguments(args);
        detailFragment.setInitialRestaurantData(restaurant);
        return detailFragment;
    }

    public Restaurant getInitialRestaurantData() {
        return mInitialRestaurantData;
    }

    public void setInitialRestaurantData(Restaurant initialRestaurantData) {
        this.mInitialRestaurantData = initialRestaurantData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both fields keep whatever was set before, such as a value from
        // setInitialRestaurantData.
        if (getArguments() != null) {
            mInitialRestaurantData = getArguments().getParcelable(ARG_RESTAURANT);
            mNotFullScreen = getArguments().getBoolean(ARG_NOT_FULL_SCEEN);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager adds the returned root itself.
        this.mFragmentDetailBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail, container, false);
        View view = mFragmentDetailBinding.getRoot();

        mPullZoomView = view.findViewById(R.id.pull_to_zoom_scroll_view_detail);
        mCardsLayout = view.findViewById(R.id.cards_layout);
        mCardsPager = view.findViewById(R.id.cards_pager);
        mCardProgramNames = view.findViewById(R.id.program_names);
        mPageIndicator = view.findViewById(R.id.pageIndicator_cards);
        mCardAdapter = null;

        // Objects.requireNonNull throws a NullPointerException if there is no activity. mListener
        // must already be set by onAttach, otherwise this line also fails.
        mViewModel = ViewModelInjection.provideDetailViewModel(Objects.requireNonNull(getActivity()), mListener.getManagerContext());
        // The order here is SDK navigation data, then the initial restaurant, then the binding
        // variables. The binding reads the view model as it stands when it is set.
        checkAndInitSdk(mViewModel);
        mViewModel.setInitialRestaurantData(mInitialRestaurantData);
        this.mFragmentDetailBinding.setViewmodel(mViewModel);
        this.mFragmentDetailBinding.setNotFullScreen(mNotFullScreen);
        DetailUserActionsListener detailUserActionsListener = getDetailUserActionsListener();
        this.mFragmentDetailBinding.setListener(detailUserActionsListener);
        setupFabs(view);
        setupBackButton(view);
        setupOrder(view);
        setupTopMenu(view);

        mViewFlipper = view.findViewById(R.id.vf_pics);
        mViewFlipper.setInAnimation(getContext(), android.R.anim.fade_in);
        mViewFlipper.setOutAnimation(getContext(), android.R.anim.fade_out);
        // The slideshow advances every 3000 ms (3 seconds), with a fade out of the old picture and
        // a fade in of the new one.
        mViewFlipper.setFlipInterval(3000);
        loadMainPic(view);
        loadTitle(view);

        // Runs after loadMainPic and loadTitle, once all views are found, because it reads more
        // views and sizes the zoomable header.
        changeHeightImages(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host that the view now exists; the check skips this if the fragment was
        // detached in the meantime.
        if (mListener != null) {
            mListener.fragmentViewCreated();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // subscribeUi runs here rather than in onCreateView; by this point mViewModel, the binding
        // and the pager views all exist for the observers to use.
        prepareCounter();
        subscribeUi();
    }

    /**
     * Acts only when the host is a BaseActivity running from the SDK with the
     * restaurant-list-with-order-flow navigation key. It then passes that key and the matching
     * intent extra to the view model.
     */
    private void checkAndInitSdk(DetailViewModel viewModel) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity.isRunningFromSDKWithNavigationKey() && baseActivity.getSdkNavigationKey() == SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW) {
                viewModel.setSdkNavigationData(SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW,  (RestaurantListWithOrderFlowIntentData) getActivity().getIntent().getParcelableExtra("EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST"));
            }
        }
    }

    /**
     * Subscribes the fragment to the view model.
     */
    protected void subscribeUi() {

        // The loading flag is raised before any observer is attached. It stays raised until a
        // menus resource with data and a non-loading status arrives.
        mViewModel.setIsDataLoading(true);
        LiveData<Resource<Restaurant>> restaurant = mViewModel.getObservableRestaurant();
        // switchMap swaps the menu source on every restaurant emission. When the emission is not a
        // success with data, it returns an empty source from AbsentLiveData, so menu results are
        // followed only while the latest restaurant resource succeeded.
        Transformations
                .switchMap(restaurant, new Function<Resource<Restaurant>, LiveData<Resource<List<Menu>>>>() {
                    @Override
                    public LiveData<Resource<List<Menu>>> apply(Resource<Restaurant> restaurant) {
                        if (restaurant != null && restaurant.data != null && restaurant.status == Status.SUCCESS) {
                            mViewModel.setRestaurant(restaurant.data, false);
                            // apply runs again on every successful restaurant emission. Removing
                            // the old observers first keeps a single customer observer and a
                            // single specials observer, instead of stacking duplicates that would
                            // repeat the card loads.
                            mViewModel.getObservableCustomer().removeObservers(DetailFragment.this);
                            mViewModel.getObservableCustomer().observe(DetailFragment.this, new Observer<Customer>() {
                                @Override
                                public void onChanged(@Nullable Customer customer) {
                                    // Each non-null customer reloads card offers and refreshes the
                                    // card for this restaurant; a null customer changes nothing.
                                    if (customer != null) {
                                        mViewModel.loadCardOffers(restaurant.data);
                                        mViewModel.refreshCard(restaurant.data);
                                    }
                                }
                            });
                            mViewModel.getObservableRestaurantSpecials().removeObservers(DetailFragment.this);
                            mViewModel.getObservableRestaurantSpecials().observe(DetailFragment.this, new Observer<Resource<SpecialHolder>>() {
                                @Override
                                public void onChanged(@Nullable Resource<SpecialHolder> itemsResource) {
                                    // Only a successful specials resource updates the binding, so
                                    // loading and other states leave the last shown specials in
                                    // place.
                                    if (itemsResource != null && itemsResource.status == Status.SUCCESS) {
                                        mFragmentDetailBinding.setSpecialHolder(itemsResource.data);
                                    }
                                }
                            });
                            mFragmentDetailBinding.setTimeZone(restaurant.data.getTimeZone());
                            return mViewModel.getObservableMenus();
                        }
                        return AbsentLiveData.create();
                    }
                })
                .observe(this, new Observer<Resource<List<Menu>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<List<Menu>> menus) {
                        // A resource counts as finished when it carries data and its status is
                        // anything other than LOADING. In that case the menus are stored and the
                        // loading flag is cleared; every other emission raises the flag again.
                        if (menus != null && menus.data != null && menus.status != Status.LOADING) {
                            mViewModel.setMenuData(menus.data);
                            mViewModel.setIsDataLoading(false);
                            // Read from the activity intent's "navigateToDelivery" extra,
                            // defaulting to false when there is no activity or no extras. It is
                            // handed to the view model on every finished menus emission.
                            boolean navigateToDelivery = false;
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                Bundle extras = activity.getIntent().getExtras();
                                if (extras != null) {
                                    navigateToDelivery = extras.getBoolean("navigateToDelivery", false);
                                }
                            }
                            mViewModel.navigateToDeliveryImmediately(navigateToDelivery);
                        } else {
                            mViewModel.setIsDataLoading(true);
                        }
                    }
                });

        // The pair's first value is the program-names text, and its second is the list of card
        // program views, each shown as one pager page.
        mViewModel.getPrograms().observe(this, new Observer<Pair<String, List<CardProgramView>>>() {
            @Override
            public void onChanged(@Nullable Pair<String, List<CardProgramView>> pair) {
                Context context = getContext();
                // When the pair is null or the fragment has no context, nothing on screen changes.
                if (pair != null && context != null) {
                    mCardProgramNames.setText(pair.first);
                    // A boolean resource decides whether the program-names text is shown at all.
                    mCardProgramNames.setVisibility(getResources().getBoolean(R.bool.restaurant_details_display_cards_program_name) ? View.VISIBLE : View.GONE);
                    List<CardProgramView> programViews = pair.second;

                    List<Fragment> fragments = new ArrayList<>();
                    if (programViews.size() > 0) {
                        mCardsLayout.setVisibility(View.VISIBLE);
                        for (CardProgramView programView : programViews) {
                            // One CardFragment is built per program. Its flags come from the view
                            // model's masked-number setting and from the initial restaurant's
                            // company brand.
                            Fragment cardFragment = CardFragment.newInstance(programView.getCustomerCard(), null,
                                    programView.getProgramType(), programView.getProgramName(),
                                    programView.getProgramId(), programView.getCardHolderProfileFields(),
                                    programView.getAccentColor(), mViewModel.displayMaskedCardNum(), mInitialRestaurantData.getCompanyBrand().isHideClientAppProgramFlag(), programView.isIncliningProcessingMode());
                            fragments.add(cardFragment);
                        }
                        // The first emission creates the adapter and binds the indicator. The
                        // indicator is shown only for more than one page, with 5 dp dots. Later
                        // emissions just replace the fragments and notify the adapter, so
                        // indicator visibility is set only here.
                        if (mCardAdapter == null) {
                            mCardAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
                            mCardAdapter.setWidth(true);
                            mCardsPager.setAdapter(mCardAdapter);
                            mPageIndicator.setViewPager(mCardsPager);
                            if (programViews.size() > 1) {
                                mPageIndicator.setVisibility(View.VISIBLE);
                                mPageIndicator.setFillColor(context.getResources().getColor(R.color.option_selected_dot_color));
                                mPageIndicator.setPageColor(context.getResources().getColor(R.color.option_unselected_dot_color));
                                mPageIndicator.setRadius(Utils.dpToPx(context, 5.0f));
                            } else {
                                mPageIndicator.setVisibility(View.GONE);
                            }
                        } else {
                            mCardAdapter.setFragments(fragments);
                            mCardAdapter.notifyDataSetChanged();
                        }

                        tryToShowOneCardCentered(programViews);
                    } else {
                        // With an empty program list, the whole cards section is hidden.
                        mCardsLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Whenever the cards resource carries data, the view model refreshes the card using its
        // own current state.
        mViewModel.getCards().observe(this, new Observer<Resource<List<CustomerCard>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<CustomerCard>> cards) {
                if (cards.data != null) {
                    mViewModel.refreshCard();
                }
            }
        });

    }

    private void prepareCounter() {
    }

    private void setupTopMenu(View view) {
        view.findViewById(R.id.menu_item_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.searchMenu();
            }
        });
        view.findViewById(R.id.feedback_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.startFeedback();
            }
        });
    }

    /**
     * Applies only when the center-cards boolean resource is true. With exactly one program, the
     * pager gets left padding equal to half of the 55% of the screen width not covered by 45%, and
     * clipping is turned off so the padded area still draws. Example: 1080 px wide gives 1080 −
     * 486 = 594, halved to 297 px.
     */
    private void tryToShowOneCardCentered(List<CardProgramView> programViews) {
        if (getResources().getBoolean(R.bool.restaurant_details_center_cards)) {
            if (programViews != null && programViews.size() == 1) {
                int deviceWidth = Utils.getDisplayWidth(getContext());
                int leftPadding = deviceWidth - (int) (0.45d * deviceWidth);
                leftPadding /= 2;
                mCardsPager.setClipToPadding(false);
                mCardAdapter.setWidth(false);
                mCardsPager.setPadding(leftPadding, 0, 0, 0);
            } else {
                mCardsPager.setClipToPadding(true);
                mCardAdapter.setWidth(true);
                mCardsPager.setPadding(0, 0, 0, 0);

            }
            mCardsPager.invalidate();
        }
    }

    /**
     * The order icon may be missing from the layout, so the click listener is set only when the
     * view exists.
     */
    private void setupOrder(View view) {
        mOrderIcon = view.findViewById(R.id.order_icon_detailes);
        if (mOrderIcon != null) {
            mOrderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewModel.order();
                }
            });
        }
    }

    protected void setupBackButton(View view) {
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // supportFinishAfterTransition closes the host activity and plays any
                    // shared-element return transition. The null check covers clicks that arrive
                    // after the fragment is detached.
                    getActivity().supportFinishAfterTransition();
                }
            }
        });
    }


    private void loadTitle(View view) {
        // The displayed name is shortened by Utils using a cut string taken from the app settings.
        String cutString = TacitApp.getInstance(getContext()).getSettings().getRestaurantNameCutString();

        TextView title = view.findViewById(R.id.restaurant_name_tv);
        title.setText(Utils.getCutOffRestaurantName(this.mInitialRestaurantData.getName(), cutString));
    }

    /**
     * The zoom header is sized to the full display width and 45% of the display height; for
     * example, a 1920 px tall screen gives an 864 px header. The toolbar background and title view
     * are handed to the pull-zoom view for its scroll effects.
     */
    protected void changeHeightImages(View view) {
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        int zoomImageHeight = (int) (height * 0.45);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(width, zoomImageHeight);

        mPullZoomView.setHeaderLayoutParams(headerLayoutParams);

        TextView titleView = view.findViewById(R.id.restaurant_name_title);
        LinearLayout toolbarBackground = view.findViewById(R.id.toolbar_bg);
        mPullZoomView.setView(toolbarBackground);
        mPullZoomView.setTitle(titleView);

    }

    /**
     * The first asset is loaded with NetworkPolicy.OFFLINE, which reads only cached copies and
     * skips the memory cache. On failure it is retried with the network allowed, and if that also
     * fails the placeholder is shown. The slideshow starts only after the main picture succeeds.
     */
    protected void loadMainPic(View view) {
        final ImageView img = view.findViewById(R.id.restaurantImageView);
        mDigitalAssets = mInitialRestaurantData.getDigitalAssets();
        // A null asset list goes straight to the placeholder image.
        if (mDigitalAssets != null) {
            final String url = ImageUtils.getImageD2XFullPath(getContext(), mDigitalAssets.get(0));
            Picasso.get().load(url)
                    .noFade()
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(img, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (getActivity() != null) {
                                // Resumes the enter transition the activity postponed, so it plays
                                // after the header image is drawn. The null check guards against
                                // the asynchronous callback arriving after detachment.
                                getActivity().supportStartPostponedEnterTransition();
                                initImageSlider();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(url)
                                    .noFade()
                                    .into(img, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            if (getActivity() != null) {
                                                getActivity().supportStartPostponedEnterTransition();
                                                initImageSlider();
                                            }
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            loadErrorImage(img);
                                        }
                                    });
                        }
                    });
        } else {
            loadErrorImage(img);
        }
    }

    /**
     * The floating buttons and the row tiles call the same view-model actions, for example fb_pay
     * and pay_rl both call pay. Which of them appear is left to the layout and binding.
     */
    private void setupFabs(View view) {
        FloatingActionButton browseAll = view.findViewById(R.id.fb_browse_all);
        browseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseAllMenu();
            }
        });
        FloatingActionButton pay = view.findViewById(R.id.fb_pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.pay();
            }
        });
        FloatingActionButton dineIn = view.findViewById(R.id.fb_dine_in);
        dineIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseDineIn();
            }
        });
        FloatingActionButton takeOut = view.findViewById(R.id.fb_take_out);
        takeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseTakeOut();
            }
        });
        FloatingActionButton delivery = view.findViewById(R.id.fb_delivery);
        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseDelivery();
            }
        });
        FloatingActionButton timeSlot = view.findViewById(R.id.fb_time_slot);
        timeSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseTimeSlot();
            }
        });

        view.findViewById(R.id.scan_item_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.browseScanItem();
            }
        });
        view.findViewById(R.id.browse_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseAllMenu();
            }
        });
        view.findViewById(R.id.time_slot_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseTimeSlot();
            }
        });
        view.findViewById(R.id.dine_in_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseDineIn();
            }
        });
        view.findViewById(R.id.take_out_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseTakeOut();
            }
        });
        view.findViewById(R.id.delivery_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.browseDelivery();
            }
        });
        view.findViewById(R.id.pay_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.pay();
            }
        });
    }

    /**
     * Loads the local placeholder drawable. Only success is handled: the postponed enter
     * transition starts once the placeholder shows, and a failure here leaves the transition
     * untouched.
     */
    private void loadErrorImage(final ImageView img) {
        Picasso.get()
                .load(R.drawable.blurry_detail)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(img, new Callback.EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        if (getActivity() != null) {
                            getActivity().supportStartPostponedEnterTransition();
                        }
                    }
                });
    }

    /**
     * Loads the next slideshow picture and recurses after each success. The flipper's child count
     * N selects asset N. Example: with 3 assets and 1 child, asset 1 is added, then asset 2, and
     * the chain stops once the count reaches 3.
     */
    private void initImageSlider() {
        if (getContext() == null) {
            return;
        }
        if (mDigitalAssets != null) {
            int sizePics = mDigitalAssets.size();
            int sizeImageSlider = mViewFlipper.getChildCount();
            // Runs only when there is more than one picture and some asset has not yet become a
            // flipper child.
            if (sizePics > 1 && sizePics > sizeImageSlider) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                Picasso.get().load(ImageUtils.getImageD2XFullPath(getContext(), mDigitalAssets.get(sizeImageSlider)))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .noFade().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // A picture is added to the flipper only after it loads. A failed load
                        // just logs, which ends the chain, so later assets are not tried.
                        if (mViewFlipper != null) {
                            mViewFlipper.addView(imageView);
                            mViewFlipper.setAutoStart(true);
                            mViewFlipper.startFlipping();
                            initImageSlider();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "onError: ");
                    }
                });
            }
        }
    }

    /**
     * Bound into the layout as its listener. Each UI event is forwarded to the view model, and
     * several events do so by setting values on view-model command LiveData for other observers to
     * act on.
     */
    private DetailUserActionsListener getDetailUserActionsListener() {
        return new DetailUserActionsListener() {
            @Override
            public void onComplexButtonClicked() {
                mViewModel.changeComplexButtonState();
            }

            @Override
            public void onExpandClicked() {
                mViewModel.changeSpecialExpandState();
            }

            @Override
            public void onCallRestaurant(Address address) {
                mViewModel.getCallRestaurantFlowCommand().setValue(address);
            }

            @Override
            public void onShareWithFriendsClicked(Restaurant restaurant) {
                mViewModel.getStartShareWithFriendFlow().setValue(restaurant);
            }

            @Override
            public void onWebMenuLinkClicked() {
                openWebMenuUrl();
            }

            @Override
            public void onShowMap(Restaurant restaurant) {
                mViewModel.getShowMapFlowCommand().setValue(restaurant);
            }

            @Override
            public void onDietrySelectionClicked() {
                mViewModel.changeDietrySelection();
            }

            @Override
            public void onFavouriteClicked() {
                mViewModel.onFavouriteClicked();
            }

            @Override
            public void onPlusButtonClicked() {
                mViewModel.changePlusExpandState();
            }
        };
    }

    /**
     * Opens the WebViewDialog activity with the view model's web-menu URL in the "html" extra. A
     * null or empty URL does nothing.
     */
    private void openWebMenuUrl() {
        String url = mViewModel.webMenuUrl;
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebViewDialog.class);
            intent.putExtra("html", url);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentDetailInteractionListener, otherwise attaching throws
        // a RuntimeException, so only such activities can host this fragment.
        if (context instanceof OnFragmentDetailInteractionListener) {
            mListener = (OnFragmentDetailInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentDetailInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is not kept; onViewCreated checks for null before using it.
        mListener = null;
    }

    /**
     * Title resource for this page.
     */
    @Override
    public int getPageTitle() {
        return R.string.lbl_all;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The add-card and loyalty-card generation request codes both
        // call onCardAdded, and every other code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == ADD_CARD_REQUEST_CODE){
                mViewModel.onCardAdded();
            }else if (requestCode == CardFragmentController.REQUEST_CODE_GENERATE_LOYALTY_CARD) {
                mViewModel.onCardAdded();
            }
        }

    }

    /**
     * Contract for the host activity: it is told when the fragment's view exists, and it supplies
     * the ManagerContext used to build the DetailViewModel.
     */
    public interface OnFragmentDetailInteractionListener extends ControllerInteraction {
        void fragmentViewCreated();

        ManagerContext getManagerContext();
    }
}

/*
 * Shows a pull-to-refresh restaurant list, or a fixed two-card layout, and forwards user events to
 * a presenter supplied by the host activity. The host must implement
 * AllRestaurantsFragmentInteraction: onAttach casts to it, onCreateView takes the presenter from
 * it when none was set, and showDetails sends it the tapped restaurant. onResume and onPause
 * toggle the presenter's view-ready flag for this page's view id, and onResume also asks it to
 * load. On first creation the list stays transparent with the spinner running until animateAppear
 * has prefetched the images and slid the visible rows in, and an endless scroll listener asks for
 * further pages.
 */
package com.lorlalin.core.features.landing.pages;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.features.landing.LandingFragment;
import com.lorlalin.core.features.landing.pages.adapter.EndlessRecyclerViewScrollListener;
import com.lorlalin.core.features.landing.pages.adapter.FixedLinearLayoutManager;
import com.lorlalin.core.features.landing.pages.adapter.ItemClickListener;
import com.lorlalin.core.features.landing.pages.adapter.RepositoriesRecyclerAdapter;
import com.lorlalin.core.features.landing.pages.adapter.RepositoryRowView;
import com.lorlalin.core.features.landing.pages.adapter.RepositoryViewHolder;
import com.lorlalin.core.features.landing.pages.adapter.VerticalSpaceItemDecoration;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;

import java.util.Iterator;
import java.util.List;

public abstract class BaseRestaurantsListFragment extends LandingFragment implements BaseRestaurantsListContract.View,
        SwipeRefreshLayout.OnRefreshListener, SingleRestaurantFragment.OnSingleRestaurantFragmentListener {

    private static final String TAG = BaseRestaurantsListFragment.class.getSimpleName();
    /**
     * Host activity, cast in onAttach; it receives detail requests and can supply the presenter.
     */
    private AllRestaurantsFragmentInteraction mListener;

    /**
     * Set through setPresenter, or taken from the host if it is still null when the view is
     * created.
     */
    protected BaseRestaurantsListContract.Presenter mPresenter;

    /**
     * Assigned only in onCreateView, so isViewCreated stays true once the layout has been
     * inflated.
     */
    private View mView;

    private RecyclerView mRecyclerView;

    private FixedLinearLayoutManager mLayoutManager;
    private RepositoriesRecyclerAdapter mAdapter;
    private SwipeRefreshLayout mRefreshSl;
    private EndlessRecyclerViewScrollListener mScrollListener;
    /**
     * True while the two-card layout replaces the list; showDetails reads it to decide where to
     * find the tapped image.
     */
    private boolean mTwoRestaurantVisible;

    private View mRestaurantView1;
    private View mRestaurantView2;

    /**
     * Holders for the two fixed cards, created only by showTwoRestaurantView(true);
     * refreshFavoriteTwoRestaurantItem needs them to exist.
     */
    private RepositoryViewHolder restaurantViewHolder1;
    private RepositoryViewHolder restaurantViewHolder2;

    private View mTwoRestaurantItemView;

    @Override
    public void scrollToPosition(int position) {
        // The Handler is bound to the calling thread's looper, so after one second the list
        // smooth-scrolls to its first item if it still exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                    Log.d(TAG, "scrollToPosition: ");
                }
            }
        }, 1000L);
    }

    @Override
    public boolean isViewCreated() {
        return mView != null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interaction interface fails at attach time, with a
        // message naming the context.
        try {
            mListener = (AllRestaurantsFragmentInteraction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AllRestaurantsFragmentInteraction");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: BaseRestaurantsListFragment:");
        mView = inflater.inflate(R.layout.fragment_restaurant_list, container, false);
        mTwoRestaurantItemView = mView.findViewById(R.id.two_restaurant_cl);
        Log.d(TAG, "onCreateView: BaseRestaurantsListFragment view == null = "+(mView==null));
        mRefreshSl = mView.findViewById(R.id.refresh_srl);
        mRefreshSl.setOnRefreshListener(this);

        // A presenter set earlier through setPresenter takes priority over the host's.
        if (mPresenter == null) {
            mPresenter = mListener.getPresenter();
        }

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.restaurants_rv);

        // First creation, with no adapter and no saved state: the list is hidden (alpha 0) and the
        // spinner runs until setListVisible or the appear animation shows it. Otherwise the list
        // background is applied at once.
        if (mAdapter == null && savedInstanceState == null) {
            mRecyclerView.setAlpha(0);
            mRefreshSl.setRefreshing(true);
        } else {
            mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mgn_item_bg));
        }

        // A fresh adapter is built on every onCreateView and bound to the presenter and this
        // page's view id.
        mAdapter = new RepositoriesRecyclerAdapter(mPresenter, getViewId());
        mLayoutManager = new FixedLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Adds 4 dp of vertical space between rows, converted to pixels for the device.
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dpToPx(getContext(), 4.0F)));
        mRecyclerView.setHasFixedSize(true);
        //Endless Scroll Listener
        mScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.d(TAG, "onLoadMore: totalCount: "+totalItemsCount);
                // With a single item the listener's paging state is reset instead of requesting
                // more, and with no items nothing happens.
                if (totalItemsCount == 1) {
                    mScrollListener.resetState();
                    return;
                } else if(totalItemsCount == 0) {
                    return;
                }

                // Only a page the user can see asks for more rows.
                if(!getUserVisibleHint()) {
                    return;
                }
                // Passes the listener's page index, not an item count.
                mPresenter.onNeedMoreRestaurants(page);
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mAdapter);

        return mView;
    }

    @Override
    public void setListVisible(boolean show) {
        mRecyclerView.setAlpha(1);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mgn_item_bg));
    }

    @Override
    public void removeScrollListener() {
        mRecyclerView.removeOnScrollListener(mScrollListener);
    }

    @Override
    public void addScrollListener() {
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public abstract void logChild(String moduleInfo);

    @Override
    public void setPresenter(BaseRestaurantsListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Counts as active only while attached and holding an activity, so presenter callbacks can
        // skip detached pages.
        return isAdded() && getActivity() != null;
    }

    @Override
    public void setRefreshingLoading(boolean state) {
        if (mRefreshSl != null) {
            mRefreshSl.setRefreshing(state);
        }
    }

    @Override
    public void setAdapterProgress(boolean shouldHide) {
        mAdapter.setHideProgressBar(!shouldHide);
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showUpdatedAdapter(DiffUtil.DiffResult diffResult) {
        if(mAdapter != null) {
            mAdapter.dispatchUpdates(diffResult);
        }
    }

    @Override
    public void showDetails(Restaurant restaurant, int position, boolean displayFullDetails) {
        // In full-detail mode the host gets the tapped restaurant's image view. In two-card mode
        // position 0 maps to the first card and any other position to the second. In list mode the
        // view comes from the laid-out row.
        if (displayFullDetails) {
            View view = null;
            if(mTwoRestaurantVisible) {
                if(position == 0) {
                    view = mRestaurantView1.findViewById(R.id.restaurant_iv);
                } else {
                    view = mRestaurantView2.findViewById(R.id.restaurant_iv);
                }
            } else {
                View v = mLayoutManager.findViewByPosition(position);
                // findViewByPosition returns null for a row that is not laid out, and in that case
                // no detail is opened.
                if (v != null) {
                    view = v.findViewById(R.id.restaurant_iv);
                }
            }
            if(view != null) {
                mListener.onShowDetails(restaurant, view, true);
            }
        } else {
            // Without full details the host gets no image view and false.
            mListener.onShowDetails(restaurant, null, false);
        }
    }

    @Override
    public void resetScrollingListener() {
        if (mScrollListener != null) {
            mScrollListener.resetState();
        }
    }

    @Override
    public void refreshListItem(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void animateAppear(List<DigitalAsset> mgnItems,
                              BaseRestaurantsListContract.View.ImageWarmUpListener imageWarmUpListener) {
        // Images are prefetched one after another, and only when all are done are the rows
        // animated in and the caller notified.
        warmUpImageCache(mgnItems.iterator(), new WarmUpInteraction() {
            @Override
            public void onCacheReady() {
                animateRecyclerViewAppear();
                imageWarmUpListener.onImageWarmedUp();
            }
        });

    }

    @Override
    public void showSingleView(boolean show) {
        // Showing replaces whatever child fragment occupies the single-restaurant frame, and the
        // commit is allowed after state save. Hiding removes it with a normal commit, and only if
        // one exists.
        if (show) {
            getChildFragmentManager().beginTransaction().replace(R.id.single_restaurant_fl,
                    SingleRestaurantFragment.newInstance()).commitAllowingStateLoss();
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.single_restaurant_fl);
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Override
    public void showTwoRestaurantView(boolean show) {
        // The flag is stored first so that showDetails picks the card views while this layout is
        // shown.
        mTwoRestaurantVisible = show;
        if (show) {
            mRestaurantView1 = mTwoRestaurantItemView.findViewById(R.id.restaurant1_cl);
            mRestaurantView2 = mTwoRestaurantItemView.findViewById(R.id.restaurant2_cl);

            // Both holders share the presenter's click callback for this page; the last argument
            // differs, 0 for the first card and 1 for the second.
            restaurantViewHolder1 = new RepositoryViewHolder(mRestaurantView1, mPresenter.onItemClick(getViewId()), false, 0);
            restaurantViewHolder2 = new RepositoryViewHolder(mRestaurantView2, mPresenter.onItemClick(getViewId()), false, 1);
            //Bind to RepositoryViewHolder
            mPresenter.onBindRepositoryRowViewAtPosition(0, restaurantViewHolder1, getViewId());
            mPresenter.onBindRepositoryRowViewAtPosition(1, restaurantViewHolder2, getViewId());
            // The two-card container and the list swap visibility, so only one of them is shown at
            // a time.
            mTwoRestaurantItemView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mTwoRestaurantItemView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshFavoriteTwoRestaurantItem(int position, boolean favouriteFlag) {
        // Position 1 selects the second card, and every other position selects the first.
        RepositoryRowView view = position == 1 ? restaurantViewHolder2 : restaurantViewHolder1;
        view.setFavouriteEnable(favouriteFlag);
    }

    /**
     * Slides each visible row in from the right edge of the screen while fading it in, staggered
     * by adapter position. Posting with no delay runs the work after the current message on the
     * queue. It also sets the list's alpha to 1, which ends the hidden state from first creation.
     */
    protected void animateRecyclerViewAppear() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null) {
                    int startIndex = mLayoutManager.findFirstVisibleItemPosition();
                    int endIndex = mLayoutManager.findLastVisibleItemPosition();

                    Log.i("Start: ", startIndex + "");
                    Log.i("End: ", endIndex + "");

                    // The start offset is the full display width, so each row begins just
                    // off-screen to the right.
                    int moveX = Utils.getDisplayWidth(getContext());

                    for (int i = startIndex; i <= endIndex; i++) {
                        Log.i("Animatining: ", i + "");
                        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                        if (null != holder) {
                            View view = holder.itemView;
                            // Rows are made transparent before their animators start, so each one
                            // appears only during its own slide-in.
                            view.setAlpha(0);
                            PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, moveX, 0);
                            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
                            ObjectAnimator translateOA = ObjectAnimator.ofPropertyValuesHolder(view, translateX, alpha);
                            translateOA.setDuration(150L);
                            // The delay uses the absolute adapter index: if rows 2 to 5 are
                            // visible, row 2 starts at 300 ms and row 5 at 750 ms, finishing at
                            // 900 ms.
                            translateOA.setStartDelay(i * 150);
                            translateOA.setInterpolator(new DecelerateInterpolator());
                            // Only the last visible row gets a listener, which applies the list
                            // background once that final animation ends, provided the list and
                            // context still exist.
                            if (i == endIndex) {
                                translateOA.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (mRecyclerView != null && getContext() != null) {
                                            mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mgn_item_bg));
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }
                            translateOA.start();
                        }
                    }
                    mRecyclerView.setAlpha(1);
                }
            }
        }, 0L);
    }

    /**
     * Works through the iterator recursively, one image at a time, and each Picasso fetch callback
     * moves on to the next. An empty iterator calls onCacheReady at once, and any exception it
     * throws is printed and swallowed.
     */
    private void warmUpImageCache(final Iterator<DigitalAsset> iterator,
                                  final BaseRestaurantsListFragment.WarmUpInteraction callable) {
        if (!iterator.hasNext()) {
            try {
                callable.onCacheReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DigitalAsset posterItem = iterator.next();
            String fullImagePath = ImageUtils.getImageD2XFullPath(getContext(), posterItem);
            // An asset with no resolvable image path is skipped at once, with no fetch.
            if(fullImagePath == null) {
                warmUpImageCache(iterator, callable);
                return;
            }

            // fetch downloads into Picasso's cache without a target view. Success and error both
            // advance, so one failed image never stops the animation.
            Picasso.get().load(fullImagePath).fetch(new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    warmUpImageCache(iterator, callable);
                }

                @Override
                public void onError(Exception e) {
                    warmUpImageCache(iterator, callable);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logChild("onResume()");
        // The ready flag is set before loading, so loadRestaurants runs with this page already
        // marked ready.
        mPresenter.setViewReadyFlag(true, getViewId());
        mPresenter.loadRestaurants(getViewId());
    }

    @Override
    public void onPause() {
        super.onPause();
        logChild("onPause");
        // Clears the ready flag so the presenter knows this page is no longer in the foreground.
        mPresenter.setViewReadyFlag(false, getViewId());
    }

    @Override
    public void onChildAttachViewHolder(RepositoryViewHolder viewHolder) {
        // A holder passed in by the single-restaurant child is always bound as row 0 of this page.
        mPresenter.onBindRepositoryRowViewAtPosition(0, viewHolder, getViewId());
    }

    @Override
    public ItemClickListener getItemClickCallback() {
        return mPresenter.onItemClick(getViewId());
    }

    @Override
    public void onRefresh() {
        // A swipe-to-refresh gesture hands reloading to the presenter, which turns the spinner off
        // through setRefreshingLoading.
        mPresenter.onRefreshRestaurantList();
    }

    /**
     * Called once every prefetch in warmUpImageCache has finished, whether each one succeeded or
     * failed.
     */
    public interface WarmUpInteraction {
        void onCacheReady();
    }

    /**
     * Contract the host activity must meet, as enforced in onAttach.
     */
    public interface AllRestaurantsFragmentInteraction {
        void onShowDetails(Restaurant restaurant, View restaurantIv, boolean isTwoRestaurantViewVisible);

        BaseRestaurantsListContract.Presenter getPresenter();
    }

}

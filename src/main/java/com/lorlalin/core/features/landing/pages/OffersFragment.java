/*
 * Landing page that shows offers in a two-column grid fed by OffersViewModel's paged LiveData.
 * Views are built in onCreateView, and the view model is fetched and observed later in
 * onActivityCreated, so every observer can rely on those views existing. A loaded customer who is
 * not a guest triggers a lookup of the loyalty payment program. Its program id and the customer id
 * then tell the view model which offers to load. Pull-to-refresh, the first list update, account
 * changes and clearOffers all go to the view model.
 */
package com.lorlalin.core.features.landing.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.ViewModelInjection;
import com.lorlalin.core.features.data.NetworkState;
import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.features.data.mappers.CustomerMapper;
import com.lorlalin.core.features.details.TransitionHelper;
import com.lorlalin.core.features.landing.LandingFragment;
import com.lorlalin.core.old.activities.OffersDeatilActivity;

/**
 * Display a grid of {@link Offer}s.
 */
public class OffersFragment extends LandingFragment implements OffersContract.View {

    private OffersContract.Presenter mPresenter;
    private OffersAdapter mAdapter;
    private View mBack;
    private View mBackText;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OffersViewModel mViewModel;
    /**
     * False until the first PagedList arrives, then set so the automatic refresh runs once per
     * fragment instance.
     */
    private boolean DoNotRefreshData;

    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Override
    public int getPageTitle() {
        return R.string.offers;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mBack = view.findViewById(R.id.iv_back);
        mBackText = view.findViewById(R.id.iv_back_text);
        mRecyclerView = view.findViewById(R.id.rv_offers);
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        mRecyclerView.setItemAnimator(null);
        // Tapping an offer row opens that offer's detail screen.
        mAdapter = new OffersAdapter(new OffersAdapter.OfferClickCallback() {
            @Override
            public void onClick(Offer offer) {
                showDetail(offer);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    private void showDetail(Offer offer) {
        // The detail screen receives the promotion flag, the offer converted by
        // CustomerMapper.mapToOld, and MENU_TYPE_NONE as its menu type.
        Intent intent = new Intent(getContext(), OffersDeatilActivity.class);
        intent.putExtra("isPromotion", offer.isPromotion());
        intent.putExtra("CardOffer", CustomerMapper.mapToOld(offer));
        intent.putExtra("menuType", Consts.MENU_TYPE_NONE);
        transitionTo(intent);
    }

    void transitionTo(Intent intent) {
        // Shared-element pairs from TransitionHelper are packed into scene-transition options and
        // passed with the intent.
        Pair[] pairs = TransitionHelper.createSafeTransitionParticipants(getActivity(), true);
        ActivityOptionsCompat sceneTransitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairs);
        Bundle bundle = sceneTransitionAnimation.toBundle();
        startActivity(intent, bundle);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both setup methods observe with the view lifecycle owner, so their observers stop when
        // this fragment's view is destroyed.
        mViewModel = ViewModelInjection.provideOffersViewModel(getActivity());
        initSwipeToRefresh(mViewModel);
        initAdapter(mViewModel);

    }

    public void initAdapter(OffersViewModel viewModel) {
        // Observe the PagedList and update the adapter with new instances
        viewModel.getOffers().observe(getViewLifecycleOwner(), new Observer<PagedList<Offer>>() {
            @Override
            public void onChanged(@Nullable PagedList<Offer> offers) {
                // A null or empty list shows the back image and text. The grid is set INVISIBLE
                // rather than GONE, so it keeps its layout space.
                if (offers != null && offers.size() > 0) {
                    mBack.setVisibility(View.GONE);
                    mBackText.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mBack.setVisibility(View.VISIBLE);
                    mBackText.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
                mAdapter.submitList(offers); // indicate to the adapter that the data has changed
                // Whatever the first list holds, even an empty one, a single refresh is requested
                // right after it is submitted.
                if (!DoNotRefreshData) { // refresh only on the first update
                    DoNotRefreshData = true;
                    viewModel.refresh();
                }
            }
        });

        viewModel.getCustomer().observe(getViewLifecycleOwner(), new Observer<Customer>() {
            @Override
            public void onChanged(@Nullable Customer customer) {

                // A missing customer or a guest loads no offers, and the current trigger is left
                // as it is.
                if (customer == null || customer.isGuest()){
                    return;
                }
                // The loyalty program found by the view model and this customer's id become the
                // offer trigger. If no program is available, nothing happens because
                // onDataNotAvailable is empty.
                viewModel.getAllPaymentPrograms(new LoadDataCallback<PaymentCardProgram>() {
                    @Override
                    public void onDataLoaded(PaymentCardProgram program) {
                        viewModel.setOfferTrigger(program.getProgramId(), customer.getId());
                    }

                    @Override
                    public void onDataNotAvailable(String error) {
                    }
                });
            }
        });

        viewModel.getNetworkState().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                // Feeds the adapter, which shows, updates or removes the status row at the end of
                // the grid.
                mAdapter.setNetworkState(networkState);
            }
        });
    }


    /**
     * connect the {@link SwipeRefreshLayout} to LiveData updates
     */
    public void initSwipeToRefresh(OffersViewModel viewModel) {
        viewModel.getRefreshState().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                // The spinner shows only while the refresh state is the very same object as
                // NetworkState.loading(), because == compares references.
                mSwipeRefreshLayout.setRefreshing(networkState == NetworkState.loading());
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull reloads the current listing through the view model.
                viewModel.refresh();
            }
        });
    }

    @Override
    public void setPresenter(OffersContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void notifyAccountChanged() {
        // Before onActivityCreated the view model is still null and the request is dropped.
        if (mViewModel != null)
            mViewModel.refresh();
    }

    @Override
    public void clearOffers() {
        // Like notifyAccountChanged, this does nothing until the view model exists.
        if (mViewModel != null)
            mViewModel.clear();
    }

    @Override
    public int getViewId() {
        return ViewTypes.OFFERS_VIEW;
    }
}

package com.lorlalin.core.features.landing.pages;

/**
 * Listens to user actions from the UI ({@link OffersFragment}) and forwards them to the view.
 */
public class OffersPresenter implements OffersContract.Presenter{

    private final OffersContract.View mView;

    /**
     * Holds no state. Each call goes straight to the view, and with a null view both calls do
     * nothing.
     */
    public OffersPresenter(OffersContract.View view) {
        mView = view;
    }

    @Override
    public void notifyAccountChanged() {
        if (mView != null)
            mView.notifyAccountChanged();
    }

    @Override
    public void clearOffers() {
        if (mView != null)
            mView.clearOffers();
    }
}

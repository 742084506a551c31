package com.lorlalin.core.features.landing.pages;

import com.lorlalin.core.old.activities.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface OffersContract {

    /**
     * Both sides expose the same two calls. OffersPresenter passes each one straight to the view.
     */
    interface View extends BaseView<Presenter> {
        void notifyAccountChanged();
        void clearOffers();
    }

    interface Presenter {
        void notifyAccountChanged();
        void clearOffers();
    }
}

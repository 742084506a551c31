/*
 * Pairs the sign-up view's operations, which are progress display, filling the pager with an
 * optional program, card errors and access-code entry, with its presenter.
 */
package com.lorlalin.core.features.login;

import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.old.activities.BasePresenter;

public interface SignUpContract {
    interface View {

        void showProgressDialog();

        void hideProgressDialog();

        void fillViewPager(PaymentCardProgram programViewModel);

        void showErrorReceiveCardInformation();

        void navigateAddAccessCode();
    }

    interface Presenter extends BasePresenter {

    }
}

/*
 * Holds the cards view it is built with and exposes no behaviour.
 */
package com.lorlalin.core.features.landing.pages;

import androidx.annotation.NonNull;

public class CardsPresenter implements CardsContract.Presenter {
    private final CardsContract.View mView;

    public CardsPresenter(@NonNull CardsContract.View view) {
        mView = view;
    }
}

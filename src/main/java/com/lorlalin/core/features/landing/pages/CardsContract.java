/*
 * Empty presenter and view contracts for the cards page, whose view only extends BaseView with
 * this presenter type.
 */
package com.lorlalin.core.features.landing.pages;

import com.lorlalin.core.old.activities.BaseView;

public interface CardsContract {
    interface Presenter {

    }

    interface View extends BaseView<Presenter> {

    }
}

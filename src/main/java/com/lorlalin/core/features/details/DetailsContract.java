/*
 * Pairs the details view with its Presenter, which adds stop() to BasePresenter; the nested View
 * interface declares nothing.
 */
package com.lorlalin.core.features.details;

import com.lorlalin.core.old.activities.BasePresenter;
import com.lorlalin.core.old.activities.BaseView;

public interface DetailsContract extends BaseView<DetailsContract.Presenter> {

    interface View {

    }

    interface Presenter extends BasePresenter {

        void stop();
    }
}

/*
 * Gives activities ready view models for three screens, each fetched through ViewModelProviders
 * with the shared ViewModelFactory. The provider is scoped to the activity, so repeated calls on
 * one activity return the stored view model, and the factory is asked to create one only when none
 * exists.
 */
package com.lorlalin.core.features;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.cards.MyCardsViewModel;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.features.landing.pages.OffersViewModel;

public class ViewModelInjection {

    /**
     * The caller supplies the ManagerContext, and it only shapes the factory if this is the first
     * getInstance call in the process.
     */
    @NonNull
    public static DetailViewModel provideDetailViewModel(FragmentActivity activity, ManagerContext managerContext) {
        // Use ViewModelFactory to create DetailViewModel

        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication(), managerContext);

        return ViewModelProviders.of(activity, factory)
                .get(DetailViewModel.class);
    }

    /**
     * The application's TacitApp instance serves as the ManagerContext here and in the offers
     * method.
     */
    @NonNull
    public static MyCardsViewModel provideMyCardsViewModel(FragmentActivity activity) {
        // Use ViewModelFactory to create MyCardsViewModel
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication(), TacitApp.getInstance(activity));

        return ViewModelProviders.of(activity, factory)
                .get(MyCardsViewModel.class);
    }

    @NonNull
    public static OffersViewModel provideOffersViewModel(FragmentActivity activity) {

        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication(), TacitApp.getInstance(activity));
        return ViewModelProviders.of(activity, factory).get(OffersViewModel.class);
    }
}

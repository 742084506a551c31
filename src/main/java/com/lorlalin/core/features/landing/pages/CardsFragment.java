/*
 * Cards page of the landing screen: it inflates the fragment_cards layout, takes its title from
 * label_pay_now, and stores the presenter passed to setPresenter without calling it.
 */
package com.lorlalin.core.features.landing.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorlalin.core.R;
import com.lorlalin.core.features.landing.LandingFragment;

public class CardsFragment extends LandingFragment implements CardsContract.View {

    private CardsContract.Presenter mPresenter;


    @Override
    public int getPageTitle() {
        return R.string.label_pay_now;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment system attaches the
        // returned root itself.
        View root = inflater.inflate(R.layout.fragment_cards, container, false);

        return root;
    }

    @Override
    public void setPresenter(CardsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public static CardsFragment newInstance() {
        return new CardsFragment();
    }

    @Override
    public int getViewId() {
        return 3;
    }
}

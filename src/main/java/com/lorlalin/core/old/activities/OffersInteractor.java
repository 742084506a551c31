/*
 * Loads a brand's offers and shows them in a dialog, or shows an alert when there are none.
 * getOffers registers a data handler on the data source and then triggers a reload. The handler
 * then picks either the offers dialog or the no-offers alert from the returned CardOffers.
 */
package com.lorlalin.core.old.activities;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CardReward;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Promotions;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.OffersAndRewardsDataSource;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.OffersDialog;
import com.lorlalin.core.utils.DataSourceHandlerV2;

import java.util.List;

public class OffersInteractor{

    OffersAndRewardsDataSource rewardsDataSource;
    FragmentActivity activity;

    public OffersInteractor(FragmentActivity activity, OffersAndRewardsDataSource rewardsDataSource) {
        this.activity=activity;
        this.rewardsDataSource=rewardsDataSource;
    }


    public void getOffers(final CompanyBrand brand) {
        // The handler is registered before reloadData so that the reload's result reaches it. Null
        // data shows nothing, and a null promotions list shows the no-offers alert.
        rewardsDataSource.addListener(new DataSourceHandlerV2<CardOffers>(activity, false) {
            @Override
            public void onDataUpdated(DataSourceV2<CardOffers> dataSource) {
                CardOffers cardOffers = dataSource.getData();
                if (cardOffers != null) {
                    if (cardOffers.getPromotionsArrayList() != null)
                        openPromoDialog(cardOffers.getRewardsArrayList(), cardOffers.getPromotionsArrayList(),brand);
                    else
                        showNoOffers(brand);
                }
            }
        });
        rewardsDataSource.reloadData();
    }

    private void showNoOffers(CompanyBrand brand){
            AlertFragment.newInstance(activity.getResources().getString(R.string.no_offers_promos, brand.getName())).show(activity.getSupportFragmentManager());
    }

    /**
     * Only promotions decide whether there are offers: an empty list gives the no-offers alert
     * even when rewards exist, and rewards are passed to the dialog as they are.
     */
    private void openPromoDialog(List<CardReward> cardRewards, List<Promotions> promotions, CompanyBrand brand) {

            if (promotions.size()>0) {
                OffersDialog offersDialog = new OffersDialog();
                offersDialog.setPromos(promotions);
                offersDialog.setRewardList(cardRewards);
                offersDialog.setBrand(brand);
                offersDialog.show(activity.getSupportFragmentManager(),"Offers dialog");

            }else {
                showNoOffers(brand);
            }

    }

}

/*
 * Loads card offers and rewards for one company brand through the customer manager, with
 * AbstractDataSourceV3 caching them in a file keyed by the brand id.
 */
package com.lorlalin.core.core.managers.datasource;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.app.ManagerContext;

public class OffersAndRewardsDataSource extends AbstractDataSourceV3<CardOffers> {
    private final CompanyBrand mBrand;

    public OffersAndRewardsDataSource(ManagerContext managerContext, CompanyBrand companyBrand) {
        super(managerContext, managerContext.getCacheManager().getCacheFile(CardOffers.class, companyBrand.getId()));
        // cache stays valid for one day
        setCacheExpirationDelay(86400000L);

        mBrand = companyBrand;
    }

    @Override
    protected AsyncResult<CardOffers> executeDataRequest(ResponseListener<CardOffers> responseListener) {
        // Only the brand id is sent; mBrand is final, so the request target never changes.
        return mManagerContext.getCustomerManager().getOffersAndRewardsByBrandWithResult(mBrand.getId(), responseListener);
    }
}

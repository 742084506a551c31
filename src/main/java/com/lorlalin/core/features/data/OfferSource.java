/*
 * Contract for getting a program's offers for one customer as a paged Listing.
 */
package com.lorlalin.core.features.data;

import com.lorlalin.core.features.data.local.db.Offer;

public interface OfferSource {
    Listing<Offer> getOffers(int programId, int customerId, int pageSize);
}

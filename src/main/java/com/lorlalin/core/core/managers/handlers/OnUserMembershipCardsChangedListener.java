/*
 * Callback that receives the Customer after its membership cards change.
 */
package com.lorlalin.core.core.managers.handlers;

import com.lorlalin.core.core.api.model.Customer;

public interface OnUserMembershipCardsChangedListener {
    void onUserMemberShipCardsChanged(Customer customer);
}

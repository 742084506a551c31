/*
 * Holds a serializable snapshot of a customer's identity, login token, contact details,
 * stored-card flag and restaurant entries. The class is final and package-private, its fields are
 * package-private and it has no accessors. Only code in this package reads or fills it, either
 * field by field or through the full constructor.
 */
package com.lorlalin.core.core.api.model;

import java.io.Serializable;
import java.util.List;

final class CustomerState implements Serializable
{
    private static final long serialVersionUID = 0L;
    int                        mId;
    boolean                    mGuest;
    String                     mToken;
    String                     mFirstName;
    String                     mLastName;
    String                     mAvatarUrl;

    String                     mPhone;
    String                     mEmail;
    String                     mExternalId;
    boolean                    mHasCardInVaultFlag;

    String                     mCode;
    List<RestaurantEntry>      mRestaurantEntries;

    public CustomerState()
    {
    }

    /**
     * Stores the entries list reference as given, so later changes to that list show up in this
     * snapshot.
     */
    public CustomerState(int id, boolean guest, String token, String firstName, String lastName, String avatarUrl,
    						String phone, String email, String externalId, boolean hasCardInVaultFlag, String code, List<RestaurantEntry> entries)
    {
        this.mId = id;
        this.mGuest = guest;
        this.mToken = token;
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.mAvatarUrl = avatarUrl;

        this.mPhone = phone;
        this.mEmail = email;
        this.mExternalId = externalId;
        this.mHasCardInVaultFlag = hasCardInVaultFlag;

        this.mCode = code;
        this.mRestaurantEntries = entries;
    }
}

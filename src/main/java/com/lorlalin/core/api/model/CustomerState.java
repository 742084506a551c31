/*
 * Plain Serializable holder of a customer's token, code, contact details, name, guest flag, ids,
 * avatar URL and card-in-vault flag, all as public mutable fields with no logic.
 */
package com.lorlalin.core.api.model;

import java.io.Serializable;

public final class CustomerState implements Serializable {
	private static final long serialVersionUID = 0;
	
	public String mToken;
	public String mCode;
	public String mPhone;
	public String mEmail;
	public String mFirstName;
	public String mLastName;
	public boolean mGuest;
    public String mAvatarUrl;
	public int mId;
    public String mExternalId;
    public boolean mHasCardInVaultFlag;
}

/*
 * Extends the request library's ResponseError with three optional server strings: an error code,
 * an external code and a time. The constants hold code strings that other code can compare with
 * getCode. The three fields travel through a Parcel in a fixed order, after the superclass's own
 * data.
 */
package com.lorlalin.core.core.managers.errors;

import android.os.Parcel;

import com.ellaza.asyncrequest.errors.ResponseError;

public class ApiError extends ResponseError {
    /**
     * Known server error codes; compare them with getCode, which may return null.
     */
    public static final String CODE_OBSOLETE_APP_VER = "ERR041";
	public static final String CODE_NEED_SECURE_FLOW = "ERR137";
    public static final String CODE_CREDIT_CARD_EXPIRED = "ERR016";
    public static final String CODE_ORDER_EXPIRED = "ERR025";
    public static final String CODE_SEATING_IS_CLOSED = "ERR026";
    public static final String CODE_SEATING_IS_USED = "ERR022";
    public static final String CODE_UNREACHABLE_ADDRESS = "ERR021";
    public static final String CODE_GIFT_CARD_REGISTERED_BY_ANOTHER_USER = "ERR069";
    public static final String CODE_COULD_NOT_RElOAD_YOUR_CARD_ADD_NEW = "ERR076";
    public static final String CODE_INVALID_GIFT_CARD_NUMBER = "ERR079";
    public static final String CODE_CANNOT_PREAUTHORIZE_CREDIT_CARD = "ERR031";
    public static final String CODE_LOCATION_CURRENTLY_CLOSED = "ERR288";
    public static final String CODE_LOCATION_DO_NOT_SHARE_MENU = "ERR289";
	public static final String CODE_INCORRECT_PIN_CODE = "ERR290";
	public static final String CODE_MAX_GIFT_CARD_FAILURE_LIMIT_EXCEEDED = "ERR298";
	public static final String CODE_MAX_GIFT_CARD_SUCCESS_LIMIT_EXCEEDED = "ERR299";
	public static final String CODE_ORDER_THROTTLE_ERROR_CODE = "ERR282";
    public static final String CODE_USER_PROGRAM_LOGIN_FAILED = "ERR248";
    public static final String CODE_USER_PROGRAM_CREDENTIALS_EXPIRED = "ERR249";
    public static final String CODE_USER_PROGRAM_CANNOT_FIND_BADGE = "ERR251";
    
    // PayPal
    public static final String CODE_PAY_PAL_QUESTION = "ERR125";

    public static final String CODE_CREDIT_CARD_REQUIRED = "ERR100";
    /**
     * Each field stays null unless a constructor sets it; only the four-argument constructor sets
     * mExternalCode and mTime.
     */
    private String mCode;
    private String mExternalCode;
    private String mTime;

	public ApiError(String message) {
		super(message);
	}

	public ApiError(String code, String message) {
		super(message);
		mCode = code;
	}

	public ApiError(String code, String message, String externalCode, String time) {
		super(message);
		mCode = code;
		mExternalCode = externalCode;
		mTime = time;
	}

	public String getCode() {
		return mCode;
	}

	public String getExternalCode() {
		return mExternalCode;
	}
	
	public String getTime() {
		return mTime;
	}

	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		mCode = in.readString();
		mExternalCode = in.readString();
		mTime = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Superclass data goes first, matching readFromParcel.
		super.writeToParcel(out, flags);
		out.writeString(mCode);
		out.writeString(mExternalCode);
		out.writeString(mTime);
	}
}

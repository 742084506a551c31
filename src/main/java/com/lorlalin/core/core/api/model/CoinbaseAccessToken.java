/*
 * Wraps a parsed JSON response and reads its access_token field, giving "" when the field is
 * absent. It supplies the CREATOR that Android's Parcelable contract needs, rebuilding an instance
 * from JSON through createNew.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;

import org.json.JSONObject;

/**
 * Response model for coinbase access token
 */

public class CoinbaseAccessToken extends JSONObjectResult
{
	public CoinbaseAccessToken( JSONObject obj )
	{
		super( obj );
	}

	public String getToken()
	{
		return JSONUtils.getString( mObj, "access_token", "" );
	}

	public static final Parcelable.Creator<CoinbaseAccessToken> CREATOR = new BaseCreator<CoinbaseAccessToken>()
	{
		@Override
		public CoinbaseAccessToken createNew( JSONObject jsonObject )
		{
			return new CoinbaseAccessToken( jsonObject );
		}
	};
}

/*
 * Has the same shape as the invoice response: a top-level success flag, with id, status and amount
 * read from a nested transaction object that is looked up again on each call. Missing levels give
 * "" for strings and 0 for the amount. CREATOR rebuilds instances from JSON through createNew.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;

import org.json.JSONObject;

public class CoinbaseTrasactionInfo extends JSONObjectResult
{

	public CoinbaseTrasactionInfo( JSONObject transInfo )
	{
		super( transInfo );
	}

	public static final Parcelable.Creator<CoinbaseTrasactionInfo> CREATOR = new BaseCreator<CoinbaseTrasactionInfo>()
	{
		@Override
		public CoinbaseTrasactionInfo createNew( JSONObject jsonObject )
		{
			return new CoinbaseTrasactionInfo( jsonObject );
		}
	};

	public boolean success()
	{
		return JSONUtils.getBool( mObj, "success", false );
	}

	public String getTransactionId()
	{
		JSONObject transactionObj = getTransactionObj();

		if ( transactionObj == null )
		{
			return "";
		}

		return JSONUtils.getString( transactionObj, "id", "" );
	}

	public String getStatus()
	{
		JSONObject transactionObj = getTransactionObj();

		if ( transactionObj == null )
		{
			return "";
		}

		return JSONUtils.getString( transactionObj, "status", "" );
	}

	/**
	 * Makes two lookups, transaction then amount, before reading the number. The value is returned
	 * as is, with none of the unit division that the order totals apply.
	 */
	public double getTotalAmount()
	{
		JSONObject transactionObj = getTransactionObj();

		if ( transactionObj == null )
		{
			return 0;
		}

		JSONObject amountObj = JSONUtils.getJSONObject( transactionObj, "amount" );

		if ( amountObj == null )
		{
			return 0;
		}

		return JSONUtils.getDouble( amountObj, "amount", 0.0 );
	}

	/**
	 * Returns null rather than "" when either level is missing, so callers must check for null.
	 */
	public String getAmountCurrency()
	{
		JSONObject transactionObj = getTransactionObj();

		if ( transactionObj == null )
		{
			return null;
		}

		JSONObject amountObj = JSONUtils.getJSONObject( transactionObj, "amount" );

		if ( amountObj == null )
		{
			return null;
		}

		return JSONUtils.getString( amountObj, "currency", null );
	}

	private JSONObject getTransactionObj()
	{
		return JSONUtils.getJSONObject( mObj, "transaction" );
	}
}

/*
 * Read-only view over a JSON invoice response. The success flag sits at the top level, while id,
 * status and amount live inside a nested transaction object that getTransactionObj looks up again
 * on each call. Each getter falls back to a default instead of throwing when a level is missing,
 * and CREATOR rebuilds an instance from JSON through createNew.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;

import org.json.JSONObject;

@SuppressWarnings( "unused" )
public class CoinbaseEmailInvoiceInfo extends JSONObjectResult
{
	public CoinbaseEmailInvoiceInfo( JSONObject invoiceObj )
	{
		super( invoiceObj );
	}

	public boolean success()
	{
		return JSONUtils.getBool( mObj, "success", false );
	}

	public static final Parcelable.Creator<CoinbaseEmailInvoiceInfo> CREATOR = new BaseCreator<CoinbaseEmailInvoiceInfo>()
	{
		@Override
		public CoinbaseEmailInvoiceInfo createNew( JSONObject jsonObject )
		{
			return new CoinbaseEmailInvoiceInfo( jsonObject );
		}
	};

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
	 * Walks transaction, then amount, then the inner amount value. A missing object at either
	 * level gives 0, so 0 cannot tell an absent amount from a real zero.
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
	 * Unlike the other getters, this one returns null rather than "" when any level is missing.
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

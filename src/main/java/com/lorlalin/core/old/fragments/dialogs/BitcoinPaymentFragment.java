/*
 * Dialog for a Coinbase order that shows the exact bitcoin amount and the address to send it to,
 * with buttons to copy the address and to check payment. onCreateDialog reads the access token and
 * order info from the arguments into fields, and the click handler uses them. Checking payment
 * asks the host's payment manager for the order. A completed status reports to a Callback host
 * activity and closes the dialog; any other status shows an alert that payment is awaited. Closing
 * or cancelling reports onCancel to the Callback host.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CoinbaseOrderInfo;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.utils.RequestStateHandler;

public class BitcoinPaymentFragment extends BaseDialogFragment implements Consts, View.OnClickListener, DialogInterface.OnCancelListener {

	private static final String KEY_RESTAURANT = "RESTAURANT";

	private static final String KEY_ORDER_INFO = "ORDER_INFO";
	private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";

	private static final String STATUS_COMPLETED = "completed";

	private String mAccessToken;
	private CoinbaseOrderInfo mOrderInfo;

	/**
	 * Build the dialog through newInstance, because onCreateDialog reads its fields from these
	 * arguments.
	 */
	public static BitcoinPaymentFragment newInstance(String accessToken, Restaurant restaurant, CoinbaseOrderInfo orderInfo) {
		BitcoinPaymentFragment fragment = new BitcoinPaymentFragment();
		Bundle args = new Bundle();
		args.putString(KEY_ACCESS_TOKEN, accessToken);
		args.putParcelable(KEY_ORDER_INFO, orderInfo);
		args.putParcelable(KEY_RESTAURANT, restaurant);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		mAccessToken = args.getString(KEY_ACCESS_TOKEN);
		mOrderInfo = args.getParcelable(KEY_ORDER_INFO);

		final Dialog dialog = new Dialog(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_bitcoin_payment, null);

		view.findViewById(R.id.dlg_btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss alone does not trigger onCancel, so the close button calls it directly
				// to reach the Callback.
				dismiss();
				onCancel(dialog);
			}
		});

		((TextView) view.findViewById(R.id.txt_msg)).setText(String.format(getBaseActivity().getString(R.string.msg_send_exactly), mOrderInfo.getTotalInBTC()));

		((TextView) view.findViewById(R.id.txt_bitcoin_address)).setText(mOrderInfo.getAddress());
		// Both buttons share this fragment's onClick, which branches on the view id.
		view.findViewById(R.id.btn_copy_address).setOnClickListener(this);
		view.findViewById(R.id.btn_confirm_payment).setOnClickListener(this);

		// The title feature has to be requested before setContentView, or Dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(view);

		return dialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_copy_address) {
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(getBaseActivity().getString(R.string.label_clipboard_label), mOrderInfo.getAddress());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(getActivity(), getBaseActivity().getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
		} else if (id == R.id.btn_confirm_payment) {
			// Fetches the order again by its id with the stored token, to see whether payment has
			// arrived.
			getBaseActivity().getPaymentManager().getCoinbaseOrder(mAccessToken, mOrderInfo.getOrderId(), new RequestStateHandler<CoinbaseOrderInfo>(getActivity()) {

				@Override
				protected void onSuccess(CoinbaseOrderInfo data) {

					// Only the exact status "completed" counts; any other status, or a null one,
					// goes to the awaiting branch.
					if (STATUS_COMPLETED.equals(data.getStatus())) {
						final FragmentActivity activity = BitcoinPaymentFragment.this.getActivity();
						if (activity instanceof Callback) {
							((Callback) activity).onOrderComplete(BitcoinPaymentFragment.this, data);
						}
						BitcoinPaymentFragment.this.dismiss();
					} else {
						final FragmentActivity activity = BitcoinPaymentFragment.this.getActivity();
						// The fragment may have been detached while the request ran, and in that
						// case nothing is shown.
						if (activity == null) {
							return;
						}
						Bundle args = BitcoinPaymentFragment.this.getArguments();
						// Order info is reloaded from the arguments, so the alert shows the
						// original total and address rather than data from the response.
						mOrderInfo = args.getParcelable(KEY_ORDER_INFO);
						AlertFragment.newInstance(String.format(mActivity.getString(R.string.msg_we_are_awaiting_receipt), mOrderInfo.getTotalInBTC(), mOrderInfo.getAddress())).show(activity.getSupportFragmentManager(), "Alert");
					}
				}
			});
		}
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Only the host activity is checked for Callback here; the target fragment is not
		// consulted.
		final FragmentActivity activity = getActivity();
		if (activity instanceof Callback) {
			((Callback) activity).onCancel(this);
		}
	}

	public interface Callback {

		void onCancel(BitcoinPaymentFragment fragment);

		void onOrderComplete(BitcoinPaymentFragment bitcoinPaymentFragment, CoinbaseOrderInfo data);
	}
}

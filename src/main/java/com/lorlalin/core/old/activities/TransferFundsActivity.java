/*
 * Confirms and performs a balance transfer from one card into the customer's selected card.
 * onCreate reads the customer, the selected card and the source card's balance from intent extras,
 * fills both card rows, and immediately shows a yes/no dialog; tapping the source row shows the
 * dialog again. Choosing yes sends the transfer through the customer manager. On success the
 * activity returns the new balance and the selected card to its caller and finishes; on failure it
 * shows an error alert and stays open.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.squareup.picasso.Picasso;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.ImageUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.Locale;

public class TransferFundsActivity extends BaseActivity implements QuestionAlertFragment.Callback, View.OnClickListener {

	/**
	 * These are the result extra keys the caller reads from the intent passed to setResult in
	 * onPositiveChosen.
	 */
	public static final String SELECTED_CARD_KEY = "selected_card_key";

	public static final String TRANSFERRED_BALANCE_KEY = "transfered_balance";


	private TextView newCardBalance;
	/**
	 * Balance of the card the funds come from; its number is sent as the transfer source.
	 */
	private PaymentCardBalance cardBalance;
	private Customer mCustomer;
	/**
	 * The card that receives the funds; its id is sent as the transfer target.
	 */
	private CustomerCard selectedCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setHomeButtonEnabled(true);
		setActionBarBg();
		// The extra names customer, defaultCard and cardBalance must match the ones the starting
		// activity puts in its intent.
		mCustomer = getIntent().getParcelableExtra("customer");
		selectedCard = getIntent().getParcelableExtra("defaultCard");
		cardBalance = getIntent().getParcelableExtra("cardBalance");
		setContentView(R.layout.activity_transfer_funds);
		initView();
		// The dialog opens on creation, so the user is asked to confirm as soon as the screen
		// appears.
		showQuestionDialog(Utils.getAmountDecimalFormat().format(cardBalance.getTotalAvailableAmount()), Utils.getCardMask(selectedCard.getNumber()));
	}

	private void initView() {
		final ImageView newCardImageView = findImageView(R.id.new_card_image_view);
		final TextView newCardTitle = (TextView) findTextView(R.id.new_card_number_text);
		newCardBalance = (TextView) findViewById(R.id.new_card_balance_text);
		final ImageView myCardImageView = findImageView(R.id.my_card_image_view);
		final TextView myCardTitle = (TextView) findTextView(R.id.my_card_nuber_text);
		final TextView myCardBalance = (TextView) findViewById(R.id.my_card_balance_text);
		final LinearLayout fromNewLayout = findLinearLayout(R.id.from_new_to_default_layout);
		fromNewLayout.setOnClickListener(this);

		// The source row is filled only when a balance was passed, while the target row below
		// relies on selectedCard and its balance being present.
		if (cardBalance != null) {
			newCardTitle.setText(Utils.getCardMask(cardBalance.getNumber()));
			newCardBalance.setText("$" + Utils.getAmountDecimalFormat().format(cardBalance.getTotalAvailableAmount()));
		}
		// Both rows get the same image, taken from the selected card's program.
		setImageUrl(myCardImageView);
		setImageUrl(newCardImageView);
		myCardBalance.setText("$" + selectedCard.getPaymentCardBalance().getTotalAmount());
		myCardTitle.setText(Utils.getCardMask(selectedCard.getNumber()));
	}

	private void setImageUrl(ImageView imageView) {
		final String fullImageUrl =
				ImageUtils.getImage2XFullPath(this, selectedCard.getPaymentCardProgram().getImageLink(), Locale.getDefault().getLanguage());
		// An empty URL gets the fixed holder image; otherwise Picasso shows the placeholder while
		// the image loads.
		if (TextUtils.isEmpty(fullImageUrl)) {
			imageView.setImageResource(R.drawable.loyalty_holder);
		} else {
			Picasso.get()
					.load(fullImageUrl)
					.placeholder(R.drawable.loyalty_placeholder)
					.into(imageView);
		}
	}

	private void setActionBarBg() {
		Drawable myDrawable = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
		int filterColor = getResources().getColor(R.color.mgn_primary);
		PorterDuffColorFilter filter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
		myDrawable.setColorFilter(filter);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(myDrawable);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.from_new_to_default_layout) {
			showQuestionDialog(Utils.getAmountDecimalFormat().format(cardBalance.getTotalAvailableAmount()), Utils.getCardMask(selectedCard.getNumber()));
		}
	}

	public void showQuestionDialog(String value, String cardID) {
		// The transfer_dialog string receives the formatted amount and the masked card number as
		// its two format arguments, in that order.
		String dialogTitle = String.format(getResources().getString(R.string.transfer_dialog), value, cardID);
		final String positiveText = getResources().getString(R.string.yes);
		final String negativeText = getResources().getString(R.string.no);
		final QuestionAlertFragment fragment = QuestionAlertFragment.newInstance(dialogTitle, positiveText, negativeText);
		fragment.setDisplayCloseIcon(true);
		fragment.show(this);
	}

	@Override
	public void onPositiveChosen(QuestionAlertFragment fragment) {
		Utils.showProgressDialog(this);
		// The arguments are the customer id, the receiving card's id and the sending card's
		// number.
		getCustomerManager().transferCardBalance(mCustomer.getId(), selectedCard.getCardId(), cardBalance.getNumber(), new ExecutionStateListener<PaymentCardBalance>() {
			@Override
			public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<PaymentCardBalance> response) {
				// The progress dialog is hidden before either outcome is handled.
				Utils.hideProgressDialog(TransferFundsActivity.this);
				if (response.hasResult()) {
					PaymentCardBalance newBalance = response.getResult();
					Intent intent = new Intent();
					// The Parcelable casts select the Parcelable overload of putExtra for both
					// values.
					intent.putExtra(TRANSFERRED_BALANCE_KEY, (Parcelable) newBalance);
					intent.putExtra(SELECTED_CARD_KEY, (Parcelable) selectedCard);
					// The caller matches this result code to read the two extras, and then this
					// activity closes.
					setResult(1233, intent);
					finish();
				} else {
					// The same localized error message is passed as both arguments of the alert.
					Utils.showErrorAlert(TransferFundsActivity.this, response.getError().getLocalizedMessage(), response.getError().getLocalizedMessage());
				}
			}
		});
	}

	@Override
	public void onCancel(QuestionAlertFragment fragment) {
		//Not implemented
	}

	@Override
	public String getTrackableName() {
		return "TransferFunds";
	}
}

/*
 * Builds a share screen for the customer's promo. When there is a promo code and an offer
 * discount, it shows the code, an HTML-styled offer line and a summary of eligible discounts;
 * otherwise those parts are hidden. Arguments set through init carry the promo data and restaurant
 * name. onCreateView copies the promo data into mPromoData, which generatePromoMsg reuses when a
 * share button is clicked. Sharing goes through an SMS or email chooser, and any result from it
 * finishes the host activity. Subclasses can override specifyRestaurantName to drop the restaurant
 * name from both the screen and the message.
 */
package com.lorlalin.core.old.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerPromoData;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

import java.util.List;

public class ShareWithFriendsPromoFragment extends BaseFragment<BaseActivity> implements View.OnClickListener {

    private static final String KEY_PROMO_DATA = "PROMO_DATA";
    private static final String KEY_RESTAURANT_NAME = "RESTAURANT_NAME";

    private CustomerPromoData mPromoData;

    /**
     * Writes into the existing arguments Bundle instead of creating one, so arguments must already
     * be set on this fragment before init is called. Returns this for chaining.
     */
    public ShareWithFriendsPromoFragment init(CustomerPromoData promoData, String restaurantName) {
        final Bundle bundle = getArguments();
        bundle.putParcelable(KEY_PROMO_DATA, promoData);
        bundle.putString(KEY_RESTAURANT_NAME, restaurantName);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        // Kept in a field because onClick later runs generatePromoMsg, which reads the same data.
        mPromoData = bundle.getParcelable(KEY_PROMO_DATA);

        final ViewGroup content =
                (ViewGroup) inflater.inflate(R.layout.fragment_share_with_friends_promo, container, false);

        final ViewGroup promoDiscountFrame = (ViewGroup) content.findViewById(R.id.promo_discount_frame);
        final TextView topMsg = (TextView) content.findViewById(R.id.top_msg);
        final TextView middleMsg = (TextView) content.findViewById(R.id.middle_msg);
        final TextView bottomMsg = (TextView) content.findViewById(R.id.bottom_msg);

        final TextView promoCode = (TextView) content.findViewById(R.id.promo_code);

        final TextView multiplierView = (TextView) content.findViewById(R.id.multiplier);
        final TextView discountAmountView = (TextView) content.findViewById(R.id.discount_amount);

        // activate buttons
        content.findViewById(R.id.btn_text).setOnClickListener(this);
        content.findViewById(R.id.btn_email).setOnClickListener(this);

        final String code = mPromoData.getPromoCode();
        final Discount promoDiscount = mPromoData.getPromoOfferDiscount();
        final List<Discount> eligibleDiscounts = mPromoData.getEligibleDiscounts();

        // Masking with 0xFFFFFF drops the alpha byte so the colour fits the six-digit HTML form,
        // e.g. 0xFF3366CC becomes "#3366CC". That value is then passed into the
        // msg_share_promo_code markup.
        final String colorAsHex = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.share_with_my_friends_active_text_color)));
        // The leading space lets the name be appended straight onto the sentence, e.g. "Name"
        // becomes " Name". The empty string leaves no gap when a subclass opts out.
        final String restaurantName = specifyRestaurantName() ? (" " + bundle.getString(KEY_RESTAURANT_NAME)) : "";

        final String appName = getString(R.string.app_label);

        bottomMsg.setText(getString(R.string.msg_thanks_for_sharing, appName));

        // Needs both a non-empty code and an offer discount. If either is missing, the promo views
        // are hidden and only the thanks line shows.
        if (!TextUtils.isEmpty(code) && promoDiscount != null) {

            final Customer customer = getBaseActivity().getCustomerManager().getCustomer();

            topMsg.setVisibility(View.VISIBLE);
            middleMsg.setVisibility(View.VISIBLE);
            promoCode.setVisibility(View.VISIBLE);

            topMsg.setText(getString(R.string.msg_your_promo_code,
                    customer.getFirst(),
                    appName));

            // Html.fromHtml is needed because this string wraps the discount name in markup that
            // uses the colour above.
            middleMsg.setText(Html.fromHtml(getString(R.string.msg_share_promo_code,
                    appName,
                    colorAsHex,
                    promoDiscount.getName(),
                    restaurantName)));

            promoCode.setText(code);

            // eligibleDiscounts is read without a null check, so getEligibleDiscounts must return
            // a list, possibly an empty one.
            if (eligibleDiscounts.isEmpty()) {
                promoDiscountFrame.setVisibility(View.GONE);
            } else {
                promoDiscountFrame.setVisibility(View.VISIBLE);
                // Shows the count but only the first discount's value, e.g. three eligible
                // discounts give "3 x" next to the first one's short price.
                multiplierView.setText(String.format("%d x",eligibleDiscounts.size()));
                discountAmountView.setText(Utils.formatShortPrice(eligibleDiscounts.get(0).getValue()));
            }

        } else {
            topMsg.setVisibility(View.GONE);
            middleMsg.setVisibility(View.GONE);
            promoCode.setVisibility(View.GONE);
            promoDiscountFrame.setVisibility(View.GONE);
        }

        return content;
    }

    @Override
    public void onClick(View view) {

        final int viewId = view.getId();
        final String msg = generatePromoMsg(viewId);

        if (viewId == R.id.btn_text) {
            startActivityForResult(Utils.createSmsChooserIntent(getActivity(),
                    getString(R.string.title_select_text_app),
                    msg), 0);
        } else if (viewId == R.id.btn_email) {
            startActivityForResult(Utils.createEmailChooserIntentSupport(getString(R.string.title_select_email_app),
                    "",
                    Utils.formatWithAppName(getActivity(), getString(R.string.msg_share_via_email_subject),false),
                    msg), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the host activity for any request or result code, including a cancelled chooser.
        getActivity().finish();
    }

    private String generatePromoMsg(int type) {
        final Bundle bundle = getArguments();
        final String restaurantName = specifyRestaurantName() ? (" " + bundle.getString(KEY_RESTAURANT_NAME)) : "";
        final String code = mPromoData.getPromoCode();
        final Discount promoDiscount = mPromoData.getPromoOfferDiscount();

        // When a promo exists, both buttons share the same promo text with the code, the offer's
        // value and the download link. The text/email split applies only when there is no promo.
        if (!TextUtils.isEmpty(code) && promoDiscount != null) {
            return Utils.formatWithAppName(getActivity(), getString(R.string.msg_promo_text,
                    code,
                    Utils.formatShortPrice(promoDiscount.getValue()),
                    restaurantName,
                    getString(R.string.download_link)),false);
        } else if (type == R.id.btn_text) {
            return Utils.formatWithAppName(getActivity(), getString(R.string.msg_share_via_text, getString(R.string.download_link)),false);
        } else {
            // The email wording is also the fallback for any type other than btn_text.
            final Customer customer = getBaseActivity().getCustomerManager().getCustomer();
            return Utils.formatWithAppName(getActivity(), getString(R.string.msg_share_via_email, getString(R.string.download_link), customer.getFirst()),false);
        }
    }

    /**
     * Returning false in a subclass blanks the restaurant name in both the middle message and the
     * promo text.
     */
    protected boolean specifyRestaurantName() {
        return true;
    }
}

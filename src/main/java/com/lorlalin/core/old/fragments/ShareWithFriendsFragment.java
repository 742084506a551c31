/*
 * Shows a personalised invite-friends screen and lets the customer send a fixed share message by
 * SMS or email through a chooser. onCreateView puts the customer's first name into the header and
 * wires both buttons to onClick. onClick builds the body with generatePromoMsg and launches the
 * matching chooser with request code 0. Whatever the chooser returns, onActivityResult closes the
 * host activity, so the screen lasts only until one share attempt ends.
 */
package com.lorlalin.core.old.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;

public class ShareWithFriendsFragment extends BaseFragment<BaseActivity> implements View.OnClickListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final Customer customer = getBaseActivity().getCustomerManager().getCustomer();

        final ViewGroup content =
                (ViewGroup)inflater.inflate(R.layout.fragment_share_with_friends, container, false);

        ((TextView)content.findViewById(R.id.msg)).setText(Utils.formatWithAppName(getActivity(), getString(R.string.msg_share_with_friends, customer.getFirst()),false));

        content.findViewById(R.id.btn_text).setOnClickListener(this);
        content.findViewById(R.id.btn_email).setOnClickListener(this);

        return content;
    }

    @Override
    public void onClick(View view) {

        final int viewId = view.getId();
        // The message is built before the branch. A click from any other view still formats the
        // email message but starts nothing.
        final String msg = generatePromoMsg(viewId);

        if (viewId == R.id.btn_text) {
            startActivityForResult(Utils.createSmsChooserIntent(getActivity(),
                    getString(R.string.title_select_text_app), msg), 0);
        } else if (viewId == R.id.btn_email) {
            startActivityForResult(Utils.createEmailChooserIntentSupport(getString(R.string.title_select_email_app), "", Utils.formatWithAppName(getActivity(),
                    getString(R.string.msg_share_via_email_subject),false), msg), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes regardless of requestCode or resultCode, so a cancelled chooser also closes the
        // screen.
        getActivity().finish();
    }

    private String generatePromoMsg(int type){
        // Any type other than btn_text gets the email wording, which also includes the customer's
        // first name.
        if (type == R.id.btn_text) {
            return Utils.formatWithAppName(getActivity(), getString(R.string.msg_share_via_text, getString(R.string.download_link)),false);
        } else {
            final Customer customer = getBaseActivity().getCustomerManager().getCustomer();
            return Utils.formatWithAppName(getActivity(), getString(R.string.msg_share_via_email, getString(R.string.download_link), customer.getFirst()),false);
        }
    }
}

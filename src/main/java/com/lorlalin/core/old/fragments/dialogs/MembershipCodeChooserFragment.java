/*
 * Shows a text-entry dialog asking for a membership code for one restaurant, pre-filled with a
 * code looked up for the current customer, plus an optional checkbox row labelled for applying it
 * to the entire order. newInstance builds the prompt from the brand or restaurant name and stores
 * the restaurant in the arguments. onCreateDialog adds the checkbox row under the edit field and
 * pre-fills the text. The positive button is ignored while the field is empty.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Trackable;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class MembershipCodeChooserFragment extends EditTextDialogFragment implements Trackable, View.OnClickListener {

    private CheckBox mCheckBox;

    /**
     * The prompt uses the company brand's name when the restaurant has one, else the restaurant's
     * own name. The "no thanks" text is passed only when showNoThanks is true, otherwise null.
     */
    public static MembershipCodeChooserFragment newInstance(Restaurant restaurant, boolean showNoThanks, Resources resources) {
        MembershipCodeChooserFragment fragment = new MembershipCodeChooserFragment();
        init(fragment,
                String.format(resources.getString(R.string.msg_enter_membership_code),
                        restaurant.getCompanyBrand() == null ? restaurant.getName() : restaurant.getCompanyBrand().getName()),
                null, resources.getString(R.string.hint_membership_numw),
                resources.getString(R.string.ok),
                null, showNoThanks ? resources.getString(R.string.no_thanks) : null, false);
        // The restaurant is put into the arguments bundle after init, so init must have created
        // that bundle.
        fragment.getArguments().putParcelable(KEY_RESTAURANT, restaurant);
        fragment.setDisplayCloseIcon(true);
        fragment.setDisplayCheckBox(true);
        // Input is plain text with automatic capital letters.
        fragment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        return fragment;
    }

    private static final String KEY_RESTAURANT = "MembershipCodeChooserFragment.RESTAURANT";
    private static final String KEY_DISPLAY_CHECK_BOX = "MembershipCodeChooserFragment.DISPLAY_CHECK_BOX";

    public MembershipCodeChooserFragment setDisplayCheckBox(boolean display) {
        setParam(KEY_DISPLAY_CHECK_BOX, display);
        return this;
    }

    /**
     * Reads the checkbox created in onCreateDialog, so it is only valid after the dialog has been
     * built.
     */
    public boolean isForEntireOrder() {
        return mCheckBox.isChecked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        LinearLayout editTextStack = getEditTextStack();

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The whole row, label included, toggles the checkbox through onClick(View).
        linearLayout.setOnClickListener(this);

        mCheckBox = new CheckBox(getActivity());
        mCheckBox.setButtonDrawable(R.drawable.selector_checkbox);

        TextView label = new TextView(getActivity());
        label.setFont(getString(R.string.fontMainText));
        label.setText(getString(R.string.label_mnum_for_entire_order));
        label.setTextSize(16);
        label.setTextColor(getResources().getColor(R.color.black));
        label.setPadding(Utils.dpToPx(getActivity(), 5), 0, 0, 0);

        linearLayout.addView(mCheckBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        linearLayout.setPadding(0, Utils.dpToPx(getActivity(), 10), 0, Utils.dpToPx(getActivity(), 10));
        // The row is always built and added; the stored flag only controls whether it is visible.
        linearLayout.setVisibility(getBoolParam(KEY_DISPLAY_CHECK_BOX) ? View.VISIBLE : View.GONE);

        editTextStack.addView(linearLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        // Pre-filling runs only on first creation, so a restored dialog does not have its text
        // overwritten. The cursor is placed after the pre-filled code.
        if (savedInstanceState == null) {
            mCheckBox.setChecked(false);

            Restaurant restaurant = getArguments().getParcelable(KEY_RESTAURANT);
            Customer customer = getBaseActivity().getCustomerManager().getCustomer();
            String membershipCode = Utils.getMembershipCode(customer, restaurant, getBaseActivity().getOrderManager());
            getEditText().setText(membershipCode);
            getEditText().setSelection(getEditText().length());
        }

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // TextUtils.isEmpty treats null and a zero-length string alike. When either is returned,
        // the positive button's click is not passed on to the parent handler.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (TextUtils.isEmpty(
                    getText())) {
                return;
            }
        }
        super.onClick(dialog, which);
    }

    @Override
    public void onClick(View view) {
        mCheckBox.setChecked(!mCheckBox.isChecked());
    }

    @Override
    public String getTrackableName() {
        return "MembershipNumber";
    }

}

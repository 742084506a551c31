/*
 * Shows a screen where the user either asks for a digital loyalty card or types in an existing
 * card number, and reports each choice to the host context through
 * CreateLoyaltyCardFirstStepFragmentListener. The title and button visibility come from the
 * "loyaltyProgram" argument when one is given; otherwise the title uses the stored payment
 * programs from Utils.getPaymentProgram. Tapping the add button opens an EditTextDialogFragment,
 * and its positive callback reads the typed number, strips the spaces and passes it to the
 * listener. onAttach must run before any click, because every action goes through mListener.
 */
package com.lorlalin.core.features.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.LoyaltyProgram;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.activities.GenerateLoyaltyCardClieantAppLevelActivity;
import com.lorlalin.core.old.fragments.BaseFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.utils.Utils;

import java.util.List;

/**
 * Use the {@link CreateLoyaltyCardFirstStepFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreateLoyaltyCardFirstStepFragment extends BaseFragment implements View.OnClickListener, EditTextDialogFragment.Callback {

    /**
     * Set in onAttach from the host context; the back, create and add actions all report through
     * it.
     */
    private CreateLoyaltyCardFirstStepFragmentListener mListener;
    private Button mAddLoyaltyCardButton;
    private Button mCreateLoyaltyCardButton;
    /**
     * Read from the "loyaltyProgram" argument in onCreateView; it stays null when the fragment is
     * built with the no-argument factory.
     */
    private LoyaltyProgram loyaltyProgram;
    /**
     * Kept so that addCustomerCard can read the entered text after the dialog's positive button
     * fires.
     */
    private EditTextDialogFragment dialogFragment;
    /**
     * Holds the last number passed to onAddCustomerCard, with its spaces already removed.
     */
    private String cardNumber;
    /**
     * Starts empty and is only filled when reading the argument in onCreateView throws; onClick
     * uses it in the dialog prompt either way.
     */
    String loyaltyProgramName = "";

    public CreateLoyaltyCardFirstStepFragment() {
    }

    public static CreateLoyaltyCardFirstStepFragment newInstance() {
        CreateLoyaltyCardFirstStepFragment fragment = new CreateLoyaltyCardFirstStepFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the program under the "loyaltyProgram" key, which onCreateView reads back.
     */
    public static CreateLoyaltyCardFirstStepFragment newInstance(LoyaltyProgram program) {
        CreateLoyaltyCardFirstStepFragment fragment = new CreateLoyaltyCardFirstStepFragment();
        Bundle args = new Bundle();
        args.putParcelable("loyaltyProgram", program);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here with a message naming the context, instead of
        // failing later on a first click.
        try {
            mListener = (CreateLoyaltyCardFirstStepFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CreateLoyaltyCardFirstStepFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        View root = inflater.inflate(R.layout.fragment_create_loyalty_card, container, false);
        mCreateLoyaltyCardButton = root.findViewById(R.id.create_digital_card);
        // Defaults are create shown and add hidden; only a program passed in the arguments changes
        // them below.
        mCreateLoyaltyCardButton.setVisibility(View.VISIBLE);
        mAddLoyaltyCardButton = (Button) root.findViewById(R.id.add_loyalty_card);
        mAddLoyaltyCardButton.setVisibility(View.GONE);

        final RelativeLayout mBackBtn = (RelativeLayout) root.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBackBtnCreateLoyaltyClicked();
            }
        });
        // Inside GenerateLoyaltyCardClieantAppLevelActivity the back control is hidden but keeps
        // its space, because it is set INVISIBLE and not GONE.
        if (getActivity() != null) {
            if (getActivity() instanceof GenerateLoyaltyCardClieantAppLevelActivity) {
                mBackBtn.setVisibility(View.INVISIBLE);
            }
        }

        final TextView program_name_tv = (TextView) root.findViewById((R.id.program_name_tv));

        // The first title comes from the stored programs: the first Loyalty or LoyaltyAndGift
        // entry is used, and with none the name is formatted as an empty string.
        if (getLoyaltyProgram() != null) {
            program_name_tv.setText(String.format(getResources().getString(R.string.add_a_programm), getLoyaltyProgram().getProgramName()));
        } else if (getLoyaltyProgram() != null) {
            program_name_tv.setText(String.format(getResources().getString(R.string.add_a_programm), getLoyaltyProgram().getProgramName()));
        } else if (getLoyaltyAndGiftProgram() != null) {
            program_name_tv.setText(String.format(getResources().getString(R.string.add_a_programm), getLoyaltyAndGiftProgram().getProgramName()));
        } else {
            program_name_tv.setText(String.format(getResources().getString(R.string.add_a_programm), ""));
        }
        try {
            loyaltyProgram = (LoyaltyProgram) bundle.getParcelable("loyaltyProgram");
        } catch (Exception e) {
            if (getLoyaltyProgram() != null) {
                loyaltyProgramName = getLoyaltyProgram().getProgramName();
            }
        }

        // A program from the arguments overrides that title and sets the buttons. The
        // electronic-card flag shows the create button, and the automatic-card flag hides the add
        // button; for example, with both flags true only the create button is visible.
        if (loyaltyProgram != null) {
            program_name_tv.setText(String.format(getResources().getString(R.string.add_a_programm), loyaltyProgram.getProgramName()));
            mCreateLoyaltyCardButton.setVisibility(loyaltyProgram.isGetElectronicLoyaltyCard() ? View.VISIBLE : View.GONE);
            mAddLoyaltyCardButton.setVisibility(loyaltyProgram.isGetLoyaltyCardAutomatically() ? View.GONE : View.VISIBLE);

        } else {
            // When loyaltyProgramName is non-empty (only if the read above threw), it replaces the
            // title set above.
            if (!loyaltyProgramName.isEmpty()) {
                program_name_tv.setText(String.format(getResources().getString(R.string.add_a_programm), loyaltyProgramName));
            }
        }
        mCreateLoyaltyCardButton.setOnClickListener(this);
        mAddLoyaltyCardButton.setOnClickListener(this);

        return root;
    }

    /**
     * Scans the stored programs in order and returns the first whose type equals "LoyaltyAndGift",
     * or null when none matches or the list is empty.
     */
    public PaymentCardProgram getLoyaltyAndGiftProgram() {
        PaymentCardProgram paymentCardProgram = null;
        List<PaymentCardProgram> paymentCardProgramList = Utils.getPaymentProgram(getContext());
        int programSize = paymentCardProgramList.size();
        for (int i = 0; i < programSize; i++) {
            if (paymentCardProgramList.get(i).getProgramType().equals("LoyaltyAndGift")) {
                paymentCardProgram = paymentCardProgramList.get(i);
                break;
            }
        }
        return paymentCardProgram;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, so the view id decides the action.
        if (view.getId() == R.id.create_digital_card) {
            mListener.onCreateDigitalClicked();
        } else if (view.getId() == R.id.add_loyalty_card) {
            // The card-number length format comes from the signed-in customer; when there is no
            // customer, an empty string is passed instead.
            Customer myCustomer = this.getBaseActivity().getCustomerManager().getCustomer();
            String maxLengthCardNumber = myCustomer != null ? myCustomer.getMaxLengthCardNumberFormat() : "";
            dialogFragment = EditTextDialogFragment.newInstance(
                    String.format(getContext().getResources().getString(R.string.enter_loyalty_card_number), loyaltyProgramName),
                    "",
                    maxLengthCardNumber,
                    getContext().getResources().getString(R.string.btn_add_new_card),
                    "",
                    false,
                    true);
            dialogFragment.setDisplayCloseIcon(true);
            dialogFragment.show(getFragmentManager());
        }
    }

    /**
     * The dialog's positive button submits the number through the same path as click().
     */
    @Override
    public void onPositiveChosen(EditTextDialogFragment editTextDialogFragment) {
        this.addCustomerCard();

    }

    @Override
    public void onCancel(EditTextDialogFragment editTextDialogFragment) {

    }

    public interface CreateLoyaltyCardFirstStepFragmentListener {
        void onCreateDigitalClicked();

        void onAddCustomerCard(String cardNumber);

        void onBackBtnCreateLoyaltyClicked();


    }

    /**
     * Returns the first stored program whose type is "Loyalty" or "LoyaltyAndGift", whichever
     * appears first in the list, or null when neither is present.
     */
    public PaymentCardProgram getLoyaltyProgram() {
        PaymentCardProgram paymentCardProgram = null;
        List<PaymentCardProgram> paymentCardProgramList = Utils.getPaymentProgram(getContext());
        int programSize = paymentCardProgramList.size();
        for (int i = 0; i < programSize; i++) {
            if (paymentCardProgramList.get(i).getProgramType().equals("Loyalty") || paymentCardProgramList.get(i).getProgramType().equals("LoyaltyAndGift")) {
                paymentCardProgram = paymentCardProgramList.get(i);
                break;
            }
        }
        return paymentCardProgram;
    }

    /**
     * Returns without notifying the listener when the fragment is detached, when there is neither
     * a customer nor a sample restaurant, or when the entry is empty. Otherwise it removes the
     * spaces, so "1234 5678" is sent as "12345678".
     */
    private void addCustomerCard() {
        if (getContext() != null) {
            Restaurant mSampleRestaurant = Utils.getSampleRestaurant(getContext());
            if (this.getBaseActivity().getCustomerManager().getCustomer() == null
                    && mSampleRestaurant == null) {
                return;
            }

            // dialogFragment is only assigned when the add button is clicked, so this read depends
            // on that dialog having been opened first.
            this.cardNumber = this.dialogFragment.getEditText().getText().toString();

            if (this.cardNumber.isEmpty()) {
                return;
            }
            this.cardNumber = this.cardNumber.replaceAll(" ", "");
            mListener.onAddCustomerCard(cardNumber);
        }
    }

    /**
     * Public entry point to the same submission that the dialog's positive button triggers.
     */
    public void click() {
        addCustomerCard();
    }

}

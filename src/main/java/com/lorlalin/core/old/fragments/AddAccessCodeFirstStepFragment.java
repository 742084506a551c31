/*
 * Sign-up step where the user picks an access code from a horizontal list and submits it. The list
 * adapter is handed this fragment, and the public setters hold the chosen code and toggle the Get
 * Started button. Get Started sends the stored code through the activity's customer manager while
 * a progress dialog shows. On success it saves the returned id and moves the host SignUpActivity
 * to the existing-card screen; on failure it shows an AlertFragment with the error text. The host
 * must be a BaseActivity, checked in onAttach, and navigation also casts the context to
 * SignUpActivity.
 */
package com.lorlalin.core.old.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AccessCode;
import com.lorlalin.core.core.api.model.CardHolderData;
import com.lorlalin.core.core.api.requests.AddLoyaltyCard;
import com.lorlalin.core.core.managers.handlers.OnCustomerCardProfileVerified;
import com.lorlalin.core.features.accesscode.AddAccessCodesListAdapter;
import com.lorlalin.core.features.login.SignUpActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.EditTextDialogFragment;
import com.lorlalin.core.utils.Utils;

/**
 * Only View.OnClickListener does work here; the dialog, alert and card-profile callbacks have
 * empty bodies.
 */
public class AddAccessCodeFirstStepFragment extends BaseFragment implements
        View.OnClickListener,
        EditTextDialogFragment.Callback, OnCustomerCardProfileVerified, AlertFragment.OnClickListener {
    private Context mContext;
    private BaseActivity mBaseActivity;
    private Button getStarted;
    /**
     * Null until setAccessCode runs; onClick sends whatever value it holds at the moment of the
     * click.
     */
    private String accescode;

    public static AddAccessCodeFirstStepFragment newInstance() {
        AddAccessCodeFirstStepFragment fragment = new AddAccessCodeFirstStepFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting up front turns a wrong host into a clear ClassCastException at attach time
            // rather than a failure later in onClick.
            mBaseActivity = (BaseActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BaseActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View rootView = inflater.inflate(R.layout.activity_add_access_code, container, false);
        RelativeLayout back_btn = (RelativeLayout) rootView.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        getStarted = (Button) rootView.findViewById(R.id.btn_get_started);
        // Starts at alpha 120 of 255 to look dimmed; setGetStartedEnabledTrue raises it to 255 and
        // setGetStartedEnabledFalse lowers it again.
        getStarted.getBackground().setAlpha(120);
        getStarted.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // This fragment is passed to the adapter, which gives the adapter access to the setters
        // below.
        AddAccessCodesListAdapter addAccessCodesListAdapter = new AddAccessCodesListAdapter(mBaseActivity, this,true);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.add_access_code_recycler_view);
        recyclerView.setAdapter(addAccessCodesListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_started) {
            // The dialog opens before the request and closes first thing in the callback, whether
            // the response carries a result or an error.
            Utils.showProgressDialog(mContext);
            mBaseActivity.getCustomerManager().addAccessCode(accescode,
                    new ExecutionStateListener<AccessCode>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<AccessCode> response) {
                            Utils.hideProgressDialog(mContext);
                            if (response.hasResult()) {

                                AccessCode accessCode = response.getResult();

                                // A result with a null body still navigates onward; only saving
                                // the id is skipped.
                                if (accessCode != null) {
                                    Utils.saveAccessCodeID(mContext, String.valueOf(accessCode.getId()));
                                }

                                ((SignUpActivity) mContext).gotoAddExistingCardtScreen();

                            } else {
                                AlertFragment fragment = AlertFragment.
                                        newInstance(response.getError().getLocalizedMessage());
                                // Makes this fragment the alert's target; the matching
                                // AlertFragment.OnClickListener callback here does nothing.
                                fragment.setTargetFragment(AddAccessCodeFirstStepFragment.this);
                                fragment.show(mBaseActivity);
                            }
                        }
                    });

        } else if (id == R.id.back_btn) {
            ((SignUpActivity) mContext).gotoSignupFirstScreen();
        }
    }

    @Override
    public void onPositiveChosen(EditTextDialogFragment fragment) {
        //not used
    }

    @Override
    public void onCancel(EditTextDialogFragment fragment) {
        //not used
    }

    @Override
    public void onClick(AlertFragment fragment, DialogInterface dialog, int whichButton) {
        //not used
    }

    @Override
    public void onCustomerCardProfileVerified(CardHolderData cardHolderData, AddLoyaltyCard addLoyaltyCard) {
    }

    @Override
    public void onErrorCustomerCardProfileVerified(String message) {
    }

    /**
     * Stores the code that the next Get Started click will send.
     */
    public void setAccessCode(String accescode){
        this.accescode = accescode;
    }

    /**
     * getStarted is assigned in onCreateView, so this setter and the one below need the view to
     * exist first.
     */
    public void setGetStartedEnabledTrue(){
        getStarted.getBackground().setAlpha(255);
        getStarted.setEnabled(true);
    }

    public void setGetStartedEnabledFalse(){
        getStarted.getBackground().setAlpha(120);
        getStarted.setEnabled(false);
    }
}

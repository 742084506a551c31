/*
 * Full-screen form where the user types a new access code into a row of single-character cells and
 * submits it. The cells come from an AddAccessCodesListAdapter. It pushes the joined code in
 * through setAccescode and toggles the submit button through the two enable methods as cells fill
 * or empty. Submitting sends the code through the customer manager. If a code comes back, its ID
 * is saved and RESULT_OK is set before the screen closes; on an error the screen stays open and
 * shows the error text in an alert.
 */
package com.lorlalin.core.features.accesscode;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.ActivityUtils;
import com.lorlalin.core.utils.Utils;

public class AddAccessCodeActivity extends BaseActivity implements View.OnClickListener, AlertFragment.OnClickListener {

    private Button getStarted;

    /**
     * Starts empty. The adapter replaces it only once at least five cells are filled.
     */
    private String accescode;

    public static final int REQUEST_CODE_ADD_ACCESS_CODE = 444;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flag are set before super.onCreate and
        // setContentView, because a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        ActivityUtils.setPortraitOrientationForTransfluentActivity(this);

        setContentView(R.layout.activity_add_access_code);

        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the layout extend under the status
        // bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        init();
    }

    @Override
    public String getTrackableName() {
        return null;
    }


    private void init() {

        getSupportActionBar().hide();

        accescode = "";

        getStarted = (Button) findViewById(R.id.btn_get_started);
        // An alpha of 120 out of 255 shows the button dimmed until every cell is filled.
        getStarted.getBackground().setAlpha(120);
        getStarted.setOnClickListener(this);

        RelativeLayout backBtnLayout = (RelativeLayout) findViewById(R.id.back_btn);
        backBtnLayout.setVisibility(View.VISIBLE);
        backBtnLayout.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AddAccessCodeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView addAccessCodeRecyclerView = (RecyclerView) findViewById(R.id.add_access_code_recycler_view);
        // A null fragment and false make the adapter call back into this activity.
        AddAccessCodesListAdapter addAccessCodesListAdapter = new AddAccessCodesListAdapter(AddAccessCodeActivity.this, null, false);
        addAccessCodeRecyclerView.setAdapter(addAccessCodesListAdapter);
        addAccessCodeRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.btn_get_started) {

            Utils.showProgressDialog(this);

            getCustomerManager().addAccessCode(accescode, new ExecutionStateListener<AccessCode>() {
                @Override
                public void onResponseReceive(@NonNull final RequestContext context, @NonNull final Response<AccessCode> response) {
                    Utils.hideProgressDialog(AddAccessCodeActivity.this);
                    // Any result closes the screen, but RESULT_OK and the saved ID need a non-null
                    // returned code.
                    if (response.hasResult()) {

                        AccessCode accessCode = response.getResult();
                        if (accessCode != null) {
                            Utils.saveAccessCodeID(AddAccessCodeActivity.this, String.valueOf(accessCode.getId()));
                            setResult(RESULT_OK);
                        }

                        finish();
                    } else {
                        // On an error the activity stays open, so the code can be edited and sent
                        // again.
                        AlertFragment.newInstance(response.getError().getLocalizedMessage())
                                .show(AddAccessCodeActivity.this);
                    }
                }
            });
        }
    }

    public void setAccescode(String accescode) {
        this.accescode = accescode;
    }

    /**
     * Full alpha and the enabled state go together. The adapter calls this when every cell holds a
     * character.
     */
    public void setGetStartedEnabledTrue() {
        getStarted.getBackground().setAlpha(255);
        getStarted.setEnabled(true);
    }

    public void setGetStartedEnabledFalse() {
        getStarted.getBackground().setAlpha(120);
        getStarted.setEnabled(false);

    }

    /**
     * Alert button presses are only logged.
     */
    @Override
    public void onClick(AlertFragment alertFragment, DialogInterface dialogInterface, int selectedOption) {
        Log.e("positive", "positive");
    }
}

/*
 * Builds a title, a multi-line text box and an OK button in code, and OK calls sendFeedback.
 * sendFeedback trims the text and posts it through the customer manager. The postFeedback overload
 * it uses depends on whether the intent carries an order id. On success it shows a toast and
 * closes the screen.
 */
package com.lorlalin.core.old.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.Button;
import com.lorlalin.core.utils.ui.widgets.EditText;
import com.lorlalin.core.utils.ui.widgets.TextView;

/**
 * Sends the customer's feedback about the restaurant ("RESTAURANT_ID"), for one order when
 * "TABLE_ORDER_ID" is given.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText mFeedbackEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 16 dp in pixels, e.g. 16 * 3.0 = 48 px at a density of 3.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(20f);
        title.setText(R.string.label_mi_feedback);
        content.addView(title);

        mFeedbackEdit = new EditText(this);
        // Without this an EditText centres its text vertically, so the first line would sit in the
        // middle of the five-line box.
        mFeedbackEdit.setGravity(Gravity.TOP | Gravity.START);
        mFeedbackEdit.setMinLines(5);
        content.addView(mFeedbackEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        content.addView(send);
        setContentView(content);
    }

    /**
     * Blank feedback is not sent. The screen closes once the feedback is accepted.
     */
    private void sendFeedback() {
        // Trimming makes whitespace-only text count as blank, e.g. "   " becomes "". Null text is
        // treated the same way.
        String feedback = mFeedbackEdit.getText() != null ? mFeedbackEdit.getText().toString().trim() : "";
        Customer customer = getCustomerManager().getCustomer();
        // Without a customer nothing is sent either, and in both cases no message is shown.
        if (TextUtils.isEmpty(feedback) || customer == null) {
            return;
        }
        // A missing RESTAURANT_ID falls back to 0, and that value is sent as it is.
        int restaurantId = getIntent().getIntExtra("RESTAURANT_ID", 0);
        RequestStateHandler<Boolean> handler = new RequestStateHandler<Boolean>(this) {
            @Override
            protected void onSuccess(Boolean sent) {
                // The toast text is the feedback label run through Utils.formatWithAppName.
                Toast.makeText(FeedbackActivity.this, Utils.formatWithAppName(FeedbackActivity.this, getString(R.string.label_mi_feedback)), Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        // hasExtra is checked instead of the value, so an order id of 0 that was passed explicitly
        // still uses the per-order overload.
        if (getIntent().hasExtra("TABLE_ORDER_ID")) {
            getCustomerManager().postFeedback(customer.getId(), getIntent().getIntExtra("TABLE_ORDER_ID", 0),
                    restaurantId, feedback, handler);
        } else {
            getCustomerManager().postFeedback(customer.getId(), restaurantId, feedback, handler);
        }
    }

    @Override
    public String getTrackableName() {
        return "Feedback";
    }
}

// Stand-in for the Zendesk Support SDK v1 (not served): shows the configured ticket subject and custom field values.
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;

/**
 * Only lists the configured subject and custom field values as text, unlike the SDK screen, which
 * takes a message and submits a ticket.
 */
public class ContactZendeskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        BaseZendeskFeedbackConfiguration configuration = ZendeskConfig.INSTANCE.getContactConfiguration();
        TextView subject = new TextView(this);
        subject.setText(configuration == null ? "" : configuration.getRequestSubject());
        layout.addView(subject);

        for (CustomField field : ZendeskConfig.INSTANCE.getCustomFields()) {
            TextView value = new TextView(this);
            value.setText(field.getValue());
            layout.addView(value);
        }
        setContentView(layout);
    }
}

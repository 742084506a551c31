// Stand-in for the Zendesk Support SDK v1 (not served): holds the settings the contact screen reads.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.CustomField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum ZendeskConfig {
    INSTANCE;

    private Identity mIdentity;
    private BaseZendeskFeedbackConfiguration mContactConfiguration;
    private List<CustomField> mCustomFields = Collections.emptyList();

    /**
     * Nothing to connect to here: the contact screen only shows what was configured.
     */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
    }

    public synchronized void setIdentity(Identity identity) {
        mIdentity = identity;
    }

    public synchronized void setContactConfiguration(BaseZendeskFeedbackConfiguration configuration) {
        mContactConfiguration = configuration;
    }

    public synchronized BaseZendeskFeedbackConfiguration getContactConfiguration() {
        return mContactConfiguration;
    }

    public synchronized void setCustomFields(List<CustomField> customFields) {
        mCustomFields = customFields == null ? Collections.<CustomField>emptyList() : new ArrayList<>(customFields);
    }

    public synchronized List<CustomField> getCustomFields() {
        return mCustomFields;
    }
}

// Stand-in for the Zendesk Support SDK v1 (not served): what the contact screen puts on a new ticket.
package com.zendesk.sdk.feedback.impl;

import java.io.Serializable;

public abstract class BaseZendeskFeedbackConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    public BaseZendeskFeedbackConfiguration() {
    }

    public abstract String getRequestSubject();
}

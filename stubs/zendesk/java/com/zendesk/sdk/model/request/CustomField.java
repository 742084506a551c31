// Stand-in for the Zendesk Support SDK v1 (not served): one ticket field value, keyed by the field id.
package com.zendesk.sdk.model.request;

public class CustomField {

    private final Long mId;
    private final String mValue;

    public CustomField(Long id, String value) {
        mId = id;
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}

// Stand-in for the Zendesk Support SDK v1 (not served): an identity made of optional name, email and external id.
package com.zendesk.sdk.model.access;

public class AnonymousIdentity implements Identity {

    private final String mName;
    private final String mEmail;
    private final String mExternalId;

    private AnonymousIdentity(Builder builder) {
        mName = builder.mName;
        mEmail = builder.mEmail;
        mExternalId = builder.mExternalId;
    }

    public static class Builder {
        private String mName;
        private String mEmail;
        private String mExternalId;

        public Builder withNameIdentifier(String name) {
            mName = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            mEmail = email;
            return this;
        }

        public Builder withExternalIdentifier(String externalId) {
            mExternalId = externalId;
            return this;
        }

        public Identity build() {
            return new AnonymousIdentity(this);
        }
    }
}

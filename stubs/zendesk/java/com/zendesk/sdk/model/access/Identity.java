// Stand-in for the Zendesk Support SDK v1 (not served): the user identity given to ZendeskConfig.
package com.zendesk.sdk.model.access;

public interface Identity {
}

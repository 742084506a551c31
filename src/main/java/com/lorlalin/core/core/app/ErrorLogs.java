/*
 * String labels naming the action that an error log entry belongs to.
 */
package com.lorlalin.core.core.app;

public interface ErrorLogs {
    //user account
    String ACTION_FB_LOGIN = "FB login";
    String ACTION_TWITTER_LOGIN = "Twitter login";
    String ACTION_OAUTH_LOGIN = "OAuth login";

    String ACTION_SERVER_EXCEPTION = "Server exception";
    String ACTION_ADD_TO_ORDER_EXCEPTION = "Add to order exception";

    String ACTION_KIOSK = "Kiosk";
}

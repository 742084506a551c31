/*
 * Contract for starting Twitter and Facebook sign-in from an activity with a request code, and for
 * turning the returned Intent into an OpenProviderAuth.
 */
package com.lorlalin.core.core.managers;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.core.api.model.OpenProviderAuth;

public interface SocialHubManager {

    void twitterSignIn(FragmentActivity fragment, int requestCode);

    void faceBookSignIn(FragmentActivity fragment, int requestCode);

    OpenProviderAuth toNetwork(Intent data);
}

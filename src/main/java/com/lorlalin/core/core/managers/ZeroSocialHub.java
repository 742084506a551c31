/*
 * No-op SocialHubManager: both sign-in methods do nothing and toNetwork returns null, so callers
 * receive a null OpenProviderAuth.
 */
package com.lorlalin.core.core.managers;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.core.api.model.OpenProviderAuth;

public class ZeroSocialHub implements SocialHubManager {
    @Override
    public void twitterSignIn(FragmentActivity fragment, int requestCode) {}

    @Override
    public void faceBookSignIn(FragmentActivity fragment, int requestCode) {}

    @Override
    public OpenProviderAuth toNetwork(Intent data) {return null;}
}

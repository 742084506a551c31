/*
 * Collects the SDK settings: the application context, the customer app config, a logger, extra
 * settings and an optional external pay manager class name. Instances can only be made through the
 * nested Builder, which rejects a null context, app config or logger when they are passed to its
 * methods. build applies the night-mode choice and copies the builder's values into a new config.
 */
package com.lorlalin.core.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.lorlalin.core.core.managers.ExternalPayManager;

public class ZenbelioConfig {
    final Context mContext;

    final CustomerAppConfig mCustomerAppConfig;
    final Logger mLogger;
    final Bundle mExtraAppSettings;
    private MGNSettings mAssetSettings;
    private String mExternalPayManagerClass;


    private ZenbelioConfig(Context context, CustomerAppConfig customerappconfig, Logger logger, Bundle extraAppSettings, String externalPayManagerClass) {
        mContext = context;
        mCustomerAppConfig = customerappconfig;
        mLogger = logger;
        mExtraAppSettings = extraAppSettings;
        mExternalPayManagerClass = externalPayManagerClass;
    }
    @NonNull public Bundle getExtraAppSettings () {
        // Returns a fresh empty Bundle when no extras were set, so callers never get null, but
        // changes made to that Bundle are not kept.
        return mExtraAppSettings != null ? mExtraAppSettings : new Bundle();
    }

    @Nullable public String getExternalPayManagerClass() {
        // Null when setExternalPayManager was never called.
        return mExternalPayManagerClass;
    }

    public static class Builder {

        private final Context mContext;
        private CustomerAppConfig mAppConfig;
        private Logger mLogger;
        private Bundle mExtraAppSettings;
        private String mExternalPayManagerClass;
        private boolean isDarkThemeSupported = false;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Stores the application context, so the config does not keep a reference to an
            // activity passed in, such as MGNSampleSDKActivity.
            this.mContext = context.getApplicationContext();
        }

        public Builder appConfig(CustomerAppConfig customerAppConfig) {
            if (customerAppConfig == null) {
                throw new IllegalArgumentException("CustomerAppConfig must not be null.");
            }
            this.mAppConfig = customerAppConfig;
            return this;
        }
        public Builder logger(Logger logger) {
            if (logger == null) {
                throw new IllegalArgumentException("Logger must not be null.");
            }
            this.mLogger = logger;
            return this;
        }
        public Builder setExtraAppSettings(Bundle extraAppSettings) {
            this.mExtraAppSettings = extraAppSettings;
            return this;
        }
        public Builder setExternalPayManager(@NonNull Class<? extends ExternalPayManager> externalPayManagerClass) {
            // Only the class name is kept, not the Class object.
            this.mExternalPayManagerClass = externalPayManagerClass.getName();
            return this;
        }

        public Builder setDarkThemeSupportEnabled(boolean darkThemeSupport) {
            this.isDarkThemeSupported = darkThemeSupport;
            return this;
        }

        public ZenbelioConfig build() {
            // Unless dark theme support was enabled, every call to build sets the process-wide
            // AppCompat default night mode to off; when it is enabled, the current mode is left
            // unchanged.
            if(!isDarkThemeSupported){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            // build does not check that appConfig or logger was called, so either can be null in
            // the resulting config.
            return new ZenbelioConfig(mContext, mAppConfig, mLogger, mExtraAppSettings, mExternalPayManagerClass);
        }
    }
}

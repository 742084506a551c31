package com.lorlalin.core.sdk;

import android.os.Bundle;

import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.TacitApp;

import stubs.pinpad.PinPadActivity;

/**
 * A kiosk app's TacitApp, named by its manifest meta-data "com.lorlalin.core.tacitApp": kiosk mode on, the clover
 * preset that hands table checks to the PIN pad, and the restaurant list as the screen the kiosk starts and returns to.
 */
public class MGNSampleKioskApp extends TacitApp {

    @Override
    protected void applyExtraSettings(Bundle out) {
        super.applyExtraSettings(out);
        out.putBoolean(Settings.SettingNames.KioskMode, true);
        out.putString(Settings.SettingNames.AdminParamPreset, "clover");
    }

    @Override
    public Class<?> getKioskFirstScreen() {
        return getLandingActivityClass();
    }

    @Override
    public Class<?> getKioskPaymentDevice() {
        return PinPadActivity.class;
    }

    @Override
    public String getKioskPaymentDeviceTableOrderToPay() {
        return "amount_to_pay";
    }

    @Override
    public String getKioskPaymentDeviceTableOrderTableOrder() {
        return "table_order";
    }
}

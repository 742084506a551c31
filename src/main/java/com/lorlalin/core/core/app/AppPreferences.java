/*
 * Declares the contract for the app's persisted user settings, offered both as typed getter and
 * setter pairs and as the raw SharedPreferences returned by getPrefs. Callers read and write
 * survey, SMS, email and location opt-ins, the language mode and session, the restaurant search
 * radius, printer details and a locked restaurant id. registerOnSharedPreferenceChangeListener
 * lets them react when a stored key changes.
 */
package com.lorlalin.core.core.app;

import android.content.SharedPreferences;
import android.util.Pair;

import com.lorlalin.core.core.view.ProgressBehaviour;
import com.lorlalin.core.core.view.SpinnerBindingBehaviour;

import java.util.Set;

public interface AppPreferences {
    void init();
    SharedPreferences getPrefs();
    boolean isAskedLandingLocationPermission();
    void setAskedLandingLocationPermission(boolean askedPermission);
    boolean isCustomerSurveysOn();
    void setCustomerSurveysOn(boolean customerSurveysOn);
    boolean isUserReadCurbsideManual();
    void setUserReadCurbsideManual(boolean userReadCurbsideManual);
    boolean isEmailReceivingOn();
    void setRecieveSms(boolean mReceiveSms);
    boolean isSmsReceivingOn();
    void setRecieveEmail(boolean mReceiveEmail);
    Set<String> getCurbside();
    void setCurbside(Set<String> curbside);
    boolean isCardRequested();
    void setCardIsRequested(boolean cardIsRequested);
    /**
     * The pair holds the location id first and the date string second, in the same order as the
     * arguments of setLastOrderedLocation.
     */
    Pair<Integer, String> getLastOrderedLocation();
    void setLastOrderedLocation(int locationId, String date);
    int getLanguageMode();
    /**
     * Takes one of the Language.LANGUAGE_MODE_* values (0, 1 or 2); the session setter below takes
     * a LANGUAGE_SESSION_* value (0 or 1).
     */
    void setLanguageMode(@Language.Mode int mLanguageMode);
    int getLanguageSession();
    void setLanguageSession(@Language.Session int languageSession);

    ProgressBehaviour getProgressBehaviour();

    boolean isUseLocToFindRestaurantsOn();
    void setUseLocToFindRestaurantsOn(boolean useLocToFindRestaurantsOn);

    boolean isFindRestaurantsInRadiusEnabled();
    void setFindRestaurantsInRadiusEnabled(boolean findRestaurantsInRadiusEnabled);

    int getFindRestaurantsRadius();
    void setFindRestaurantsRadius(int findRestaurantsRadius);

    SpinnerBindingBehaviour getSpinnerBindingBehaviour();

    String getPrinterName();
    void setPrinterName(String printerName);

    String getPrinterAddress();
    void setPrinterAddress(String printerAddress);

    boolean isDietaryFilterOn();

    void setDietaryFilterOn(boolean dietaryFilterOn);

    boolean canLockRestaurant();

    int getLockedRestaurantId();

    void setLockedRestaurantId(int restaurantId);

    void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);
}

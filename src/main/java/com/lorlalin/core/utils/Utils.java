/*
 * Static helpers for the restaurant-ordering screens. They format prices, dates, card numbers and
 * phone numbers, parse the server's "/Date(epoch±hhmm)/" and "PT..H..M" strings, compare and price
 * order items, and read or write SharedPreferences. They also show alerts, keyboards, animations
 * and system intents. Date helpers take a TimeZone, usually the restaurant's, so results follow
 * that zone rather than the device's wherever one is passed. Shared mutable state lives in the
 * static fields mBarColor, mBrandActiveColor, prefs and savedObject. The first two mirror stored
 * brand colors and the last mirrors a stored order item; each pair is kept in step only through
 * its matching save and set methods.
 */
package com.lorlalin.core.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.NetworkUtils;
import com.lorlalin.core.BuildConfig;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.AppVer;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.CheckPayment;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerFact;
import com.lorlalin.core.core.api.model.CustomerMembership;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.DistanceCalcResult;
import com.lorlalin.core.core.api.model.DistanceCalcResultKt;
import com.lorlalin.core.core.api.model.Favorite;
import com.lorlalin.core.core.api.model.GeoLocationCoordinate;
import com.lorlalin.core.core.api.model.GiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyAndGiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyProgram;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Progress;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.ServiceCharge;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableCheckTax;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.api.model.TravelMode;
import com.lorlalin.core.core.api.model.Triggers;
import com.lorlalin.core.core.api.model.Unavailability;
import com.lorlalin.core.core.api.requests.SignUpCustomerWithLoyalityRequest;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.errors.AccountUpdatedError;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.controllers.AppVerController;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.PostDialogFragment;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Consts to reach its constants, such as DAYS_OF_WEEK used by getDayOfWeek. Every
 * member is static, so callers use the class without creating an instance.
 */
@SuppressWarnings("unused")
public class Utils implements Consts {

    private static final String TAG = Utils.class.getSimpleName();

    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+");
    /**
     * Name of the SharedPreferences file that holds the last card-balance update time, written by
     * both saveLastCardBalanceUpdateTime overloads and read by getLastCardBalanceUpdateTime.
     */
    public static final String PREFS_LAST_CACHE_CARD_BALANCE = "card_update_time";

    /**
     * File names (PREFS_*) and keys (KEY_*) for the save/get pairs below. A setter and its getter
     * must use the same file and key: saveSelectedBrandBar writes KEY_BRAND_BAR_COLOR into the
     * PREFS_SELECTED_BRAND_BAR_COLOR file, and getSelectedBrandBarColor reads it back from there.
     */
    private static final String APP_FIRST_TIME = "app_first_time";
    /**
     * Placeholder that formatWithAppName replaces inside a source string with the app label.
     */
    private static final String APP_NAME_TAG = "(#app_name#)";
    private static final String KEY_ACCURACY = "LOCATION_ACCURACY";
    private static final String KEY_BRAND_ACTIVE_COLOR = "active";
    private static final String KEY_BRAND_BAR_COLOR = "bar_color";
    /**
     * Used as a prefix, with the group id appended, so each group gets its own timestamp entry
     * inside the PREFS_LAST_CACHE_MODIFIED file.
     */
    private static final String KEY_CACHE_MODIFIED = "cache_mod_time";
    private static final String KEY_LAT = "LAT";
    private static final String KEY_LON = "LON";
    /**
     * Also a prefix, with the restaurant id appended. It shares the PREFS_LAST_CACHE_MODIFIED file
     * with KEY_CACHE_MODIFIED, and the different prefix keeps menu and group timestamps apart.
     */
    private static final String KEY_MENU_CACHE_MODIFIED = "menu_cache_modified";
    private static final String KEY_PAYMENT_PROGRAMS = "key_payment_programs";
    private static final String KEY_SAMPLE_RESTAURANT = "sample_restaurant";
    private static final String PREFS_ACCESS_CODE = "PREFS_ACCESS_CODE";
    private static final String PREFS_LAST_CACHE_MODIFIED = "cache_modified";
    private static final String PREFS_LOCATION = "LOCATION";
    private static final String PREFS_PAYMENT_PROGRAMS = "payment_programs";
    private static final String PREFS_SAMPLE_RESTAURANT = "sample_restaurant";
    private static final String PREFS_SELECTED_BRAND_ACTIVE_COLOR = "active_color";
    private static final String PREFS_SELECTED_BRAND_BAR_COLOR = "bar_color";

    /**
     * Link span that keeps URLSpan's click behaviour and colour but draws no underline.
     * stripUnderlines swaps it in for every URLSpan in a TextView.
     */
    @SuppressLint("ParcelCreator")
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Must run after super.updateDrawState, which turns the underline on; reversing the
            // order would leave links underlined.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Each formatter is wrapped in a ThreadLocal because SimpleDateFormat keeps mutable state and
     * must not be shared across threads. Pattern "Z" prints the zone offset as +hhmm or -hhmm, the
     * suffix that formatDate appends after the epoch value.
     */
    private static final ThreadLocal<SimpleDateFormat> TIMEZONE_FORMATER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("Z", Locale.US);
        }
    };

    /**
     * Writes a time of day as "PT", two-digit hours, "H", two-digit minutes, "M". For example,
     * 9:05 becomes "PT09H05M", which parseTime reads back because Integer.parseInt accepts the
     * leading zeros.
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMATER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("'PT'HH'H'mm'M'", Locale.US);
        }
    };

    /**
     * Hours-only form of the same notation; 9:05 becomes "PT09H".
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMATER2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("'PT'HH'H'", Locale.US);
        }
    };

    /**
     * Minutes-only form; 9:05 becomes "PT05M".
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMATER3 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("'PT'mm'M'", Locale.US);
        }
    };

    /**
     * Compared with Locale.getLanguage() in isDeviceLanguageFrench, which returns two-letter codes
     * like these.
     */
    public static final String DEVICE_LANGUAGE_FRENCH = "fr";
    public static final String DEVICE_LANGUAGE_ENGLISH = "en";

    /**
     * One Gson instance shared by the distance-result cache and the saved order item; Gson
     * instances can be reused across calls and threads. Several other methods create a fresh Gson
     * each time instead.
     */
    private static Gson gson = new GsonBuilder()
            .create();

    /**
     * Installs a default SSL socket factory that validates server certificates
     * against the platform trust store.
     */
    public static void trustAllHosts() {
        // Passing null key and trust managers makes the context fall back to the platform
        // defaults. The factory becomes the process-wide default for every later
        // HttpsURLConnection. Any failure is only printed, leaving the previous default factory in
        // place.
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the maps directions URL for the restaurant's coordinates. It does nothing when the
     * restaurant has no geo coordinate, and throws ActivityNotFoundException if no app can view
     * the URL.
     */
    public static void navigateToRestaurant(Activity activity, Restaurant restaurant) {
        final GeoLocationCoordinate geoCoordinate = restaurant.getGeoCoordinate();
        if (geoCoordinate != null) {
            // Double.toString always uses a dot as the decimal separator whatever the device
            // locale, which keeps the daddr parameter parseable; String.format with %f could emit
            // a comma.
            Uri vrUri = Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s",
                    Double.toString(geoCoordinate.getLatitude()),
                    Double.toString(geoCoordinate.getLongitude())));
            Intent intent = new Intent(Intent.ACTION_VIEW, vrUri);
            activity.startActivity(intent);
        }
    }

    /**
     * Prefers the code held by the OrderServiceManager for this restaurant. Only when that is null
     * or empty does it fall back to the customer's stored membership for the restaurant id, and it
     * returns null if neither source has one.
     */
    public static String getMembershipCode(Customer currentCustomer, Restaurant restaurant, OrderServiceManager orderServiceManager) {
        String result = orderServiceManager.getMembershipCode(restaurant);
        if (!android.text.TextUtils.isEmpty(result)) {
            return result;
        }
        final CustomerMembership customerMembership = findCustomerMembership(currentCustomer, restaurant.getId());
        if (customerMembership != null) {
            return customerMembership.getMembershipCode();
        }
        return null;
    }

    /**
     * Returns the first membership whose restaurant id matches, or null when the customer has no
     * membership list or none match.
     */
    public static CustomerMembership findCustomerMembership(Customer currentCustomer, long restaurantId) {
        final List<CustomerMembership> customerMemberships = currentCustomer.getCustomerMemberships();
        if (customerMemberships != null) {
            for (CustomerMembership cm : customerMemberships) {
                if (cm.getRestaurantId() == restaurantId) {
                    return cm;
                }
            }
        }
        return null;
    }

    /**
     * Classifies a card by its leading digits, and the order of the checks decides overlaps.
     * "34"/"37" are tested before the "3x" Diners prefixes and "35" before them too. For example
     * "371..." gives "American Express", "352..." gives "JCB", "301..." gives "Diners Club", and
     * anything not matched gives "Unknown".
     */
    public static String getCardType(String creditCardNumber) {
        if (TextUtils.hasAnyPrefix(creditCardNumber, "34", "37")) {
            return "American Express";
        } else if (TextUtils.hasAnyPrefix(creditCardNumber, "60", "62", "64", "65")) {
            return "Discover";
        } else if (TextUtils.hasAnyPrefix(creditCardNumber, "35")) {
            return "JCB";
        } else if (TextUtils.hasAnyPrefix(creditCardNumber, "30", "36", "38", "39")) {
            return "Diners Club";
        } else if (TextUtils.hasAnyPrefix(creditCardNumber, "4")) {
            return "Visa";
        } else if (TextUtils.hasAnyPrefix(creditCardNumber, "5")) {
            return "MasterCard";
        } else {
            return "Unknown";
        }
    }

    /**
     * Uses the object's hashCode as an int id and returns 0 for null. Two distinct objects can
     * share a hash code, so the value is not guaranteed unique.
     */
    public static int getId(Object object) {
        return object == null ? 0 : object.hashCode();
    }

    /**
     * Builds a phrase naming the missing profile fields, or returns null when nothing required is
     * missing. Email is always required; phone and delivery address only when their flags are set.
     * With all three missing the result is part_a_phone_number, ", ", part_email, " ", part_and, "
     * ", part_delivery_address. With only email missing it is part_an, " ", part_email.
     */
    public static String formatProfileRequirements(Context context, Customer customer, boolean requirePhone, boolean requireDeliveryAddress) {
        final boolean missingEmail = android.text.TextUtils.isEmpty(customer.getEmail());
        final boolean missingPhone = requirePhone && android.text.TextUtils.isEmpty(customer.getPhone());
        final boolean missingAddress = requireDeliveryAddress && customer.getDeliveryAddresses().isEmpty();
        if (!missingEmail && !missingPhone && !missingAddress) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        if (missingPhone) {
            result.append(context.getString(R.string.part_a_phone_number));
        }
        if (missingEmail) {
            // When something precedes the email, the separator depends on what follows: a comma if
            // the address will still be appended after the email, otherwise " and ", since the
            // email is then the last item.
            if (result.length() > 0) {
                if (missingAddress) {
                    result.append(", ");
                } else {
                    result.append(' ').append(context.getString(R.string.part_and)).append(' ');
                }
            } else {
                result.append(context.getString(R.string.part_an)).append(' ');
            }
            result.append(context.getString(R.string.part_email));
        }
        if (missingAddress) {
            if (result.length() > 0) {
                result.append(' ').append(context.getString(R.string.part_and)).append(' ');
            } else {
                result.append(context.getString(R.string.part_a)).append(' ');
            }
            result.append(context.getString(R.string.part_delivery_address));
        }
        return result.toString();
    }

    /**
     * Returns a new list holding only items whose paid flag is false, in their original order; the
     * input list is not modified.
     */
    public static ArrayList<OrderMenuItem> filterNotPaidItems(List<OrderMenuItem> items) {
        ArrayList<OrderMenuItem> list = new ArrayList<>();
        for (OrderMenuItem item : items) {
            if (!item.getPaidFlag()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Tries the YouTube app scheme first. If starting that activity throws, for example because
     * the app is missing, it retries with the web watch URL, and a failure there is only printed.
     */
    public static void showYouTubeVideo(Activity context, String id) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id)));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds the URL of the video's first thumbnail frame from the video id.
     */
    public static String getYouTubeVideoThumbnail(String id) {
        return String.format("http://img.youtube.com/vi/%s/0.jpg", id);
    }

    /**
     * Looks up the weekday of the moment exactly 24 hours before now, in the restaurant's zone.
     */
    public static String getPrevDayOfWeek(Restaurant restaurant) {
        return getDayOfWeek(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS), restaurant);
    }

    public static String getCurrentDayOfWeek(Restaurant restaurant) {
        return getDayOfWeek(new Date(), restaurant);
    }

    public static String getDayOfWeek(Date date, Restaurant restaurant) {
        return getDayOfWeek(date, restaurant.getTimeZone());
    }

    /**
     * Reads DAY_OF_WEEK in the given zone and maps it to DAYS_OF_WEEK, which is indexed from
     * Sunday at 0 through Saturday at 6. setFirstDayOfWeek does not change DAY_OF_WEEK values, and
     * since DAY_OF_WEEK is always between SUNDAY and SATURDAY the default branch is not reached.
     */
    @NonNull
    public static String getDayOfWeek(Date date, TimeZone timeZone) {
        @SuppressLint("SimpleDateFormat")
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(timeZone);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTime(date);
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return DAYS_OF_WEEK[0];
            case Calendar.MONDAY:
                return DAYS_OF_WEEK[1];
            case Calendar.TUESDAY:
                return DAYS_OF_WEEK[2];
            case Calendar.WEDNESDAY:
                return DAYS_OF_WEEK[3];
            case Calendar.THURSDAY:
                return DAYS_OF_WEEK[4];
            case Calendar.FRIDAY:
                return DAYS_OF_WEEK[5];
            case Calendar.SATURDAY:
                return DAYS_OF_WEEK[6];
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Inverse mapping from English day names to Calendar constants. The match is case-sensitive,
     * so "monday" returns 0, which is not a valid Calendar day. A null name throws
     * NullPointerException from the string switch.
     */
    public static int getDayOfWeek(String dayOfWeek) {
        switch (dayOfWeek) {
            case "Sunday":
                return Calendar.SUNDAY;
            case "Monday":
                return Calendar.MONDAY;
            case "Tuesday":
                return Calendar.TUESDAY;
            case "Wednesday":
                return Calendar.WEDNESDAY;
            case "Thursday":
                return Calendar.THURSDAY;
            case "Friday":
                return Calendar.FRIDAY;
            case "Saturday":
                return Calendar.SATURDAY;
            default:
                return 0;
        }
    }

    /**
     * Counts days from today, in the given zone, forward to the named weekday; today itself gives
     * 0. For example, today Friday (6) and target "Monday" (2) gives 2 - 6 = -4, and adding 7
     * gives 3. An unrecognized name maps to 0 and so yields 7 minus today's number.
     */
    public static int getNumberOfDayToNextDayOfWeek(String dayOfWeek, TimeZone timeZone) {
        final int dayOfWeekInt = getDayOfWeek(dayOfWeek);
        // get now
        final Calendar now = Calendar.getInstance();
        now.setTimeZone(timeZone);
        now.setFirstDayOfWeek(Calendar.SUNDAY);
        final int todayDayOfWeek = now.get(Calendar.DAY_OF_WEEK); // today
        // determine num of day to next day of week
        int daysToAdd = dayOfWeekInt - todayDayOfWeek;
        if (daysToAdd < 0) {
            daysToAdd = daysToAdd + 7;
        }
        return daysToAdd;
    }

    /**
     * The day count is measured from the current day in timeZone, not from date, and is then added
     * to date. Passing a date other than today can therefore land on a different weekday than the
     * one named.
     */
    public static Date getDateOfNextDayOfWeek(Date date, TimeZone timeZone, String dayOfWeek) {
        // check if day of week matching, include today in counting
        // determine num of day to next day of week
        final int daysToAdd = getNumberOfDayToNextDayOfWeek(dayOfWeek, timeZone);
        // get a calendar object on that next day of week
        final Calendar nextDateWithDayOfWeek = Calendar.getInstance();
        nextDateWithDayOfWeek.setTimeZone(timeZone);
        nextDateWithDayOfWeek.setTime(date);
        nextDateWithDayOfWeek.add(Calendar.DATE, daysToAdd);
        return nextDateWithDayOfWeek.getTime();
    }

    public static Date getDateOfNextDayOfWeekIgnoreToday(Date date, TimeZone timeZone, String dayOfWeek) {
        // check if day of week matching, exclude today from counting
        // determine num of day to next day of week
        int daysToAdd = getNumberOfDayToNextDayOfWeek(dayOfWeek, timeZone);
        // Turns a same-day match into a full week ahead, so today is never returned.
        if (daysToAdd == 0) {
            daysToAdd = 7;
        }
        // get a calendar object on that next day of week
        final Calendar nextDateWithDayOfWeek = Calendar.getInstance();
        nextDateWithDayOfWeek.setTimeZone(timeZone);
        nextDateWithDayOfWeek.setTime(date);
        nextDateWithDayOfWeek.add(Calendar.DATE, daysToAdd);
        return nextDateWithDayOfWeek.getTime();
    }

    /**
     * Returns the whole hours between now and selectedDate moved forward by the day count. Integer
     * division truncates toward zero, so a gap of 1.9 hours gives 1, and a target earlier than now
     * gives zero or a negative value.
     */
    public static int getTimeGapInHoursToNextDayOfWeek(TimeZone timeZone, Date selectedDate, String dayOfWeekSelected) {
        final int daysToAdd = getNumberOfDayToNextDayOfWeek(dayOfWeekSelected, timeZone);
        // now
        final Calendar now = Calendar.getInstance();
        now.setTimeZone(timeZone);
        // next day of week
        final Calendar nextDateWithDayOfWeek = Calendar.getInstance();
        nextDateWithDayOfWeek.setTimeZone(timeZone);
        nextDateWithDayOfWeek.setTime(selectedDate);
        nextDateWithDayOfWeek.add(Calendar.DATE, daysToAdd);
        // calculate hours to date selected
        return (int) ((nextDateWithDayOfWeek.getTimeInMillis() - now.getTimeInMillis()) / DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * Reads the minute field of date as seen in the restaurant's time zone.
     */
    public static int getRestaurantMinutes(Restaurant currentRestaurant, Date date) {
        final Calendar restaurantCalendar = new GregorianCalendar(currentRestaurant.getTimeZone());
        restaurantCalendar.setTime(date);
        return restaurantCalendar.get(Calendar.MINUTE);
    }

    /**
     * Reads the 0 to 23 hour of date as seen in the restaurant's time zone.
     */
    public static int getRestaurantHours(Restaurant currentRestaurant, Date date) {
        final Calendar restaurantCalendar = new GregorianCalendar(currentRestaurant.getTimeZone());
        restaurantCalendar.setTime(date);
        return restaurantCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Starts from the current instant in the restaurant's zone, so the result is today's
     * restaurant date at hours:minutes with seconds and milliseconds cleared. Out-of-range values
     * roll over through the lenient Calendar, for example 25 hours lands at 1 AM the next day.
     */
    public static Date getRestaurantDate(Restaurant currentRestaurant, int hours, int minutes) {
        final Calendar restaurantCalendar = new GregorianCalendar(currentRestaurant.getTimeZone());
        restaurantCalendar.set(Calendar.HOUR_OF_DAY, hours);
        restaurantCalendar.set(Calendar.MINUTE, minutes);
        restaurantCalendar.set(Calendar.SECOND, 0);
        restaurantCalendar.set(Calendar.MILLISECOND, 0);
        return restaurantCalendar.getTime();
    }

    /**
     * Uses the current hour in the restaurant's zone, so hours 0 to 5 return false and 6 to 23
     * return true.
     */
    public static boolean isAfter6AM(Restaurant currentRestaurant) {
        final Calendar restaurantCalendar = new GregorianCalendar(currentRestaurant.getTimeZone());
        final int hours = restaurantCalendar.get(Calendar.HOUR_OF_DAY);
        return !(hours < 6); // 12-6 AM
    }

    // parses values like "PT10H30M", where "H" marks hours and "M" minutes
    public static Date parseTime(TimeZone timeZone, String v) {
        // A null or empty value returns null.
        if (isEmpty(v)) {
            return null;
        }
        String hours = null;
        String minutes = null;

        try {
            // A value without "PT" leaves split with a single element, so index 1 throws and the
            // catch returns null. An order like "PT30M10H" fails the same way on split[1].
            // Hours-only "PT10H" and minutes-only "PT45M" leave the other part null, which becomes
            // 0. Non-numeric parts pass this try but then throw NumberFormatException from
            // Integer.parseInt below.
            String timeproto = v.split("PT")[1];
            if (timeproto.contains("M") && timeproto.contains("H")) {
                String[] split = timeproto.split("H");
                hours = split[0];
                minutes = split[1].split("M")[0];
            } else if (timeproto.contains("H")) {
                hours = timeproto.split("H")[0];
            } else if (timeproto.contains("M")) {
                minutes = timeproto.split("M")[0];
            }
        } catch (Exception e) {
            return null;
        }

        // The calendar starts at the current instant in timeZone, so the result is today's date in
        // that zone at the parsed time.
        final Calendar restaurantCalendar = new GregorianCalendar(timeZone);
        restaurantCalendar.set(Calendar.HOUR_OF_DAY, hours == null ? 0 : Integer.parseInt(hours));
        restaurantCalendar.set(Calendar.MINUTE, minutes == null ? 0 : Integer.parseInt(minutes));
        restaurantCalendar.set(Calendar.SECOND, 0);
        restaurantCalendar.set(Calendar.MILLISECOND, 0);
        return restaurantCalendar.getTime();
    }

    /**
     * Same parsing as the other parseTime overload, but the result keeps the calendar date of
     * restaurantDate, read in timeZone, instead of today.
     */
    public static Date parseTime(Date restaurantDate, TimeZone timeZone, String v) {
        if (isEmpty(v)) {
            return null;
        }
        String hours = null;
        String minutes = null;

        try {
            String timeproto = v.split("PT")[1];
            if (timeproto.contains("M") && timeproto.contains("H")) {
                String[] split = timeproto.split("H");
                hours = split[0];
                minutes = split[1].split("M")[0];
            } else if (timeproto.contains("H")) {
                hours = timeproto.split("H")[0];
            } else if (timeproto.contains("M")) {
                minutes = timeproto.split("M")[0];
            }
        } catch (Exception e) {
            return null;
        }

        final Calendar calendar = new GregorianCalendar(timeZone);
        calendar.setTime(restaurantDate);
        calendar.set(Calendar.HOUR_OF_DAY, hours == null ? 0 : Integer.parseInt(hours));
        calendar.set(Calendar.MINUTE, minutes == null ? 0 : Integer.parseInt(minutes));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * True for null or zero length; whitespace-only text counts as non-empty.
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Opaque ARGB white and black used for the pixels of encodeAsBitmap.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * Encodes the contents into a barcode bitmap. A UTF-8 character set hint is passed
     * when the contents contain characters above 0xFF.
     *
     * @param contents      - the data to be encoded.
     * @param format        - the {@link BarcodeFormat} of the barcode to be generated.
     * @param viewWidthPx   - requested width in pixels.
     * @param viewHeightPx  - requested height in pixels.
     */
    public static Bitmap encodeAsBitmap(String contents,
                                        BarcodeFormat format,
                                        int viewWidthPx,
                                        int viewHeightPx)
            throws WriterException {
        // Null contents return null, and so does a format that MultiFormatWriter rejects with
        // IllegalArgumentException. A WriterException raised while encoding still propagates to
        // the caller.
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, viewWidthPx, viewHeightPx, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        // The bitmap is sized from the matrix ZXing returns, not from the requested width and
        // height. Pixels are filled row by row, y * width + x, and set in one call.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as any char is above 0xFF, and null otherwise, so encodeAsBitmap
     * passes no character-set hint for content that fits in one byte per char.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * "HH:mm" gives 24-hour time such as 14:05; "hh:mm a" gives 12-hour time with an AM/PM marker
     * such as 02:05 PM.
     */
    @NotNull
    private static String getTimePattern(boolean is24HoursFormat) {
        return is24HoursFormat ? "HH:mm" : "hh:mm a";
    }

    /**
     * Uses the thread's TIME_FORMATER in the JVM default time zone, for example 10:30 becomes
     * "PT10H30M".
     */
    public static String formatScheduleTime(Date v) {
        return TIME_FORMATER.get().format(v);
    }

    /**
     * Drops decimals for whole amounts, so 5.0 gives "$5" while 5.5 gives "$5.50".
     */
    public static String formatShortPrice(double price) {
        return "$" + formatPrice(price, false);
    }

    // keep 2 decimal points
    public static String formatBillPrice(double price) {
        // Always prints two decimals, so 5.0 gives "$5.00".
        return "$" + formatPrice(price, true);
    }

    /**
     * Same rounding and two decimals as formatBillPrice, without the "$" prefix.
     */
    public static String formatBillPrice2(double price) {
        return formatPrice(price, true);
    }

    // Keeps up to 5 decimal points
    public static String formatPriceWithoutZero(double price) {
        // Prints 2.50 as "2.5" and 3.0 as "3". DecimalFormat built from a pattern uses the default
        // locale's decimal separator.
        DecimalFormat format = new DecimalFormat("0.#####");
        return format.format(price);
    }

    /**
     * Truncates to hundred-thousandths of a dollar and shifts to tenths of a cent, then rounds any
     * remaining fraction of a cent up. For example 12.34009 gives 1234009 after floor, 1234.009
     * after dividing by 1000, 1235 after ceil, and finally 12.35. By contrast 12.340009 floors to
     * 1234000, so it stays 12.34.
     */
    public static String formatPrice(double price, boolean addZero) {
        double priceRounded = Math.floor(price * 100000) / 1000;
        // up to 1 cent need to be round up to 2 digits
        // so round up with 3 digits accuracy and round down
        // to 2 digits
        priceRounded = Math.ceil(priceRounded) / 100;
        // With addZero false, a whole amount such as 5.0 is printed as "5"; every other case uses
        // two decimals. Locale.US keeps a dot separator regardless of the device locale.
        if (!addZero && priceRounded % 1 == 0) {
            return String.format(Locale.US, "%.0f", priceRounded);
        } else {
            return String.format(Locale.US, "%.2f", priceRounded);
        }
    }

    /**
     * Whole values print without decimals, so 15 gives "15 %" and 12.5 gives "12.5 %", with a
     * space before the percent sign.
     */
    public static String formatPercent(double percent) {
        if (percent % 1 == 0) {
            return String.format(Locale.US, "%.0f %%", percent);
        } else {
            return String.format(Locale.US, "%.1f %%", percent);
        }
    }

    /**
     * Wraps epoch milliseconds in a Date and formats it the same way as the Date overload.
     */
    public static String formatDate(long timeInMilliSec) {
        return formatDate(new Date(timeInMilliSec));
    }

    /**
     * Produces "/Date(", the epoch milliseconds, the +hhmm or -hhmm offset of the JVM default zone
     * at that instant, then ")/". parseDateToCalendar reads this shape back.
     */
    public static String formatDate(Date date) {
        return String.format("/Date(%s%s)/", Long.toString(date.getTime()), TIMEZONE_FORMATER.get().format(date));
    }

    /**
     * Throws NullPointerException for null and RuntimeException for input that is not in the
     * "/Date(...)/" shape.
     */
    public static Date parseDate(String input) {
        if (input == null) {
            throw new NullPointerException();
        }
        return parseDateToCalendar(input).getTime();
    }

    /**
     * Relies on fixed positions: 6 chars of "/Date(", a 5-char offset and 2 closing chars. For
     * "/Date(123456+0100)/" the epoch is "123456" and the offset "+0100". The calendar is set to
     * that instant with zone GMT+01:00. Any shorter or differently shaped input fails and is
     * rethrown as RuntimeException.
     */
    public static Calendar parseDateToCalendar(String input) {
        if (input == null) {
            throw new NullPointerException();
        }
        try {
            String epochStr = input.substring(6, input.length() - 7);
            String timezoneStr = input.substring(input.length() - 7, input.length() - 2);
            Calendar instance = new GregorianCalendar();
            instance.setTimeZone(TimeZone.getTimeZone("GMT" + timezoneStr));
            instance.setTimeInMillis(Long.parseLong(epochStr));
            return instance;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Ignores the offset written in the string. It shifts the instant back by the zone's raw
     * offset, which excludes daylight saving, and returns the calendar in that zone. A raw offset
     * of -5 hours therefore moves the instant 5 hours later. A null zone means no shift and the
     * default zone.
     */
    public static Calendar parseDateToCalendar(String input, TimeZone timeZone) {
        if (input == null) {
            throw new NullPointerException();
        }
        try {
            String epochStr = input.substring(6, input.length() - 7);
            Calendar instance = (timeZone != null ? new GregorianCalendar(timeZone) : new GregorianCalendar());
            int offset = (timeZone != null ? timeZone.getRawOffset() : 0);
            instance.setTimeInMillis(Long.parseLong(epochStr) - offset);
            return instance;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the 5-char offset, such as "-0500", from a "/Date(...)/" string; shorter input
     * throws StringIndexOutOfBoundsException.
     */
    public static String getZone(String input) {
        return input.substring(input.length() - 7, input.length() - 2);
    }

    /**
     * Prefixes "GMT" so "-0500" becomes GMT-05:00; TimeZone.getTimeZone returns GMT itself when
     * the id cannot be understood.
     */
    public static TimeZone getTimeZone(String zone) {
        return TimeZone.getTimeZone("GMT" + zone);
    }

    /**
     * "dd-MM-yyyy'_'HH-mm-ss"
     *
     * @param restaurant - {@link Restaurant}
     * @param time       - time in millis
     */
    public static String formatHumanDate(Restaurant restaurant, long time) {
        return formatHumanDate(restaurant, new Date(time));
    }

    /**
     * Formats in the restaurant's time zone rather than the device's.
     */
    public static String formatHumanDate(Restaurant restaurant, Date date) {
        return formatHumanDate("dd-MM-yyyy'_'HH-mm-ss", restaurant.getTimeZone(), date);
    }

    /**
     * Creates a new formatter on every call, so it is thread-confined; Locale.US keeps digits and
     * any month or day names in English.
     */
    public static String formatHumanDate(String pattern, TimeZone timeZone, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    /**
     * Maps menu type codes to labels: 1 and 4 share the take-out label, and only 0 returns the
     * literal "All" instead of a string resource. Any other code throws RuntimeException.
     */
    public static String formatMenuType(Context context, int value) {
        switch (value) {
            case 0:
                return "All";
            case 1:
            case 4:
                return context.getString(R.string.lbl_take_out);
            case 2:
                return context.getString(R.string.lbl_delivery);
            case 3:
                return context.getString(R.string.lbl_dine_in);
            case 5:
                return context.getString(R.string.lbl_scan_and_pay);
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Codes 1 and 3 share the pick-up label and 2 uses the delivery label. Every other code
     * returns an empty string instead of throwing.
     */
    public static String formatChangeTimeString(Context context, int menuType){
        String orderInfo = "";
        switch (menuType) {
            case 1:
            case 3: {
                orderInfo = context.getString(R.string.label_pick_up_time2);
                break;
            }
            case 2: {
                orderInfo = context.getString(R.string.label_delivery_time);
                break;
            }
        }
        return orderInfo;
    }

    /**
     * Adds amounts in float before formatting, so the result passes through formatBillPrice's
     * round-up to the next cent.
     */
    public static String sumTaxes(List<TableCheckTax> taxes) {
        float sumTaxes = 0;
        for (TableCheckTax tax : taxes) {
            sumTaxes += tax.getAmount();
        }
        return formatBillPrice(sumTaxes);
    }

    /**
     * True when any list element matches under compareOrderItems, which compares external ids or
     * menu item ids plus options, not references alone.
     */
    public static boolean containsOrderItems(List<OrderMenuItem> list, OrderMenuItem orderItem) {
        for (OrderMenuItem item : list) {
            if (compareOrderItems(item, orderItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same reference, including both null, counts as equal; one null does not.
     */
    public static boolean compareOrderItems(OrderMenuItem itemA, OrderMenuItem itemB) {
        if (itemA == itemB) {
            return true;
        }
        if (itemA == null || itemB == null) {
            return false;
        }
        // check if compare with externalId
        if (itemA.getExternalId() != null && itemA.getExternalId().equals(itemB.getExternalId())) {
            return true;
        }
        // not compare with externalId
        if (itemA.getMenuItemId() == itemB.getMenuItemId()) {
            List<OrderMenuItem> itemAOptions = itemA.getAllOptions();
            List<OrderMenuItem> itemBOptions = itemB.getAllOptions();
            return itemAOptions.size() == itemBOptions.size() && compareOrderItemOptions(itemAOptions, itemBOptions);
        }
        return false;
    }

    /**
     * Two empty lists match, and lists of different sizes never do.
     */
    public static boolean compareOrderItemOptions(List<OrderMenuItem> list1, List<OrderMenuItem> list2) {
        int size1 = list1.size();
        int size2 = list2.size();
        if (size1 == 0 && size2 == 0) {
            return true;
        }
        if (size1 != size2) {
            return false;
        }
        // Counts elements of list1 that find some equal element in list2. One element of list2 may
        // satisfy several elements of list1, so the check is that each element of list1 has a
        // match, not a one-to-one pairing.
        int equalCount = 0;
        for (OrderMenuItem orderMenuItem1 : list1) {
            for (OrderMenuItem orderMenuItem2 : list2) {
                if (compareOrderItems(orderMenuItem1, orderMenuItem2)) {
                    equalCount++;
                    break;
                }
            }
        }
        return size1 == equalCount;
    }

    /**
     * A null list gives 0.
     */
    public static float getSubtotal(List<OrderMenuItem> list) {
        float subtotal = 0;
        if (list == null) {
            return subtotal;
        }
        for (OrderMenuItem orderMenuItem : list) {
            subtotal += getSubtotal(orderMenuItem);
            // Each item adds its own price plus its options' subtotal, and then its discount
            // amount is subtracted. For example, price 10 with quantity 2 gives 20, an option at 1
            // gives 21, and a discount of 3 leaves 18.
            subtotal -= orderMenuItem.getDiscountAmount();
        }
        return subtotal;
    }

    /**
     * Recurses through options, so nested options and their discounts are included at every level.
     */
    public static float getSubtotal(OrderMenuItem orderMenuItem) {
        float subtotal = getPriceValue(orderMenuItem);
        List<OrderMenuItem> options = orderMenuItem.getAllOptions();
        if (options != null && options.size() > 0) {
            subtotal += getSubtotal(options);
        }
        return subtotal;
    }

    public static float getPriceValue(OrderMenuItem orderMenuItem) {
        float priceOverridden = orderMenuItem.getPriceOverridden();
        // A positive overridden price is returned as it is, without multiplying by quantity.
        if (priceOverridden > 0) {
            return priceOverridden;
        }
        Price price = orderMenuItem.getPrice();
        if (price == null) {
            return 0;
        }
        double amount = price.getAmount();
        int quantity = orderMenuItem.getOrderItemQuantity();
        // Quantity 0 or 1 leaves the unit amount unchanged, so the price is never multiplied by 0.
        if (quantity > 1) {
            amount = amount * quantity;
        }
        return (float) amount;
    }

    /**
     * Does nothing when no view in the activity has focus, because the window token is taken from
     * the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard for the window that holds view; context is used only to reach the
     * input method service.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Same as the two-argument overload but takes the context from the view itself.
     */
    public static void hideKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Get a file path from a Uri by reading its _data column.
     *
     * @param uri The Uri to query.
     * @param contentResolver the resolver used for the query
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        // Queries only the DATA column. It returns null when the query returns no cursor, the
        // cursor is empty, or the column is absent.
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }

        // The finally block closes the cursor on every path after it is obtained, including the
        // early returns.
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

            if (columnIndex == -1) {
                return null;
            }

            filePath = cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
        return filePath;
    }

    /**
     * A NameNotFoundException from the package manager is the only way this reports that the app
     * is not installed.
     */
    public static boolean isTwitterInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.twitter.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignore) {
            return false;
        }
    }

    /**
     * Builds the app's post URI with the message URL-encoded. When no activity handles it, a short
     * toast shows msg_cant_send_tweet instead of throwing.
     */
    public static void sendTwitterMsg(Context context, String message) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("twitter://post?message=" + Uri.encode(message)));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.msg_cant_send_tweet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the date to 23:59:59.999 of the same day in the device's default time zone, not in any
     * restaurant zone.
     */
    public static Date getEndOfDayDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    /**
     * Rounds by adding 0.5 before truncating, so 7 dp at density 1.5 gives 10.5 + 0.5 = 11. With a
     * null context a density of 1.5 is assumed.
     */
    public static int dpToPx(Context context, float input) {
        float scale = context != null ? context.getResources().getDisplayMetrics().density : 1.5f;
        return (int) (input * scale + 0.5f);
    }

    /**
     * Divides by density, so at density 2.0 an input of 10 returns 5, truncated.
     */
    public static int pxToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (px / metrics.density);
    }

    /**
     * Same rounding as dpToPx, but uses scaledDensity so the user's font size setting is included;
     * a null context again assumes 1.5.
     */
    public static int spToPx(Context context, float input) {
        float scale = context != null ? context.getResources().getDisplayMetrics().scaledDensity  : 1.5f;
        return (int) ((input * scale) + 0.5f);
    }

    /**
     * Parses with the default locale's number format and formats with its currency format. If
     * parsing throws, the input string is returned unchanged.
     */
    public static String formatCurrency(String str) {
        try {
            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            return currencyFormat.format(numberFormat.parse(str));
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * chars, or null if MD5 is unavailable.
     */
    public static String getMD5EncryptedString(String encTarget) {
        try {
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(encTarget.getBytes());
            byte[] digest = mdEnc.digest();
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, and padding makes a value such as
                // 0x0a print as "0a" instead of "a".
                String hex = Integer.toHexString(b & 0xff);
                // zero pad each byte to two hex chars
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                md5.append(hex);
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings({"deprecation", "SameParameterValue"})
    public static boolean isLocationEnabled(Context context) {
        // On API 19 and newer the LOCATION_MODE setting is read; a missing setting leaves 0, which
        // equals LOCATION_MODE_OFF, so the method reports false. Older versions count location as
        // enabled when the allowed-providers string is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is new method provided in API 19
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // This is Deprecated in API 19
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !android.text.TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * The view's text must be Spannable, or the cast throws ClassCastException. Each URLSpan is
     * removed and replaced over the same range with a URLSpanNoUnderline for the same URL; setText
     * then applies the changed spans.
     */
    public static void stripUnderlines(TextView textView) {
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Builds a UUID whose two halves both come from the ANDROID_ID string's hashCode, the low half
     * shifted left by 32 bits. The same ANDROID_ID therefore always yields the same string.
     */
    public static String getDeviceID(Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) androidId.hashCode() << 32));
        return deviceUuid.toString();
    }

    /**
     * Case-insensitive mapping: the three cash-style names give Cash, "Credit", "Moneris" and
     * "Stripe" give CreditCard, and anything else, including null, gives Unknown.
     */
    public static Restaurant.PaymentType parsePaymentMethod(String paymentMethod) {
        if ("PayOnDelivery".equalsIgnoreCase(paymentMethod) || "PayOnPickUp".equalsIgnoreCase(paymentMethod) || "PayWithCash".equalsIgnoreCase(paymentMethod)) {
            return Restaurant.PaymentType.Cash;
        } else if ("Credit".equalsIgnoreCase(paymentMethod) || "Moneris".equalsIgnoreCase(paymentMethod) || "Stripe".equalsIgnoreCase(paymentMethod)) {
            return Restaurant.PaymentType.CreditCard;
        } else if ("Bitcoin".equalsIgnoreCase(paymentMethod)) {
            return Restaurant.PaymentType.Bitcoin;
        } else if ("Membership".equalsIgnoreCase(paymentMethod)) {
            return Restaurant.PaymentType.Membership;
        } else if ("GooglePay".equalsIgnoreCase(paymentMethod)) {
            return Restaurant.PaymentType.GooglePay;
        } else {
            return Restaurant.PaymentType.Unknown;
        }
    }

    /**
     * False for a null order item or one without a menu item. True when no price is chosen.
     * Otherwise the chosen price id must appear among the menu item's prices, and a null price
     * list gives false.
     */
    public static boolean validatePrice(OrderMenuItem orderItem) {
        if (orderItem == null) {
            return false;
        }
        Price price = orderItem.getPrice();
        if (orderItem.getMenuItem() == null) {
            return false;
        }
        List<Price> prices = orderItem.getMenuItem().getPrices();
        if (price == null) {
            return true;
        }
        if (prices == null) {
            return false;
        }
        for (Price p : prices) {
            if (p.getId() == price.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares only the default locale's language code with "fr", so any French locale, whatever
     * its country, counts.
     */
    public static boolean isDeviceLanguageFrench() {
        return getDeviceLanguage().equals(DEVICE_LANGUAGE_FRENCH);
    }

    /**
     * Formats as full month name, day and year in the device's default time zone. French devices
     * get Canadian French month names; all others get English.
     */
    public static String formatHumanDate(Date date) {
        if (isDeviceLanguageFrench()) {
            return new SimpleDateFormat("MMMM d, yyyy", Locale.CANADA_FRENCH).format(date);
        } else {
            return new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(date);
        }
    }

    public static String formatHumanTime(Date date) {
        return formatHumanTime(TimeZone.getDefault(), date);
    }

    public static String formatHumanTime(TimeZone timeZone, Date date) {
        return formatHumanTime("hh:mm a", timeZone, date);
    }

    public static String formatHumanTime(boolean is24HoursFormat, TimeZone timeZone, Date date) {
        return formatHumanTime(getTimePattern(is24HoursFormat), timeZone, date);
    }

    /**
     * A null date gives "", and a null zone keeps the default zone. One leading zero is stripped,
     * so "09:05 AM" becomes "9:05 AM" and 24-hour "00:30" becomes "0:30".
     */
    public static String formatHumanTime(@NonNull String timePattern, TimeZone timeZone, Date date) {
        if (date != null) {
            DateFormat df = new SimpleDateFormat(timePattern, Locale.US);
            if (timeZone != null) {
                df.setTimeZone(timeZone);
            }
            String dateText = df.format(date);
            if (dateText.startsWith("0")) {
                dateText = dateText.substring(1, dateText.length());
            }
            return dateText;
        }
        return "";
    }

    public static String formatHumanTime(@NonNull String timePattern, Date date) {
        return formatHumanTime(timePattern, null, date);
    }

    /**
     * Combines the 12-hour time in the default zone with the localized month-day-year form.
     */
    public static String formatHumanTimeAndDate(Date date) {
        return formatHumanTime(date) + ", " + formatHumanDate(date);
    }

    /**
     * Builds a list of copyForRequest copies so the request body does not hold the caller's item
     * objects; the list is presized to the input size.
     */
    public static ArrayList<OrderMenuItem> createOrderItemListForRequest(List<OrderMenuItem> list) {
        ArrayList<OrderMenuItem> items = new ArrayList<>(list.size());
        for (OrderMenuItem temp : list) {
            items.add(temp.copyForRequest());
        }
        return items;
    }

    /**
     * Builds a content URI whose authority is the app's package name, ending in a slash.
     */
    public static Uri getStorageContentUri(Context context) {
        return Uri.parse(String.format("content://%s/", context.getPackageName()));
    }

    /**
     * Writes the customer fields under "customerData". Optional fields such as the loyalty card
     * number, birth date, postal code and gender are added only when non-empty. A JSONException is
     * printed and leaves whatever was already put, so a partial object can be returned.
     */
    public static String toJSON(SignUpCustomerWithLoyalityRequest signUpCustomerWithLoyalityRequest, String existingCardNumber) {
        JSONObject resultJsonObject = new JSONObject();
        JSONObject customerDataObject = new JSONObject();
        try {
            Customer customerData = signUpCustomerWithLoyalityRequest.getCustomerData();
            // org.json removes a key when put is given a null value, so null getter results simply
            // leave their field out.
            customerDataObject.put("First", customerData.getFirst());
            customerDataObject.put("Last", customerData.getLast());
            customerDataObject.put("Email", customerData.getEmail());
            customerDataObject.put("PhoneNumber", customerData.getPhone());
            customerDataObject.put("LanguageCode", customerData.getLanguageCode());
            customerDataObject.put("Password", customerData.getPassword());
            customerDataObject.put("GuestCustomerId", customerData.getGuestCustomerId());

            if (existingCardNumber != null && !existingCardNumber.isEmpty()) {
                customerDataObject.put("ExistingLoyaltyCardNumber", existingCardNumber);
            }
            if (!android.text.TextUtils.isEmpty(customerData.getBirthdate())) {
                customerDataObject.put("BirthDate", customerData.getBirthdate());
            }
            if (!android.text.TextUtils.isEmpty(customerData.getPostalCode())) {
                customerDataObject.put("PostalCode", customerData.getPostalCode());
            }
            if (!android.text.TextUtils.isEmpty(customerData.getGender())) {
                customerDataObject.put("Gender", customerData.getGender());
            }

            resultJsonObject.put("customerData", customerDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultJsonObject.toString();
        return resultJsonObject.toString();
    }

    /**
     * commit writes synchronously and blocks until done, unlike apply which writes in the
     * background.
     */
    public static void saveLastModifiedTime(Context context, int groupId, long time) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_LAST_CACHE_MODIFIED, 0).edit();
        prefs.putLong(KEY_CACHE_MODIFIED + groupId, time);
        prefs.commit();
    }

    /**
     * Stores the access code under a key named the same as its file; getAccessCodeID returns ""
     * when nothing is stored.
     */
    public static void saveAccessCodeID(Context context, String accessCode) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_ACCESS_CODE, 0).edit();
        prefs.putString(PREFS_ACCESS_CODE, accessCode);
        prefs.commit();
    }

    public static String getAccessCodeID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_ACCESS_CODE, 0);
        return prefs.getString(PREFS_ACCESS_CODE, "");
    }

    /**
     * Removes only the access code key, and apply writes asynchronously.
     */
    public static void clearAccessCodeID(Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_ACCESS_CODE, 0).edit();
        prefs.remove(PREFS_ACCESS_CODE).apply();
    }

    /**
     * Stores the current time twice, as "h:mm a" and as "MMM d, yyyy", both in the default locale
     * and zone. The "currentDay" value is always 6, which makes getLastCardBalanceUpdateTime
     * return the hour string.
     */
    public static void saveLastCardBalanceUpdateTime(Context context) {
        final Date currentTime = Calendar.getInstance(TimeZone.getDefault()).getTime();
        final String lastHour = new SimpleDateFormat("h:mm a").format(currentTime);
        DateFormat mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy");
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_LAST_CACHE_CARD_BALANCE, Context.MODE_PRIVATE).edit();
        // update by hour
        prefs.putString("lastUpdateTimeHour", lastHour);
        prefs.putInt("currentDay", 6);

        //update by day
        final String lastDay = mSimpleDateFormat.format(currentTime); // save last day
        prefs.putString("lastUpdateTimeDay", lastDay);
        prefs.apply();
    }

    /**
     * Same values as the Context overload but written into a caller-supplied SharedPreferences
     * instead of the named file, with explicit default-locale formatters.
     */
    public static void saveLastCardBalanceUpdateTime(SharedPreferences prefs) {
        final Date currentTime = Calendar.getInstance(TimeZone.getDefault()).getTime();
        final String lastHour = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(currentTime);
        DateFormat mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());

        SharedPreferences.Editor editor = prefs.edit();
        // update by hour
        editor.putString("lastUpdateTimeHour", lastHour);
        editor.putInt("currentDay", 6);

        //update by day
        final String lastDay = mSimpleDateFormat.format(currentTime); // save last day
        editor.putString("lastUpdateTimeDay", lastDay);
        editor.apply();
    }

    /**
     * A null context gives "". A stored "currentDay" of 6, as both save methods write, returns the
     * hour string. Otherwise the day string is returned, which is "" when nothing was ever saved.
     */
    public static String getLastCardBalanceUpdateTime(Context context) {
        if (context == null) {
            return "";
        }

        Calendar.getInstance(TimeZone.getDefault());

        SharedPreferences prefs = context.getSharedPreferences(PREFS_LAST_CACHE_CARD_BALANCE, Context.MODE_PRIVATE);
        int diff = prefs.getInt("currentDay", 0);
        if (diff == 6) {
            return prefs.getString("lastUpdateTimeHour", "");
        } else {
            return prefs.getString("lastUpdateTimeDay", "");
        }
    }

    /**
     * Shares the cache-modified file with saveLastModifiedTime but uses the menu prefix, so a
     * restaurant id and a group id with the same number do not collide.
     */
    public static void saveMenuLastModifiedTime(Context context, int restaurantId, long time) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_LAST_CACHE_MODIFIED, 0).edit();
        prefs.putLong(KEY_MENU_CACHE_MODIFIED + restaurantId, time);
        prefs.commit();
    }

    /**
     * Writes only to SharedPreferences; the in-memory mBarColor is not touched, so setBarColor is
     * the method that updates both.
     */
    public static void saveSelectedBrandBar(Context context, int color) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_SELECTED_BRAND_BAR_COLOR, 0).edit();
        prefs.putInt(KEY_BRAND_BAR_COLOR, color);
        prefs.commit();
    }

    /**
     * A null context writes nothing.
     */
    public static void saveSelectedBrandActiveColor(Context context, int color) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_SELECTED_BRAND_ACTIVE_COLOR, 0).edit();
        prefs.putInt(KEY_BRAND_ACTIVE_COLOR, color);
        prefs.commit();
    }

    /**
     * The cached mBrandActiveColor takes priority over the stored value, and 0 means neither is
     * set.
     */
    public static int getSelectedBrandActiveColor(Context context) {
        if (context == null) {
            return 0;
        }
        if (mBrandActiveColor != 0) {
            return mBrandActiveColor;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SELECTED_BRAND_ACTIVE_COLOR, 0);
        return prefs.getInt(KEY_BRAND_ACTIVE_COLOR, 0);
    }

    /**
     * Serializes the whole restaurant to JSON with a fresh Gson and stores it asynchronously.
     */
    public static void saveSampleRestaurant(Context context, Restaurant sampleRestaurant) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_SAMPLE_RESTAURANT, 0).edit();
        prefs.putString(KEY_SAMPLE_RESTAURANT, new Gson().toJson(sampleRestaurant));
        prefs.apply();
    }

    /**
     * Deserializes the JSON that saveSampleRestaurant stored, falling back to the empty default
     * string when nothing was saved.
     */
    public static Restaurant getSampleRestaurant(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SAMPLE_RESTAURANT, 0);
        return new Gson().fromJson(prefs.getString(KEY_SAMPLE_RESTAURANT, ""), Restaurant.class);
    }

    /**
     * Stores each program as its own JSON string in a string set, so order is not kept and
     * programs with identical JSON collapse into one entry.
     */
    public static void savePaymentProgram(Context context, @NonNull List<PaymentCardProgram> programList) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_PAYMENT_PROGRAMS, 0).edit();
        Set<String> list = new HashSet<>();
        for (PaymentCardProgram program : programList) {
            list.add(new Gson().toJson(program));
        }
        prefs.putStringSet(KEY_PAYMENT_PROGRAMS, list);
        prefs.apply();
    }

    /**
     * Rebuilds programs from the stored set in the set's iteration order, and returns an empty
     * list when nothing is stored.
     */
    public static List<PaymentCardProgram> getPaymentProgram(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PAYMENT_PROGRAMS, 0);
        Set<String> strings;
        strings = prefs.getStringSet(KEY_PAYMENT_PROGRAMS, new HashSet<String>());
        List<PaymentCardProgram> list = new ArrayList<>();
        for (String string : strings) {
            list.add(new Gson().fromJson(string, PaymentCardProgram.class));
        }
        return list;
    }

    /**
     * A null context or a missing value gives 0, which getBarColor treats as "not set".
     */
    public static int getSelectedBrandBarColor(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SELECTED_BRAND_BAR_COLOR, 0);
        return prefs.getInt(KEY_BRAND_BAR_COLOR, 0);
    }

    /**
     * A null context or a missing entry gives 0, which callers can read as "never cached".
     */
    public static long getLastModifiedTime(Context context, int groupId) {
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LAST_CACHE_MODIFIED, 0);
        return prefs.getLong(KEY_CACHE_MODIFIED + groupId, 0);
    }

    /**
     * Reads the per-restaurant menu timestamp written by saveMenuLastModifiedTime, with the same 0
     * fallback.
     */
    public static long getMenusLastModifiedTime(Context context, int restaurantId) {
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LAST_CACHE_MODIFIED, 0);
        return prefs.getLong(KEY_MENU_CACHE_MODIFIED + restaurantId, 0);
    }

    /**
     * "dd-MM-yyyy'_'HH-mm-ss"
     *
     * @param timeZone
     * @param date
     */
    public static String formatTargetTime(TimeZone timeZone, Date date) {
        // A null date gives ""; otherwise the date is written with dashes and an underscore
        // separator in the given zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy'_'HH-mm-ss", Locale.US);
        dateFormat.setTimeZone(timeZone);
        if (date != null) {
            return dateFormat.format(date);
        }
        return "";
    }

    /**
     * 12-hour time with a leading zero and AM/PM in the given zone, for example "09:05 PM"; a null
     * date gives "".
     */
    public static String formatAvailabilityTime(TimeZone timeZone, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        dateFormat.setTimeZone(timeZone);
        if (date != null) {
            return dateFormat.format(date);
        }
        return "";
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels for the current
     * display, returning 0 when the theme does not define it.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Copies the list into a new array of the same size; despite the name, no JSON is produced.
     */
    public static Favorite[] toJsonArray(List<Favorite> favorites) {
        return favorites.toArray(new Favorite[favorites.size()]);
    }

    public static String[] toArray(List<String> listOfItems) {
        return listOfItems.toArray(new String[listOfItems.size()]);
    }

    /**
     * Only one selected offer id is kept, under a fixed key, so each call replaces the previous
     * one.
     */
    public static void saveSelectedOfferId(Context context, String discountExternalId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("seleceddOffers", 0).edit();
        editor.putString("discountExternalId", discountExternalId);
        editor.apply();
    }

    /**
     * Walks both lists in step: the priced list must hold items in the same order as the core
     * list. Only a matching menu item id copies discount and price and advances the priced index.
     * For core [A, B, C] and priced [A, C], A and C are updated and B is skipped. The core items
     * are changed in place and the same list is returned.
     */
    public static List<OrderMenuItem> applyDiscountsAndPrices(List<OrderMenuItem> coreMenuItems, List<OrderMenuItem> pricedMenuItems) {
        int step = 0;
        for (OrderMenuItem item : coreMenuItems) {
            if (pricedMenuItems.size() > step) {
                if (item.getMenuItemId() == pricedMenuItems.get(step).getMenuItemId()) {
                    item.setDiscount(pricedMenuItems.get(step).getDiscount());
                    item.setPrice(pricedMenuItems.get(step).getPrice());
                    step++;
                }
            }
        }
        return coreMenuItems;
    }

    /**
     * clear() empties the whole "seleceddOffers" file on commit, whatever key is passed, so
     * getSelectedOfferID returns null afterward.
     */
    public static void removeSelectedOfferId(Context context, String exnternalId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("seleceddOffers", 0).edit();
        editor.remove(exnternalId);
        editor.clear();
        editor.commit();
    }

    /**
     * Returns null when no offer id has been saved or after removeSelectedOfferId.
     */
    public static String getSelectedOfferID(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("seleceddOffers", 0);
        return prefs.getString("discountExternalId", null);
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is explicitly hidden; focus is requested after
     * the toggle so input goes to view.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        view.requestFocus();
    }

    /**
     * Returns the first service charge whose order type equals orderType and whose type is
     * "ServiceCharge", or null when there is none.
     */
    public static ServiceCharge getRestaurantServiceCharge(Restaurant restaurant, String orderType) {
        final List<ServiceCharge> restaurantServiceCharges = restaurant.getServiceCharges();
        if (restaurantServiceCharges != null && !restaurantServiceCharges.isEmpty()) {
            for (ServiceCharge charge : restaurantServiceCharges) {
                if (charge.getOrderType().equals(orderType) && charge.getType().equals("ServiceCharge")) {
                    return charge;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getRestaurantServiceCharge but for entries of type "Tips".
     */
    public static ServiceCharge getRestaurantServiceChargeTip(Restaurant restaurant, String orderType) {
        final List<ServiceCharge> restaurantServiceCharges = restaurant.getServiceCharges();
        if (restaurantServiceCharges != null && !restaurantServiceCharges.isEmpty()) {
            for (ServiceCharge charge : restaurantServiceCharges) {
                if (charge.getOrderType().equals(orderType) && charge.getType().equals("Tips")) {
                    return charge;
                }
            }
        }
        return null;
    }

    /**
     * Returns the progress of the first trigger that has one, or null for a null, empty or
     * progress-less list.
     */
    public static Progress getProgress(ArrayList<Triggers> triggers) {
        if (triggers != null && !triggers.isEmpty()) {
            for (Triggers triggers1 : triggers) {
                if (triggers1.getProgress() != null)
                    return triggers1.getProgress();
            }
        }
        return null;
    }

    /**
     * Starts at level 1 and adds one for each trigger whose progress value equals its threshold.
     * Three triggers with two of them at their threshold give level 3.
     */
    public static int getLevel(ArrayList<Triggers> triggers) {
        int level = 1;
        if (triggers != null && !triggers.isEmpty()) {
            for (Triggers triggers1 : triggers) {
                if (triggers1.getProgress() != null) {
                    Progress progress = triggers1.getProgress();
                    if (progress.getThreshold() == progress.getValue()) {
                        level++;
                    }
                }
            }
        }
        return level;
    }

    /**
     * Shows the first price as size plus short price. The second is appended after " / " only when
     * it is missing a first price or differs from it in amount. For example, sizes S at 3 and L at
     * 4 give "S $3 / L $4", and a null first price makes the string start with " / ".
     */
    @NonNull
    public static String getPriceFormatted(Price p1, Price p2) {
        StringBuilder builder = new StringBuilder();
        if (p1 != null) {
            builder.append(p1.getSize());
            builder.append(" ");
            builder.append(formatShortPrice(p1.getAmount()));
        }
        if (p2 != null) {
            if (p1 != null) {
                if (p2.getAmount() != p1.getAmount()) {
                    builder.append(" / ");
                    builder.append(p2.getSize());
                    builder.append(" ");
                    builder.append(formatShortPrice(p2.getAmount()));
                }
            } else {
                builder.append(" / ");
                builder.append(p2.getSize());
                builder.append(" ");
                builder.append(formatShortPrice(p2.getAmount()));
            }
        }
        if (builder.length() > 0) {
            builder.substring(0, builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Keeps the first of several equal minimum amounts, since a later price replaces it only when
     * strictly lower.
     */
    public static Price getMinPrice(List<Price> prices) {
        if (prices != null && !prices.isEmpty()) {
            if (prices.size() == 1) {
                return null;
            } else {
                Price min = prices.get(0);
                for (int i = 1; i < prices.size(); i++) {
                    Price temp = prices.get(i);
                    if (temp.getAmount() < min.getAmount()) {
                        min = temp;
                    }
                }
                return min;
            }
        }
        return null;
    }

    /**
     * A single price is returned as the maximum, and among equal amounts the first one is kept.
     */
    public static Price getMaxPrice(List<Price> prices) {
        if (prices != null && !prices.isEmpty()) {
            if (prices.size() == 1) {
                return prices.get(0);
            } else {
                Price max = prices.get(0);
                for (int i = 1; i < prices.size(); i++) {
                    Price temp = prices.get(i);
                    if (temp.getAmount() > max.getAmount()) {
                        max = temp;
                    }
                }
                return max;
            }
        }
        return null;
    }

    /**
     * Formats each schedule as start-end times in the given zone, joined by " ,". A start or end
     * that parseTime cannot read prints as an empty string.
     */
    public static String formatWorkingHours(List<AvailabilitySchedule> availabilityScheduleList, TimeZone zone) {
        StringBuilder builder = new StringBuilder();
        for (AvailabilitySchedule a : availabilityScheduleList) {
            if (builder.length() > 0) {
                builder.append(" ,");
            }
            builder.append(formatHumanTime(zone, parseTime(zone, a.getStartTime())));
            builder.append("-");
            builder.append(formatHumanTime(zone, parseTime(zone, a.getEndTime())));
        }
        return builder.toString();
    }

    /**
     * Single-schedule form of formatWorkingHours, with the same empty output for unreadable times.
     */
    public static String formatWorkingHours(AvailabilitySchedule availabilitySchedule, TimeZone zone) {
        StringBuilder builder = new StringBuilder();
        builder.append(formatHumanTime(zone, parseTime(zone, availabilitySchedule.getStartTime())));
        builder.append("-");
        builder.append(formatHumanTime(zone, parseTime(zone, availabilitySchedule.getEndTime())));
        return builder.toString();
    }

    /**
     * @return number by 4 last symbols
     */
    @NonNull
    public static String maskNumber(String number) {
        return "**** " + (number.length() > 4 ? number.substring(number.length() - 4) : number);
    }

    /**
     * Maps a type code to a list of codes: 1 gives [1], 2 gives [2], 3 gives [4, 3]. Code 4 falls
     * through into the default, giving [6, 0], and any other code gives [0]. A null value throws
     * NullPointerException when it is unboxed for the switch.
     */
    public static List<Integer> convertToDeliveryTypes(Integer value) {
        final List<Integer> result = new ArrayList<>();
        switch (value) {
            case 1: {
                result.add(1);
                break;
            }
            case 2: {
                result.add(2);
                break;
            }
            case 3: {
                result.add(4);
                result.add(3);
                break;
            }
            case 4: {
                result.add(6);
                // falls through
            }
            default: {
                result.add(0);
                break;
            }
        }
        return result;
    }

    /**
     * matches() requires the whole string to fit EMAIL_ADDRESS_PATTERN; a null email throws
     * NullPointerException.
     */
    public static boolean checkEmailIsValid(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Coarse and fine criteria differ only in accuracy. Both allow cost and high power and need no
     * altitude, bearing or speed.
     */
    public static Criteria createCoarseCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        return criteria;
    }

    public static Criteria createFineCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        return criteria;
    }

    /**
     * getISO3Country can throw MissingResourceException when the locale has no three-letter
     * country code, which is reported as false.
     */
    public static boolean isUsLocale() {
        try {
            final String iso3Country = Locale.getDefault().getISO3Country();
            if (iso3Country.equalsIgnoreCase("usa") || iso3Country.equalsIgnoreCase("mmr")) {
                return true;
            }
        } catch (MissingResourceException e) {
            return false;
        }
        return false;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding to one decimal half-up.
     * 2.25 is exact in binary and becomes 2.3, while values that are not exact round from their
     * true binary value. A null argument throws NullPointerException on unboxing.
     */
    public static BigDecimal approximate(Double value) {
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * When MODEL already begins with MANUFACTURER the model is returned alone, which avoids the
     * manufacturer appearing twice.
     */
    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Produces "Android/<OS release>/<device name>".
     */
    public static String getDeviceType() {
        String deviceName = Utils.getDeviceName();
        String deviceType = "Android/%s/%s";
        return String.format(deviceType, Build.VERSION.RELEASE, deviceName);
    }

    /**
     * Produces "Android/<manufacturer>/<model>", without the OS release.
     */
    public static String getDeviceInfo() {
        String model = android.os.Build.MODEL;
        String deviceType = "Android/%s/%s";
        return String.format(deviceType, android.os.Build.MANUFACTURER, model);
    }

    public static String getDeviceOSInfo() {
        String deviceType = "Android/%s";
        return String.format(deviceType, Build.VERSION.RELEASE);
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns null when the package manager cannot find this app's package info.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Shows the dialog under the fixed tag "POST" in the activity's support fragment manager.
     */
    public static void showPostDialog(final FragmentActivity activity, int type, String message) {
        PostDialogFragment postDialog = PostDialogFragment.newInstance(type, message);
        postDialog.show(activity.getSupportFragmentManager(), "POST");
    }

    /**
     * A stored position of exactly 0,0 is treated as nothing saved. Coordinates come back with
     * float precision only, since saveLocation stores floats.
     */
    public static Location getSavedLocation(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_LOCATION, Context.MODE_PRIVATE);
        final float lat = sharedPreferences.getFloat(KEY_LAT, 0f);
        final float lon = sharedPreferences.getFloat(KEY_LON, 0f);
        final float accuracy = sharedPreferences.getFloat(KEY_ACCURACY, 0f);
        if (lat == 0f && lon == 0f) {
            return null;
        }
        Location location = new Location("gps");
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(accuracy);
        return location;
    }

    /**
     * Narrows latitude and longitude to float and writes them synchronously.
     */
    public static void saveLocation(Context context, Location location) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(KEY_LAT, (float) location.getLatitude());
        editor.putFloat(KEY_LON, (float) location.getLongitude());
        editor.putFloat(KEY_ACCURACY, location.getAccuracy());
        editor.commit();
    }

    /**
     * Keys the entry by the result's own destination descriptor, in the same file as the saved
     * location; an existing entry with the same key is replaced.
     */
    public static void saveDistanceCalcResult(@NonNull Context context,
                                              @NonNull DistanceCalcResult distanceCalcResult) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        final String descriptor = DistanceCalcResultKt.getDestinationDescriptor(distanceCalcResult);
        editor.putString(descriptor, gson.toJson(distanceCalcResult));
        editor.commit();
    }
    /**
     * @return - distance result for restaurant and saved location or null if not result could be found
     */
    public static DistanceCalcResult getDistanceCalcResult(@NonNull Context context, @NonNull LatLng destination, @NonNull TravelMode travelModeType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_LOCATION, Context.MODE_PRIVATE);
        // Builds the key from destination and mode, the same way saveDistanceCalcResult does from
        // a stored result.
        final String descriptor = DistanceCalcResultKt.getDestinationDescriptor(destination, travelModeType);
        String json = sharedPreferences.getString(descriptor, "");
        if (json.isEmpty()) {
            return null;
        } else {
            // Descriptors of two destinations can be equal ("1.5" + "22.0" and "1.52" + "2.0"),
            // so the entry counts only when it was saved for this destination and mode.
            DistanceCalcResult result = gson.fromJson(json, DistanceCalcResult.class);
            return destination.equals(result.getDestination()) && travelModeType == result.getTravelMode() ? result : null;
        }
    }

    /**
     * Writes synchronously under a key named the same as its file.
     */
    public static void setFirstTimeSetting(Context context, boolean isFirstTime) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(APP_FIRST_TIME, 0).edit();
        prefs.putBoolean(APP_FIRST_TIME, isFirstTime);
        prefs.commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first run until false is stored.
     */
    public static boolean getFirstTimeSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_FIRST_TIME, 0);
        return prefs.getBoolean(APP_FIRST_TIME, true);
    }

    /**
     * Returns false as soon as any allergy or dietary preference is set to true. A customer with
     * no profiles, or with only false values, gives true.
     */
    public static boolean isDietaryFilterOff(Customer currentCustomer) {
        if (currentCustomer.getAllergyProfile() != null) {
            for (CustomerFact fact : currentCustomer.getAllergyProfile().getPreferences()) {
                if (fact.getValue()) {
                    return false;
                }
            }
        }
        if (currentCustomer.getDietaryProfile() != null) {
            for (CustomerFact fact : currentCustomer.getDietaryProfile().getPreferences()) {
                if (fact.getValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param code - error codes to look for
     */
    public static boolean hasAnyErrorCode(ResponseError responseError, String... code) {
        // Only ApiError carries a code, so any other error type returns false. Codes are compared
        // ignoring case, and null entries in the list are skipped.
        if (code == null) {
            return false;
        }
        if (responseError instanceof ApiError) {
            String responseErrorCode = ((ApiError) responseError).getCode();
            for (String c : code) {
                if (c != null) {
                    if (c.equalsIgnoreCase(responseErrorCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Default fragment tag for error alerts, which lets an existing alert be found by this tag.
     */
    private static final String ERROR_ALERT_TAG = "ERROR_ALERT";

    /**
     * Shows the alert under ERROR_ALERT_TAG with default buttons and no action.
     */
    public static void processError(FragmentActivity activity, ResponseError responseError) {
        processErrorInner(activity, responseError, null, null, null, ERROR_ALERT_TAG);
    }

    public static void processError(FragmentActivity activity, ResponseError responseError, String tag) {
        processErrorInner(activity, responseError, null, null, null, tag);
    }

    public static void processError(FragmentActivity activity, ResponseError reason, String positiveText, String neutralText, BaseFragmentAction<?, ?> action) {
        processErrorInner(activity, reason, positiveText, neutralText, action, ERROR_ALERT_TAG);
    }

    /**
     * A null reason shows the generic alert. AccountUpdatedError shows the session-expired text.
     * ApiError code ERR041 on a BaseActivity opens the obsolete-version alert, and any other
     * ApiError shows its message. Any other error type produces an alert only when the network is
     * unavailable; otherwise nothing is shown.
     */
    private static void processErrorInner(FragmentActivity activity, ResponseError reason, String positiveText, String neutralText, BaseFragmentAction<?, ?> action, String tag) {
        if (reason == null) {
            showErrorAlertInner(activity, null, positiveText, neutralText, action, tag);
        } else if (reason instanceof AccountUpdatedError) {
            showErrorAlert(activity, activity.getString(R.string.label_session_expired), tag);
        } else if (reason instanceof ApiError) {
            ApiError apiError = (ApiError) reason;
            if (activity instanceof BaseActivity && hasAnyErrorCode(reason, "ERR041")) {
                ((BaseActivity) activity).createDataController(AppVerController.class).showObsoleteAppVerAlert();
            } else {
                showErrorAlert(activity, apiError.getMessage(), tag);
            }
        } else if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorAlertInner(activity, activity.getString(R.string.label_no_network), positiveText, neutralText, action, tag);
        }
    }

    /**
     * An empty message uses the generic "something wrong" alert; otherwise the message is shown.
     * Button texts and the action are set only when provided.
     */
    private static void showErrorAlertInner(FragmentActivity activity, String message, String positiveText, String neutralText, BaseFragmentAction<?, ?> action, String tag) {
        com.lorlalin.core.old.fragments.dialogs.AlertFragment fragment;
        if (android.text.TextUtils.isEmpty(message)) {
            fragment = com.lorlalin.core.old.fragments.dialogs.AlertFragment.newSomethingWrongInstance();
        } else {
            fragment = com.lorlalin.core.old.fragments.dialogs.AlertFragment.newInstance(message);
        }

        if (!android.text.TextUtils.isEmpty(positiveText)) {
            fragment.setPositiveButtonText(positiveText);
        }

        if (!android.text.TextUtils.isEmpty(neutralText)) {
            fragment.setNeutralButtonText(neutralText);
        }

        if (!android.text.TextUtils.isEmpty(positiveText) && !android.text.TextUtils.isEmpty(neutralText)) {
            fragment.setPositiveButtonBackground(R.drawable.alert_positive_button);
            fragment.setPositiveButtonBackground(R.drawable.alert_negative_button);

        }

        if (action != null) {
            fragment.setAction(action);
        }

        // A null tag uses the fragment's own show overload without a tag.
        if (tag == null) {
            fragment.show(activity);
        } else {
            fragment.show(activity, tag);
        }
    }

    /**
     * Shows a long toast at the given gravity with no offset.
     */
    public static void showErrorToast(Context context, String message, int gravity) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showErrorToast(Context context, String message) {
        showErrorToast(context, message, Gravity.CENTER);
    }

    public static void showErrorAlert(FragmentActivity fragmentActivity, String message) {
        AlertFragment fragment = AlertFragment.newSomethingWrongInstance();
        fragment.show(fragmentActivity, message);
    }

    public static void showErrorAlert(FragmentActivity fragmentActivity, BaseFragmentAction<?, ?> action) {
        AlertFragment fragment = AlertFragment.newSomethingWrongInstance();
        fragment.setAction(action).show(fragmentActivity);
    }

    /**
     * In a BaseRestaurantActivity the alert takes the activity's accent color, and the alert is
     * shown under the given tag.
     */
    public static void showErrorAlert(FragmentActivity fragmentActivity, String message, String tag) {
        com.lorlalin.core.old.fragments.dialogs.AlertFragment fragment = com.lorlalin.core.old.fragments.dialogs.AlertFragment.newInstance(message);
        if (fragmentActivity instanceof BaseRestaurantActivity) {
            fragment.setAccentColor(((BaseRestaurantActivity) fragmentActivity).getAccentColor());
        }
        fragment.show(fragmentActivity, tag);
    }

    public static void showErrorAlert(FragmentActivity fragmentActivity, String message, BaseFragmentAction<?, ?> action) {
        AlertFragment fragment = AlertFragment.newInstance(message);
        fragment.setAction(action).show(fragmentActivity);
    }

    /**
     * Loops without end: after a 5 second start delay the view rises 50 px in 100 ms, then bounces
     * back over 1 s. Each animator's end listener starts the other, and setStartDelay repeats the
     * 5 seconds before every rise. Nothing here stops the cycle.
     */
    public static void animateQRScannerButton(View view) {
        final ObjectAnimator animUpY = ObjectAnimator.ofFloat(view,
                "translationY", 0, -50);
        animUpY.setStartDelay(5000);
        animUpY.setDuration(100);
        final ObjectAnimator animBounceY = ObjectAnimator.ofFloat(view,
                "translationY", -50, 0);
        animBounceY.setDuration(1000);
        animBounceY.setInterpolator(new BounceInterpolator());

        animUpY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animBounceY.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animBounceY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animUpY.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animUpY.start();
    }

    /**
     * Two nulls are equal, one null is not, and otherwise only the ids are compared.
     */
    public static boolean compare(MenuItem item1, MenuItem item2) {
        return (item1 == null && item2 == null) || (item1 != null && item2 != null && item1.getId() == item2.getId());
    }

    /**
     * Null input, fewer than 10 chars, or the all-zero placeholder give "". Exactly 12 chars are
     * returned unchanged, on the assumption they are already dashed. Any other length is built
     * from the first 10 chars only, so "1234567890" becomes "123-456-7890" and an eleventh char is
     * dropped.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 10 || phoneNumber.equals("000-000-0000")) {
            return "";
        }

        if (phoneNumber.length() == 12) {
            return phoneNumber;
        }

        return phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6, 6 + 4);
    }

    /**
     * Picks the payment with the highest id among this customer's payments, or null when the check
     * is null or the customer has none.
     */
    public static CheckPayment getLastCheck(TableCheck tableCheck, int customerId) {
        CheckPayment checkPayment = null;
        if (tableCheck != null) {
            for (int i = 0; i < tableCheck.getCheckPayments().size(); i++) {
                CheckPayment payment = tableCheck.getCheckPayments().get(i);
                if (payment.getCustomerId() == customerId && (checkPayment == null || payment.getId() > checkPayment.getId())) {
                    checkPayment = payment;
                }
            }
        }
        return checkPayment;
    }

    /**
     * Sums the paid amounts of every payment by this customer as double; no payments give 0.
     */
    public static double getTotalForCustomer(TableCheck tableCheck, int customerId) {
        double totalPayed = 0;
        List<CheckPayment> payments = tableCheck.getCheckPayments();
        if (payments != null && payments.size() > 0) {
            for (CheckPayment payment : payments) {
                if (payment.getCustomerId() == customerId) {
                    totalPayed += (double) payment.getPaidAmount();
                }
            }
        }
        return totalPayed;
    }

    /**
     * Order type 1 is take-out, 2 delivery and 3 quick orders; any other type has no minimum and
     * returns AppVer.UNKNOWN.
     */
    public static AppVer getMinAppVer(Restaurant restaurant, int orderType) {
        switch (orderType) {
            case 1: {
                return restaurant.getMinClientAppVersionForTakeOutOrders();
            }
            case 2: {
                return restaurant.getMinClientAppVersionForDeliveryOrders();
            }
            case 3: {
                return restaurant.getMinClientAppVersionForQuickOrders();
            }
            default:
                break;
        }
        return AppVer.UNKNOWN;
    }

    public static boolean isObsoleteAppVer(Context context, Restaurant restaurant, int orderType) {
        final TacitApp app = TacitApp.getInstance(context);
        final AppVer appVer = app.getAppVer();
        if (appVer == AppVer.UNKNOWN) {
            return false;
        }
        final AppVer minAppVer = getMinAppVer(restaurant, orderType);
        if (minAppVer == AppVer.UNKNOWN) {
            return false;
        }
        if (appVer.getMajorVer() != minAppVer.getMajorVer()) {
            return appVer.getMajorVer() < minAppVer.getMajorVer();
        }
        if (appVer.getMinorVer() != minAppVer.getMinorVer()) {
            return appVer.getMinorVer() < minAppVer.getMinorVer();
        }
        if (appVer.getBuildVer() != minAppVer.getBuildVer()) {
            return appVer.getBuildVer() < minAppVer.getBuildVer();
        }
        final int appVerRevision = appVer.getRevisionVer();
        final int minAppRevision = minAppVer.getRevisionVer();
        return appVerRevision != minAppRevision && appVerRevision < minAppRevision;
    }

    /**
     * Encodes the address, subject and body into a mailto URI for ACTION_SENDTO and wraps the
     * intent in a chooser with the given title.
     */
    public static Intent createEmailChooserIntentSupport(CharSequence title, String email, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // This ensures that only email apps will handle this intent
        String uriText = "mailto:" + Uri.encode(email) +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body);
        emailIntent.setData(Uri.parse(uriText));
        return Intent.createChooser(emailIntent, title);
    }

    /**
     * The target fragment is preferred over the host activity. Null is returned when neither
     * implements type, or when the fragment is not attached.
     */
    public static <T> T getCallback(Fragment fragment, Class<T> type) {
        if (type.isInstance(fragment.getTargetFragment())) {
            return type.cast(fragment.getTargetFragment());
        }
        FragmentActivity activity = fragment.getActivity();
        if (type.isInstance(activity)) {
            return type.cast(activity);
        }
        return null;
    }

    public static String toCreditCardFormat(String creditCard) {
        return creditCard;
    }

    /**
     * Only a RestaurantDiscount can carry a minimum order or a percentage value. Any other
     * Discount is treated as a fixed amount with no minimum.
     */
    public static float calcDiscount(Discount discount, float total, float subtotal) {
        float minOrderAmount = 0;
        boolean isAmount = true;
        if (discount instanceof RestaurantDiscount) {
            RestaurantDiscount restaurantDiscount = (RestaurantDiscount) discount;
            minOrderAmount = restaurantDiscount.getMinOrderAmount();
            isAmount = restaurantDiscount.valueIsAmount();
        }
        // A percentage applies to total, so 10 on a total of 25 gives 2.5; a fixed amount is used
        // as given.
        float result = isAmount ? discount.getValue() : total * discount.getValue() / 100.0f;
        // compute discount allowed
        float allowed;
        // With no minimum the discount is capped at total, so 30 off 25 gives 25. With a minimum,
        // a subtotal below it gives 0, for example minimum 20 and subtotal 15.
        if (minOrderAmount == 0) {
            allowed = (result > total) ? total : result;
        } else {
            if (subtotal < minOrderAmount) {
                allowed = 0;
            } else {
                allowed = Math.min(result, total);
            }
        }
        // round up to whole cents
        try {
            // Formatting to two decimals first removes float noise before rounding up. For
            // example, 2.5 * 100 may come out as 250.00002, which prints as "250.00" and stays 250
            // cents instead of rounding up to 251.
            double cents = Math.ceil(Float.parseFloat(String.format(Locale.US, "%.2f", allowed * 100.0f)));
            return (float) cents / 100.0f;
        } catch (NumberFormatException e) {
            return (float) Math.ceil(allowed * 100.0f) / 100.0f;
        }
    }

    /**
     * Checks every item of every seating and returns true at the first item with a discount.
     */
    public static boolean hasItemDiscount(TableOrder tableOrder) {
        for (CustomerSeating customerSeating : tableOrder.getCustomerSeatings()) {
            for (OrderMenuItem orderMenuItem : customerSeating.getOrderMenuItems()) {
                if (orderMenuItem.hasDiscount()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A discount on the table check wins before any item is inspected; the table check must be
     * non-null.
     */
    public static boolean hasAnyDiscount(TableOrder tableOrder) {
        if (tableOrder.getTableCheck().getDiscount() != null) {
            return true;
        }
        return hasItemDiscount(tableOrder);
    }

    /**
     * Sets each item's discount to null in place; options are not visited.
     */
    public static void clearItemDiscounts(List<OrderMenuItem> orderItems) {
        for (OrderMenuItem orderMenuItem : orderItems) {
            orderMenuItem.setDiscount(null);
        }
    }

    /**
     * Flattens all seatings' items into one new list, in seating order.
     */
    public static ArrayList<OrderMenuItem> getAllOrderItems(TableOrder tableOrder) {
        ArrayList<OrderMenuItem> list = new ArrayList<>();
        for (CustomerSeating customerSeating : tableOrder.getCustomerSeatings()) {
            list.addAll(customerSeating.getOrderMenuItems());
        }
        return list;
    }

    /**
     * Collects items only from seatings belonging to this customer; a customer with several
     * seatings gets all of them.
     */
    public static ArrayList<OrderMenuItem> getCustomerOrderItems(int customerId, TableOrder tableOrder) {
        ArrayList<OrderMenuItem> list = new ArrayList<>();
        for (CustomerSeating customerSeating : tableOrder.getCustomerSeatings()) {
            if (customerSeating.getCustomerId() == customerId) {
                list.addAll(customerSeating.getOrderMenuItems());
            }
        }
        return list;
    }

    /**
     * A negative maxLength throws, and null or empty input is returned as it is. Longer text is
     * cut and "..." appended, so ("abcdef", 3) gives "abc..." and the result can be up to three
     * chars longer than maxLength.
     */
    public static String cropString(String source, int maxLength) {
        if (maxLength < 0) {
            throw new IllegalArgumentException("maxLength");
        }
        if (android.text.TextUtils.isEmpty(source)) {
            return source;
        }
        if (source.length() > maxLength) {
            return source.substring(0, maxLength) + "...";
        }
        return source;
    }

    /**
     * Inserts a right-to-left mark before a letter that repeats the previous letter.
     *
     * @return enriched string
     */
    public static String formatHandwrittenText(String source) {
        // Each letter that repeats the one before it gets U+200F, the right-to-left mark, inserted
        // before it, so "book" becomes "bo", mark, "ok" and "aaa" gets two marks. The builder is
        // created only at the first repeat, so text without repeats is returned as the same
        // instance.
        if (source == null || source.length() <= 1) {
            return source;
        }
        StringBuilder result = null;
        char prev = source.charAt(0);
        for (int i = 1; i < source.length(); i++) {
            char current = source.charAt(i);
            if (prev == current && Character.isLetter(current)) {
                if (result == null) {
                    result = new StringBuilder(source.length() + 1);
                    result.append(source, 0, i);
                }
                result.append('\u200F');
                result.append(current);
            } else if (result != null) {
                result.append(current);
            }
            prev = current;
        }
        return result != null ? result.toString() : source;
    }

    public static String formatWithAppName(Context context, String source) {
        return formatWithAppName(context, source, true);
    }

    /**
     * Replaces every "(#app_name#)" with the app label. A trademark sign is appended when addToM
     * is true, unless the label equals "example app" ignoring case.
     */
    public static String formatWithAppName(Context context, String source, boolean addToM) {
        Resources resources = context.getResources();
        String appName = resources.getString(R.string.app_label);
        return source.replace(APP_NAME_TAG, addToM && !appName.equalsIgnoreCase("example app") ? (appName + "\u2122") : appName);
    }

    /**
     * Needs an address with a non-empty phone number and an app that supports phone calls.
     */
    public static boolean canMakeCall(Context context, Address address) {
        return address != null && !android.text.TextUtils.isEmpty(address.getPhoneNumber()) && TacitApp.getInstance(context).supportsPhoneCalls();
    }

    public static void makeCall(Context context, Address address) {
        if (address == null) {
            return;
        }

        String phoneNumber = address.getPhoneNumber();
        if (android.text.TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        String phoneExtension = address.getPhoneExt();
        // An extension is appended after two commas, which dialers treat as pauses before dialing
        // the remaining digits.
        String phoneNum = android.text.TextUtils.isEmpty(phoneExtension) ? phoneNumber : String.format("%s,,%s", phoneNumber, phoneExtension);

        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        // NEW_TASK lets the dial screen start from a non-activity context; a failure to start is
        // only printed.
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        phoneIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNum)));
        try {
            context.startActivity(phoneIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "sms:" scheme with ACTION_SENDTO limits handlers to messaging apps. On API 19 and newer
     * the intent is pinned to the default SMS app when one is set, and the text is passed as the
     * "sms_body" extra.
     */
    public static Intent createSmsChooserIntent(Context context, CharSequence title, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // This ensures that only sms apps will handle this intent
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            if (!android.text.TextUtils.isEmpty(defaultSmsPackageName)) {
                intent.setPackage(defaultSmsPackageName);
            }
        }
        return Intent.createChooser(intent, title);
    }

    /**
     * Encodes the message with Uri.encode, then as CODE_128. Pixels are written one at a time,
     * column by column, into a bitmap of the requested width and height; a WriterException returns
     * null.
     */
    public static Bitmap generateBarcode(String message, int width, int height) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        message = Uri.encode(message, "utf-8");
        try {
            bitMatrix = multiFormatWriter.encode(message, BarcodeFormat.CODE_128, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap barcode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                barcode.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return barcode;
    }

    /**
     * Drops the first four chars of the masked PAN when it is longer than four. It then trims and
     * strips leading '*' chars, so "4111********1111" becomes "**** 1111".
     */
    public static String getCardMask(MaskedCard maskedCard) {
        String cardNumber = maskedCard.getMaskedPan();
        if (!android.text.TextUtils.isEmpty(cardNumber) && cardNumber.length() > 4) {
            cardNumber = cardNumber.substring(4);
        }
        if (!android.text.TextUtils.isEmpty(cardNumber)) {
            cardNumber = cardNumber.trim();
            while (cardNumber.startsWith("*")) {
                cardNumber = cardNumber.substring(1).trim();
            }
        }
        return "**** " + cardNumber;
    }

    /**
     * Replaces every char before the last four with "X", grouped in fours. A 16-char PAN gives
     * "XXXX XXXX XXXX 1111" for last digits 1111. Input that is empty or four chars or shorter is
     * returned unchanged.
     */
    public static String formMaskedCard(MaskedCard maskedCard) {
        final String cardNumber = maskedCard.getMaskedPan();
        if (!android.text.TextUtils.isEmpty(cardNumber) && cardNumber.length() > 4) {
            final String lastDigits = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
            final String otherDigits = cardNumber.substring(0, cardNumber.length() - 4);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < otherDigits.length(); i++) {
                if (i != 0 && i % 4 == 0) {
                    sb.append(" ");
                }
                sb.append("X");
            }
            sb.append(" ").append(lastDigits);
            return sb.toString();
        }
        return cardNumber;
    }

    /**
     * Returns null for empty input or fewer than four chars; otherwise "**** " plus the last four
     * chars.
     */
    public static String getCardMask(String cardNumber) {
        if (android.text.TextUtils.isEmpty(cardNumber) || cardNumber.length() < 4) {
            return null;
        }
        return "**** " + cardNumber.substring(cardNumber.length() - 4);
    }

    /**
     * Detects the card type from the masked PAN's leading digits and reuses the String overload.
     */
    public static Drawable getCardImage(Resources resources, MaskedCard data) {
        return getCardImage(resources, getCardType(data.getMaskedPan()));
    }

    /**
     * Only Visa, MasterCard and American Express, in either spelling, have images; any other type
     * gives null.
     */
    public static Drawable getCardImage(Resources resources, String cardType) {
        if ("Visa".equalsIgnoreCase(cardType)) {
            return resources.getDrawable(R.drawable.visa);
        }
        if ("MasterCard".equalsIgnoreCase(cardType)) {
            return resources.getDrawable(R.drawable.mastercard);
        }
        if ("American Express".equalsIgnoreCase(cardType) || ("AmericanExpress".equalsIgnoreCase(cardType))) {
            return resources.getDrawable(R.drawable.amex);
        }
        return null;
    }

    /**
     * CreditCard and Credit share the card-brand icon. LoyaltyCard and GiftCard share the gift
     * icon. Every other payment type gets the generic card icon.
     */
    public static int getPaymentIcon(Restaurant.PaymentType type, String cardType) {
        switch (type) {
            case CreditCard:
            case Credit: {
                return getCardTypeIcon(cardType);
            }
            case LoyaltyCard:
            case GiftCard: {
                return R.drawable.ic_payment_type_gift_gray;
            }
            case GooglePay: {
                return R.drawable.external_pay;
            }
            default: {
                return R.drawable.payment_type_credit_card_icon2;
            }
        }
    }

    /**
     * Falls back to the generic payment card icon for unrecognized types; "Amex" is accepted as a
     * third spelling.
     */
    public static int getCardTypeIcon(String cardType) {
        if ("Visa".equalsIgnoreCase(cardType)) {
            return R.drawable.visa;
        } else if ("MasterCard".equalsIgnoreCase(cardType)) {
            return R.drawable.mastercard;
        } else if ("American Express".equalsIgnoreCase(cardType)
                || "AmericanExpress".equalsIgnoreCase(cardType)
                || "Amex".equalsIgnoreCase(cardType)) {
            return R.drawable.amex;
        } else if ("Discover".equalsIgnoreCase(cardType)) {
            return R.drawable.discover_24dp;
        } else if ("JCB".equalsIgnoreCase(cardType)) {
            return R.drawable.jcb_24dp;
        } else {
            return R.drawable.payment_type_credit_card_icon2;
        }
    }

    /**
     * Same mapping with the 24dp icon set, falling back to the gray credit card icon.
     */
    public static int getCardTypeIconForCcNumberInput(String cardType) {
        if ("Visa".equalsIgnoreCase(cardType)) {
            return R.drawable.visa_24dp;
        } else if ("MasterCard".equalsIgnoreCase(cardType)) {
            return R.drawable.mastercard_24dp;
        } else if ("American Express".equalsIgnoreCase(cardType)
                || "AmericanExpress".equalsIgnoreCase(cardType)
                || "Amex".equalsIgnoreCase(cardType)) {
            return R.drawable.amex_24dp;
        } else if ("Discover".equalsIgnoreCase(cardType)) {
            return R.drawable.discover_24dp;
        } else if ("JCB".equalsIgnoreCase(cardType)) {
            return R.drawable.jcb_24dp;
        } else {
            return R.drawable.ic_credit_card_gray_24dp;
        }
    }

    /**
     * @param orderType - order type code
     */
    public static String getPayWithCashLabel(Resources resources, int orderType) {
        // Order types 1 and 4 share the pick-up label, 2 uses delivery and 3 pay-with-server. Any
        // other type throws RuntimeException.
        String result;
        switch (orderType) {
            case 1:
            case 4: {
                result = resources.getString(R.string.title_pay_on_pick_up);
                break;
            }
            case 2: {
                result = resources.getString(R.string.title_pay_on_delivery);
                break;
            }
            case 3: {
                result = resources.getString(R.string.title__pay_with_server);
                break;
            }
            default: {
                throw new RuntimeException();
            }
        }
        return result;
    }

    /**
     * Removes every space, so "4111 1111" becomes "41111111".
     */
    public static String fromCreditCardFormat(String cardNumber) {
        return cardNumber.replaceAll(" ", "");
    }

    /**
     * Reports enabled only when both the GPS and network providers are on. An exception from
     * either check counts that provider as off.
     */
    public static boolean isDeviceLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsAvailable = false;
        try {
            gpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {

        }

        boolean networkAvailable = false;
        try {
            networkAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        return gpsAvailable && networkAvailable;
    }

    /**
     * The context must be an Activity, because it is cast to reach the window manager; null gives
     * 0.
     */
    public static int getDisplayWidth(Context context) {
        if (context == null) {
            return 0;
        }
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Same Activity requirement as getDisplayWidth; returns the display metrics' pixel height.
     */
    public static int getDisplayHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * In-memory copies of the stored brand colors, where 0 means not loaded yet. A real color
     * value of 0 is therefore looked up again on every call.
     */
    private static int mBarColor;
    private static int mBrandActiveColor;

    /**
     * Looks first at the cache, then at SharedPreferences, then at the mgn_primary resource.
     * Whichever value is found stays cached until setBarColor changes it.
     */
    public static int getBarColor(Context context) {
        if (mBarColor == 0) {
            mBarColor = getSelectedBrandBarColor(context);
        }
        if (mBarColor == 0) {
            mBarColor = context.getResources().getColor(R.color.mgn_primary);
        }
        return mBarColor;
    }

    /**
     * Uses the brand's primary color string when it parses, otherwise mgn_primary. Parse errors
     * are caught, so a bad value falls back silently.
     */
    public static int getPrimaryColor(Context context, @NonNull Restaurant restaurant) {
        int primaryColor;
        if (restaurant.getCompanyBrand() == null) {
            primaryColor = ContextCompat.getColor(context, R.color.mgn_primary);
        } else {
            String primaryColorStr = restaurant.getCompanyBrand().getPrimaryColor();
            if (primaryColorStr == null || primaryColorStr.isEmpty()) {
                primaryColor = ContextCompat.getColor(context, R.color.mgn_primary);
            } else {
                try {
                    primaryColor = Color.parseColor(primaryColorStr);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    primaryColor = ContextCompat.getColor(context, R.color.mgn_primary);
                }
            }
        }
        return primaryColor;
    }

    /**
     * Starts from defaultColorRes and overrides it only with a parseable brand accent color; a
     * parse error is printed and the default kept.
     */
    public static int getAccentColor(Context context, @NonNull Restaurant restaurant, int defaultColorRes) {
        int accentColor = ContextCompat.getColor(context, defaultColorRes);
        if (restaurant.getCompanyBrand() != null) {
            String accentColorStr = restaurant.getCompanyBrand() == null ? "" : restaurant.getCompanyBrand().getAccentColor();
            if (accentColorStr != null && !accentColorStr.isEmpty()) {
                try {
                    accentColor = Color.parseColor(accentColorStr);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return accentColor;
    }

    public static int getAccentColor(Context context, @NonNull Restaurant restaurant) {
        return getAccentColor(context, restaurant, R.color.mgn_accent);
    }

    /**
     * Same lookup order as getBarColor, with mgn_accent as the final default.
     */
    public static int getBrandActiveColor(Context context) {
        if (mBrandActiveColor == 0) {
            mBrandActiveColor = getSelectedBrandActiveColor(context);
        }
        if (mBrandActiveColor == 0) {
            mBrandActiveColor = context.getResources().getColor(R.color.mgn_accent);
        }
        return mBrandActiveColor;
    }

    /**
     * Updates the cache and the stored value together, so later getBarColor calls see the new
     * color without reading storage.
     */
    public static void setBarColor(int barColor, Context context) {
        mBarColor = barColor;
        saveSelectedBrandBar(context, mBarColor);
    }

    /**
     * Like setBarColor; saveSelectedBrandActiveColor skips the write when context is null, though
     * the cache is still set.
     */
    public static void setBrandActiveColor(int activeColor, Context context) {
        mBrandActiveColor = activeColor;
        saveSelectedBrandActiveColor(context, activeColor);
    }

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, 0);
    }

    /**
     * Delegates to the progress behaviour from the app preferences; type 0 is what the
     * one-argument overload passes.
     */
    public static void showProgressDialog(Context context, int progressDialogType) {
        if (context == null) {
            return;
        }
        Injection.INSTANCE.provideManagerContext(context).getAppPreferences().getProgressBehaviour()
                .showOverlappedProgress(context, progressDialogType);
    }

    public static void hideProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        Injection.INSTANCE.provideManagerContext(context).getAppPreferences().getProgressBehaviour()
                .hideOverlappedProgress(context);
    }

    public static void showSpinner(ImageView spinnerView, Context context) {
        if (context == null) {
            return;
        }
        Injection.INSTANCE.provideManagerContext(context).getAppPreferences().getSpinnerBindingBehaviour()
                .showSpinner(spinnerView, context);
    }

    public static void hideSpinner(ImageView spinnerView, Context context) {
        Injection.INSTANCE.provideManagerContext(context).getAppPreferences().getSpinnerBindingBehaviour()
                .hideSpinner(spinnerView);
    }

    private static final String PREFS_PAY_FLAG = "";
    private static final String PAY_FLAG_ID = "pay_btn_flag";

    /**
     * Defaults to false when nothing has been stored.
     */
    public static boolean getShowPayFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PAY_FLAG, 0);
        return prefs.getBoolean(PAY_FLAG_ID, false);
    }

    public static void setShowPayFlag(Context context, boolean b) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_PAY_FLAG, 0).edit();
        prefs.putBoolean(PAY_FLAG_ID, b);
        prefs.commit();
    }

    /**
     * Shows frame numImg, which must be 0 to 11, tinted with colorFilter, then chains to the next
     * frame every 90 ms. After the last frame it restarts at 0 only while the view is attached,
     * which ends the loop once the view leaves the window.
     */
    public static void customAnim(final ImageView img, final int numImg, final int colorFilter) {
        final int imageIds[] = {
                R.drawable.first_1,
                R.drawable.first_2,
                R.drawable.first_3,
                R.drawable.first_4,
                R.drawable.second_1,
                R.drawable.second_2,
                R.drawable.second_3,
                R.drawable.second_4,
                R.drawable.third_1,
                R.drawable.third_2,
                R.drawable.third_3,
                R.drawable.third_4
        };

        img.setImageResource(imageIds[numImg]);
        // mutate() before setColorFilter keeps the tint from spreading to other drawables loaded
        // from the same resource.
        img.getDrawable().mutate();
        img.getDrawable().setColorFilter(new PorterDuffColorFilter(colorFilter, PorterDuff.Mode.SRC_IN));

        // In the "mock" flavor only the first frame is shown and no animation is started.
        if (!BuildConfig.FLAVOR.equals("mock")) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(img, "alpha", 0.95f, 1f);
            animation.setDuration(90);
            animation.setRepeatCount(0);
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Advances to the next frame until the last index, numImg + 1 equal to the
                    // array length, is reached.
                    if (imageIds.length != numImg + 1)
                        customAnim(img, numImg + 1, colorFilter);
                    else {
                        if (img != null && ViewCompat.isAttachedToWindow(img)) {
                            customAnim(img, 0, colorFilter);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animation.start();
        }
    }

    /**
     * prefs is reassigned from the context on every call below. savedObject caches the stored
     * order item so that only the first read after a save or removal parses JSON.
     */
    private static SharedPreferences prefs = null;
    private static final String KEY_PREF_MY_OTHER_OBJECT = "pref_my_object";
    private static OrderMenuItem savedObject = null;

    /**
     * Reads storage only while the cache is null; an empty stored string counts as no item. Once
     * loaded, the same instance is returned until saveOrderItem or removeOrderItem replaces it.
     */
    public static OrderMenuItem getOrderItem(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json;

        if (savedObject == null) {
            if (prefs.getString(KEY_PREF_MY_OTHER_OBJECT, "").equals("")) {
                savedObject = null;
            } else {
                json = prefs.getString(KEY_PREF_MY_OTHER_OBJECT, "");
                savedObject = gson.fromJson(json, OrderMenuItem.class);
            }
        }

        return savedObject;
    }

    /**
     * A null item is stored as an empty string, which getOrderItem reads as absent. The write is
     * synchronous and the cache is updated to match.
     */
    public static void saveOrderItem(OrderMenuItem savedItem, Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (savedItem == null) {
            prefs.edit().putString(KEY_PREF_MY_OTHER_OBJECT, "").commit();
        } else {
            String json = gson.toJson(savedItem);
            prefs.edit().putString(KEY_PREF_MY_OTHER_OBJECT, json).commit();
        }

        savedObject = savedItem;
    }

    /**
     * Removes the key asynchronously but clears the cache at once, so getOrderItem sees no item
     * even before the write lands.
     */
    public static void removeOrderItem(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().remove(KEY_PREF_MY_OTHER_OBJECT).apply();
        savedObject = null;
    }

    /**
     * Converts by a JSON round trip: fields whose serialized names match are copied, and the rest
     * keep GiftProgram's defaults.
     */
    public static GiftProgram toGiftProgram(PaymentCardProgram program) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(program), GiftProgram.class);
    }

    public static LoyaltyProgram toLoyaltyProgram(PaymentCardProgram program) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(program), LoyaltyProgram.class);
    }

    public static LoyaltyAndGiftProgram toLoyaltyAndGiftProgram(PaymentCardProgram program) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(program), LoyaltyAndGiftProgram.class);
    }
    /**
     * Returns a new instance each time, so a caller can use it on its own thread.
     */
    public static DecimalFormat getAmountDecimalFormat() {
        return new DecimalFormat("0.00");
    }

    /**
     * Returns "" when the restaurant hides calorie counts or no price has one. One value, or equal
     * min and max, gives " (N Cals)". Different values give a range, for example 200 and 450 give
     * " (200Cals  - 450Cals)".
     */
    public static String getCalories(@NonNull Restaurant restaurant, @NonNull MenuItem menuItem) {
        //Restaurant's settings for calories are ON
        if (!restaurant.getPreferences().getDisplayCalCountFlag()) {
            return "";
        }
        final Integer maxCalories = getMaxCalories(menuItem.getPrices());
        final Integer minCalories = getMinCalories(menuItem.getPrices());
        //Restaurant's filled List of Prices
        if (minCalories != null || maxCalories != null) {
            //Prices List consist price with calories
            if (minCalories == null) {
                return " (" + maxCalories + " Cals)";
            } else if (maxCalories == null) {
                return " (" + minCalories + " Cals)";
            } else {
                //max=min
                if (maxCalories.equals(minCalories)) {
                    return " (" + maxCalories + " Cals)";
                } else {
                    //whe list of cals min|max
                    return " (" + minCalories + "Cals  - " + maxCalories + "Cals)";
                }
            }
        }
        return "";
    }

    /**
     * Prices without a calorie count are skipped; the result is null when none has one.
     */
    @Nullable
    public static Integer getMinCalories(@NonNull List<Price> prices) {
        Integer calCount;
        Integer resultCalories = null;
        for (Price price : prices) {
            calCount = price.getCalCount();
            if (calCount != null) {// When current CalCount !=null
                if (resultCalories != null) {// When result calCount != null
                    if (calCount < resultCalories) {// When current CalCount < result  calCount
                        resultCalories = calCount;
                    }
                } else resultCalories = calCount;
            }
        }
        return resultCalories;
    }

    /**
     * Mirror of getMinCalories, keeping the largest count and skipping prices without one.
     */
    @Nullable
    public static Integer getMaxCalories(@NonNull List<Price> prices) {
        Integer calCount;
        Integer resultCalories = null;

        for (Price price : prices) {
            calCount = price.getCalCount();
            if (calCount != null) {// When current CalCount !=null
                if (resultCalories != null) {// When result calCount != null
                    if (calCount > resultCalories) {// When current CalCount > result  calCount
                        resultCalories = calCount;
                    }
                } else resultCalories = calCount;
            }
        }
        return resultCalories;
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise a.equals(b) decides.
     */
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * The difference must be strictly below tolerance, so (0.1 + 0.2, 0.3, 1e-9) is true, while a
     * difference exactly equal to tolerance is false.
     */
    public static boolean equalsDouble(double a, double b, double tolerance) {
        return Math.abs(a - b) < tolerance;
    }

    /**
     * With no unavailabilities the method returns at once and leaves existing sold-out flags
     * untouched rather than clearing them.
     */
    public static void setMenuItemSoldOutState(List<MenuItem> items, Unavailability[] unavailabilities, Integer menuId, Integer menuItemGroupId) {
        if(unavailabilities == null || unavailabilities.length == 0){
            return;
        }
        for(MenuItem item : items) {
            setMenuItemSoldOutState(item, unavailabilities, menuId, menuItemGroupId);
        }
    }

    /**
     * Sets the item's flag and recurses into the items of each option; the same menu and group ids
     * apply at every depth.
     */
    public static void setMenuItemSoldOutState(MenuItem item, Unavailability[] unavailabilities, Integer menuId, Integer menuItemGroupId) {
        item.setSoldOut(isMenuItemSoldOut(unavailabilities, menuId, menuItemGroupId, item.getId()));
        if (item.getOptions() != null && !item.getOptions().isEmpty()) {
            for (MenuItemOption option : item.getOptions()) {
                if (option.getItems() != null && !option.getItems().isEmpty()) {
                    setMenuItemSoldOutState(option.getItems(), unavailabilities, menuId, menuItemGroupId);
                }
            }
        }
    }

    /**
     * An entry counts only while now is before its suspendUntil, and entries without that field
     * are skipped. A matching menu, group or item id is enough on its own. A malformed
     * suspendUntil makes parseDate throw RuntimeException.
     */
    public static boolean isMenuItemSoldOut(Unavailability[] unavailabilities, int menuId, int menuItemGroupId, int menuItemId) {
        if(unavailabilities == null || unavailabilities.length == 0){
            return false;
        }
        Date now = GregorianCalendar.getInstance().getTime();
        for (Unavailability item : unavailabilities) {
            if(item.getSuspendUntil() == null) {
                continue;
            }
            Date endTime = parseDate(item.getSuspendUntil());

            if (item.getMenuId() != null && item.getMenuId().equals(menuId) && now.before(endTime)) {
                return true;
            }
            if (item.getMenuItemGroupId() != null && item.getMenuItemGroupId().equals(menuItemGroupId) && now.before(endTime)) {
                return true;
            }
            if (item.getMenuItemId() != null && item.getMenuItemId().equals(menuItemId) && now.before(endTime)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Same time rule as isMenuItemSoldOut, but only entries naming this price id match.
     */
    public static boolean isMenuItemPriceSoldOut(Unavailability[] unavailabilities, int menuItemPriceId) {
        if(unavailabilities == null || unavailabilities.length == 0){
            return false;
        }
        Date now = GregorianCalendar.getInstance().getTime();
        for (Unavailability item : unavailabilities) {
            if(item.getSuspendUntil() == null) {
                continue;
            }
            Date endTime = parseDate(item.getSuspendUntil());
            if (item.getMenuItemPriceId() != null && item.getMenuItemPriceId().equals(menuItemPriceId) && now.before(endTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When calorie display is off, every price's count is set to 0 and sub-items are visited
     * through both price options and item options. When display is on, nothing is changed, though
     * the recursion still walks every sub-item.
     */
    public static void setCalories(@Nullable Restaurant restaurant, @NonNull MenuItem menuItem) {
        if (restaurant == null || menuItem == null) {
            return;
        }
        //Restaurant's settings for calories are ON
        boolean isNeedToDisplay = restaurant.getPreferences().getDisplayCalCountFlag();
        // set cal count only for prices
        if (menuItem.getPrices() != null && !menuItem.getPrices().isEmpty()) {
            for (Price price : menuItem.getPrices()) {
                if (!isNeedToDisplay) {
                    price.setCalCount(0);
                }
                if (price.getOptions() != null && !price.getOptions().isEmpty()) {
                    for (MenuItemOption option : price.getOptions()) {
                        if (option.getItems() != null && !option.getItems().isEmpty()) {
                            for (MenuItem subItem : option.getItems()) {
                                setCalories(restaurant, subItem);
                            }
                        }
                    }
                }
            }
        }

        // set cal count only for options
        if ((menuItem.getOptions() != null && !menuItem.getOptions().isEmpty())) {
            for (MenuItemOption option : menuItem.getOptions()) {
                if (option.getItems() != null && !option.getItems().isEmpty()) {
                    for (MenuItem subItem : option.getItems()) {
                        setCalories(restaurant, subItem);
                    }
                }
            }
        }
    }

    /*Caps the item quantity at maxQuantity and scales the quantities of its options down proportionally*/
    public static void decreaceOptionsQuantityAccordingToParentOptionsQuantity(@Nullable OrderMenuItem orderMenuItem, int maxQuantity) {
        // Does nothing for a null item or when quantity is already within maxQuantity.
        if(orderMenuItem == null) {
            return;
        }
        int quantity = orderMenuItem.getOrderItemQuantity();
        if (quantity <= maxQuantity) {
            return;
        }
        orderMenuItem.setOrderItemQuantityNew(maxQuantity);

        if(orderMenuItem.getOptions() != null && !orderMenuItem.getOptions().isEmpty()){
            for(OrderMenuItem subItem : orderMenuItem.getOptions()){
                // Each option is capped at its own quantity per unit of the old parent quantity,
                // rounded and at least 1. For parent 4 capped to 2, an option of 8 gets cap
                // round(8 / 4) = 2, and an option of 1 gets round(0.25) = 0, raised to 1.
                maxQuantity = Math.round(subItem.getOrderItemQuantity() / (float)quantity);
                if(maxQuantity == 0) {
                    maxQuantity = 1;
                }
                // decrease options count for each sub item
                decreaceOptionsQuantityAccordingToParentOptionsQuantity(subItem, maxQuantity);
            }
        }
    }

    /**
     * Removes placeId from the start of str, ignoring case, and trims what remains. For ("Main St
     * Bistro", "Main St") it gives "Bistro". A blank argument or a non-matching prefix returns str
     * unchanged.
     */
    public static String getCutOffRestaurantName(String str, String placeId) {
        if (!TextUtils.isBlank(placeId) && !TextUtils.isBlank(str) && placeId.length() <= str.length() && str.substring(0, placeId.length()).equalsIgnoreCase(placeId)) {
            str = str.substring(placeId.length()).trim();
        }
        return str;
    }

    /**
     * Shifts time by the difference between the restaurant's and the device's current offsets,
     * daylight saving included, and clears seconds and milliseconds. For example, a restaurant at
     * UTC-5 and a device at UTC-8 give +180 minutes when convertToLocal is true and -180 when
     * false.
     */
    public static Date convertWithDifference(Restaurant curRestaurant, Date time, boolean convertToLocal) {
        final long now = System.currentTimeMillis();
        int dstOffsetDefault = TimeZone.getDefault().getOffset(now);
        int dstOffsetRestaurant = curRestaurant.getTimeZone().getOffset(now);
        int diffMin = (dstOffsetRestaurant - dstOffsetDefault)/ 60000;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.add(Calendar.MINUTE, !convertToLocal ? -1 * diffMin : diffMin);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Formats the current instant in UTC as "yyyy-MM-dd HH:mm:ss", with digits from the default
     * locale.
     */
    public static String getCurrentDateAndTime() {
        Date date = GregorianCalendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Same as getCurrentDateAndTime with milliseconds appended after a dot.
     */
    public static String getCurrentDateAndTimeWithMillis() {
        Date date = GregorianCalendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Formats in the device's default locale and zone, for example month abbreviation,
     * day/two-digit year, then 12-hour time with AM/PM.
     */
    public static String getPrettyDateForPayCheck(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd/yy hh:mm aaa");
        return format.format(date);
    }

    /**
     * Only the listed order types can be cancelled, and only while their status is exactly
     * "Created"; any other type returns false.
     */
    public static boolean isAllowToCancelOrder(String orderType, String status) {
        OrderType orderTypeEnum = OrderType.getOrderTypeByName(orderType);
        if (orderTypeEnum == OrderType.TimeSlotOrder
                || orderTypeEnum == OrderType.TakeOutOrder
                || orderTypeEnum == OrderType.DeliveryOrder
                || orderTypeEnum == OrderType.InRestaurantQuickOrder
                || orderTypeEnum == OrderType.InRestaurantTableOrder
                || orderTypeEnum == OrderType.PayAtCounterOrder) {
            return "Created".equals(status);
        }
        return false;
    }

    /**
     * Splits seconds into hours within a day and minutes within an hour. 3725 s gives 1 h and 2
     * min, so the with-hours format is used. Whole days are dropped, so 90000 s also reads as 1 h.
     * A null duration throws on unboxing.
     */
    public static String formatDistanceTime(Resources resources, Long durationInSeconds) {
        int minutes = (int) (durationInSeconds / 60 % 60);
        int hours = (int) (durationInSeconds / 3600 % 24);
        if (hours > 0) {
            return resources.getString(R.string.mgn_distance_time_format_with_hours, hours, minutes);
        }
        return resources.getString(R.string.mgn_distance_time_format_only_minutes, minutes);
    }

    public static double getInKms(double meter) {
        return meter / 1000;
    }

    /**
     * Multiplies by a fixed factor of 0.000621 miles per meter, so 1000 m gives 0.621.
     */
    public static double getInMiles(double meter) {
        return meter * 0.000621;
    }
}

/*
 * Launches the app the way the launcher does and checks the first hand-offs. The splash starts the
 * landing screen and finishes. The landing shows the restaurant list, and on first start it first
 * offers a sign-in, which is cancelled. A tap on restaurant 1 then opens its details. Robolectric
 * only records the activities a screen starts, so the test builds each next activity from the
 * intent its predecessor recorded. setUp points the app's services at a backend before each test,
 * and tearDown stops the server that print mode starts.
 */
package com.lorlalin.core.old.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.sdk.landing.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import stubs.backend.BackendServer;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31 standalone launch, then J1's first step. With -Dstart.print=true (the README start command) the backend
 * runs on the port of the config asset, the app keeps its shipped config but for google_maps_api_url (pointed at
 * the backend replacement too), and the first screen's texts are
 * printed and drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandaloneStartTest {

    /**
     * Boolean.getBoolean is true only when the system property start.print is "true" in any case;
     * unset or any other value leaves print mode off.
     */
    private static final boolean PRINT = Boolean.getBoolean("start.print");

    /**
     * Set only in print mode, where setUp starts a local server; otherwise it stays null, which
     * tearDown checks.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // In print mode the URL comes from the config asset, so the server must listen where the
        // shipped config already points. That URL needs an explicit port, since URL.getPort
        // returns -1 when there is none.
        String url = PRINT ? assetBaseUrl(app) : TestBackend.baseUrl();
        // Printing, the backend runs at the shipped config's address, and the config is kept but for the Google Maps
        // web services, which the backend replacement answers too.
        if (PRINT) backend = BackendServer.start(new URL(url).getPort());
        // Runs before any activity is built, so the splash and landing screens already load from
        // the chosen URL.
        TestBackend.connectServices("standalone-start", url);
    }

    @After
    public void tearDown() {
        // Stops only a server this class started; nothing else is stopped here.
        if (backend != null) backend.stop();
    }

    @Test
    public void launcherOpensRestaurantListAndATapOpensDetails() throws IOException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Polls for a hand-off that may come after setup returns; peek leaves the intent queued
        // for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent landingIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landingIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup();
        LandingActivity landing = controller.get();
        View screen = landing.getWindow().getDecorView();
        // On the app's first start the landing offers sign-in over the list; the user goes back.
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null || texts(screen).contains("Burger Co. Chelsea"));
        // Null when the list came up without a sign-in being started; the branch below then does
        // nothing.
        Intent signIn = shadowOf(landing).getNextStartedActivity();
        if (signIn != null) {
            assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
            // Pausing before the cancelled result and resuming after it takes the landing through
            // onPause, onActivityResult and onResume, the order a return from another activity
            // gives.
            controller.pause();
            shadowOf(landing).receiveResult(signIn, Activity.RESULT_CANCELED, null);
            controller.resume();
        }
        // Polled again in both branches, since after a cancelled sign-in the list may still be
        // loading.
        waitFor(() -> texts(screen).contains("Burger Co. Chelsea"));
        List<String> shown = texts(screen);
        // Printing comes before the assertion below, so the texts and screenshot are written even
        // when it fails.
        if (PRINT) print(signIn, screen, shown);
        assertTrue(shown.containsAll(Arrays.asList("41 Tessel Place", "Burger Co. Midtown", "Burger Co. Upper West")));

        findText(screen, "Burger Co. Chelsea").performClick();
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent details = shadowOf(landing).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        // The restaurant travels as a parcelable extra under "restaurant"; id 1 shows the tapped
        // row's restaurant was passed and not another from the list.
        assertEquals(1, ((Restaurant) details.getParcelableExtra("restaurant")).getId());

        Activity detail = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
        View detailScreen = detail.getWindow().getDecorView();
        waitFor(() -> texts(detailScreen).contains("Griddled burgers, open around the clock."));
        assertTrue(texts(detailScreen).contains("Burger Co. Chelsea"));
        if (PRINT) System.out.println("Tap on Burger Co. Chelsea opens DetailActivity showing: " + texts(detailScreen));
    }

    /**
     * Reads the base URL from the test config asset; Properties.getProperty returns null when the
     * key is missing.
     */
    private static String assetBaseUrl(Application app) throws IOException {
        Properties config = new Properties();
        try (InputStream in = app.getAssets().open("config/test.test.config.properties")) {
            config.load(in);
        }
        return config.getProperty("zenbelio_api_base_url");
    }

    private static void print(Intent signIn, View screen, List<String> shown) throws IOException {
        // Reads the asset again instead of reusing setUp's URL, so it reports the address the
        // shipped config names.
        System.out.println("Backend stand-in at " + assetBaseUrl(RuntimeEnvironment.getApplication()));
        System.out.println("SplashActivity opened LandingActivity");
        if (signIn != null) System.out.println("First start: LandingActivity offered sign-in (SignInActivity); back to the list");
        System.out.println("First screen (LandingActivity) shows: " + shown);
        System.out.println("Screenshot: " + TestBackend.saveScreen(screen, "target/start-screen.png").getAbsolutePath());
    }

    /**
     * Returns the first view, in depth-first child order, that is a TextView holding exactly these
     * characters (contentEquals, so case and spaces count), or null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

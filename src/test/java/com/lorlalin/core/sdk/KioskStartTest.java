/*
 * Robolectric tests of the kiosk start. startKiosk connects the test backend and writes the
 * manifest meta-data key com.lorlalin.core.tacitApp, naming MGNSampleKioskApp. A launcher intent
 * then starts SplashActivity, whose TacitApp instance must be of that class with both kiosk
 * settings on. The splash hands over to the app's kiosk first screen, and firstScreen drives that
 * LandingActivity past an optional sign-in prompt until the restaurant list has loaded. startKiosk
 * must run before any activity is built, because the app class is read from that meta-data.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.old.activities.SplashActivity;
import com.lorlalin.core.sdk.landing.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kiosk host example: a kiosk app whose manifest names MGNSampleKioskApp, started from its launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KioskStartTest {

    @Test
    public void launcherBuildsTheKioskAppTheManifestNamesAndOpensItsFirstScreen() throws IOException {
        startKiosk("kiosk-start");
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TacitApp app = TacitApp.getInstance(splash);
        assertEquals(MGNSampleKioskApp.class, app.getClass());
        assertTrue(app.getSettings().isKioskMode() && app.getSettings().isKioskPhone());
        // Splash starts its next screen asynchronously, so the test polls until an intent is
        // queued before taking it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent first = shadowOf(splash).getNextStartedActivity();
        // The started component must equal the class the kiosk app reports as its first screen,
        // and that same intent is then used to build the screen.
        assertEquals(app.getKioskFirstScreen().getName(), first.getComponent().getClassName());

        LandingActivity landing = firstScreen(first);
        List<String> names = SdkStartTest.restaurantNames(landing);
        assertTrue(names.contains("Green Bowl SoHo"));
        // Boolean.getBoolean reads the JVM system property start.print; unless it is set to true,
        // no screenshot is written and nothing is printed.
        if (Boolean.getBoolean("start.print")) {
            View screen = landing.getWindow().getDecorView();
            TestBackend.saveScreen(screen, "target/kiosk-start-screen.png");
            System.out.println(app.getClass().getSimpleName() + " (kiosk mode, clover PIN pad) first screen "
                    + landing.getClass().getSimpleName() + " lists: " + names + "; screenshot target/kiosk-start-screen.png");
        }
    }

    /** The kiosk's first screen listing restaurants; on the app's first start it offers sign-in over the list, and the guest goes back. */
    public static LandingActivity firstScreen(Intent intent) {
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class, intent).setup();
        LandingActivity landing = controller.get();
        // Either event can come first: a first start opens SignInActivity over the list, while a
        // later start may list at once with nothing started.
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null || !SdkStartTest.restaurantNames(landing).isEmpty());
        Intent signIn = shadowOf(landing).getNextStartedActivity();
        if (signIn != null) {
            assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
            // Pausing before the cancelled result and resuming after it delivers onActivityResult
            // between onPause and onResume, as happens when a screen returns.
            controller.pause();
            shadowOf(landing).receiveResult(signIn, Activity.RESULT_CANCELED, null);
            controller.resume();
        }
        // Waiting for one named restaurant, not just a non-empty list, holds the return until that
        // entry has been loaded.
        waitFor(() -> SdkStartTest.restaurantNames(landing).contains("Burger Co. Chelsea"));
        return landing;
    }

    /** The app pointed at the backend, its manifest meta-data naming the kiosk app's TacitApp, as a kiosk app's manifest does. */
    public static void startKiosk(String deviceId) {
        TestBackend.connectServices(deviceId);
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is written into the package info the shadow package manager serves, so the
        // app class lookup made when the splash is built finds it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.lorlalin.core.tacitApp", MGNSampleKioskApp.class.getName());
    }
}

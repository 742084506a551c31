/*
 * Opens the default-menu host example for restaurant 1 against the backend named
 * default-menu-start. It checks that, once the items load, the list shows the restaurant name, My
 * Orders, a category and a price. In print mode it also writes out the texts and a screenshot.
 */
package com.lorlalin.core.sdk;

import android.content.Intent;
import android.view.View;

import com.lorlalin.core.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.texts;
import static org.junit.Assert.assertTrue;

/**
 * The default-menu quick order's host example opens the list of restaurant 1. With -Dstart.print=true (the README
 * start command) it prints what the list shows and draws it to target/default-menu-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultMenuStartTest {

    @Test
    public void hostShowsTheDefaultMenuOfTheGivenRestaurant() throws IOException {
        TestBackend.connectServices("default-menu-start");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MGNSampleDefaultMenuActivity.class)
                .putExtra("restaurant_id", 1).putExtra("restaurant_name", "Burger Co. Chelsea");
        MGNSampleDefaultMenuActivity host = Robolectric.buildActivity(MGNSampleDefaultMenuActivity.class, intent).setup().get();
        View screen = host.getWindow().getDecorView();
        // The list loads after setup, so the test polls for one item's name before reading all the
        // texts.
        waitFor(() -> texts(screen).contains("Classic Burger"));
        List<String> shown = texts(screen);
        assertTrue(shown.containsAll(List.of("Burger Co. Chelsea", "My Orders", "Burgers", "$9.50")));
        // Boolean.getBoolean reads the system property; unless it is "true" the test ends after
        // the check.
        if (!Boolean.getBoolean("start.print")) return;
        System.out.println("MGNSampleDefaultMenuActivity shows: " + shown);
        System.out.println("Screenshot: " + TestBackend.saveScreen(screen, "target/default-menu-screen.png").getAbsolutePath());
    }
}

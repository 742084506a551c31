package com.lorlalin.core.old.activities;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MenuItemSearchTest {

    @Test
    public void searchFindsItemsByNameThroughTheServerAndAddsOne() {
        TacitApp app = startApp();
        MenuItemSearchActivity search = openTakeOutSearch(app);

        type(search, "burger");
        waitFor(() -> texts(search).contains("Veggie Burger"));
        List<String> found = texts(search);
        assertTrue(found.contains("Classic Burger"));
        assertFalse(found.contains("Onion Rings"));

        type(search, "rings");
        waitFor(() -> texts(search).contains("Onion Rings") && !texts(search).contains("Veggie Burger"));
        clickInRow(search, "Onion Rings", "Add");
        waitFor(() -> app.getOrderManager().getOrderItemsCount() > 0);
        OrderMenuItem rings = app.getOrderManager().getCurrentOrderInfo().getOrderMenuItems().get(0);
        assertEquals("Onion Rings", rings.getName());
        assertEquals(4.25, rings.getPrice().getAmount(), 0.001);
        assertEquals(1, app.getOrderManager().getCurrentMenuType());
    }

    @Test
    public void clearingTheBoxWhileASearchIsOutLeavesTheListEmpty() {
        MenuItemSearchActivity search = openTakeOutSearch(startApp());

        EditText box = search.findViewById(R.id.search_item);
        box.setText("burger");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the delayed search goes out, its answer not yet read
        box.setText("");
        long answered = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(texts(search).contains("Veggie Burger"));
    }

    /** The restaurant page's search, opened for Take Out. */
    private static MenuItemSearchActivity openTakeOutSearch(TacitApp app) {
        DetailActivity page = openRestaurantPage(app);
        page.findViewById(R.id.menu_item_search).performClick();
        idle();
        View orderTypes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return clickAndOpen(page, find(orderTypes, "Take Out"), MenuItemSearchActivity.class);
    }

    /** Typing waits 1.5 s before the search is sent. */
    private static void type(MenuItemSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_item)).setText(text);
        for (int i = 0; i < 80; i++) idle();
    }
}

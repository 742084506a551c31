/*
 * Tests the menu item search opened from a restaurant page for Take Out: typed text is sent to the
 * server after a delay, the results are listed, and a found item can be added to the order. The
 * MenuFlow helpers, imported statically, start the app, click, wait and read the row texts. The
 * tests run on a tall screen of 400 by 1600 dp. The third test builds the result adapter directly
 * to check how a row is drawn when the item has a picture.
 */
package com.lorlalin.core.old.activities;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.old.adapters.MenuItemSearchListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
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
        // The delayed search answers asynchronously, so the test polls until a known result shows.
        waitFor(() -> texts(search).contains("Veggie Burger"));
        List<String> found = texts(search);
        assertTrue(found.contains("Classic Burger"));
        assertFalse(found.contains("Onion Rings"));

        type(search, "rings");
        // The second query must replace the first query's rows, not add to them, so the wait also
        // needs Veggie Burger gone.
        waitFor(() -> texts(search).contains("Onion Rings") && !texts(search).contains("Veggie Burger"));
        // Clicks the Add control inside the row that shows Onion Rings.
        clickInRow(search, "Onion Rings", "Add");
        waitFor(() -> app.getOrderManager().getOrderItemsCount() > 0);
        // The order held no items before, so the added item is the first one in the list.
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
        // Waits three seconds of wall-clock time so that the answer to the earlier search has time
        // to arrive, then requires that none of its rows appeared.
        long answered = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(texts(search).contains("Veggie Burger"));
    }

    @Test
    public void aFoundItemWithAPictureShowsItsDescription() {
        MenuItemSearchActivity search = openTakeOutSearch(startApp());
        // the backend replacement serves no pictures: the found item as a server with pictures sends it
        MenuItem burger = new Gson().fromJson("{\"Id\": 1001, \"Name\": \"Classic Burger\", \"Description\": \"Griddled beef patty\","
                + " \"DigitalAssets\": [{\"Id\": 1, \"ImageUrl\": \"burger.png\"}], \"Prices\": [{\"Id\": 10011, \"Amount\": 9.5}]}", MenuItem.class);
        HashMap<String, List<MenuItem>> found = new HashMap<>();
        found.put("Burgers", Collections.singletonList(burger));
        // The adapter gets the same restaurant and menu type as the search screen, read from its
        // intent; the menu type falls back to 1 when the extra is absent.
        MenuItemSearchListAdapter adapter = new MenuItemSearchListAdapter(search, Collections.singletonList("Burgers"), found,
                (Restaurant) search.getIntent().getParcelableExtra("restaurant"), search.getIntent().getIntExtra("menuType", 1), 0, null);
        // Builds the row view for group 0, child 0: the only category and its only item.
        View row = adapter.getItemView(0, 0, null, new FrameLayout(search));
        assertEquals("Griddled beef patty", ((TextView) row.findViewById(R.id.descriptionTextView)).getText().toString());
    }

    /** The restaurant page's search, opened for Take Out. */
    private static MenuItemSearchActivity openTakeOutSearch(TacitApp app) {
        DetailActivity page = openRestaurantPage(app);
        page.findViewById(R.id.menu_item_search).performClick();
        idle();
        // Tapping search shows a dialog that lists the order types; Take Out is clicked inside it.
        View orderTypes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return clickAndOpen(page, find(orderTypes, "Take Out"), MenuItemSearchActivity.class);
    }

    /** Typing waits 1.5 s before the search is sent. */
    private static void type(MenuItemSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_item)).setText(text);
        // Idles the main looper 80 times so that the delayed search can fire and its answer be
        // shown before the caller checks the rows.
        for (int i = 0; i < 80; i++) idle();
    }
}

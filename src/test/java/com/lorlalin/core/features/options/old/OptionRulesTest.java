package com.lorlalin.core.features.options.old;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The options screen's rules on the seed's Classic Burger: sizes, a single-choice group, a group of up to 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OptionRulesTest {

    @Test
    public void singleChoiceReplacesMaxStopsAndSizeAndOptionsMakeThePrice() {
        TacitApp app = startApp();
        AtomicReference<Restaurant> restaurant = new AtomicReference<>();
        AtomicReference<MenuItemDetails> burger = new AtomicReference<>();
        app.getRestaurantManager().loadRestaurantDetails(1, (c, r) -> restaurant.set(r.getResult()));
        app.getRestaurantManager().loadMenuItemDetails(1, 1001, (c, r) -> burger.set(r.getResult()));
        waitFor(() -> restaurant.get() != null && burger.get() != null);

        app.getCacheManager().storeExtraOrderMenuItem(new OrderMenuItem(burger.get(), 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuItemOptionsActivity.class)
                .putExtra("menuItem", (Parcelable) burger.get()).putExtra("restaurant", (Parcelable) restaurant.get())
                .putExtra("menuType", 1).putExtra("FLAGS", 0).putExtra("RESTAURANT_ID", 9);
        MenuItemOptionsActivity options = Robolectric.buildActivity(MenuItemOptionsActivity.class, intent).setup().get();
        idle();
        View dialog = options.getOptionsDialog().getDialog().getWindow().getDecorView();

        click(dialog, "Single");
        click(dialog, "Well done");
        click(dialog, "Cheddar");            // Cheese: max 1, so a second pick replaces the first
        click(dialog, "Back");
        click(dialog, "Swiss");
        click(dialog, "Bacon");              // Extras: up to 3, a repeated pick counts up
        click(dialog, "Bacon");
        click(dialog, "Bacon");
        assertTrue(texts(dialog).contains("(x 3)"));
        click(dialog, "Avocado");
        assertTrue(texts(dialog).contains("You can select at most 3 items"));

        click(dialog, "Next");
        click(dialog, "Done");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(options).getResultCode());
        OrderMenuItem item = app.getCacheManager().getExtraOrderMenuItem();
        List<String> chosen = new ArrayList<>();
        for (OrderMenuItem option : item.getAllOptions()) chosen.add(option.getName() + " x" + option.getOrderItemQuantity());
        assertEquals(List.of("Well done x1", "Swiss x1", "Bacon x3"), chosen);
        assertEquals("Single", item.getPrice().getSize());
        assertEquals(9.5f + 1.25f + 3 * 2f, Utils.getSubtotal(item), 0.001f);
    }
}

/*
 * Covers the option steps a menu item goes through before it reaches the basket. The first test
 * runs the real screens: adding the Classic Burger starts MenuItemOptionsActivity. Its dialog is
 * then clicked page by page with MenuFlow helpers, through size, doneness, cheese, extras and
 * special instructions. The dialog's result is handed back to the menu screen, and the basket line
 * is checked. The second test builds the model objects directly and checks that a required option
 * group is satisfied only by picks made in that group.
 */
package com.lorlalin.core.features.options.old;

import android.content.Intent;
import android.view.View;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MenuItemOptionsTest {

    /**
     * Goes through every option page of the burger, hitting each validation message on the way,
     * then checks the basket line's size, picks and subtotal.
     */
    @Test
    public void burgerGoesThroughSizeAndModifierPagesIntoTheBasket() {
        TacitApp app = startApp();
        DetailActivity page = openRestaurantPage(app);
        MenuActivityNew menu = clickAndOpen(page, page.findViewById(R.id.take_out_rl), MenuActivityNew.class);
        addFromGroup(menu, "Burgers", "Classic Burger");
        // Adding an item with options starts the options screen instead of adding straight to the
        // basket.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent request = shadowOf(menu).getNextStartedActivity();
        assertEquals(MenuItemOptionsActivity.class.getName(), request.getComponent().getClassName());

        MenuItemOptionsActivity options = Robolectric.buildActivity(MenuItemOptionsActivity.class, request).setup().get();
        idle();
        // The options are shown in a dialog, so texts are read from the dialog window's decor view
        // rather than the activity's.
        View dialog = options.getOptionsDialog().getDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).containsAll(List.of("Size", "Single", "$9.50", "Double", "$12.50")));

        click(dialog, "Next");
        assertTrue(texts(dialog).contains("Please select a size."));
        click(dialog, "Double");   // the size page moves on by itself
        click(dialog, "Next");     // Doneness: min 1
        assertTrue(texts(dialog).contains("You have to select 1 item"));
        // A failed check keeps the screen open and adds nothing to the basket.
        assertFalse(options.isFinishing());
        assertEquals(0, app.getOrderManager().getOrderItemsCount());

        click(dialog, "Medium");   // single selection moves on
        click(dialog, "Cheddar");  // Cheese: max 1, so a second pick replaces the first
        click(dialog, "Back");
        click(dialog, "Swiss");
        click(dialog, "Bacon");    // Extras: up to 3, a repeated pick counts up
        click(dialog, "Bacon");
        click(dialog, "Bacon");
        assertTrue(texts(dialog).contains("(x 3)"));
        click(dialog, "Avocado");
        assertTrue(texts(dialog).contains("You can select at most 3 items"));
        click(dialog, "Next");     // special instructions
        click(dialog, "Done");
        assertTrue(options.isFinishing());

        // Hands the options screen's result and code to the menu screen, after which the test
        // waits for the burger to appear in the basket.
        shadowOf(menu).receiveResult(request, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        waitFor(() -> app.getOrderManager().getOrderItemsCount() > 0);
        OrderMenuItem burger = app.getOrderManager().getCurrentOrderInfo().getOrderMenuItems().get(0);
        List<String> chosen = new ArrayList<>();
        for (OrderMenuItem option : burger.getAllOptions()) chosen.add(option.getName() + " x" + option.getOrderItemQuantity());
        assertEquals("Classic Burger", burger.getName());
        assertEquals("Double", burger.getPrice().getSize());
        assertEquals(List.of("Medium x1", "Swiss x1", "Bacon x3"), chosen);
        // Worked: Double 12.50 + Swiss 1.25 + three Bacon at 2.00 = 19.75; Medium adds nothing.
        assertEquals(12.5f + 1.25f + 3 * 2f, Utils.getSubtotal(burger), 0.001f);
    }

    /**
     * Adding Swiss under Cheese leaves Doneness unsatisfied; adding Medium under Doneness
     * satisfies it.
     */
    @Test
    public void aPickFromAnotherGroupDoesNotMeetTheRequiredDoneness() {
        MenuItem medium = new MenuItem(5031, "Medium", 1, false, false, List.of(), List.of());
        MenuItem swiss = new MenuItem(5012, "Swiss", 1, false, false, List.of(), List.of());
        MenuItemOption doneness = new MenuItemOption(503, "Doneness", "", 1, 1, List.of(medium), true, null);
        MenuItemOption cheese = new MenuItemOption(501, "Cheese", "", 1, 0, List.of(swiss), true, null);
        OrderMenuItem burger = new OrderMenuItem(new MenuItem(101, "Classic Burger", 1, false, false, List.of(doneness, cheese), List.of()), 1);

        burger.addOption(cheese, new OrderMenuItem(swiss, 1));
        assertFalse(burger.isMandatorySatisfied(doneness));
        burger.addOption(doneness, new OrderMenuItem(medium, 1));
        assertTrue(burger.isMandatorySatisfied(doneness));
    }
}

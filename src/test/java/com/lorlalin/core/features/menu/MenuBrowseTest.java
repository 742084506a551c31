/*
 * Drives the menu screens of seed restaurant 1 through Robolectric, with shared steps from
 * MenuFlow. MenuFlow opens the restaurant page, catches each started activity, reads visible texts
 * and clicks or taps views. The tests walk from the take-out tile to the menu list, a group and an
 * item's detail tabs, and add and remove basket items through the order manager. Two tests seed
 * the item cache through the restaurant manager and then open a group's screen. The last asks the
 * menu repository about an unknown restaurant and expects an error. The tall screen qualifier
 * gives the lists room to lay out more rows as real views, which texts() needs in order to see
 * them.
 */
package com.lorlalin.core.features.menu;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.TabHost;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.MenuDataSource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.old.activities.MenuItemsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorlalin.core.TestBackend.await;
import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MenuBrowseTest {

    /**
     * Follows the take-out path from the restaurant page: menu list with hours, the Drinks group
     * with a sold-out row, adding bottled water, then the Classic Burger detail and its Nutrition
     * and Sides tabs.
     */
    @Test
    public void takeOutButtonShowsMenusGroupsItemsAndAnItemsDetail() {
        TacitApp app = startApp();
        DetailActivity page = openRestaurantPage(app);
        // once loaded, the button that unfolds the order types shows (with the order types still folded away)
        waitFor(() -> page.findViewById(R.id.fb_floating_layout).isShown() && !page.findViewById(R.id.preference_main_layout).isShown());
        MenuActivityNew menu = clickAndOpen(page, page.findViewById(R.id.take_out_rl), MenuActivityNew.class);
        // Menus load asynchronously; "All Day" appearing marks the list as filled.
        waitFor(() -> texts(menu).contains("All Day"));
        List<String> menus = texts(menu);
        assertTrue(menus.containsAll(List.of("Take Out Menu", "Breakfast")));
        // Joined into one string because the hours of different menus sit in separate text views.
        String hours = String.join(" ", menus);       // each menu shows its own hours for today
        assertTrue(hours, hours.contains("6:00") && hours.contains("11:00") && hours.contains("11:59"));
        // The take-out screen lists only take-out menus, so the other order types' entries stay
        // away.
        assertFalse(menus.contains("Delivery") || menus.contains("Dine In"));

        // The All Day section is only tapped open when its groups are not already shown. tap() is
        // used because this list reacts to touches, not clicks.
        if (!texts(menu).contains("Burgers")) tap(find(menu, "All Day"));
        waitFor(() -> texts(menu).containsAll(List.of("Burgers", "Sides", "Drinks")));
        click(menu, "Drinks");
        waitFor(() -> texts(menu).contains("Milkshake"));
        assertTrue(texts(menu).containsAll(List.of("Soda", "Medium $2.25 / Large $2.75", "Bottled Water", "$1.75", "Sold out")));
        clickInRow(menu, "Bottled Water", "Add"); // opens the quantity picker
        clickInRow(menu, "Bottled Water", "Add"); // adds one
        waitFor(() -> app.getOrderManager().getOrderItemsCount() > 0);
        OrderMenuItem water = app.getOrderManager().getCurrentOrderInfo().getOrderMenuItems().get(0);
        assertEquals("Bottled Water", water.getName());
        // The basket line carries the $1.75 price the row showed.
        assertEquals(1.75, water.getPrice().getAmount(), 0.001);

        // Back leaves the Drinks group within the same activity, returning it to the menu list.
        menu.onBackPressed();
        waitFor(() -> texts(menu).contains("All Day"));
        if (!texts(menu).contains("Burgers")) tap(find(menu, "All Day"));
        waitFor(() -> texts(menu).contains("Burgers"));
        click(menu, "Burgers");
        waitFor(() -> texts(menu).contains("Classic Burger"));
        click(menu, "Classic Burger");
        waitFor(() -> texts(menu).contains("Griddled beef patty, lettuce, tomato, house sauce"));
        assertTrue(texts(menu).containsAll(List.of("Single $9.50 / Double $12.50", "Ready in 12 min", "Size*", "Doneness *", "Cheese")));

        TabHost tabs = menu.findViewById(android.R.id.tabhost); // Robolectric's TabHost has no clickable indicators
        // Tabs are switched by their tag, which is the text the test then expects the tab to show.
        tabs.setCurrentTabByTag("Nutrition");
        waitFor(() -> texts(menu).contains("Calories"));
        assertTrue(texts(menu).containsAll(List.of("640.00", "Protein (g)", "32.50", "Allergens: Gluten, Milk")));
        tabs.setCurrentTabByTag("Sides");
        waitFor(() -> texts(menu).contains("Onion Rings"));
        assertTrue(texts(menu).containsAll(List.of("Fries", "Regular $3.50 / Large $4.75")));
    }

    /**
     * An ordered item opened from the basket for removal shows "Remove", and that button empties
     * the basket.
     */
    @Test
    public void basketItemOpenedForRemovalIsRemovedByItsButton() {
        TacitApp app = startApp();
        DetailActivity page = openRestaurantPage(app);
        waitFor(() -> page.findViewById(R.id.fb_floating_layout).isShown());
        MenuActivityNew menu = clickAndOpen(page, page.findViewById(R.id.take_out_rl), MenuActivityNew.class);
        addFromGroup(menu, "Drinks", "Bottled Water");
        waitFor(() -> app.getOrderManager().getOrderItemsCount() > 0);
        OrderMenuItem water = app.getOrderManager().getCurrentOrderInfo().getOrderMenuItems().get(0);

        // Opens the item detail as the basket does, passing the ordered water item; next() then
        // catches and builds the screen this starts.
        ActivityNav.gotoMenuItemDetailNew(menu, null, water.getMenuItemId(), menu.getRestaurant(), menu.getMenuType(), water, true, false, false, water.getExternalId());
        MenuActivityNew removal = next(menu, MenuActivityNew.class);
        waitFor(() -> texts(removal).contains("Remove"));
        removal.findViewById(R.id.floating_layout).performClick(); // the button under the "Remove" label
        // Checked without waiting, so the removal must take effect within the click itself.
        assertEquals(0, app.getOrderManager().getOrderItemsCount());
    }

    /** Group 1's cached items were written long ago; loading group 2's items then must not make them count as fresh. */
    @Test
    public void oldCachedItemsOfOneGroupAreLoadedAgainAfterAnotherGroupsItems() {
        TacitApp app = startApp();
        Restaurant restaurant = TestBackend.<Restaurant>result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        Menu allDay = restaurant.getMenus(1).stream().filter(m -> m.getId() == 12).findFirst().get();
        // The first two groups of All Day are taken as Burgers and Sides.
        MenuItemGroup burgersGroup = allDay.getMenuItemGroups().get(0), sidesGroup = allDay.getMenuItemGroups().get(1);
        MenuItem[] sides = TestBackend.<MenuItem[]>result(l -> app.getRestaurantManager().loadMenuItems(restaurant, 1, allDay, sidesGroup.getId(), sidesGroup, l));
        // Writes the Sides items under the Burgers group id, so the Burgers cache holds a copy
        // that is wrong on purpose.
        app.getRestaurantManager().storeMenuItemGroupsInCacheAsync(new ArrayList<>(Arrays.asList(sides)), burgersGroup.getId()); // the burgers' old copy
        // Both writes are asynchronous; the screen is opened only once both cache files exist.
        waitFor(() -> app.getRestaurantManager().doesCacheFileExists(burgersGroup.getId()) && app.getRestaurantManager().doesCacheFileExists(sidesGroup.getId()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuItemsActivity.class).putExtra("menu", (Parcelable) allDay)
                .putExtra("menuGroup", (Parcelable) burgersGroup).putExtra("restaurant", (Parcelable) restaurant).putExtra("menuType", 1);
        MenuItemsActivity burgers = Robolectric.buildActivity(MenuItemsActivity.class, intent).setup().get();
        // "Classic Burger" can only come from a fresh load, because the cached Burgers copy holds
        // side items.
        waitFor(() -> texts(burgers).contains("Classic Burger"));
    }

    /** A restaurant the server does not know (99): its group's items, and an item's detail, end in an error instead of loading for ever. */
    @Test
    public void itemsOfAnUnknownRestaurantEndInAnError() {
        MenuDataSource menus = Injection.INSTANCE.provideMenusRepository(startApp());
        // await() returns once the status leaves LOADING. Both calls must then end in ERROR rather
        // than staying in LOADING.
        assertEquals(Status.ERROR, await(menus.getMenuItemsWithAvailability(false, 99, 12, 1, DeliveryType.PickUp, 1, null), r -> r.status != Status.LOADING).status);
        assertEquals(Status.ERROR, await(menus.getMenuItemFullDetailWithAvailability(99, 12, 1001), r -> r.status != Status.LOADING).status);
    }
}

package com.lorlalin.core.core.managers;

import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.lorlalin.core.core.managers.ManagerCalls.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RestaurantServiceTest {
    private TacitApp app;
    private RestaurantServiceManager restaurants;

    @Before
    public void setUp() {
        app = ManagerCalls.startApp();
        restaurants = app.getRestaurantManager();
    }

    @Test
    public void brandListsOnlyItsRestaurantsAndDetailCarriesMenus() {
        CompanyBrand[] brands = result(l -> restaurants.getBrands(app.getSettings().getAppName(), l));
        CompanyBrand burgers = null;
        for (CompanyBrand b : brands) if (b.getId() == 1) burgers = b;
        assertEquals(2, brands.length);
        List<CompanyBrand> only = Collections.singletonList(burgers);

        Restaurant[] found = result(l -> restaurants.searchAllRestaurantsByBrandId(l, only, null, null, 0, 0));
        for (Restaurant r : found) assertEquals(1, r.getCompanyBrand().getId());
        List<String> names = names(found);
        assertTrue(names.toString(), names.contains("Burger Co. Chelsea") && names.contains("Burger Co. Midtown"));
        assertFalse(names.contains("Green Bowl SoHo"));

        Restaurant chelsea = result(l -> restaurants.loadRestaurantDetails(1, l));
        assertEquals("Burger Co. Chelsea", chelsea.getName());
        assertEquals("America/New_York", chelsea.getTimeZone().getID());
        assertTrue(chelsea.getPreferences().getTakeOutFlag());
        assertFalse(chelsea.getClosedFlag());
        List<String> pickUp = new ArrayList<>();
        for (Menu m : chelsea.getMenus(1)) pickUp.add(m.getName());
        assertTrue(pickUp.toString(), pickUp.contains("All Day") && !pickUp.contains("Delivery"));
    }

    @Test
    public void deliverySearchFindsRestaurantsDeliveringToTheSpotOrPostalCode() {
        Restaurant[] near = result(l -> restaurants.searchRestaurantsForDelivery(new ArrayList<>(), "", -73.999, 40.7425, 50, 0, l));
        Restaurant[] byPostalCode = result(l -> restaurants.searchRestaurantsForDelivery(new ArrayList<>(), "10036", 0, 0, 50, 0, l));
        assertEquals("[Burger Co. Chelsea, Burger Co. Midtown]", names(near).toString());
        assertEquals("[Burger Co. Midtown]", names(byPostalCode).toString());
    }

    @Test
    public void menuGroupsHoldItemsWithPricesAndOptions() {
        Restaurant chelsea = result(l -> restaurants.loadRestaurantDetail(1, l));
        Menu[] menus = result(l -> restaurants.loadAllRestaurantMenus(1, l));
        Menu allDay = null;
        for (Menu m : menus) if ("All Day".equals(m.getName())) allDay = m;
        List<String> groups = new ArrayList<>();
        for (MenuItemGroup g : allDay.getMenuItemGroups()) groups.add(g.getName());
        assertEquals("[Burgers, Sides, Drinks]", groups.toString());

        Menu menu = allDay;
        MenuItemGroup burgersGroup = allDay.getMenuItemGroups().get(0);
        MenuItem[] items = result(l -> restaurants.loadMenuItems(chelsea, 1, menu, burgersGroup.getId(), burgersGroup, l));
        MenuItem classic = null;
        for (MenuItem i : items) if ("Classic Burger".equals(i.getName())) classic = i;
        assertEquals(3, items.length);
        List<String> prices = new ArrayList<>();
        for (Price p : classic.getPrices()) prices.add(p.getSize() + " " + p.getAmount());
        assertEquals("[Single 9.5, Double 12.5]", prices.toString());

        MenuItemDetails details = result(l -> restaurants.loadMenuItemDetails(chelsea, 1001, l));
        List<String> options = new ArrayList<>();
        for (MenuItemOption o : details.getOptions()) options.add(o.getName() + " " + o.getMinQuantity() + "-" + o.getMaxQuantity());
        assertEquals("[Doneness 1-1, Cheese 0-1, Extras 0-3]", options.toString());
        assertEquals("Cheddar", details.getOptions().get(1).getItems().get(0).getName());
        assertEquals(1.0, details.getOptions().get(1).getItems().get(0).getPrices().get(0).getAmount(), 0.001);
    }

    private static List<String> names(Restaurant[] found) {
        List<String> names = new ArrayList<>();
        for (Restaurant r : found) names.add(r.getName());
        return names;
    }
}

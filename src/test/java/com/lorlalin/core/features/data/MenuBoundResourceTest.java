package com.lorlalin.core.features.data;

import static com.lorlalin.core.features.data.MenuBackend.await;
import static com.lorlalin.core.features.data.MenuBackend.item;
import static com.lorlalin.core.features.data.MenuBackend.menu;
import static org.junit.Assert.assertEquals;

import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.features.data.vo.MenuItemGroupWithItems;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Menus and items as MenuBoundResource stores them in the database (MenuDao) and reads them back,
 * fetching only what is not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuBoundResourceTest {

    private final MenuBackend backend = new MenuBackend();

    @After
    public void closeDatabase() {
        backend.db.close();
    }

    private static boolean done(Resource<?> resource) {
        return resource.status != Status.LOADING;
    }

    private static List<String> names(List<Menu> menus) {
        List<String> names = new ArrayList<>();
        for (Menu menu : menus) {
            StringBuilder name = new StringBuilder(menu.getName());
            for (MenuItemGroup group : menu.getMenuItemGroups()) name.append(' ').append(group.getName());
            names.add(name.toString());
        }
        Collections.sort(names);
        return names;
    }

    private List<Menu> loadMenus(int menuType) {
        Resource<List<Menu>> menus = await(backend.resource(1, 0, menuType, 0).asMenuLiveData(), MenuBoundResourceTest::done);
        assertEquals(Status.SUCCESS, menus.status);
        return menus.data;
    }

    private int groupInternalId(int menuId, int externalGroupId) {
        for (Menu menu : backend.cache.get(MenuBackend.RESTAURANT).first) {
            for (MenuItemGroup group : menu.getMenuItemGroups()) {
                if (menu.getId() == menuId && group.getId() == externalGroupId) return group.getInternalId();
            }
        }
        throw new AssertionError("no group " + externalGroupId);
    }

    @Test
    public void fetchedMenusAreStoredAndServedByOrderType() {
        backend.menus = "[" + menu(11, "Pick-Up", 1101, 1102) + "," + menu(13, "Delivery", 1301) + "]";

        assertEquals(List.of("M11 G1101 G1102"), names(loadMenus(1)));

        // Without the network, a fresh cache is filled from the database.
        backend.cache.clear();
        backend.error = "offline";
        assertEquals(List.of("M11 G1101 G1102", "M13 G1301"), names(loadMenus(0)));
    }

    @Test
    public void itemsOfAGroupAreFetchedOnceThenReadFromTheDatabase() {
        backend.menus = "[" + menu(11, "Pick-Up", 1101, 1102) + "]";
        backend.itemsByMenu.put(11, "[" + item(101, "Classic", 1101) + "," + item(102, "Fries", 1102) + "]");
        loadMenus(1);
        int burgers = groupInternalId(11, 1101);

        for (int time = 0; time < 2; time++) {
            Resource<List<MenuItemNew>> items = await(backend.resource(2, 11, 0, burgers).asMenuItemLiveData(), MenuBoundResourceTest::done);
            assertEquals(Status.SUCCESS, items.status);
            assertEquals(1, items.data.size());
            assertEquals("Classic", items.data.get(0).getName());
            assertEquals(5.0, items.data.get(0).getPrices().get(0).getAmount(), 0);
        }
        assertEquals(1, Collections.frequency(backend.requests, "getMenuItemsByRestaurant"));
    }

    @Test
    public void aFailedItemFetchGivesTheErrorWithTheStoredItems() {
        backend.menus = "[" + menu(11, "Pick-Up", 1101) + "]";
        loadMenus(1);
        backend.error = "offline";

        Resource<List<MenuItemNew>> items = await(backend.resource(2, 11, 0, groupInternalId(11, 1101)).asMenuItemLiveData(),
                MenuBoundResourceTest::done);

        assertEquals(Status.ERROR, items.status);
        assertEquals("offline", items.message);
        assertEquals(List.of(), items.data);
    }

    @Test
    public void warmUpStoresEveryMenuSoGroupsComeWithTheirItems() {
        backend.menus = "[" + menu(11, "Pick-Up", 1101) + "," + menu(19, "Modifiers") + "]";
        backend.itemsByMenu.put(11, "[" + item(101, "Classic", 1101) + "," + item(103, "Double", 1101) + "]");
        backend.optionGroups = "[{'Id':501,'Name':'Cheese','Description':'','MinQuantity':0,'MaxQuantity':1,'SingleSelectionFlag':true,"
                + "'Sequence':1,'DigitalAssets':[]," + MenuBackend.loc("Cheese") + ",'Options':[{'Id':5011,'Sequence':1}]}]";
        backend.options = "[{'Id':5011,'Name':'Cheddar','Sequence':1,'Toggle':false,'Preselected':false," + MenuBackend.loc("Cheddar")
                + ",'Prices':[" + MenuBackend.price(50111, 1.0) + "],'Options':[]}]";

        Resource<Boolean> warmUp = await(backend.resource(0, 0, 0, 0).asWarmUpLiveData(), MenuBoundResourceTest::done);
        assertEquals(Status.SUCCESS, warmUp.status);
        assertEquals(true, warmUp.data);

        Resource<List<MenuItemGroupWithItems>> groups = await(backend.resource(6, 0, 0, 0).asMenuItemAndAllItemsLiveData(),
                resource -> resource.status == Status.SUCCESS && resource.data != null);
        assertEquals(1, groups.data.size());
        assertEquals("G1101", groups.data.get(0).getGroupName());
        assertEquals(2, groups.data.get(0).getMenuItems().size());
    }
}

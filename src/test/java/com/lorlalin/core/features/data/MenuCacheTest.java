/*
 * Checks that the menus repository reads a group's items from the local database on a repeat
 * visit. The first request stores the Burgers items, a row is then renamed directly in the
 * database with SQL, and the second request must return the renamed item with the same count.
 * value blocks until a LiveData resource settles on SUCCESS with data, and names reduces the items
 * to their names for comparison.
 */
package com.lorlalin.core.features.data;

import androidx.lifecycle.LiveData;

import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.local.RestolinkxDatabase;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.TestBackend.await;
import static com.lorlalin.core.features.menu.MenuFlow.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuCacheTest {

    @Test
    public void secondVisitOfAGroupReadsTheItemsTheFirstStored() {
        TacitApp app = startApp();
        MenuDataSource menus = Injection.INSTANCE.provideMenusRepository(app);
        Menu allDay = null;
        // The loop keeps the last menu named "All Day"; if none matches, allDay stays null and the
        // next line throws, failing the test.
        for (Menu menu : value(menus.getMenus(1, 1))) if (menu.getName().equals("All Day")) allDay = menu;
        MenuItemGroup burgers = allDay.getMenuItemGroups().get(0);
        assertEquals("Burgers", burgers.getName());

        List<String> first = names(value(menus.getMenuItems(1, allDay.getId(), burgers.getInternalId())));
        assertTrue(first.toString(), first.contains("Classic Burger"));

        // the stored copy is changed under the repository: the next visit must show it
        RestolinkxDatabase.getInstance(app.getAppContext()).getOpenHelper().getWritableDatabase()
                .execSQL("UPDATE menuItem SET name = ? WHERE externalId = ?", new Object[]{"Stored Burger", 1001});
        List<String> second = names(value(menus.getMenuItems(1, allDay.getId(), burgers.getInternalId())));
        assertTrue(second.toString(), second.contains("Stored Burger") && !second.contains("Classic Burger"));
        // Equal sizes show the second read changed the item's name in place rather than listing a
        // row beside the original.
        assertEquals(first.size(), second.size());
    }

    private static <T> T value(LiveData<Resource<T>> data) {
        // The predicate skips LOADING and data-less emissions, and only the data of the first
        // matching resource is returned.
        return await(data, r -> r.status == Status.SUCCESS && r.data != null).data;
    }

    private static List<String> names(List<MenuItemNew> items) {
        List<String> out = new ArrayList<>();
        for (MenuItemNew item : items) out.add(item.getName());
        return out;
    }
}

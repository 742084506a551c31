/*
 * Builds a burger's MenuItemDetails from JSON with Gson, maps it to an ItemNode tree with
 * MappersKt.toNode, and checks the groups, selections and validity that
 * ItemNodeExpandableDataProvider reports over that tree. The cheese group has a preselected
 * option, the sauces group has none at all, and the patty group needs one choice; burger varies
 * only the size prices. One test reopens an ordered item with its choices, and the last checks
 * MenuItemMapper's category membership rows.
 */
package com.lorlalin.core.features.data.mappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.features.data.ItemNode;
import com.lorlalin.core.features.data.local.db.MenuItemMenuCategoryMembershipDb;
import com.lorlalin.core.features.options.list.adapter.AbstractExpandableDataProvider;
import com.lorlalin.core.features.options.list.adapter.ItemNodeExpandableDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice tree the mappers build, as the options list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class MappersTest {

    /**
     * Single quotes parse because Gson's fromJson reads leniently; Cheddar is the only option
     * marked Preselected.
     */
    private static final String CHEESE = "{'Id':501,'Name':'Cheese','Description':'','MinQuantity':0,'MaxQuantity':1,'SingleSelectionFlag':true,'Options':["
            + "{'Id':5011,'Name':'Cheddar','Preselected':true,'Prices':[{'Id':51,'Amount':1.0}]},"
            + "{'Id':5012,'Name':'Swiss','Prices':[{'Id':52,'Amount':1.5}]}]}";
    /**
     * Sauces has an empty Options array; the tests expect this group to be left out of the
     * provider's groups.
     */
    private static final String EMPTY = "{'Id':502,'Name':'Sauces','Description':'','MinQuantity':0,'MaxQuantity':2,'Options':[]}";
    /**
     * MinQuantity 1 makes a choice here required: the provider reports the item invalid until a
     * patty option is increased.
     */
    private static final String PATTY = "{'Id':601,'Name':'Patty','Description':'','MinQuantity':1,'MaxQuantity':1,'Options':["
            + "{'Id':6011,'Name':'Beef','Prices':[{'Id':61,'Amount':0}]},{'Id':6012,'Name':'Veggie','Prices':[{'Id':62,'Amount':0}]}]}";

    /**
     * prices is spliced into the Prices array as raw JSON text, so each test picks its own sizes
     * while the option groups stay the same.
     */
    private static MenuItemDetails burger(String prices) {
        return new Gson().fromJson("{'Id':100,'Name':'Burger','IsCustomizable':true,'MaxOrderItemQuantity':5,"
                + "'Prices':[" + prices + "],'Options':[" + CHEESE + "," + EMPTY + "]}", MenuItemDetails.class);
    }

    /**
     * Each group renders as its name, a slash and its child count, e.g. "CHEESE/2", and the
     * special-instructions group as "*" without reading its node.
     */
    private static List<String> groups(AbstractExpandableDataProvider provider) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < provider.getGroupCount(); i++) {
            AbstractExpandableDataProvider.GroupData group = provider.getGroupItem(i);
            boolean special = group instanceof AbstractExpandableDataProvider.SpecialInstructionData;
            names.add(special ? "*" : group.getNode().getValue().getName() + "/" + provider.getChildCount(i));
        }
        return names;
    }

    @Test
    public void sizesAndOptionGroupsAreListedWithThePreselectedOptionChosen() {
        MenuItemDetails details = burger("{'Id':1,'Amount':8.0,'Size':'Single'},{'Id':2,'Amount':11.0,'Size':'Double'}");
        ItemNode root = MappersKt.toNode(details, null);
        ItemNodeExpandableDataProvider provider = new ItemNodeExpandableDataProvider(root);

        // The size choice, the upper-cased group without the empty one, then special instructions.
        assertEquals(List.of("/2", "CHEESE/2", "*"), groups(provider));
        // The size group's name is empty, giving "/2" above, yet with two sizes its node is not
        // hidden.
        assertFalse(provider.getGroupItem(0).getNode().getValue().isHidden());
        assertEquals("Double", provider.getChildItem(0, 1).getNode().getValue().getName());
        // Cheddar, the preselected option, starts selected, so the cheese group already counts one
        // and reports itself full.
        assertTrue(provider.isChildSelected(1, 0));
        assertFalse(provider.isChildSelected(1, 1));
        assertEquals(1, provider.getGroupItem(1).getNode().getValue().getQuantitySelected());
        assertTrue(provider.isGroupFullSelected(1));

        // A size must be chosen before the item is valid.
        assertFalse(provider.isFullItemValid());
        // Choosing the second size, Double, is what makes the item valid.
        provider.increaseChild(0, 1);
        assertTrue(provider.isFullItemValid());
    }

    @Test
    public void aSingleSizeIsChosenUpFrontAndItsOptionGroupsListed() {
        MenuItemDetails details = burger("{'Id':1,'Amount':8.0,'Size':'Regular','Options':[" + PATTY + "]}");
        ItemNode root = MappersKt.toNode(details, null);
        ItemNodeExpandableDataProvider provider = new ItemNodeExpandableDataProvider(root);

        // With a single size, the size node under the root is hidden and its own option group,
        // PATTY, is listed before the item's groups.
        assertTrue(root.getChildren().get(0).getValue().isHidden());
        assertEquals(List.of("PATTY/2", "CHEESE/2", "*"), groups(provider));
        assertFalse(provider.isFullItemValid());
        provider.increaseChild(0, 1);
        assertTrue(provider.isFullItemValid());
    }

    @Test
    public void anOrderedItemReopensWithItsChoices() {
        MenuItemDetails details = burger("{'Id':1,'Amount':8.0,'Size':'Single'},{'Id':2,'Amount':11.0,'Size':'Double'}");
        // The item is ordered with quantity 2 at the Double price, with a note and Swiss chosen in
        // the cheese group.
        OrderMenuItem ordered = new OrderMenuItem(details, 2);
        ordered.setPrice(details.getPrices().get(1));
        ordered.setSpecialInstructions("no onions");
        // Option group 0 is the cheese group and item 1 within it is Swiss, ordered with quantity
        // 1.
        ordered.addOption(details.getOptions().get(0), new OrderMenuItem(details.getOptions().get(0).getItems().get(1), 1));

        ItemNode root = MappersKt.toNode(details, ordered, null);
        ItemNodeExpandableDataProvider provider = new ItemNodeExpandableDataProvider(root);

        // toNode given an order copies its quantity and special instructions onto the root value.
        assertEquals(2, root.getValue().getQuantitySelected());
        assertEquals("no onions", root.getValue().getSpecialInstructions());
        assertFalse(provider.isChildSelected(0, 0));
        assertTrue(provider.isChildSelected(0, 1));
        // The preselected option gives way to the ordered one, counted per unit of the item.
        assertFalse(provider.isChildSelected(1, 0));
        assertTrue(provider.isChildSelected(1, 1));
        assertEquals(1, provider.getChildItem(1, 1).getNode().getValue().getQuantitySelected());
        // The ordered size makes the reopened item valid without any further choice.
        assertTrue(provider.isFullItemValid());
    }

    @Test
    public void anItemWithoutGroupsAddsNoCategoryRowsAndKeepsTheOthers() {
        // Item 1 has no MenuItemGroups field, so Gson leaves it unset, while item 2 belongs to
        // group 7.
        MenuItemNew[] items = new Gson().fromJson("[{'Id':1},{'Id':2,'MenuItemGroups':[{'Id':7}]}]", MenuItemNew[].class);
        List<MenuItemMenuCategoryMembershipDb> rows = new MenuItemMapper().toMenuItemMenuCategory(items);
        // Only item 2 yields a row, so a group-less item neither throws nor stops the others being
        // mapped.
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getMenuItemId());
        assertEquals(7, rows.get(0).getMenuItemGroupId());
    }
}

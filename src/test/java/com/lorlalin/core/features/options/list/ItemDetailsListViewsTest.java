/*
 * Tests the rows of the item details list outside any list, by giving one row two item nodes in
 * turn. The rows are built on the app context wrapped in AppTheme. node() builds a bare item
 * ItemNode where only name, price, calories and special instructions vary. One test checks that
 * the first node's data survives the second render. The other checks that the second render
 * updates a price view the first left hidden.
 */
package com.lorlalin.core.features.options.list;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.features.data.ItemNode;
import com.lorlalin.core.features.data.ItemView;
import com.lorlalin.core.features.data.Level;
import com.lorlalin.core.features.options.list.adapter.CellViewImpl;
import com.lorlalin.core.features.options.list.adapter.SpecialsInstructionsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The item details list's recycled rows: a row rendered again for another item shows that item and leaves the first alone. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailsListViewsTest {

    /**
     * The wrapper gives the rows AppTheme, so theme attributes in their layouts resolve.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /**
     * Every other ItemView argument is fixed, so the two nodes in a test differ only in these four
     * values.
     */
    private static ItemNode node(String name, double amount, int calories, String instructions) {
        return new ItemNode(new ItemView(Level.Item.INSTANCE, name, 1, "", "", amount, false, false, false, 0, 0, false, false, 0,
                true, false, instructions, false, calories, 0, 0), new ArrayList<>());
    }

    @Test
    public void specialInstructionsRowReusedForAnotherItemKeepsTheFirstItemsText() {
        SpecialsInstructionsView row = new SpecialsInstructionsView(context);
        ItemNode burger = node("Classic Burger", 9.5, -1, "no onions");
        row.setItemNode(burger);
        row.setItemNode(node("Harvest Bowl", 11.5, -1, "dressing on the side"));

        // After the row moves on to the bowl, the burger's node must still hold its own
        // instructions.
        assertEquals("no onions", burger.getValue().getSpecialInstructions());
    }

    @Test
    public void freeItemWithCaloriesShowsThemInARowThatHidItsPrice() {
        CellViewImpl cell = new CellViewImpl(context);
        cell.setItemNode(node("Water", 0, -1, ""));
        // The zero-priced, calorie-less water renders first, so the price view starts in the state
        // the second render has to undo.
        cell.setItemNode(node("Medium", 0, 250, ""));

        TextView price = cell.findViewById(R.id.price);
        assertEquals(View.VISIBLE, price.getVisibility());
        // The calories text is built from the cals string resource, so it follows the app's
        // translation.
        assertEquals("(250 " + context.getString(R.string.cals) + ")", price.getText().toString());
    }
}

/*
 * Walks from the landing screen's search button to the map search and checks that its card list
 * and map markers agree. It then narrows both with the brand picker and opens a restaurant from
 * the list. Card titles are read by scrolling each row into view, and marker tags come from the
 * screen's private marker array. Both are polled through waitFor until the asynchronous loads
 * settle. The brand picker's result is fed back by hand through the search screen's shadow.
 */
package com.lorlalin.core.features.search;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.old.activities.BrandsNewActivity;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.clickAndOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: the landing bar's search button opens the map search; its cards and markers follow the brands picked. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Before
    public void setUp() {
        // Each test starts from the search-job backend seed, which supplies the restaurants and
        // brands the assertions name.
        TestBackend.connectServices("search-job");
    }

    @Test
    public void searchButtonListsRestaurantsWithMarkersAndBrandPickFilters() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        LandingActivity landing = SamAtTable.openLanding(host);

        SearchActivity search = clickAndOpen(landing, landing.findViewById(R.id.button_search), SearchActivity.class);
        List<String> all = Arrays.asList("Burger Co. Chelsea", "Burger Co. Midtown", "Burger Co. Upper West", "Green Bowl SoHo");
        waitFor(() -> cards(search).equals(all));
        // Marker tags are card indexes, so four cards give tags 0 to 3 in list order.
        assertEquals(Arrays.asList(0, 1, 2, 3), markerTags(search));

        // The brand grid starts with both brands picked; leaving only Green Bowl keeps its restaurant.
        BrandsNewActivity brands = clickAndOpen(search, search.findViewById(R.id.filter_iv), BrandsNewActivity.class);
        waitFor(() -> MenuFlow.texts(brands).contains("Green Bowl"));
        // Tapping a brand that is picked unpicks it, leaving only the other.
        MenuFlow.click(brands, "Burger Co.");
        brands.findViewById(R.id.button_done).performClick();
        assertTrue(brands.isFinishing());
        // The brand screen was built from the intent the search screen started, so passing that
        // intent back lets the shadow match the reply to the pending request.
        shadowOf(search).receiveResult(brands.getIntent(), shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        waitFor(() -> cards(search).equals(Collections.singletonList("Green Bowl SoHo")));
        // After filtering, tags are numbered from 0 again to match the shorter list, so the one
        // remaining marker carries 0.
        assertEquals(Collections.singletonList(0), markerTags(search));

        RecyclerView list = search.findViewById(R.id.search_cards_rv);
        // The filtered list has a single row, which cards() has just scrolled into view, so its
        // holder exists.
        DetailActivity detail = clickAndOpen(search, list.findViewHolderForAdapterPosition(0).itemView, DetailActivity.class);
        waitFor(() -> MenuFlow.texts(detail).contains("Green Bowl SoHo"));
    }

    /** The title of each card, scrolled into view one by one. */
    private static List<String> cards(SearchActivity search) {
        RecyclerView list = search.findViewById(R.id.search_cards_rv);
        List<String> out = new ArrayList<>();
        // The adapter is checked on each pass; with none attached the result is an empty list,
        // which fails the equality so waitFor tries again.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows on screen, so each row is scrolled to and the main
            // looper idled before its holder is looked up.
            list.scrollToPosition(i);
            MenuFlow.idle();
            RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(i);
            // A row still unbound gives null, which makes the list unequal to the expected titles
            // and keeps waitFor polling.
            out.add(card == null ? null : ((TextView) card.itemView.findViewById(R.id.title_tv)).getText().toString());
        }
        return out;
    }

    /** The card index each map marker of the screen carries. */
    private static List<Object> markerTags(SearchActivity search) {
        List<Object> tags = new ArrayList<>();
        // mMarkers is read by reflection; a null slot is kept as null so a missing marker still
        // shows in the comparison.
        for (Marker marker : ReflectionHelpers.<Marker[]>getField(search, "mMarkers")) tags.add(marker == null ? null : marker.getTag());
        return tags;
    }
}

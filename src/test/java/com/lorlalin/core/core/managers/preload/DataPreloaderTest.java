/*
 * Runs MenuItemsDataPreloader and PairingsDataPreloader against a TestBackend scenario. Results
 * are checked only through the cache files the app's cache manager keeps per class and id. The
 * before method starts the app and waits for its customer manager to initialise. The item test
 * clears the cache for ten items and seeds one of them. It then checks suspend, resume, the
 * loading window and the skipping of cached entries by what appears on disk. idleFor pumps the
 * main looper for a fixed time, to show that nothing is written while the preloader is suspended.
 */
package com.lorlalin.core.core.managers.preload;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The preloaders of the menu item screen, against restaurant 1 of the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class DataPreloaderTest {
    /**
     * detailsCached takes positions in this array, not ids. Position 0 is 1001, position 1 is
     * 1002, position 7 is 1023, and position 9 is 1032.
     */
    private static final int[] ITEM_IDS = {1001, 1002, 1003, 1011, 1012, 1021, 1022, 1023, 1031, 1032};
    private TacitApp mApp;
    private final Restaurant mRestaurant = new Restaurant();

    @Before
    public void startApp() {
        TestBackend.connectServices("data-preloader-test");
        Application context = RuntimeEnvironment.getApplication();
        mApp = TacitApp.getInstance(context);
        waitFor(() -> mApp.getCustomerManager().isInitialized());
        mRestaurant.setId(1);
    }

    /**
     * Item details are stored under MenuItem.class and pairing groups under MenuItem[].class, each
     * with its own id.
     */
    private File cache(Class<?> clazz, int id) { return mApp.getCacheManager().getCacheFile(clazz, id); }

    /**
     * Checks the half-open range of positions [from, to). It is true only when every file holds a
     * MenuItemDetails with the matching id, so a missing file or the seeded string makes it false.
     */
    private boolean detailsCached(int from, int to) {
        for (int i = from; i < to; i++) {
            Object cached = DiskCacheUtils.loadDataFromCache(cache(MenuItem.class, ITEM_IDS[i]));
            if (!(cached instanceof MenuItemDetails) || ((MenuItemDetails) cached).getId() != ITEM_IDS[i]) return false;
        }
        return true;
    }

    @Test
    public void menuItemDetailsLoadForTheWindowSkippingCachedOnesAndWaitWhileSuspended() {
        List<MenuItem> items = new ArrayList<>();
        for (int id : ITEM_IDS) {
            items.add(new MenuItem(id, "item " + id, 0, 12, null, null));
            // Clears entries left by earlier runs, so any file found later was written by this
            // run.
            DiskCacheUtils.removeDataInCache(cache(MenuItem.class, id));
        }
        // Position 1 is seeded with a string. The waits below leave that position out, and the
        // test expects the preloader to skip it rather than overwrite it.
        DiskCacheUtils.storeDataInCache(cache(MenuItem.class, 1002), "cached before");
        MenuItemsDataPreloader preloader = new MenuItemsDataPreloader(mApp, mRestaurant, null, items);
        // The preloader is suspended before it moves. After a second of idling, position 0's file
        // must still be absent.
        preloader.suspend();
        preloader.moveToPosition(0);
        idleFor(1000);
        assertNull(DiskCacheUtils.loadDataFromCache(cache(MenuItem.class, 1001)));

        preloader.resume();
        // From position 0, the window is expected to cover positions 0 to 6. Position 7, id 1023,
        // must stay uncached.
        waitFor(() -> detailsCached(0, 1) && detailsCached(2, 7));
        assertEquals("cached before", DiskCacheUtils.loadDataFromCache(cache(MenuItem.class, 1002)));
        assertNull(DiskCacheUtils.loadDataFromCache(cache(MenuItem.class, 1023)));

        // Moving to position 7 is expected to fill in the remaining positions, 7 to 9.
        preloader.moveToPosition(7);
        waitFor(() -> detailsCached(7, 10));
    }

    @Test
    public void pairingsGroupLoadsIntoTheGroupCacheOnResume() {
        int drinks = 1203;
        DiskCacheUtils.removeDataInCache(cache(MenuItem[].class, drinks));
        // The group's cache file is keyed by MenuItem[].class, yet the test expects the cached
        // value to be a List of three items.
        PairingsDataPreloader preloader = new PairingsDataPreloader(mApp, mRestaurant, 0, new Menu(), drinks);
        preloader.resume();
        waitFor(() -> {
            Object cached = DiskCacheUtils.loadDataFromCache(cache(MenuItem[].class, drinks));
            return cached instanceof List && ((List<?>) cached).size() == 3;
        });
    }

    /**
     * Unlike waitFor, this checks nothing and always runs for the full time. Each pass drains the
     * main looper, then sleeps 25 ms so background work can post to it. The do-while runs at least
     * one pass even for zero milliseconds. An interrupt fails the test.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}

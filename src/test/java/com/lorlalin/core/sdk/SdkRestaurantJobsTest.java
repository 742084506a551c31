/*
 * Covers further SDK entry points that go through PrepareSDKActivity: a restaurant list filtered
 * by order type, one restaurant's details, the error result for an unknown restaurant, returning a
 * table order to the caller, and toggling a favourite from both the list card and the detail page.
 * Each test starts from a fresh sample host, and setUp discards the host's own start-up launch.
 * That makes the next started intent the one made by the SDK call under test. prepare() turns that
 * intent into a running PrepareSDKActivity, and each test then follows whatever prepare starts.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.lorlalin.core.R;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.sdk.app.SDKError;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.sdk.SdkStartTest.restaurantNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 with an order type (key 14), J2 (key 1) and how PrepareSDKActivity reports other results and errors. */
@RunWith(RobolectricTestRunner.class)
public class SdkRestaurantJobsTest {

    private Activity host;

    @Before
    public void setUp() {
        TestBackend.connectServices("sdk-restaurant-jobs");
        host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // The sample host starts an SDK screen when it is created; popping that intent here keeps
        // prepare() from picking it up instead of the one made by the call under test.
        shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void orderFlowListShowsOnlyRestaurantsOfThatTypeAndAnyOtherResultCancels() {
        ZenbelioSDK.getInstance().presentRestaurantListWithOrderFlow(host, OrderType.DeliveryOrder, 3);
        Activity prepare = prepare();
        // Prepare starts its next screen only after its own loading, so the test polls until an
        // intent is queued before taking it.
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Intent landingIntent = shadowOf(prepare).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landingIntent.getComponent().getClassName());
        assertEquals(14, landingIntent.getIntExtra("navigation_type_key", -1));

        Activity landing = Robolectric.buildActivity(LandingActivity.class, landingIntent).setup().get();
        waitFor(() -> restaurantNames(landing).contains("Burger Co. Chelsea"));
        List<String> names = restaurantNames(landing);
        assertTrue(names.toString(), names.contains("Burger Co. Midtown"));
        // Only restaurants that offer this order type may appear; the two names asserted absent
        // are known restaurants that the filter must drop.
        assertFalse(names.toString(), names.contains("Burger Co. Upper West"));
        assertFalse(names.toString(), names.contains("Green Bowl Campus Cafe"));

        // Even an OK result with an empty intent from the landing screen makes prepare finish with
        // RESULT_CANCELED.
        shadowOf(prepare).receiveResult(landingIntent, Activity.RESULT_OK, new Intent());
        assertTrue(prepare.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prepare).getResultCode());
    }

    @Test
    public void restaurantOpensItsDetails() {
        // Restaurant id 2 is the one whose name the detail screen is then expected to show.
        ZenbelioSDK.getInstance().presentRestaurant(host, 2, 0, 1, 5);
        Activity prepare = prepare();
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Intent details = shadowOf(prepare).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
        waitFor(() -> MenuFlow.texts(detail).contains("Burger Co. Midtown"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void unknownRestaurantReportsItsError() {
        // Id 999 has no restaurant on the test backend, so prepare finishes by itself and puts an
        // SDKError under RESULT_ERROR carrying the incorrect-credentials code and message.
        ZenbelioSDK.getInstance().presentRestaurant(host, 999, 0, 1, 5);
        Activity prepare = prepare();
        waitFor(prepare::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prepare).getResultCode());
        SDKError error = shadowOf(prepare).getResultIntent().getParcelableExtra(ZenbelioSDK.RESULT_ERROR);
        assertEquals(SDKError.MGN_ERROR_CODE_INCORRECT_CREDENTIALS_CODE, error.getCode());
        assertEquals(SDKError.MGN_ERROR_CODE_INCORRECT_CREDENTIALS_MSG, error.getMessage());
    }

    @Test
    public void tableOrderGoesBackToTheCallingActivityOutsideTheAppPackage() {
        ZenbelioSDK.getInstance().presentRestaurantList(host, 1, 7);
        // A TableOrder extra on the prepare intent makes prepare start the host's own class, with
        // request_callback set to the 7 passed to presentRestaurantList.
        Intent intent = shadowOf(host).getNextStartedActivity().putExtra(PrepareSDKActivity.EXTRA_TABLE_ORDER, (Parcelable) new TableOrder());
        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, intent).setup().get();
        Intent back = shadowOf(prepare).getNextStartedActivity();
        assertEquals(MGNSampleSDKActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(7, back.getIntExtra("request_callback", -1));
    }

    @Test
    public void cardStarSavesTheFavouriteAndThePageFavoriteRemovesIt() {
        ZenbelioSDK.getInstance().presentRestaurantList(host, 1, 1);
        Activity prepare = prepare();
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Activity landing = Robolectric.buildActivity(LandingActivity.class, shadowOf(prepare).getNextStartedActivity()).setup().get();
        waitFor(() -> restaurantNames(landing).contains("Burger Co. Midtown"));
        View card = MenuFlow.find(landing, "Burger Co. Midtown");
        while (card.findViewById(R.id.favourite_iv) == null) card = (View) card.getParent();
        card.findViewById(R.id.favourite_iv).performClick();
        TacitApp app = TacitApp.getInstance(landing);
        // The favourite state is read back from the backend's restaurant details rather than from
        // the UI, so the star click must have reached the server.
        waitFor(() -> favourite(app, 2));

        MenuFlow.click(landing, "Burger Co. Midtown");
        Activity detail = MenuFlow.next(landing, DetailActivity.class);
        TextView favorite = detail.findViewById(R.id.favorite_txt);
        // The detail page shows this label once it knows the restaurant is a favourite; clicking
        // favorite_lay must then clear the flag on the backend.
        waitFor(() -> "Remove from Favorites".contentEquals(favorite.getText()));
        detail.findViewById(R.id.favorite_lay).performClick();
        waitFor(() -> !favourite(app, 2));
    }

    private static boolean favourite(TacitApp app, int restaurant) {
        // TestBackend.result turns the listener-based details load into a returned Restaurant,
        // whose favourite flag is reported.
        return TestBackend.<Restaurant>result(l -> app.getRestaurantManager().loadRestaurantDetails(restaurant, l)).isFavoriteFlag();
    }

    private Activity prepare() {
        // Takes the intent the SDK call queued on the host, checks that it targets
        // PrepareSDKActivity and builds it through setup so its full start-up runs.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareSDKActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrepareSDKActivity.class, intent).setup().get();
    }
}

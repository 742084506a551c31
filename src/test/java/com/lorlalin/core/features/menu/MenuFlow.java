package com.lorlalin.core.features.menu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screen steps the tests share: the app against the test backend, the restaurant page, the next screen, shown texts and clicks. */
public final class MenuFlow {
    private MenuFlow() { }

    public static TacitApp startApp() {
        return startApp(TestBackend.baseUrl());
    }

    /** As startApp(), with the app pointed at the backend replacement serving on url. */
    public static TacitApp startApp(String url) {
        // The menu's loading pulse (Utils.customAnim) restarts itself while attached: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        TestBackend.connectServices("menu-flow", url);
        Application context = RuntimeEnvironment.getApplication();
        TacitApp app = TacitApp.getInstance(context);
        TestBackend.<Customer>result(l -> app.getCustomerManager().getLoadedCustomer(l));
        return app;
    }

    /** The restaurant page of seed restaurant 1. */
    public static DetailActivity openRestaurantPage(TacitApp app) {
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("restaurant", (android.os.Parcelable) chelsea).putExtra("menuType", 0);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The screen the activity starts next, checked to be of the expected class, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Clicks the view and returns the screen the click started. */
    public static <T extends Activity> T clickAndOpen(Activity from, View view, Class<T> expected) {
        view.performClick();
        return next(from, expected);
    }

    /** A finger tap in the middle of the view, through the window (for lists that react to touches, not clicks). */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); }

    public static List<String> texts(Activity activity) { return texts(activity.getWindow().getDecorView()); }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView view : textViews(root)) if (view.getText().length() > 0) out.add(view.getText().toString());
        return out;
    }

    public static View find(Activity activity, String text) { return find(activity.getWindow().getDecorView(), text); }

    /** The first visible view showing exactly this text. */
    public static View find(View root, String text) {
        for (TextView view : textViews(root)) if (text.contentEquals(view.getText())) return view;
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    public static void click(Activity activity, String text) { click(activity.getWindow().getDecorView(), text); }

    /** Clicks the row that shows this text: the nearest ancestor with a click listener, or the AdapterView item. */
    public static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
    }

    /** In the menu screen's All Day menu, opens the group and adds one of its item (the quantity picker, then one). */
    public static void addFromGroup(Activity menu, String group, String item) {
        waitFor(() -> texts(menu).contains("All Day"));
        if (!texts(menu).contains(group)) tap(find(menu, "All Day"));
        waitFor(() -> texts(menu).contains(group));
        click(menu, group);
        waitFor(() -> texts(menu).contains(item));
        clickInRow(menu, item, "Add"); // opens the quantity picker
        clickInRow(menu, item, "Add"); // adds one
    }

    /** Clicks the button showing buttonText in the same row as the text rowText. */
    public static void clickInRow(Activity activity, String rowText, String buttonText) {
        View row = find(activity, rowText);
        List<TextView> buttons = new ArrayList<>();
        while (buttons.isEmpty() && row.getParent() instanceof View) {
            row = (View) row.getParent();
            for (TextView view : textViews(row)) if (buttonText.contentEquals(view.getText())) buttons.add(view);
        }
        buttons.get(0).performClick();
        idle();
    }

    private static List<TextView> textViews(View root) {
        List<TextView> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add((TextView) root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(textViews(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}

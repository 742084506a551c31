package com.lorlalin.core.features.menu;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.asyncrequest.executors.ServiceExecutor;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the menu, options and search tests: the app against the test backend, the restaurant page. */
public final class MenuFlow {
    private MenuFlow() {
    }

    public static TacitApp startApp() {
        // The menu's loading pulse (Utils.customAnim) restarts itself while attached: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        TestBackend.pointAppAtBackend();
        TacitApp.setInstance(null);
        Application context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "menu-flow");
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, ServiceExecutor.Service.class),
                Robolectric.buildService(ServiceExecutor.Service.class).create().get().onBind(new Intent()));
        TacitApp app = TacitApp.getInstance(context);
        AtomicReference<Object> box = new AtomicReference<>();
        app.getCustomerManager().getLoadedCustomer((c, r) -> box.set(r));
        waitFor(() -> box.get() != null);
        return app;
    }

    /** The restaurant page of seed restaurant 1. */
    public static DetailActivity openRestaurantPage(TacitApp app) {
        AtomicReference<Restaurant> box = new AtomicReference<>();
        app.getRestaurantManager().loadRestaurantDetails(1, (c, r) -> box.set(r.getResult()));
        waitFor(() -> box.get() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("restaurant", (android.os.Parcelable) box.get()).putExtra("menuType", 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /** Clicks the view and returns the Activity the click started, built and shown. */
    public static <T extends Activity> T clickAndOpen(Activity from, View view, Class<T> expected) {
        view.performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(next.getComponent().getClassName())) throw new AssertionError("started " + next);
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A finger tap in the middle of the view, through the window (for lists that react to touches, not clicks). */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The first visible view showing exactly this text. */
    public static View find(Activity activity, String text) {
        List<View> out = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, out);
        if (out.isEmpty()) throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        return out.get(0);
    }

    /** Clicks the row (the nearest ancestor with a click listener) that shows this text. */
    public static void click(Activity activity, String text) {
        View view = find(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static void find(View view, String text, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}

/*
 * Exercises the order-history screen's row actions against the test backend: reordering a past
 * order from its receipt, cancelling a created order when settings allow it, and the curbside
 * arrival button. It then checks that the older expandable history screen lists the same order
 * ids. setUp prepares an SDK card flow, its app and restaurant chelsea, which every test shares;
 * place and item price, pay and place orders through OrderServiceManager. openHistory presents the
 * history through the SDK and forces a refresh. row, list and recycler find the shown rows by
 * searching the window's view tree for its RecyclerView and polling the paged list until the
 * wanted order id appears.
 */
package com.lorlalin.core.features.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.data.local.db.OrderHistoryDb;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.features.order.OrderActivity;
import com.lorlalin.core.old.activities.OrderHistoryActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.old.adapters.OrderHistoryExpandableListAdapter;
import com.lorlalin.core.old.fragments.dialogs.OrderTypePickerFragment;
import com.lorlalin.core.sdk.SdkCardFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 order actions from the history screen: reorder into the basket, cancel, curbside "I'm here"; J27's old history. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActionsTest {

    private SdkCardFlow flow;
    private TacitApp app;
    private Restaurant chelsea;

    @Before
    public void setUp() {
        // The app is taken from the flow's host, the same context the SDK presents its history
        // screen from.
        flow = new SdkCardFlow(true);
        app = TacitApp.getInstance(flow.host);
        chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetail(1, l));
    }

    @Test
    public void reorderPutsThePastOrdersItemsInTheBasketAndOpensIt() {
        // Placing leaves the items in the basket; clearing it makes the reorder the only source of
        // the basket items checked below.
        TableOrder placed = place(null);
        app.getOrderManager().clearOrder();
        OrdersActivity orders = openHistory(placed.getId());
        while (shadowOf(orders).getNextStartedActivityForResult() != null) ; // the screens started so far
        row(orders, placed.getId()).itemView.performClick();

        waitFor(() -> shadowOf(orders).peekNextStartedActivityForResult() != null);
        Intent toReceipt = shadowOf(orders).getNextStartedActivityForResult().intent;
        // The receipt is built by hand from the captured intent, and its result is fed back to
        // orders below, completing the start-for-result round trip.
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, toReceipt).setup().get();
        View reorder = receipt.findViewById(R.id.btn_reorder);
        ListView receiptList = receipt.findViewById(R.id.list);
        waitFor(() -> {
            receiptList.setSelection(receiptList.getCount() - 1); // scrolled down to the buttons
            return reorder.isShown();
        });
        reorder.performClick();
        waitFor(() -> picker(receipt) != null);
        // Choosing take-out in the order type picker finishes the receipt with its result.
        picker(receipt).getDialog().findViewById(R.id.btn_take_out).performClick();
        assertTrue(receipt.isFinishing());

        // Delivers the receipt's result to the history screen, which fills the basket and opens
        // the basket screen.
        shadowOf(orders).receiveResult(toReceipt, shadowOf(receipt).getResultCode(), shadowOf(receipt).getResultIntent());
        waitFor(() -> !app.getOrderManager().getOrderMenuItems().isEmpty());
        List<String> basket = new ArrayList<>();
        for (OrderMenuItem item : app.getOrderManager().getOrderMenuItems()) basket.add(item.getOrderItemQuantity() + " " + item.getName());
        // Both items of the past order come back one each, in the order place() added them.
        assertEquals(List.of("1 Onion Rings", "1 Bottled Water"), basket);
        assertEquals(1, app.getOrderManager().getOrderInfo().getRestaurantID());
        OrderActivity basketScreen = MenuFlow.next(orders, OrderActivity.class);
        waitFor(() -> MenuFlow.texts(basketScreen).contains("Onion Rings"));
        // Reordered items must be orderable now: no not-available label, and the place-order
        // button is enabled.
        assertFalse(MenuFlow.texts(basketScreen).contains(basketScreen.getString(R.string.lbl_not_available_now)));
        assertTrue(basketScreen.findViewById(R.id.order_activity_place_order_btn).isEnabled());
    }

    @Test
    public void cancelIsOfferedOnlyForCreatedOrdersWhenAllowedAndCancelsOnTheServer() {
        // paid is placed and paid, while created exists on the server only through createOrder
        // with no payment, so only created should offer cancel.
        TableOrder paid = place(null);
        TableOrder created = result(l -> app.getOrderManager().createOrder(1, app.getCustomerManager().getCustomer().getId(),
                OrderType.TakeOutOrder, null, null, null, List.of(rings()), l));
        // Cancel depends on this setting, which the test turns off further down.
        assertTrue(app.getSettings().isAllowCustomerOrderCancel());
        OrdersActivity orders = openHistory(created.getId());
        assertFalse(row(orders, paid.getId()).itemView.findViewById(R.id.cancel).isShown());
        View cancel = row(orders, created.getId()).itemView.findViewById(R.id.cancel);
        assertTrue(cancel.isShown());

        cancel.performClick();
        // status reads the adapter's list, so the wait ends once the list reloads with the
        // server's new status.
        waitFor(() -> "CustomerCanceled".equals(status(row(orders, created.getId()))));
        RecyclerView.ViewHolder cancelled = row(orders, created.getId());
        assertFalse(cancelled.itemView.findViewById(R.id.cancel).isShown());
        ImageView icon = cancelled.itemView.findViewById(R.id.icon_iv);
        assertEquals(R.drawable.ic_status_declined_short, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Confirms the server itself stores the cancelled status, not just the list.
        assertEquals("CustomerCanceled", result((ResponseListener<TableOrder> l) -> app.getOrderManager().getOrderInfo(1, created.getId(), l)).getOrderStatus());

        TableOrder another = result(l -> app.getOrderManager().createOrder(1, app.getCustomerManager().getCustomer().getId(),
                OrderType.TakeOutOrder, null, null, null, List.of(rings()), l));
        // With cancelling disallowed, a newly created order opens without the cancel button.
        app.getSettings().setAllowCustomerOrderCancel(false);
        OrdersActivity refused = openHistory(another.getId());
        assertFalse(row(refused, another.getId()).itemView.findViewById(R.id.cancel).isShown());
    }

    @Test
    public void iAmHereTellsTheRestaurantOfACurbsideArrival() {
        // Passing curbside data is what makes the arrival button appear on this order's row.
        TableOrder curbside = place(new CurbsidePickupData("KXR 512", "Blue"));
        OrdersActivity orders = openHistory(curbside.getId());
        View iAmHere = row(orders, curbside.getId()).itemView.findViewById(R.id.i_am_here);
        assertTrue(iAmHere.isShown());

        iAmHere.performClick();
        // The toast only appears after the server answers the click.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The restaurant knows you are here; your order is on its way to your car.", ShadowToast.getTextOfLatestToast());
        // The server now counts the arrival, so the refreshed row no longer offers it.
        waitFor(() -> !row(orders, curbside.getId()).itemView.findViewById(R.id.i_am_here).isShown());
    }

    @Test
    public void oldHistoryScreenListsTheSameOrders() {
        place(null);
        // Two orders are placed so the comparison covers more than one id; the second is the
        // newest, which openHistory waits for.
        OrdersActivity orders = openHistory(place(null).getId());
        // A TreeSet makes both id collections order-free and duplicate-free, so only membership is
        // compared.
        TreeSet<Integer> shown = new TreeSet<>();
        for (OrderHistoryDb o : list(orders)) shown.add(o.getId());

        Intent intent = new Intent(flow.host, OrderHistoryActivity.class).putExtra("restaurant", (Parcelable) chelsea);
        OrderHistoryActivity old = Robolectric.buildActivity(OrderHistoryActivity.class, intent).setup().get();
        ExpandableListView groups = old.findViewById(R.id.history_expandable_list);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        OrderHistoryExpandableListAdapter adapter = (OrderHistoryExpandableListAdapter) groups.getExpandableListAdapter();
        TreeSet<Integer> listed = new TreeSet<>();
        // Flattens every group's children into one set of ids.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) listed.add(adapter.getChild(g, c).getId());
        }
        // Guards against both sets being empty, which would also compare equal.
        assertTrue(shown.size() >= 2);
        assertEquals(shown, listed);
    }

    /** Opens the history and pulls it down to refresh, as the cached list is shown first. */
    private OrdersActivity openHistory(int newest) {
        flow.present(sdk -> sdk.presentOrderHistory(flow.host, 7));
        // flow.prepare is the activity from which the SDK starts the history screen.
        OrdersActivity orders = MenuFlow.next(flow.prepare, OrdersActivity.class);
        waitFor(() -> list(orders) != null);
        // The RecyclerView's direct parent must be the SwipeRefreshLayout, or this cast fails.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) recycler(orders.getWindow().getDecorView()).getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // Blocks until the refreshed list holds the newest order.
        row(orders, newest);
        return orders;
    }

    private TableOrder place(CurbsidePickupData curbside) {
        OrderServiceManager orders = app.getOrderManager();
        List<OrderMenuItem> items = List.of(rings(), item(1022));
        // 30 * 60000L is 1,800,000 ms, a pick-up time thirty minutes from now.
        Date pickUp = new Date(System.currentTimeMillis() + 30 * 60000L);
        // The server computes the totals for these items; the credit payment below covers exactly
        // that total and its taxes.
        CalcTotals totals = result(l -> orders.calcTotals(chelsea, 1, items, null, null, "TakeOutOrder", null, false, pickUp, l));
        // The items also go into the basket, which the reorder test clears afterwards.
        for (OrderMenuItem item : items) orders.addOrderItem(item, chelsea, 1);
        PaymentData credit = new PaymentData("Credit", null, 0, totals.getTableCheck().getTotalAmount(), totals.getTableCheck().getTableCheckTaxes());
        return result(l -> orders.placeOrder(1, chelsea, items, null, credit, null, null, null, "", curbside, null, pickUp, l));
    }

    private OrderMenuItem rings() {
        return item(1012);
    }

    /**
     * Loads the item's details from the server and wraps them in an order item of quantity 1.
     */
    private OrderMenuItem item(int id) {
        MenuItemDetails details = result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, id, l));
        return new OrderMenuItem(details, 1);
    }

    /**
     * Returns the order type picker only once its dialog has been created, so callers can poll
     * until it is on screen; null until then.
     */
    private static DialogFragment picker(Activity activity) {
        for (Fragment f : ((ReceiptActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderTypePickerFragment && ((DialogFragment) f).getDialog() != null) return (DialogFragment) f;
        }
        return null;
    }

    /**
     * Depth-first search of the view tree that returns the first RecyclerView found, or null when
     * there is none.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns null while the RecyclerView is missing; callers treat a null result as the list not
     * being loaded yet.
     */
    private static PagedList<OrderHistoryDb> list(Activity activity) {
        RecyclerView view = recycler(activity.getWindow().getDecorView());
        return view == null ? null : ((HistoryAdapter) view.getAdapter()).getCurrentList();
    }

    /** The shown row of an order, once the list holds it. */
    private static RecyclerView.ViewHolder row(Activity activity, int orderId) {
        // The AtomicReference carries the holder out of the lambda, because a captured local must
        // be effectively final.
        AtomicReference<RecyclerView.ViewHolder> found = new AtomicReference<>();
        waitFor(() -> {
            PagedList<OrderHistoryDb> items = list(activity);
            for (int i = 0; items != null && i < items.size(); i++) {
                // Entries not yet loaded are null placeholders and are skipped.
                if (items.get(i) != null && items.get(i).getId() == orderId) {
                    RecyclerView view = recycler(activity.getWindow().getDecorView());
                    view.scrollToPosition(i); // a row added above the shown ones is scrolled to
                    // The holder stays null until the scrolled-to row is laid out, so the wait
                    // repeats until it is bound.
                    found.set(view.findViewHolderForAdapterPosition(i));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Takes the status from the adapter's data at the row's position, not from the row's views.
     */
    private static String status(RecyclerView.ViewHolder row) {
        PagedList<OrderHistoryDb> items = ((HistoryAdapter) row.getBindingAdapter()).getCurrentList();
        return items.get(row.getBindingAdapterPosition()).getStatus();
    }

}

package com.lorlalin.core.core.managers;

import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.CancelOrderRequest;
import com.lorlalin.core.core.api.model.History;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.lorlalin.core.core.managers.ManagerCalls.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

    @Test
    public void totalsThenTakeOutOrderIsListedAndCancelled() {
        TacitApp app = ManagerCalls.startApp();
        RestaurantServiceManager restaurants = app.getRestaurantManager();
        OrderServiceManager orders = app.getOrderManager();
        CustomerServiceManager customers = app.getCustomerManager();
        Restaurant chelsea = result(l -> restaurants.loadRestaurantDetail(1, l));
        List<OrderMenuItem> items = new ArrayList<>();
        for (int[] idAndQty : new int[][]{{1002, 1}, {1012, 2}}) {
            MenuItemDetails item = result(l -> restaurants.loadMenuItemDetails(chelsea, idAndQty[0], l));
            items.add(new OrderMenuItem(item, idAndQty[1]));
        }
        Date pickUp = new Date(System.currentTimeMillis() + 30 * 60000L);

        CalcTotals totals = result(l -> orders.calcTotals(chelsea, 1, items, null, "WELCOME5", "TakeOutOrder", null, false, pickUp, l));
        TableCheck check = totals.getTableCheck();
        assertEquals(18.75, check.getSubtotalAmount(), 0.001);
        assertEquals(5, check.getDiscount().getValue(), 0.001);
        assertEquals(1.22, check.getTableCheckTax(), 0.001);
        assertEquals(14.97, check.getTotalAmount(), 0.001);
        assertEquals(3, totals.getOrderMenuItems().get(0).getOrderItemQuantity() + totals.getOrderMenuItems().get(1).getOrderItemQuantity());

        for (OrderMenuItem item : items) orders.addOrderItem(item, chelsea, 1);
        PaymentData payOnPickUp = new PaymentData("PayOnPickUp", null, 0, check.getTotalAmount(), check.getTableCheckTaxes());
        TableOrder placed = result(l -> orders.placeOrder(1, chelsea, items, null, payOnPickUp, null, null, "WELCOME5", "",
                null, null, pickUp, l));
        assertEquals("SubmittedSuccess", placed.getOrderStatus());
        assertEquals(14.97, placed.getTableCheck().getTotalAmount(), 0.001);
        assertNotNull(placed.getPickUpTime());
        assertFalse(orders.hasAddedOrderItems());

        History listed = historyEntry(customers, placed.getId());
        assertEquals("SubmittedSuccess", listed.getOrderStatus());
        assertEquals(14.97, listed.getOrderTotalAmount(), 0.001);
        assertTrue(listed.getOrderItems().contains("Onion Rings"));

        int me = customers.getCustomer().getId();
        TableOrder cancelled = result(l -> orders.cancelOrder(1, placed.getId(), me, new CancelOrderRequest(), l));
        assertEquals("CustomerCanceled", cancelled.getOrderStatus());
        assertEquals("CustomerCanceled", historyEntry(customers, placed.getId()).getOrderStatus());
        assertNotNull(ManagerCalls.<TableOrder>errorCode(l -> orders.cancelOrder(1, placed.getId(), me, new CancelOrderRequest(), l)));
    }

    @Test
    public void scanAndPayOrderKeepsItsPromoCodeAndTable() {
        TacitApp app = ManagerCalls.startApp();
        OrderServiceManager orders = app.getOrderManager();
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetail(1, l));
        MenuItemDetails rings = result(l -> app.getRestaurantManager().loadMenuItemDetails(chelsea, 1012, l));
        List<OrderMenuItem> items = new ArrayList<>();
        items.add(new OrderMenuItem(rings, 4));
        orders.addOrderItem(items.get(0), chelsea, 5);

        PaymentData payOnPickUp = new PaymentData("PayOnPickUp", null, 0, 17, null);
        TableOrder placed = result(l -> orders.placeOrder(5, chelsea, items, null, payOnPickUp, null, "T1", "WELCOME5", "",
                null, null, null, l));
        assertEquals(OrderType.ScanAndPayOrder, placed.getOrderType());
        assertEquals("T1", placed.getTable());
        assertEquals(17, placed.getTableCheck().getSubtotalAmount(), 0.001);
        assertEquals(5, placed.getTableCheck().getDiscount().getValue(), 0.001);
    }

    private static History historyEntry(CustomerServiceManager customers, int orderId) {
        History[] history = result(customers::getOrdersHistory);
        for (History h : history) if (h.getId() == orderId) return h;
        throw new AssertionError("order " + orderId + " is not in the history");
    }
}

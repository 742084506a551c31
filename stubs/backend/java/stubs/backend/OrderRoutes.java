// Stand-in replacement for the ordering backend: orders, totals, table checks, card vault and pay-at-table.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OrderRoutes {
    /** Card reloads from this amount up need 3-D Secure; the issuer page is a stand-in that never confirms. */
    static final double SECURE_RELOAD = 100;

    private OrderRoutes() {
    }

    static void register(BackendServer s, Store st) {
        s.on("POST", "restaurants/{rid}/customers/{cid}/takeoutorder.json", r -> place(st, r, "TakeOutOrder", "pickupTime"));
        s.on("POST", "restaurants/{rid}/customers/{cid}/deliveryOrder.json", r -> place(st, r, "DeliveryOrder", "deliveryTime"));
        s.on("POST", "restaurants/{rid}/customers/{cid}/quickOrder.json", r -> place(st, r, "InRestaurantQuickOrder", "pickupTime"));
        s.on("POST", "restaurants/{rid}/customers/{cid}/timeSlotOrder.json", r -> place(st, r, "TimeSlotOrder", "pickupTime"));
        s.on("POST", "restaurants/{rid}/customers/{cid}/scanandpayorder.json", r -> place(st, r, "ScanAndPayOrder", "pickupTime"));
        s.on("POST", "restaurants/{rid}/customers/{cid}/createOrder.json", r -> {
            Store.Cust c = r.cust();
            Store.Rest rest = r.rest();
            JsonObject b = r.json();
            String type = orderType(J.s(b, "orderType"));
            requireType(rest, type);
            Store.Order o = newOrder(st, rest, c, type);
            o.extId = J.s(b, "externalOrderId");
            o.table = J.s(b, "tableRef");
            o.target = Store.parseTime(J.s(b, "pickupTime"), rest.tz());
            o.seats.get(0).items.addAll(st.totals(rest, J.arr(b, "orderMenuItems"), null, null, type, null, 0).items);
            o.status = "Created";
            reprice(st, o);
            return st.orderJson(o);
        });
        s.on("POST", "restaurants/{rid}/calcTotals.json", r -> {
            Store.Rest rest = r.rest();
            JsonObject b = r.json();
            Store.Cust c = r.meOrNull();
            if (c != null && J.i(b, "customerId", c.id) != c.id) throw ApiException.forbidden("customerId is not the session's customer");
            String type = orderType(J.s(b, "orderType"));
            Store.Totals t = st.totals(rest, J.arr(b, "orderMenuItems"), J.obj(b, "discount"), J.s(b, "promoCode"), type, null, 0);
            long target = Store.parseTime(J.s(b, "targetTime"), rest.tz());
            long earliest = earliest(rest, t.items);
            JsonObject loyalty = null;
            if (J.b(b, "loyaltyCardBalanceFlag") && c != null) {
                for (Store.Card card : st.cards.values()) {
                    if (card.owner == c.id && !Store.holdsMoney(card) && J.i(card.program, "CompanyBrandId", 0) == rest.brand) {
                        loyalty = J.o("CardNumber", card.number, "CardType", card.type, "DefaultCardFlag", card.dflt, "TotalAmount", Store.spendable(card),
                                "TotalAvailableAmount", Store.spendable(card), "TotalAmountInPoints", card.points, "TotalAvailableAmountInPoints", card.points);
                    }
                }
            }
            String code = J.s(b, "promoCode");
            boolean unknownCode = code != null && !code.trim().isEmpty() && st.promo(rest.brand, code) == null && !rest.tables.contains(code.trim().toUpperCase(Locale.US));
            return J.o("OrderLeadTime", (int) ((earliest - System.currentTimeMillis()) / 60000), "OrderMenuItems", t.items,
                    "TableCheck", st.checkJson(t, new ArrayList<>()), "ProcessingMessage", unknownCode ? "The promo code " + code.trim() + " is not valid" : null, "LoyaltyCardBalance", loyalty,
                    "IsDelayed", target > 0 && target < earliest, "TargetTime", Store.wcf(Math.max(target, earliest), rest.tz()));
        });
        s.on("POST", "restaurants/{rid}/items/minTargetTime", r -> {
            Store.Rest rest = r.rest();
            Store.Totals t = st.totals(rest, J.arr(r.json(), "orderMenuItems"), null, null, orderType(J.s(r.json(), "orderType")), null, 0);
            return J.o("TargetTime", Store.wcf(earliest(rest, t.items), rest.tz()));
        });
        s.on("POST", "restaurants/{rid}/checkOrderItemsAvailability.json", r -> {
            Store.Rest rest = r.rest();
            JsonObject b = r.json();
            long at = Store.parseTime(J.s(b, "time"), rest.tz());
            return availability(st, rest, J.arr(b, "orderMenuItems"), deliveryTypeOf(orderType(J.s(b, "orderType"))), at == 0 ? System.currentTimeMillis() : at);
        });
        s.on("POST", "restaurants/{rid}/changeRestaurant/{nrid}", r -> {
            Store.Rest from = r.rest(), to = st.rest(r.pi("nrid"));
            if (from.ms != to.ms) throw new ApiException(409, "ERR289", J.s(to.wire, "Name") + " does not share the menu of " + J.s(from.wire, "Name"));
            if (!st.openAt(to, System.currentTimeMillis())) throw new ApiException(409, "ERR288", J.s(to.wire, "Name") + " is closed now");
            JsonObject b = r.json();
            long at = Store.parseTime(J.s(b, "targetTime"), to.tz());
            return availability(st, to, J.arr(b, "orderItems"), deliveryTypeOf(orderType(J.s(b, "orderType"))), at == 0 ? System.currentTimeMillis() : at);
        });
        s.on("GET", "restaurants/{rid}/address/{address}/deliveryCharge.json", r -> {
            Store.Rest rest = r.rest();
            Matcher m = Pattern.compile("\\b(\\d{5})\\b").matcher(r.p("address"));
            String zip = null;
            while (m.find()) zip = m.group(1);
            if (!rest.types.contains("Delivery") || !st.servesZip(rest, zip)) throw new ApiException(400, "ERR021", "The address is outside the delivery area");
            return J.o("DeliveryCharge", J.d(rest.zone, "Charge", 0), "PostalCode", zip, "Restaurant", st.restSummary(rest));
        });
        s.on("GET", "restaurants/{rid}/orders/{oid}/details.json", r -> st.orderJson(mine(st, r, "oid")));
        s.on("PUT", "restaurants/{rid}/orders/{oid}/curbsideNotification", r -> {
            Store.Order o = mine(st, r, "oid");
            if (o.curbside == null) throw ApiException.bad("The order is not a curbside pick-up");
            if (!"PaidSuccess".equals(st.status(o)) && !"SubmittedSuccess".equals(st.status(o))) throw ApiException.conflict("The order is " + st.status(o));
            o.curbsideNotified = true;
            return J.o("Message", "The restaurant knows you are here; your order is on its way to your car.");
        });
        s.on("PUT", "restaurants/{rid}/customers/{cid}/orders/{oid}/cancel", r -> {
            Store.Cust c = r.cust();
            Store.Order o = st.order(r.pi("oid"));
            if (o.cust != c.id || o.rid != r.pi("rid")) throw ApiException.forbidden("The order is not yours");
            if (!"1".equals(J.s(J.obj(st.seed, "ClientAppSettings"), "AllowCustomerOrderCancel"))) throw ApiException.forbidden("Orders cannot be cancelled");
            String status = st.status(o);
            if (!"PaidSuccess".equals(status) && !"SubmittedSuccess".equals(status) && !"Created".equals(status)) {
                throw ApiException.conflict("An order that is " + status + " cannot be cancelled");
            }
            st.refund(o.payments);
            o.status = "CustomerCanceled";
            return st.orderJson(o);
        });
        s.on("DELETE", "restaurants/{rid}/customers/{cid}/reservations/{resid}", r -> {
            Store.Cust c = r.cust();
            for (Store.Order o : st.orders.values()) {
                if (o.cust == c.id && o.rid == r.pi("rid") && r.p("resid").equals(o.reservation) && !"CustomerCanceled".equals(o.status)) {
                    o.reservation = null;
                    return true;
                }
            }
            return false;
        });

        // dine-in: seatings at a table and the table's open check
        s.on("POST", "restaurants/{rid}/tables/{table}/customers/{cid}/seatings/create.json", r -> {
            Store.Cust c = r.cust();
            Store.Rest rest = r.rest();
            String table = r.p("table").trim().toUpperCase(Locale.US);
            if (!rest.tables.contains(table)) throw ApiException.notFound("Table " + r.p("table") + " is not at this restaurant");
            String seat = J.s(r.json(), "seat");
            Store.Order open = null;
            for (Store.Order o : st.orders.values()) {
                if (o.rid == rest.id && table.equals(o.table) && "InRestaurantTableOrder".equals(o.type) && "Created".equals(o.status)) open = o;
            }
            if (open == null) {
                open = newOrder(st, rest, c, "InRestaurantTableOrder");
                open.table = table;
                open.status = "Created";
                open.seats.get(0).seat = seat;
                reprice(st, open);
                return st.orderJson(open);
            }
            for (Store.Seat x : open.seats) {
                if (x.cust == c.id) return st.orderJson(open);
                if (seat != null && seat.equals(x.seat)) throw new ApiException(409, "ERR022", "Seat " + seat + " is already taken");
            }
            Store.Seat added = new Store.Seat();
            added.id = st.next();
            added.cust = c.id;
            added.seat = seat;
            open.seats.add(added);
            return st.orderJson(open);
        });
        s.on("POST", "restaurants/{rid}/customers/{cid}/seatings/{sid}/addItems.json", r -> {
            Store.Cust c = r.cust();
            Store.Rest rest = r.rest();
            for (Store.Order o : st.orders.values()) {
                for (Store.Seat seat : o.seats) {
                    if (seat.id != r.pi("sid") || o.rid != rest.id) continue;
                    if (seat.cust != c.id) throw ApiException.forbidden("The seating is not yours");
                    if (!"Created".equals(o.status)) throw new ApiException(409, "ERR026", "The check of this table is closed");
                    seat.items.addAll(st.totals(rest, J.arr(r.json(), "orderMenuItems"), null, null, o.type, null, 0).items);
                    reprice(st, o);
                    return st.orderJson(o);
                }
            }
            throw ApiException.notFound("Seating " + r.p("sid") + " not found");
        });
        s.on("GET", "restaurants/{rid}/orders/{oid}", r -> st.orderJson(mine(st, r, "oid")));
        s.on("POST", "restaurants/{rid}/orders/{oid}", r -> {
            Store.Order o = mine(st, r, "oid");
            Store.Cust c = r.me();
            JsonObject b = r.json();
            if (!"Created".equals(o.status)) throw new ApiException(409, "ERR026", "The check is already closed");
            Store.Rest rest = st.rest(o.rid);
            JsonArray extra = J.arr(b, "orderMenuItems");
            Store.Seat seat = seatOf(o, c);
            JsonArray known = J.none();
            for (JsonElement e : st.allItems(o)) known.add(J.s(e.getAsJsonObject(), "ExternalId"));
            for (JsonObject line : J.objs(extra)) {
                if (J.s(line, "ExternalId") == null || !known.contains(new JsonPrimitive(J.s(line, "ExternalId")))) {
                    seat.items.addAll(st.totals(rest, J.a(List.of(line)), null, null, o.type, null, 0).items);
                }
            }
            if (J.obj(b, "discount") != null) o.discount = J.obj(b, "discount");
            JsonObject pd = J.obj(b, "paymentData");
            double tip = J.d(pd, "TipAmount", 0);
            reprice(st, o, tip);
            settle(st, c, o, pd);
            o.status = "Closed";
            return st.orderJson(o);
        });
        s.on("POST", "restaurants/{rid}/orders/{oid}/update.json", r -> {
            Store.Order o = mine(st, r, "oid");
            if (!"Created".equals(o.status)) throw new ApiException(409, "ERR026", "The check is already closed");
            JsonObject before = o.discount;
            o.discount = J.obj(r.json(), "discount");
            reprice(st, o);
            if (o.discount != null && o.totals.discount == null) {
                o.discount = before;
                reprice(st, o);
                throw ApiException.bad("The discount does not apply to this check");
            }
            return st.orderJson(o);
        });
        s.on("POST", "restaurants/{rid}/customers/{cid}/offers", r -> {
            Store.Cust c = r.cust();
            Store.Rest rest = r.rest();
            Store.Totals t = st.totals(rest, J.arr(r.json(), "orderItems"), null, null, null, null, 0);
            JsonArray promos = J.none();
            for (JsonObject d : J.objs(J.arr(rest.wire, "Discounts"))) if (t.sub >= J.d(d, "MinOrderAmount", 0)) promos.add(d);
            Store.Card card = st.cardByNumber(J.s(r.json(), "loyaltyCardNumber"));
            if (card != null && card.owner != c.id) card = null;
            return J.o("CardId", card == null ? 0 : card.id, "CardNumber", card == null ? null : card.number, "Promos", promos,
                    "Promotions", J.none(), "Rewards", J.none());
        });
        s.on("POST", "brands/{brand}/customers/{cid}/loadPromo", r -> {
            r.cust();
            String code = J.s(r.json(), "promoCode");
            JsonObject p = code == null ? null : st.promo(r.pi("brand"), code);
            if (p == null) return J.o("Id", 0, "IsValid", false, "ValidationMessage", "The promo code is not valid");
            JsonObject promo = p.deepCopy();
            promo.remove("Code");
            promo.remove("BrandId");
            promo.addProperty("Description", J.s(p, "Name"));
            return J.o("Id", J.i(p, "Id", 0), "IsValid", true, "Promo", promo, "ValidationMessage", null);
        });

        // payment service: 3-D Secure and the card vault
        s.on("POST", "customers/{cid}/threeDSecure/getForm", r -> {
            r.cust();
            if (J.d(r.json(), "Amount", -1) < 0) throw ApiException.bad("Amount is missing");
            if (J.get(r.json(), "ProgramId") != null && J.d(r.json(), "Amount", 0) >= SECURE_RELOAD) {
                return J.o("ProceedPaymentWithoutForm", false, "HtmlForm", "<html><head></head><body><p>Card issuer verification (stand-in)</p></body></html>");
            }
            return J.o("ProceedPaymentWithoutForm", true, "HtmlForm", null);
        });
        s.on("POST", "customers/{cid}/profile.json/addWithAddress", r -> {
            Store.Cust c = r.cust();
            JsonObject v = r.json();
            String pan = J.s(v, "Pan") == null ? "" : J.s(v, "Pan").replaceAll("[\\s-]", "");
            if (!pan.matches("\\d{12,19}") || !luhn(pan)) throw ApiException.bad("The card number is not valid");
            String exp = J.s(v, "ExpDate");
            if (exp == null || !exp.matches("(0[1-9]|1[0-2])(\\d{2}|\\d{4})")) throw ApiException.bad("The expiry date is not valid");
            if (Store.expired(exp)) throw new ApiException(400, "ERR016", "The card has expired");
            String cvd = J.s(v, "CVD");
            if (cvd == null || !cvd.matches("\\d{3,4}")) throw ApiException.bad("The security code is not valid");
            c.vault = J.o("CardType", cardType(pan), "ExpDate", exp, "MaskedPan", "*".repeat(pan.length() - 4) + pan.substring(pan.length() - 4),
                    "CardHoldersName", J.s(v, "CardHoldersName"), "PostalCode", J.s(J.obj(v, "Address"), "PostalCode"));
            return st.customerJson(c);
        });
        s.on("GET", "customers/{cid}/profile.json", r -> {
            Store.Cust c = r.cust();
            JsonArray out = J.none();
            if (c.vault == null) throw new ApiException(404, "ERR016", "No saved credit card");
            out.add(J.o("CardType", J.s(c.vault, "CardType"), "ExpDate", J.s(c.vault, "ExpDate"), "MaskedPan", J.s(c.vault, "MaskedPan")));
            return out;
        });
        s.on("DELETE", "customers/{cid}/profile.json/remove", r -> {
            Store.Cust c = r.cust();
            if (c.vault == null) throw ApiException.notFound("No saved credit card");
            c.vault = null;
            for (Store.Card card : st.cards.values()) if (card.owner == c.id) card.autoReload = false;
            return st.customerJson(c);
        });

        // pay at table: the guest is known by phone number and PIN
        s.on("POST", "customers/checks/{check}", r -> {
            Store.Order o = check(st, r, J.s(r.json(), "LocationId"), r.p("check"), J.s(r.json(), "Token"));
            JsonObject json = st.orderJson(o);
            // the pay-check screen reads payment types and tip choices from the check's restaurant
            for (String k : new String[]{"Preferences", "RestaurantSettings"}) json.getAsJsonObject("Restaurant").add(k, st.rests.get(o.rid).wire.get(k));
            return json;
        });
        s.on("POST", "customers/payments/authorize", r -> {
            JsonObject b = r.json();
            Store.Order o = check(st, r, J.s(b, "LocationId"), J.s(b, "CheckId"), J.s(b, "Token"));
            Store.Cust c = byPhone(st, r);
            if (!pinMatches(c, J.s(b, "PIN"))) throw new ApiException(400, "ERR290", "The PIN is incorrect");
            if (c.vault == null) throw new ApiException(400, "ERR100", "A saved credit card is required");
            if (Store.expired(J.s(c.vault, "ExpDate"))) throw new ApiException(400, "ERR016", "The saved credit card has expired");
            // the deposit the app shows: the amount a guest times the check's guests
            double held = J.r2(J.d(J.obj(st.seed, "ClientAppSettings"), "PreAuthGuestAmount", 0) * Store.partySize(o));
            String ext = J.s(b, "ExternalPaymentId") != null ? J.s(b, "ExternalPaymentId") : UUID.randomUUID().toString();
            int paymentId = st.next();
            c.preauths.put(ext, J.o("OrderId", o.id, "Amount", held, "PaymentId", paymentId));
            String masked = J.s(c.vault, "MaskedPan");
            return J.o("Amount", held, "PreAuthAmount", held, "CardFourDigits", masked.substring(masked.length() - 4), "DefaultPaymentMethod", "CreditCard",
                    "ExternalPaymentId", ext, "PaymentId", paymentId);
        });
        s.on("POST", "customers/payments/pay", r -> {
            JsonObject b = r.json();
            Store.Order o = check(st, r, J.s(b, "LocationId"), J.s(b, "CheckId"), J.s(b, "Token"));
            Store.Cust c = byPhone(st, r);
            JsonObject pre = c.preauths.get(J.s(b, "ExternalPaymentId"));
            // the app may pay under a payment id of its own, so a pre-authorisation of the same check also counts
            for (JsonObject p : c.preauths.values()) if (pre == null && J.i(p, "OrderId", 0) == o.id) pre = p;
            if (pre == null || J.i(pre, "OrderId", 0) != o.id) throw new ApiException(400, "ERR031", "The payment was not pre-authorised");
            if (!"Created".equals(o.status)) throw new ApiException(409, "ERR026", "The check is already closed");
            JsonObject pd = J.obj(b, "PaymentData");
            reprice(st, o, J.d(pd, "TipAmount", 0));
            settle(st, c, o, pd);
            c.preauths.values().remove(pre);
            o.status = "Closed";
            return st.orderJson(o);
        });
    }

    // ---- helpers

    private static final String[][] TYPES = {
            {"TakeOutOrder", "TakeOut", "PickUp", "Pick-Up"}, {"DeliveryOrder", "Delivery"}, {"InRestaurantQuickOrder", "Quick"},
            {"InRestaurantTableOrder", "EatIn", "Eat In", "DineIn"}, {"TimeSlotOrder", "TimeSlot"}, {"ScanAndPayOrder", "ScanAndPay"},
            {"PayAtCounterOrder"}, {"CateringOrder"}, {"EventOrder"}, {"KioskOrder"}, {"All"}};

    /** An OrderType name from the request, or null when absent; unknown names are refused. */
    static String orderType(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        for (String[] t : TYPES) for (String n : t) if (n.equalsIgnoreCase(s.trim())) return t[0];
        throw ApiException.bad("Unknown order type " + s);
    }

    private static String deliveryTypeOf(String type) {
        if (type == null) return null;
        switch (type) {
            case "DeliveryOrder":
                return "Delivery";
            case "InRestaurantQuickOrder":
            case "InRestaurantTableOrder":
                return "Eat In";
            default:
                return "Pick-Up";
        }
    }

    private static void requireType(Store.Rest rest, String type) {
        String need = type == null ? "TakeOut" : type.equals("InRestaurantQuickOrder") ? (rest.types.contains("Quick") ? "Quick" : "DineIn")
                : type.replace("InRestaurantTable", "DineIn").replace("Order", "");
        if (!rest.types.contains(need)) throw ApiException.bad(J.s(rest.wire, "Name") + " does not take " + type + " orders");
    }

    private static long earliest(Store.Rest rest, JsonArray priced) {
        int prep = 10;
        for (JsonObject line : J.objs(priced)) {
            JsonObject it = rest.ms.items.get(J.i(line, "MenuItemId", 0));
            prep = Math.max(prep, J.i(it, "Prep", 5));
        }
        return System.currentTimeMillis() + prep * 60000L;
    }

    private static Store.Order newOrder(Store st, Store.Rest rest, Store.Cust c, String type) {
        Store.Order o = new Store.Order();
        o.id = st.next();
        o.rid = rest.id;
        o.cust = c.id;
        o.type = type;
        o.created = System.currentTimeMillis();
        o.posId = "POS-" + rest.id + "-" + o.id;
        Store.Seat seat = new Store.Seat();
        seat.id = st.next();
        seat.cust = c.id;
        o.seats.add(seat);
        st.orders.put(o.id, o);
        return o;
    }

    private static void reprice(Store st, Store.Order o) {
        reprice(st, o, o.totals == null ? 0 : o.totals.tip);
    }

    /** Recomputes the check of an order from its (already priced) items. */
    private static void reprice(Store st, Store.Order o, double tip) {
        Store.Rest rest = st.rests.get(o.rid);
        o.totals = st.totals(rest, st.allItems(o), o.discount, o.promo, o.type, o.address, tip);
    }

    private static Store.Seat seatOf(Store.Order o, Store.Cust c) {
        for (Store.Seat s : o.seats) if (s.cust == c.id) return s;
        throw ApiException.forbidden("You have no seat at this table");
    }

    /** The order named by the path, which must belong to the session's customer (or their table). */
    private static Store.Order mine(Store st, Req r, String param) {
        Store.Cust c = r.me();
        Store.Order o = st.order(r.pi(param));
        if (o.rid != r.pi("rid")) throw ApiException.notFound("Order " + o.id + " is not at restaurant " + r.p("rid"));
        for (Store.Seat s : o.seats) if (s.cust == c.id) return o;
        throw ApiException.forbidden("The order is not yours");
    }

    /** Takes the payment(s) described by a PaymentData object for the order's outstanding total. */
    private static void settle(Store st, Store.Cust c, Store.Order o, JsonObject pd) {
        double due = J.d(st.checkJson(o.totals, o.payments), "OutAmount", 0);
        List<JsonObject> taken = new ArrayList<>();
        try {
            List<JsonObject> split = J.objs(J.arr(pd, "Payments"));
            if (split.isEmpty()) {
                JsonObject p = st.pay(c, o.rid, J.s(pd, "PaymentMethod"), J.s(pd, "ExternalPaymentId"), J.s(pd, "ExternalPaymentObject"), due, o.totals.tip);
                if (p != null) taken.add(p);
            } else {
                double sum = 0;
                for (JsonObject u : split) sum += J.d(u, "PaidAmount", 0);
                if (Math.abs(J.r2(sum) - due) > 0.01) throw ApiException.bad("The payments (" + J.money(sum) + ") do not add up to " + J.money(due));
                for (JsonObject u : split) {
                    JsonObject p = st.pay(c, o.rid, J.s(u, "PaymentMethod"), J.s(u, "ExternalPaymentId"), J.s(u, "ExternalPaymentObject"), J.d(u, "PaidAmount", 0), 0);
                    if (p != null) taken.add(p);
                }
            }
        } catch (ApiException e) {
            st.refund(taken);
            throw e;
        }
        o.payments.addAll(taken);
    }

    /** Places a take-out, delivery, quick, time-slot or scan-and-pay order. */
    private static Object place(Store st, Req r, String type, String timeKey) {
        Store.Cust c = r.cust();
        Store.Rest rest = r.rest();
        if (!st.visible(rest, c)) throw ApiException.notFound("Restaurant " + rest.id + " not found");
        requireType(rest, type);
        JsonObject b = r.json();
        String ext = J.s(b, "externalOrderId");
        for (Store.Order old : st.orders.values()) {
            if (ext != null && ext.equals(old.extId) && old.cust == c.id && !"Created".equals(old.status)) return st.orderJson(old);
        }
        TimeZone tz = rest.tz();
        long now = System.currentTimeMillis(), target = Store.parseTime(J.s(b, timeKey), tz);
        if (target == 0) target = now;
        if (target < now - 5 * 60000L) throw new ApiException(400, "ERR025", "The pick-up time " + Store.human(target, tz) + " has passed");
        if (!st.openAt(rest, target)) throw new ApiException(409, "ERR288", J.s(rest.wire, "Name") + " is closed at " + Store.human(target, tz));
        JsonObject address = null;
        if (type.equals("DeliveryOrder")) {
            int aid = J.i(b, "customerAddressID", 0);
            for (JsonObject a : J.objs(c.addresses)) if (J.i(a, "Id", -1) == aid) address = a;
            if (address == null) throw new ApiException(400, "ERR021", "The delivery address " + aid + " is not one of your addresses");
        }
        if (type.equals("TimeSlotOrder")) {
            String slot = J.s(b, "deliveryPointTimeSlotId");
            boolean known = false;
            for (JsonObject point : J.objs(J.arr(rest.wire, "DeliveryPoints"))) {
                for (JsonObject ts : J.objs(J.arr(point, "TimeSlots"))) known |= String.valueOf(J.i(ts, "Id", 0)).equals(slot == null ? null : slot.trim());
            }
            if (!known) throw ApiException.bad("Unknown time slot " + slot);
        }
        JsonObject pd = J.obj(b, "paymentData");
        double tip = J.d(pd, "TipAmount", 0);
        Store.Totals t = st.totals(rest, J.arr(b, "orderMenuItems"), J.obj(b, "discount"), J.s(b, "promoCode"), type, address, tip);
        if (t.items.size() == 0) throw ApiException.bad("The order has no items");
        for (JsonObject line : J.objs(t.items)) {
            if (J.i(line, "MenuItemId", 0) > 0 && !type.equals("ScanAndPayOrder")
                    && J.b(availability(st, rest, J.a(List.of(line)), deliveryTypeOf(type), target).get(0).getAsJsonObject(), "NotAvailable")) {
                throw ApiException.conflict(J.s(line, "Name") + " is not on the menu at that time");
            }
        }
        if (type.equals("DeliveryOrder") && t.sub < J.d(rest.zone, "Min", 0)) {
            throw ApiException.bad("The minimum for delivery is " + J.money(J.d(rest.zone, "Min", 0)));
        }
        Store.Order o = newOrder(st, rest, c, type);
        o.extId = ext;
        o.target = target;
        o.address = address;
        o.discount = J.obj(b, "discount");
        o.promo = J.s(b, "promoCode");
        o.table = J.s(b, "tableRef");
        o.reservation = J.s(b, "ReservationID");
        o.curbside = J.obj(b, "curbsideData");
        o.seats.get(0).items.addAll(t.items);
        o.totals = t;
        try {
            settle(st, c, o, pd);
        } catch (ApiException e) {
            st.orders.remove(o.id);
            throw e;
        }
        o.status = o.payments.isEmpty() ? "SubmittedSuccess" : "PaidSuccess";
        return st.orderJson(o);
    }

    /** The request lines, each marked NotAvailable unless a menu of that type sells it at that time. */
    private static JsonArray availability(Store st, Store.Rest rest, JsonArray lines, String deliveryType, long at) {
        JsonArray out = J.none();
        for (JsonObject line : J.objs(lines)) {
            JsonObject it = st.findItem(rest, line);
            boolean ok = false;
            if (it != null && !J.b(it, "SoldOut")) {
                for (JsonObject m : rest.ms.menus) {
                    if (deliveryType != null && !deliveryType.equals(J.s(m, "DeliveryType"))) continue;
                    if (!st.menuOpen(rest, m, at)) continue;
                    ok |= Store.holds(m, it);
                }
            }
            JsonObject copy = line.deepCopy();
            copy.addProperty("NotAvailable", !ok);
            out.add(copy);
        }
        return out;
    }

    /** The open table check a pay-at-table request names by location and check id. */
    private static Store.Order check(Store st, Req r, String location, String checkId, String token) {
        if (token == null || token.trim().isEmpty()) throw ApiException.bad("The check token is missing");
        Store.Order o = null;
        for (Store.Order x : st.orders.values()) if (String.valueOf(x.id).equals(checkId) || x.posId.equals(checkId)) o = x;
        if (o == null || !"InRestaurantTableOrder".equals(o.type)) throw ApiException.notFound("Check " + checkId + " not found");
        Store.Rest rest = st.rests.get(o.rid);
        if (location == null || !(location.equals(String.valueOf(rest.id)) || location.equalsIgnoreCase(J.s(rest.wire, "ExternalId")))) {
            throw ApiException.notFound("Check " + checkId + " is not at location " + location);
        }
        return o;
    }

    /** The PIN the app saves as the CustomerPIN setting (the forgot-PIN flow sets it too). */
    private static boolean pinMatches(Store.Cust c, String pin) {
        for (JsonObject x : J.objs(J.arr(c.profile, "Settings"))) if ("CustomerPIN".equals(J.s(x, "Name")) && pin != null && pin.equals(J.s(x, "Value"))) return true;
        return false;
    }

    private static Store.Cust byPhone(Store st, Req r) {
        Store.Cust c = st.byPhone(r.q("phone"));
        if (c == null) throw ApiException.notFound("No account uses the phone number " + r.q("phone"));
        return c;
    }

    static boolean luhn(String pan) {
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String cardType(String pan) {
        if (pan.startsWith("4")) return "Visa";
        if (pan.matches("5[1-5].*|2[2-7].*")) return "MasterCard";
        if (pan.matches("3[47].*")) return "AmericanExpress";
        if (pan.matches("6(011|5).*")) return "Discover";
        return "Other";
    }
}

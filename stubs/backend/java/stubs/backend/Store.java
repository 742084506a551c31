// Stand-in replacement for the ordering backend: seed data, in-memory state, pricing and wire models.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {
    static final String TZ = "America/New_York";
    /** What a saved PIN is answered as: the app reads it as "already set" (Consts.PIN_CODE_ALREADY_SETUP). */
    static final String PIN_SET = "ENCRYPTED";
    static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    static final String[] MENU_TYPES = {"Pick-Up", "PickUp", "Delivery", "Delivery", "Eat In", "EatIn", "Quick", "Quick", "Modifiers", "Modifiers"};
    final SecureRandom random = new SecureRandom();

    static final class MenuSet {
        final List<JsonObject> menus;
        final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        final Map<Integer, JsonObject> items = new LinkedHashMap<>();
        final Map<Integer, JsonObject> optGroups = new LinkedHashMap<>();
        /** option id -> [id, name, price] */
        final Map<Integer, JsonArray> options = new HashMap<>();

        MenuSet(JsonObject s) {
            menus = J.objs(J.arr(s, "Menus"));
            for (JsonObject g : J.objs(J.arr(s, "Groups"))) groups.put(J.i(g, "Id", 0), g);
            for (JsonObject i : J.objs(J.arr(s, "Items"))) items.put(J.i(i, "Id", 0), i);
            for (JsonObject g : J.objs(J.arr(s, "OptionGroups"))) {
                optGroups.put(J.i(g, "Id", 0), g);
                for (JsonElement o : J.arr(g, "Options")) options.put(o.getAsJsonArray().get(0).getAsInt(), o.getAsJsonArray());
            }
        }

        JsonObject menu(int id) {
            for (JsonObject m : menus) if (J.i(m, "Id", 0) == id) return m;
            return null;
        }
    }

    static final class Rest {
        int id, brand;
        JsonObject seed, wire;
        MenuSet ms;
        double tax;
        JsonObject zone;
        Set<String> types = new HashSet<>();
        Set<String> tables = new HashSet<>();
        String accessCode;
        final List<JsonObject> specials = new ArrayList<>();

        TimeZone tz() {
            return TimeZone.getTimeZone(TZ);
        }
    }

    static final class Cust {
        int id, guestOf;
        String token, email, phone, pw, first, last, extToken, resetCode, tempPin, referral;
        boolean guest, resetRequired;
        JsonObject profile = new JsonObject();
        JsonArray addresses = J.none();
        JsonObject vault;
        byte[] avatar;
        final Set<Integer> favorites = new HashSet<>();
        final Set<Integer> owns = new HashSet<>();
        final List<JsonObject> accessCodes = new ArrayList<>();
        final List<JsonObject> memberships = new ArrayList<>();
        final List<JsonObject> surveys = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
        final Set<String> devices = new HashSet<>();
        final Map<String, JsonObject> preauths = new HashMap<>();
    }

    static final class Card {
        int id, owner;
        String number, type;
        JsonObject program, holder;
        double balance, points;
        boolean dflt, autoReload;
        double threshold, reloadAmount;
        final List<JsonObject> tx = new ArrayList<>();
    }

    static final class Seat {
        int id, cust;
        String seat;
        final JsonArray items = J.none();
    }

    static final class Order {
        int id, rid, cust, guests;
        String type, status, extId, reservation, table, promo, posId;
        long created, target;
        JsonObject discount, address, curbside;
        boolean curbsideNotified;
        final List<Seat> seats = new ArrayList<>();
        final List<JsonObject> payments = new ArrayList<>();
        Totals totals;
    }

    static final class Totals {
        double sub, disc, tax, service, tipCharge, tip, total;
        JsonObject discount;
        JsonArray items = J.none();
    }

    final JsonObject seed;
    final Map<Integer, JsonObject> brands = new LinkedHashMap<>();
    final Map<Integer, JsonObject> programs = new LinkedHashMap<>();
    final Map<String, MenuSet> menuSets = new HashMap<>();
    final Map<Integer, Rest> rests = new LinkedHashMap<>();
    final Map<Integer, Cust> custs = new HashMap<>();
    final Map<String, Cust> byToken = new HashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final long loadedAt = System.currentTimeMillis();
    private int seq = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IllegalStateException("backend-seed.json is not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonObject b : J.objs(J.arr(seed, "Brands"))) brands.put(J.i(b, "Id", 0), b);
        for (JsonObject p : J.objs(J.arr(seed, "Programs"))) programs.put(J.i(p, "ProgramId", 0), p);
        JsonObject sets = J.obj(seed, "MenuSets");
        for (JsonObject r : J.objs(J.arr(seed, "Restaurants"))) {
            String key = J.s(r, "MenuSet");
            menuSets.computeIfAbsent(key, k -> new MenuSet(J.obj(sets, k)));
            Rest rest = buildRest(r);
            rests.put(rest.id, rest);
        }
        for (JsonObject c : J.objs(J.arr(seed, "Cards"))) {
            Card card = new Card();
            card.id = next();
            card.number = J.s(c, "Number");
            card.program = programs.get(J.i(c, "Program", 0));
            card.type = J.s(card.program, "ProgramType");
            card.balance = J.d(c, "Balance", 0);
            card.points = J.d(c, "Points", 0);
            card.holder = J.obj(c, "Holder");
            for (JsonObject t : J.objs(J.arr(c, "Transactions"))) card.tx.add(t.deepCopy());
            cards.put(card.id, card);
        }
        for (JsonObject u : J.objs(J.arr(seed, "Users"))) {
            Cust c = newCustomer(false);
            c.email = J.s(u, "Email");
            c.pw = md5(J.s(u, "Password"));
            c.first = J.s(u, "First");
            c.last = J.s(u, "Last");
            c.phone = J.s(u, "PhoneNumber");
            c.extToken = J.s(u, "ExternalToken");
            for (JsonElement o : J.arr(u, "Owns")) c.owns.add(o.getAsInt());
            for (JsonObject a : J.objs(J.arr(u, "DeliveryAddresses"))) addAddress(c, a.deepCopy());
            byToken.remove(c.token);
            c.token = null;
            for (Card card : cards.values()) {
                if (card.holder != null && c.email.equalsIgnoreCase(J.s(card.holder, "CardHolderEmail"))) card.owner = c.id;
            }
        }
        for (Rest rest : rests.values()) {
            for (JsonObject ch : J.objs(J.arr(rest.seed, "Checks"))) { // open POS checks of a table, no app customer seated
                Order o = new Order();
                o.id = next();
                o.rid = rest.id;
                o.type = "InRestaurantTableOrder";
                o.status = "Created";
                o.created = loadedAt;
                o.table = J.s(ch, "Table");
                o.posId = J.s(ch, "POSCheckId");
                o.guests = J.i(ch, "Guests", 0);
                Seat seat = new Seat();
                seat.id = next();
                seat.items.addAll(totals(rest, J.arr(ch, "Items"), null, null, o.type, null, 0).items);
                o.seats.add(seat);
                o.totals = totals(rest, seat.items, null, null, o.type, null, 0);
                orders.put(o.id, o);
            }
        }
    }

    int next() {
        return ++seq;
    }

    // ---- restaurants and menus

    private Rest buildRest(JsonObject r) {
        Rest rest = new Rest();
        rest.seed = r;
        rest.id = J.i(r, "Id", 0);
        rest.brand = J.i(r, "BrandId", 0);
        rest.ms = menuSets.get(J.s(r, "MenuSet"));
        rest.tax = J.d(r, "Tax", 0);
        rest.zone = J.obj(r, "Delivery");
        rest.accessCode = J.s(r, "AccessCode");
        for (JsonElement t : J.arr(r, "Types")) rest.types.add(t.getAsString());
        for (JsonElement t : J.arr(r, "Tables")) rest.tables.add(t.getAsString().toUpperCase(Locale.US));
        for (JsonObject sp : J.objs(J.arr(r, "Specials"))) rest.specials.add(sp.deepCopy());
        JsonArray scheds = J.none();
        int n = 0;
        for (JsonElement h : J.arr(r, "Hours")) {
            JsonArray a = h.getAsJsonArray();
            scheds.add(J.o("Id", rest.id * 10 + n++, "DaysOfWeek", Arrays.asList(a.get(0).getAsString().split(",")).stream().map(Store::day).collect(Collectors.toList()),
                    "StartTime", a.get(1).getAsString(), "EndTime", a.get(2).getAsString()));
        }
        JsonArray settings = J.none();
        if (rest.tax == Math.rint(rest.tax)) setting(settings, "FoodTax", String.valueOf((int) rest.tax), "All");
        setting(settings, "TimeZone", TZ, "All");
        setting(settings, "PickUpTimeIncrement", "15", "All");
        setting(settings, "DeliveryTimeIncrement", "30", "All");
        setting(settings, "TakeOutOrdersTipsAllowed", "1", "All");
        setting(settings, "DeliveryOrdersTipsAllowed", "1", "All");
        setting(settings, "CouponCodeFlag", "1", "All");
        setting(settings, "SendSurvey", "1", "TakeOutOrder");
        setting(settings, "MenuCacheExpireTime", "900000", "All");
        int pn = 1;
        for (JsonElement p : J.arr(r, "Payments")) setting(settings, "PaymentType" + pn++, p.getAsString(), "All");
        for (JsonObject x : J.objs(J.arr(r, "ExtraSettings"))) setting(settings, J.s(x, "Name"), J.s(x, "Value"), J.s(x, "OrderType"));
        if (rest.zone != null) setting(settings, "MinOrderAmount", J.money(J.d(rest.zone, "Min", 0)), "DeliveryOrder");
        if (!rest.tables.isEmpty()) {
            setting(settings, "CheckIn", "TableCode", "InRestaurantTableOrder");
            setting(settings, "DineInFlow", "Table", "InRestaurantTableOrder");
        }
        JsonArray zips = J.none();
        if (rest.zone != null) {
            for (JsonElement z : J.arr(rest.zone, "Zips")) zips.add(J.o("PostalCode", z.getAsString(), "DeliveryCharge", J.d(rest.zone, "Charge", 0)));
        }
        String about = J.s(r, "About");
        JsonObject gift = null, loyalty = null;
        for (JsonObject p : programs.values()) {
            // a restaurant-level program (seed RestaurantId) is that restaurant's own, in place of its brand's
            int own = J.i(p, "RestaurantId", 0);
            if (J.i(p, "CompanyBrandId", 0) != rest.brand || own > 0 && own != rest.id) continue;
            JsonObject prog = J.o("ProgramId", J.i(p, "ProgramId", 0), "ProgramType", J.s(p, "ProgramType"), "ProgramName", J.s(p, "ProgramName"),
                    "CardNumberFormat", J.s(p, "CardNumberFormat"), "CompanyBrandId", rest.brand, "CompanyBrandName", J.s(p, "CompanyBrandName"),
                    "RestaurantId", rest.id, "RestaurantName", J.s(r, "Name"), "DisplayPointsFlag", J.b(p, "DisplayPointsFlag"),
                    "SupportPromosFlag", J.b(p, "SupportPromosFlag"), "ImageLink", J.s(p, "ImageLink"));
            if ("Gift".equals(J.s(p, "ProgramType"))) gift = gift == null || own > 0 ? prog : gift;
            else loyalty = loyalty == null || own > 0 ? prog : loyalty;
        }
        rest.wire = J.o("Id", rest.id, "Name", J.s(r, "Name"), "ExternalId", J.s(r, "ExternalId"), "Address", J.obj(r, "Address"),
                "GeoCoordinate", J.o("Id", rest.id, "Latitude", J.d(r, "Lat", 0), "Longitude", J.d(r, "Lng", 0)),
                "Timezone", TZ, "CurrencyCode", "USD", "Description", about, "AboutMesssage", about, "CompanyBrand", brands.get(rest.brand),
                "Preferences", J.o("id", rest.id, "TakeOut", rest.types.contains("TakeOut"), "Delivery", rest.types.contains("Delivery"),
                        "InRestaurantOrder", rest.types.contains("DineIn"), "QuickOrder", rest.types.contains("Quick"),
                        "TimeSlotOrderFlag", rest.types.contains("TimeSlot"), "ScanAndPayOrderFlag", rest.types.contains("ScanAndPay"),
                        "ExclusiveLocation", rest.accessCode != null, "DisplayPairings", true, "DisplayMenuItemDetails", true, "AdvancedOrderFlag", true),
                "AvailabilitySchedules", scheds, "RestaurantSettings", settings, "DeliveryAddresses", zips,
                "Discounts", J.arr(r, "Discounts"), "Promos", J.arr(r, "Promos"), "ServiceCharges", J.arr(r, "ServiceCharges"), "DigitalAssets", J.none(),
                "Holidays", J.none(), "PrepCoefficients", J.none(), "RestaurantCurrentEvents", J.none(),
                "AllergyFacts", J.none(), "Rewards", J.none(), "DeliveryPoints", J.arr(r, "TimeSlots"),
                "GiftProgram", gift, "LoyaltyProgram", loyalty, "HasRewards", loyalty != null, "Rating", 4.5,
                "LastUpdatedDatetime", wcf(loadedAt, rest.tz()));
        return rest;
    }

    private static void setting(JsonArray a, String name, String value, String orderType) {
        a.add(J.o("Id", String.valueOf(a.size() + 1), "SettingName", name, "SettingType", "Mobile", "SettingValue", value, "OrderType", orderType));
    }

    private static String day(String abbr) {
        for (String d : DAYS) if (d.startsWith(abbr.trim())) return d;
        throw new IllegalArgumentException("day " + abbr);
    }

    Rest rest(int id) {
        Rest r = rests.get(id);
        if (r == null) throw ApiException.notFound("Restaurant " + id + " not found");
        return r;
    }

    /** Exclusive restaurants are visible only to customers who added their access code. */
    boolean visible(Rest r, Cust c) {
        if (r.accessCode == null) return true;
        if (c == null) return false;
        for (JsonObject a : c.accessCodes) if (r.accessCode.equalsIgnoreCase(J.s(a, "AccessCode"))) return true;
        return false;
    }

    JsonObject restJson(Rest r, Cust c, Double lat, Double lng) {
        JsonObject w = r.wire.deepCopy();
        w.addProperty("ClosedFlag", !openAt(r, System.currentTimeMillis()));
        w.addProperty("FavoriteFlag", c != null && c.favorites.contains(r.id));
        w.addProperty("Distance", lat == null ? 0 : Math.round(distanceM(r, lat, lng)));
        JsonArray specials = J.none();
        for (JsonObject s : r.specials) if ("Active".equals(J.s(s, "Status"))) specials.add(s);
        w.add("Specials", specials);
        return w;
    }

    JsonObject restSummary(Rest r) {
        JsonObject w = new JsonObject();
        for (String k : new String[]{"Id", "Name", "Address", "CompanyBrand", "DigitalAssets", "Timezone", "GeoCoordinate", "ExternalId"}) w.add(k, r.wire.get(k));
        return w;
    }

    static double distanceM(Rest r, double lat, double lng) {
        double la1 = Math.toRadians(J.d(r.seed, "Lat", 0)), la2 = Math.toRadians(lat);
        double dla = la2 - la1, dlo = Math.toRadians(lng - J.d(r.seed, "Lng", 0));
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static int minutes(String pt) {
        Matcher m = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?").matcher(pt);
        if (!m.matches()) return 0;
        return (m.group(1) == null ? 0 : Integer.parseInt(m.group(1)) * 60) + (m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
    }

    static boolean inHours(String start, String end, int minute) {
        int s = minutes(start), e = minutes(end);
        if (e >= 23 * 60 + 59) e = 24 * 60;
        return e > s ? minute >= s && minute < e : minute >= s || minute < e;
    }

    boolean openAt(Rest r, long ms) {
        Calendar cal = Calendar.getInstance(r.tz());
        cal.setTimeInMillis(ms);
        String day = DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
        int minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        for (JsonObject s : J.objs(J.arr(r.wire, "AvailabilitySchedules"))) {
            if (J.arr(s, "DaysOfWeek").toString().contains(day) && inHours(J.s(s, "StartTime"), J.s(s, "EndTime"), minute)) return true;
        }
        return false;
    }

    boolean menuOpen(Rest r, JsonObject seedMenu, long ms) {
        JsonArray h = J.arr(seedMenu, "Hours");
        if (h.size() < 2) return true;
        Calendar cal = Calendar.getInstance(r.tz());
        cal.setTimeInMillis(ms);
        return inHours(h.get(0).getAsString(), h.get(1).getAsString(), cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
    }

    /** "Pick-Up" for "PickUp" and the like; the wire name of a menu type query value. */
    static String deliveryType(String q) {
        for (int i = 0; i < MENU_TYPES.length; i += 2) {
            if (MENU_TYPES[i].equalsIgnoreCase(q) || MENU_TYPES[i + 1].equalsIgnoreCase(q)) return MENU_TYPES[i];
        }
        return q;
    }

    static JsonObject loc(String name, String desc, String size) {
        JsonObject l = J.o("Name", name, "Description", desc == null ? "" : desc, "Size", size == null ? "" : size);
        return J.o("En", l, "Fr", l.deepCopy());
    }

    static int groupWireId(int menuId, int baseGroup) {
        return menuId * 100 + baseGroup;
    }

    JsonObject menuJson(Rest r, JsonObject m) {
        int id = J.i(m, "Id", 0);
        JsonArray groups = J.none();
        for (JsonElement g : J.arr(m, "Groups")) {
            JsonObject sg = r.ms.groups.get(g.getAsInt());
            JsonObject wg = J.o("Id", groupWireId(id, g.getAsInt()), "Name", J.s(sg, "Name"), "Description", "", "DigitalAssets", J.none(),
                    "Localization", loc(J.s(sg, "Name"), "", null), "Sequence", g.getAsInt());
            for (String kind : new String[]{"Side", "Drink", "Food"}) {
                int pg = J.i(sg, kind + "Pairings", 0);
                wg.addProperty(kind + "PairingsGroupId", J.arr(m, "Groups").contains(new JsonPrimitive(pg)) ? groupWireId(id, pg) : 0);
            }
            groups.add(wg);
        }
        JsonArray scheds = J.none();
        JsonArray h = J.arr(m, "Hours");
        if (h.size() == 2) scheds.add(J.o("Id", id, "DaysOfWeek", Arrays.asList(DAYS), "StartTime", h.get(0), "EndTime", h.get(1)));
        // a menu without its own hours follows the restaurant's (the app shows a menu without schedules as closed)
        for (JsonObject rs : h.size() == 2 ? List.<JsonObject>of() : J.objs(J.arr(r.wire, "AvailabilitySchedules"))) {
            JsonObject copy = rs.deepCopy();
            copy.addProperty("Id", id * 100 + scheds.size());
            scheds.add(copy);
        }
        return J.o("Id", id, "Name", J.s(m, "Name"), "Description", J.s(m, "Name"), "DeliveryType", J.s(m, "DeliveryType"), "BrowseOnly", false,
                "DontDisplayFlag", false, "AvailabilitySchedules", scheds, "MenuItemGroups", groups, "Assets", J.none(),
                "Localization", loc(J.s(m, "Name"), "", null), "LastUpdatedDatetime", wcf(loadedAt, r.tz()));
    }

    JsonObject modifiersMenu(Rest r) {
        return J.o("Id", r.brand * 10 + 9, "Name", "Modifiers", "DeliveryType", "Modifiers", "BrowseOnly", true, "DontDisplayFlag", true,
                "MenuItemGroups", J.none(), "AvailabilitySchedules", J.none(), "Assets", J.none(), "Localization", loc("Modifiers", "", null),
                "LastUpdatedDatetime", wcf(loadedAt, r.tz()));
    }

    /** A price [id, amount, size?] in the shape both menu services use (Price and PriceNew). */
    static JsonObject price(JsonArray p, String posId) {
        String size = p.size() > 2 ? p.get(2).getAsString() : "";
        return J.o("Id", p.get(0).getAsInt(), "Amount", p.get(1).getAsDouble(), "Size", size, "POSId", posId, "POSPriceLevel", "1",
                "Localization", loc("", "", size), "Options", J.none());
    }

    /** An option [id, name, price]; read as a MenuItem by the old menu service and as an OptionNew by the new one. */
    static JsonObject option(JsonArray o, int seq) {
        int id = o.get(0).getAsInt();
        JsonArray p = J.a(List.of(id * 10 + 1, o.get(2).getAsDouble()));
        return J.o("Id", id, "Name", o.get(1).getAsString(), "Sequence", seq, "Toggle", false, "Preselected", false,
                "Localization", loc(o.get(1).getAsString(), "", null), "Prices", J.a(List.of(price(p, null))), "Options", J.none());
    }

    /** An option group; a MenuItemOption for the old menu service, an OptionGroupNew for the new one. */
    JsonObject optGroup(MenuSet ms, int gid) {
        JsonObject g = ms.optGroups.get(gid);
        JsonArray opts = J.none();
        int seq = 1;
        for (JsonElement o : J.arr(g, "Options")) opts.add(option(o.getAsJsonArray(), seq++));
        int max = J.i(g, "Max", 1);
        return J.o("Id", gid, "Name", J.s(g, "Name"), "Description", "", "Sequence", gid, "MinQuantity", J.i(g, "Min", 0), "MaxQuantity", max,
                "SingleSelectionFlag", max == 1, "Localization", loc(J.s(g, "Name"), "", null), "Options", opts, "DigitalAssets", J.none());
    }

    /** Seed "Nutrition" [label, amount] pairs as NutritionFacts. */
    static JsonArray nutrition(JsonObject it) {
        JsonArray out = J.none();
        int n = 1;
        for (JsonElement f : J.arr(it, "Nutrition")) {
            JsonArray a = f.getAsJsonArray();
            out.add(J.o("Id", J.i(it, "Id", 0) * 10 + n++, "Name", a.get(0).getAsString(), "Label", a.get(0).getAsString(),
                    "DecimalAmount", a.get(1).getAsDouble(), "IntegerAmount", (int) a.get(1).getAsDouble(), "PercentageAmount", 0, "NutritionFacts", J.none()));
        }
        return out;
    }

    static JsonArray allergens(JsonObject it) {
        JsonArray out = J.none();
        int n = 1;
        for (JsonElement f : J.arr(it, "Allergens")) out.add(J.o("Id", n++, "Code", f.getAsString().toUpperCase(Locale.US), "Name", f.getAsString()));
        return out;
    }

    /** A menu item as the old menu service sends it (MenuItem / MenuItemDetails). */
    JsonObject itemJson(Rest r, JsonObject it) {
        JsonArray prices = J.none();
        for (JsonElement p : J.arr(it, "Prices")) prices.add(price(p.getAsJsonArray(), J.s(it, "POSId")));
        JsonArray opts = J.none();
        for (JsonElement g : J.arr(it, "Options")) opts.add(optGroup(r.ms, g.getAsInt()));
        return J.o("Id", J.i(it, "Id", 0), "Name", J.s(it, "Name"), "Description", J.s(it, "Desc") == null ? "" : J.s(it, "Desc"),
                "IsCustomizable", opts.size() > 0, "DigitalAssets", J.none(), "Badges", J.none(), "Prices", prices, "Options", opts,
                "AllergyFacts", allergens(it), "Ingredients", J.none(), "NutritionFacts", nutrition(it), "BrowseOnly", false,
                "MaxOrderItemQuantity", 20, "PrepTimeInMinutes", J.i(it, "Prep", 5), "OrderTypes", J.none(), "IsDailySpecial", false,
                "Category", J.s(r.ms.groups.get(J.arr(it, "Groups").get(0).getAsInt()), "Name"));
    }

    /** A menu item as the menu browse service sends it (MenuItemNew). */
    JsonObject itemNew(Rest r, JsonObject it, Set<Integer> menuIds) {
        JsonArray prices = J.none();
        for (JsonElement p : J.arr(it, "Prices")) prices.add(price(p.getAsJsonArray(), J.s(it, "POSId")));
        JsonArray opts = J.none(), groups = J.none(), pairings = J.none();
        int seq = 1;
        for (JsonElement g : J.arr(it, "Options")) opts.add(J.o("Id", g.getAsInt(), "Sequence", seq++));
        for (JsonObject m : r.ms.menus) {
            int mid = J.i(m, "Id", 0);
            if (menuIds != null && !menuIds.contains(mid)) continue;
            for (JsonElement g : J.arr(it, "Groups")) {
                if (J.arr(m, "Groups").contains(g)) groups.add(J.o("Id", groupWireId(mid, g.getAsInt()), "Sequence", J.i(it, "Id", 0), "DigitalAssets", J.none()));
            }
        }
        for (JsonElement p : J.arr(it, "Pairings")) pairings.add(J.o("MenuItemId", p.getAsInt(), "OrderTypes", J.none()));
        String desc = J.s(it, "Desc") == null ? "" : J.s(it, "Desc");
        return J.o("Id", J.i(it, "Id", 0), "Name", J.s(it, "Name"), "Description", desc, "Localization", loc(J.s(it, "Name"), desc, null),
                "Prices", prices, "Options", opts, "MenuItemGroups", groups, "Pairings", pairings, "FoodPairings", J.none(), "Sides", J.none(),
                "IsCustomizable", opts.size() > 0, "MaxOrderItemQuantity", 20, "PrepTimeInMinutes", J.i(it, "Prep", 5), "SeqPrepIndicator", false,
                "IsDailySpecial", false, "DigitalAssets", J.none(), "Badges", J.none(), "AllergyFacts", allergens(it),
                "Ingredients", J.none(), "NutritionFacts", nutrition(it));
    }

    /** The seed item a request line names, by MenuItemId or else by POS id / scan code. */
    JsonObject findItem(Rest r, JsonObject line) {
        int id = J.i(line, "MenuItemId", 0);
        if (id > 0) return r.ms.items.get(id);
        String pos = J.s(line, "POSItemId");
        if (pos == null) return null;
        for (JsonObject it : r.ms.items.values()) {
            if (pos.equalsIgnoreCase(J.s(it, "POSId")) || pos.equals(J.s(it, "ScanCode"))) return it;
        }
        return null;
    }

    // ---- pricing

    /** Prices one order line from the seed and returns the priced copy sent back to the app. */
    JsonObject priceLine(Rest r, JsonObject line) {
        JsonObject it = findItem(r, line);
        if (it == null) throw new ApiException(400, "ERR404", "Menu item " + J.s(line, "MenuItemId") + " is not sold at " + J.s(r.wire, "Name"));
        if (J.b(it, "SoldOut")) throw ApiException.conflict(J.s(it, "Name") + " is sold out");
        int qty = Math.max(1, J.i(line, "OrderItemQuantity", 1));
        JsonArray prices = J.arr(it, "Prices");
        JsonArray price = null;
        int priceId = J.i(J.obj(line, "Price"), "Id", 0);
        for (JsonElement p : prices) if (p.getAsJsonArray().get(0).getAsInt() == priceId) price = p.getAsJsonArray();
        if (price == null && (prices.size() == 1 || J.i(line, "MenuItemId", 0) <= 0)) {
            int level = Math.max(1, Math.min(prices.size(), J.i(line, "POSPriceLevel", 1)));
            price = prices.get(level - 1).getAsJsonArray();
        }
        if (price == null) throw ApiException.bad("Choose a size for " + J.s(it, "Name"));
        double unit = price.get(1).getAsDouble();
        Map<Integer, Integer> perGroup = new HashMap<>();
        JsonArray pricedOpts = J.none();
        for (JsonObject o : J.objs(J.arr(line, "Options"))) {
            int oid = J.i(o, "MenuItemId", 0);
            Integer group = null;
            for (JsonElement g : J.arr(it, "Options")) {
                for (JsonElement x : J.arr(r.ms.optGroups.get(g.getAsInt()), "Options")) {
                    if (x.getAsJsonArray().get(0).getAsInt() == oid) group = g.getAsInt();
                }
            }
            if (group == null) throw ApiException.bad("Option " + oid + " does not belong to " + J.s(it, "Name"));
            JsonArray opt = r.ms.options.get(oid);
            int oq = Math.max(1, J.i(o, "OrderItemQuantity", 1));
            perGroup.merge(group, oq, Integer::sum);
            unit += opt.get(2).getAsDouble() * oq;
            JsonObject po = o.deepCopy();
            po.addProperty("Name", opt.get(1).getAsString());
            po.add("Price", J.o("Id", oid * 10 + 1, "Amount", opt.get(2).getAsDouble(), "Size", ""));
            pricedOpts.add(po);
        }
        for (JsonElement g : J.arr(it, "Options")) {
            JsonObject og = r.ms.optGroups.get(g.getAsInt());
            int n = perGroup.getOrDefault(g.getAsInt(), 0);
            if (n < J.i(og, "Min", 0) || n > J.i(og, "Max", 99)) {
                throw ApiException.bad(J.s(it, "Name") + ": choose " + J.i(og, "Min", 0) + " to " + J.i(og, "Max", 99) + " of " + J.s(og, "Name"));
            }
        }
        JsonObject out = line.deepCopy();
        out.addProperty("MenuItemId", J.i(it, "Id", 0));
        out.addProperty("Name", J.s(it, "Name"));
        out.addProperty("OrderItemQuantity", qty);
        if (J.s(it, "POSId") != null) out.addProperty("POSItemId", J.s(it, "POSId"));
        out.add("Price", price(price, J.s(it, "POSId")));
        out.add("Options", pricedOpts);
        out.addProperty("NotAvailable", false);
        out.addProperty("LineTotal", J.r2(unit * qty));
        if (J.s(out, "ExternalId") == null) out.addProperty("ExternalId", UUID.randomUUID().toString());
        return out;
    }

    /** The restaurant discount or brand promo the request names, or null. */
    JsonObject findDiscount(Rest r, JsonObject req, String promoCode) {
        if (req != null) {
            for (JsonObject d : J.objs(J.arr(r.wire, "Discounts"))) {
                if ((J.get(req, "Id") != null && J.i(req, "Id", -1) == J.i(d, "Id", 0))
                        || (J.s(req, "ExternalId") != null && J.s(req, "ExternalId").equalsIgnoreCase(J.s(d, "ExternalId")))) return d;
            }
        }
        return promoCode == null ? null : promo(r.brand, promoCode);
    }

    JsonObject promo(int brand, String code) {
        for (JsonObject p : J.objs(J.arr(seed, "Promos"))) {
            if (J.i(p, "BrandId", 0) == brand && code.trim().equalsIgnoreCase(J.s(p, "Code"))) return p;
        }
        return null;
    }

    Totals totals(Rest r, JsonArray lines, JsonObject discountReq, String promoCode, String orderType, JsonObject address, double tip) {
        Totals t = new Totals();
        for (JsonObject line : J.objs(lines)) {
            JsonObject p = priceLine(r, line);
            t.items.add(p);
            t.sub += J.d(p, "LineTotal", 0);
        }
        t.sub = J.r2(t.sub);
        JsonObject d = findDiscount(r, discountReq, promoCode);
        if (d != null && t.sub >= J.d(d, "MinOrderAmount", 0)) {
            double v = J.d(d, "Value", 0);
            t.disc = J.r2(Math.min(t.sub, J.b(d, "ValueIsAmount") ? v : t.sub * v / 100));
            t.discount = J.o("Id", J.i(d, "Id", 0), "Name", J.s(d, "Name"), "Value", t.disc, "Type", J.s(d, "Type"), "ExternalId", J.s(d, "ExternalId"));
        }
        if ("DeliveryOrder".equals(orderType) && r.zone != null) {
            t.service = J.d(r.zone, "Charge", 0);
            if (address != null && !servesZip(r, J.s(address, "PostalCode"))) {
                throw new ApiException(400, "ERR021", "The address is outside the delivery area of " + J.s(r.wire, "Name"));
            }
        }
        for (JsonObject sc : J.objs(J.arr(r.wire, "ServiceCharges"))) {
            if (!J.s(sc, "OrderType").equals(orderType)) continue;
            double v = J.d(sc, "ServiceCharge", 0), amount = J.r2(J.b(sc, "IsPercentage") ? (t.sub - t.disc) * v / 100 : v);
            if ("Tips".equals(J.s(sc, "Type"))) t.tipCharge += amount;
            else t.service += amount;
        }
        t.tax = J.r2((t.sub - t.disc) * r.tax / 100);
        t.tip = J.r2(Math.max(0, tip));
        // the check before the tip, as the app reads TotalAmount (it adds TipsAmount itself)
        t.total = J.r2(t.sub - t.disc + t.tax + t.service + t.tipCharge);
        return t;
    }

    boolean servesZip(Rest r, String zip) {
        if (r.zone == null || zip == null) return false;
        for (JsonElement z : J.arr(r.zone, "Zips")) if (zip.trim().startsWith(z.getAsString())) return true;
        return false;
    }

    JsonObject checkJson(Totals t, List<JsonObject> payments) {
        double paid = 0;
        for (JsonObject p : payments) paid += J.d(p, "PaidAmount", 0);
        paid = J.r2(paid);
        String method = payments.isEmpty() ? null : J.s(payments.get(0), "PaymentMethod");
        return J.o("SubtotalAmount", t.sub, "TotalAmount", t.total, "TipsAmount", t.tip, "PaidAmount", paid, "OutAmount", J.r2(Math.max(0, t.total + t.tip - paid)),
                "ServiceChargeAmount", t.service, "TipsChargeAmount", t.tipCharge, "Discount", t.discount, "PaymentMethod", method,
                "TableCheckTaxes", J.a(List.of(J.o("Id", 1, "Amount", t.tax, "POSTaxId", "NYC-SALES", "TaxName", "Sales Tax"))),
                "CheckPayments", J.a(payments));
    }

    // ---- customers

    Cust newCustomer(boolean guest) {
        Cust c = new Cust();
        c.id = next();
        c.guest = guest;
        c.token = UUID.randomUUID().toString().replace("-", "");
        c.referral = "FRIEND" + c.id;
        for (String k : new String[]{"AllergyProfile", "DietaryProfile"}) if (J.obj(seed, k) != null) c.profile.add(k, J.obj(seed, k).deepCopy());
        custs.put(c.id, c);
        byToken.put(c.token, c);
        return c;
    }

    /** Starts a new session for the customer and returns its token. */
    String login(Cust c) {
        c.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(c.token, c);
        return c.token;
    }

    void addAddress(Cust c, JsonObject a) {
        if (J.i(a, "Id", 0) <= 0) a.addProperty("Id", next());
        c.addresses.add(a);
    }

    Cust byEmail(String email) {
        if (email == null) return null;
        for (Cust c : custs.values()) if (!c.guest && email.trim().equalsIgnoreCase(c.email)) return c;
        return null;
    }

    Cust byPhone(String phone) {
        if (phone == null) return null;
        String digits = phone.replaceAll("\\D", "");
        for (Cust c : custs.values()) {
            if (!c.guest && c.phone != null && !digits.isEmpty() && c.phone.replaceAll("\\D", "").endsWith(digits)) return c;
        }
        return null;
    }

    /** The app sends the MD5 hex of a password, or the clear text when configured so. */
    static boolean passwordMatches(Cust c, String sent) {
        return c.pw != null && sent != null && (c.pw.equalsIgnoreCase(sent) || c.pw.equals(md5(sent)));
    }

    static String hashOf(String sent) {
        return sent.matches("[0-9a-fA-F]{32}") ? sent.toLowerCase(Locale.US) : md5(sent);
    }

    static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", b));
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject customerJson(Cust c) {
        JsonObject o = c.profile.deepCopy();
        // a saved PIN goes out as the marker, never in clear
        for (JsonObject x : J.objs(J.arr(o, "Settings")))
            if ("CustomerPIN".equals(J.s(x, "Name")) && J.s(x, "Value") != null && !J.s(x, "Value").isEmpty()) x.addProperty("Value", PIN_SET);
        JsonArray owned = J.none();
        for (int rid : c.owns) owned.add(J.o("Id", rid, "Name", J.s(rests.get(rid).wire, "Name"), "IsPOSConnected", J.b(rests.get(rid).seed, "POSConnected"), "IsDevice", false));
        o.addProperty("Id", c.id);
        o.addProperty("IsGuest", c.guest);
        o.addProperty("SessionToken", c.token);
        o.addProperty("Email", c.email);
        o.addProperty("PhoneNumber", c.phone);
        o.addProperty("First", c.first);
        o.addProperty("Last", c.last);
        o.addProperty("HasCardInVaultFlag", c.vault != null);
        o.addProperty("HasPayPalInVault", false);
        o.addProperty("ResetPasswordRequiredFlag", c.resetRequired);
        o.addProperty("ReferralCode", c.referral);
        o.add("DeliveryAddresses", c.addresses.deepCopy());
        o.add("RestaurantsList", owned);
        o.add("CustomerMemberships", J.a(c.memberships));
        if (c.guestOf > 0) o.addProperty("GuestCustomerId", c.guestOf);
        return o;
    }

    // ---- cards

    Card cardByNumber(String number) {
        if (number == null) return null;
        String n = number.replaceAll("\\s", "");
        for (Card c : cards.values()) if (c.number.equals(n)) return c;
        return null;
    }

    Card ownCard(Cust c, String cardId) {
        Card card = null;
        try {
            card = cards.get(Integer.parseInt(cardId.trim()));
        } catch (NumberFormatException ignored) {
            card = cardByNumber(cardId);
        }
        if (card == null || card.owner != c.id) throw new ApiException(404, "ERR079", "Card " + cardId + " is not one of your cards");
        return card;
    }

    /** Makes the card its owner's default card of its type. */
    void makeDefault(Card card) {
        for (Card other : cards.values()) if (other.owner == card.owner && other.type.equals(card.type)) other.dflt = false;
        card.dflt = true;
    }

    static boolean holdsMoney(Card c) {
        return !"Loyalty".equals(c.type);
    }

    /** Money the card can pay with: the gift balance, or for loyalty the points at 100 a dollar. */
    static double spendable(Card c) {
        return holdsMoney(c) ? c.balance : c.points / 100.0;
    }

    void charge(Card c, double amount, String operation) {
        if (amount > spendable(c) + 0.001) {
            throw new ApiException(402, "ERR402", "Insufficient balance on card " + c.number + ": " + J.money(spendable(c)) + " available");
        }
        if (holdsMoney(c)) c.balance = J.r2(c.balance - amount);
        else c.points = Math.round(c.points - amount * 100);
        transaction(c, operation, -amount);
    }

    void transaction(Card c, String operation, double amount) {
        c.tx.add(0, J.o("OperationType", amount < 0 ? "Debit" : "Credit", "OperationName", operation, "TotalAmount", J.r2(Math.abs(amount)),
                "TotalAvailableAmount", holdsMoney(c) ? c.balance : c.points / 100.0, "TotalAmountInPoints", c.points, "CardNumber", c.number,
                "TransactionTime", wcf(System.currentTimeMillis(), TimeZone.getTimeZone(TZ)), "CardId", c.id, "Deduct", amount < 0 ? "true" : "false"));
    }

    JsonObject balanceJson(Card c) {
        double money = spendable(c);
        return J.o("CardId", c.id, "CardNumber", c.number, "CardType", c.type, "DefaultCardFlag", c.dflt, "TotalAmount", money,
                "TotalAvailableAmount", money, "TotalAmountInPoints", c.points, "TotalAvailableAmountInPoints", c.points, "PlanId", "");
    }

    JsonObject cardJson(Card c, boolean withBalance) {
        int brand = J.i(c.program, "CompanyBrandId", 0);
        Rest first = rests.get(J.i(c.program, "RestaurantId", 0));
        for (Rest r : rests.values()) if (r.brand == brand && first == null) first = r;
        return J.o("Id", String.valueOf(c.id), "Number", c.number, "CardType", c.type, "ExpirationDate", null,
                "RestaurantId", first == null ? 0 : first.id, "RestaurantName", first == null ? null : J.s(first.wire, "Name"),
                "CardHolderData", c.holder, "DefaultCardFlag", c.dflt, "PaymentCardProgram", c.program, "RequireSignup", false,
                "ExternalId", c.number, "AutoReloadSettings", J.o("CardId", c.id, "AutoReloadEnabled", c.autoReload,
                        "BalanceThreshold", c.threshold, "ReloadAmount", c.reloadAmount),
                "PaymentCardBalance", withBalance ? balanceJson(c) : null);
    }

    String newCardNumber(JsonObject program) {
        String format = J.s(program, "CardNumberFormat").replace(" ", "");
        String n;
        do {
            StringBuilder b = new StringBuilder();
            for (char ch : format.toCharArray()) b.append(ch == '#' ? (char) ('0' + random.nextInt(10)) : ch);
            n = b.toString();
        } while (cardByNumber(n) != null);
        return n;
    }

    // ---- payments

    /**
     * Takes a payment of amount (tip included) and returns its CheckPayment, or null for methods
     * paid later at the restaurant. Credit uses the saved (vaulted) card; gift and loyalty cards
     * are charged by card id.
     */
    JsonObject pay(Cust c, int rid, String method, String extId, String extObj, double amount, double tip) {
        String m = method == null || method.isEmpty() ? "Credit" : method;
        String cardType = null;
        switch (m) {
            case "Credit":
            case "CreditCard":
            case "Moneris":
            case "Stripe":
                if (c.vault == null) throw new ApiException(400, "ERR100", "A saved credit card is required");
                if (expired(J.s(c.vault, "ExpDate"))) throw new ApiException(400, "ERR016", "The saved credit card has expired");
                m = "Credit";
                cardType = J.s(c.vault, "CardType");
                break;
            case "GiftCard":
            case "LoyaltyCard":
                if (extId == null) throw new ApiException(400, "ERR079", "No card was given for the payment");
                Card card = ownCard(c, extId);
                charge(card, amount, "Purchase");
                cardType = card.type;
                extId = String.valueOf(card.id);
                break;
            case "Membership":
                boolean member = false;
                for (JsonObject ms : c.memberships) member |= J.i(ms, "RestaurantId", 0) == rid;
                if (!member) throw ApiException.bad("No membership for this restaurant");
                break;
            case "GooglePay":
                if (extObj == null || extObj.isEmpty()) throw ApiException.bad("The Google Pay token is missing");
                break;
            case "PayOnPickUp":
            case "PayOnDelivery":
            case "PayWithCash":
            case "Cash":
                return null;
            default:
                throw ApiException.bad("Unsupported payment method " + m);
        }
        return J.o("Id", next(), "CustomerId", c.id, "PaymentMethod", m, "CardType", cardType, "PaidAmount", J.r2(amount),
                "TipAmount", J.r2(tip), "TotalAmount", J.r2(amount - tip), "ExternalPaymentId", extId);
    }

    /** Gives gift and loyalty card payments back to their cards. */
    void refund(List<JsonObject> payments) {
        for (JsonObject p : payments) {
            String m = J.s(p, "PaymentMethod");
            if (!"GiftCard".equals(m) && !"LoyaltyCard".equals(m)) continue;
            Card card = cards.get(J.i(p, "ExternalPaymentId", 0));
            if (card == null) continue;
            double amount = J.d(p, "PaidAmount", 0);
            if (holdsMoney(card)) card.balance = J.r2(card.balance + amount);
            else card.points += Math.round(amount * 100);
            transaction(card, "Refund", amount);
        }
    }

    /** MMYY (or MMYYYY) in the past. */
    static boolean expired(String mmyy) {
        if (mmyy == null || mmyy.length() < 4) return true;
        int month = Integer.parseInt(mmyy.substring(0, 2)), year = Integer.parseInt(mmyy.substring(2));
        if (year < 100) year += 2000;
        Calendar now = Calendar.getInstance();
        return year < now.get(Calendar.YEAR) || year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1;
    }

    // ---- orders

    Order order(int id) {
        Order o = orders.get(id);
        if (o == null) throw ApiException.notFound("Order " + id + " not found");
        return o;
    }

    /** Paid or submitted orders count as closed once their pick-up time has passed. */
    String status(Order o) {
        if (("PaidSuccess".equals(o.status) || "SubmittedSuccess".equals(o.status)) && o.target > 0
                && System.currentTimeMillis() > o.target + 30 * 60000L) return "Closed";
        return o.status;
    }

    /** The guests at the check: as the POS seeded them, else one a seat. */
    static int partySize(Order o) {
        return o.guests > 0 ? o.guests : o.seats.size();
    }

    JsonArray allItems(Order o) {
        JsonArray a = J.none();
        for (Seat s : o.seats) a.addAll(s.items);
        return a;
    }

    JsonObject orderJson(Order o) {
        Rest r = rests.get(o.rid);
        TimeZone tz = r.tz();
        JsonArray seats = J.none();
        for (Seat s : o.seats) {
            Cust c = custs.get(s.cust);
            seats.add(J.o("Id", s.id, "Seat", s.seat, "TableOrderID", o.id, "CustomerId", s.cust, "RestaurantId", o.rid, "MobileOrder", true,
                    "POSOrderID", o.posId, "OrderMenuItems", withMenuItems(r, s.items), "CustomerFirstName", c == null ? null : c.first,
                    "CustomerLastName", c == null ? null : c.last));
        }
        boolean delivery = "DeliveryOrder".equals(o.type);
        return J.o("Id", o.id, "POSOrderId", o.posId, "OrderStatus", status(o), "OrderType", o.type,
                "PickUpTime", o.target > 0 && !delivery ? wcf(o.target, tz) : null, "DeliveryTime", o.target > 0 && delivery ? wcf(o.target, tz) : null,
                "ProcessingMessage", null, "CustomerSeatings", seats, "Restaurant", restSummary(r), "Table", o.table, "PartySize", partySize(o),
                "TableChecks", J.a(List.of(checkJson(o.totals, o.payments))), "EffectiveDatetime", wcf(o.created, tz),
                "ExpiryDatetime", "Created".equals(o.status) ? null : wcf(o.created + 24 * 3600000L, tz), "CurbsideData", o.curbside);
    }

    /**
     * Copies of order lines, each with its MenuItem from the restaurant's menu and the menus that hold it (the app
     * reorders from it and checks each line against those menus' hours).
     */
    JsonArray withMenuItems(Rest r, JsonArray lines) {
        JsonArray out = J.none();
        for (JsonObject line : J.objs(lines)) {
            JsonObject copy = line.deepCopy(), it = r.ms.items.get(J.i(line, "MenuItemId", 0));
            if (it != null) {
                JsonObject mi = itemJson(r, it);
                JsonArray menus = J.none();
                for (JsonObject m : r.ms.menus) if (holds(m, it)) menus.add(menuJson(r, m));
                mi.add("Menus", menus);
                copy.add("MenuItem", mi);
            }
            out.add(copy);
        }
        return out;
    }

    /** Whether the menu sells the seed item: one of the item's groups is in it. */
    static boolean holds(JsonObject menu, JsonObject item) {
        for (JsonElement g : J.arr(item, "Groups")) if (J.arr(menu, "Groups").contains(g)) return true;
        return false;
    }

    JsonObject historyJson(Order o) {
        Rest r = rests.get(o.rid);
        List<String> names = new ArrayList<>();
        for (JsonElement e : allItems(o)) names.add(J.s(e.getAsJsonObject(), "Name"));
        double paid = 0;
        for (JsonObject p : o.payments) paid += J.d(p, "PaidAmount", 0);
        return J.o("Id", o.id, "EffectiveDatetime", wcf(o.created, r.tz()), "OrderItems", names, "OrderPaidAmount", J.r2(paid),
                "OrderStatus", status(o), "OrderTipsAmount", o.totals.tip, "OrderTotalAmount", o.totals.total, "OrderType", o.type,
                "POSCheckId", o.posId, "POSOrderId", o.posId, "PickupDatetime", o.target > 0 ? wcf(o.target, r.tz()) : null,
                "Restaurant", restSummary(r), "RestaurantId", o.rid, "OngoingCurbsideOrderFlag", o.curbside != null && !o.curbsideNotified && !"Closed".equals(status(o)));
    }

    // ---- dates

    /** WCF style "/Date(millis-0400)/" in the given zone. */
    static String wcf(long ms, TimeZone tz) {
        int off = tz.getOffset(ms) / 60000;
        return String.format(Locale.US, "/Date(%d%s%02d%02d)/", ms, off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60);
    }

    /** Parses the app's "dd-MM-yyyy_HH-mm-ss" (restaurant time) or a "/Date(..)/" value; 0 if absent. */
    static long parseTime(String s, TimeZone tz) {
        if (s == null || s.trim().isEmpty()) return 0;
        s = s.trim();
        if (s.startsWith("/Date(")) {
            Matcher m = Pattern.compile("/Date\\((-?\\d+)").matcher(s);
            if (m.find()) return Long.parseLong(m.group(1));
        }
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy'_'HH-mm-ss", Locale.US);
        f.setTimeZone(tz);
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw ApiException.bad("Unreadable time " + s);
        }
    }

    static String human(long ms, TimeZone tz) {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy'_'HH-mm-ss", Locale.US);
        f.setTimeZone(tz);
        return f.format(ms);
    }
}

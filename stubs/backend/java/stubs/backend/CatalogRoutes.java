// Stand-in replacement for the ordering backend: restaurants, menus, client-app settings, specials and logs.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class CatalogRoutes {
    private CatalogRoutes() {
    }

    static void register(BackendServer s, Store st) {
        // restaurant service (literal paths before the {rid} ones)
        s.on("GET", "restaurants.json", r -> list(st, r, null, null, null, false));
        s.on("GET", "restaurants.json/delivery-location-search", r -> {
            Set<Integer> brands = ids(r.q("brands"));
            Double lat = r.q("lat") == null ? null : r.qd("lat", 0), lng = r.q("long") == null ? null : r.qd("long", 0);
            String zip = r.q("postalCode");
            List<Store.Rest> found = new ArrayList<>();
            for (Store.Rest rest : st.rests.values()) {
                if (!rest.types.contains("Delivery") || rest.zone == null || (!brands.isEmpty() && !brands.contains(rest.brand))) continue;
                boolean near = lat != null && lng != null && Store.distanceM(rest, lat, lng) <= J.d(rest.zone, "RadiusKm", 0) * 1000;
                if (near || st.servesZip(rest, zip)) found.add(rest);
            }
            return page(st, r, found, lat, lng);
        });
        s.on("GET", "restaurants.json/location-search", r -> list(st, r, null, r.qd("lat", 0), r.qd("long", 0), true));
        s.on("GET", "restaurants.json/search", r -> {
            String q = r.q("q") == null ? "" : r.q("q").toLowerCase(Locale.US);
            List<Store.Rest> found = new ArrayList<>();
            for (Store.Rest rest : st.rests.values()) {
                String hay = (J.s(rest.wire, "Name") + " " + J.s(J.obj(rest.wire, "Address"), "AddressLine1") + " " + J.s(J.obj(rest.wire, "CompanyBrand"), "Name"));
                if (hay.toLowerCase(Locale.US).contains(q)) found.add(rest);
            }
            return page(st, r, found, r.q("lat") == null ? null : r.qd("lat", 0), r.q("long") == null ? null : r.qd("long", 0));
        });
        s.on("GET", "brands/restaurants", r -> {
            boolean located = r.q("lat") != null && r.q("long") != null && r.q("distance") != null;
            return list(st, r, ids(r.q("brandIds")), located ? r.qd("lat", 0) : null, located ? r.qd("long", 0) : null, located);
        });
        s.on("GET", "restaurants/{rid}/externalLocations", r -> {
            Store.Rest rest = r.rest();
            return J.a(List.of(J.o("Key", J.s(rest.wire, "ExternalId"), "Description", J.s(rest.wire, "Name"))));
        });
        s.on("GET", "restaurants.json/{rid}", r -> {
            Store.Rest rest = null;
            for (Store.Rest x : st.rests.values()) {
                if (r.p("rid").equals(String.valueOf(x.id)) || r.p("rid").equalsIgnoreCase(J.s(x.wire, "ExternalId"))) rest = x;
            }
            if (rest == null || !st.visible(rest, r.meOrNull())) throw ApiException.notFound("Restaurant " + r.p("rid") + " not found");
            return st.restJson(rest, r.meOrNull(), null, null);
        });
        s.on("GET", "restaurants/{rid}/ratingScales.json", r -> {
            Store.Rest rest = r.rest();
            JsonArray out = J.none();
            int i = 1;
            for (JsonElement name : J.arr(st.seed, "RatingScales")) {
                out.add(J.o("Id", rest.id * 10 + i, "RatingScaleValue", String.valueOf(i), "RatingScaleCode", name.getAsString(), "RestaurantId", rest.id));
                i++;
            }
            return out;
        });
        s.on("PUT", "customers/{cid}/favorites/restaurants/set", r -> {
            Store.Cust c = r.cust();
            JsonElement body = r.body();
            if (!body.isJsonArray()) throw ApiException.bad("A JSON array of favorites is expected");
            for (JsonObject f : J.objs(body.getAsJsonArray())) {
                int rid = J.i(f, "RestaurantId", 0);
                st.rest(rid);
                if (J.b(f, "FavoriteFlag")) c.favorites.add(rid);
                else c.favorites.remove(rid);
            }
            return true;
        });

        // menu service
        s.on("GET", "restaurants/{rid}/menus.json", r -> {
            Store.Rest rest = r.rest();
            String type = r.q("menuType") == null ? null : Store.deliveryType(r.q("menuType"));
            boolean all = "true".equalsIgnoreCase(r.q("ignoreAvailability"));
            JsonArray out = J.none();
            for (JsonObject m : rest.ms.menus) {
                if ((type == null || type.equals(J.s(m, "DeliveryType"))) && (all || st.menuOpen(rest, m, System.currentTimeMillis()))) out.add(st.menuJson(rest, m));
            }
            return out;
        });
        s.on("GET", "restaurants/{rid}/menuItemGroups/{gid}/items.json", r -> {
            Store.Rest rest = r.rest();
            int gid = r.pi("gid");
            JsonObject menu = rest.ms.menu(gid / 100);
            if (menu == null || !J.arr(menu, "Groups").contains(new JsonPrimitive(gid % 100))) throw ApiException.notFound("Menu group " + gid + " not found");
            JsonArray out = J.none();
            for (JsonObject it : rest.ms.items.values()) {
                if (J.arr(it, "Groups").contains(new JsonPrimitive(gid % 100))) out.add(st.itemJson(rest, it));
            }
            return out;
        });
        s.on("GET", "restaurants/{rid}/menu-items/{iid}/details.json", r -> {
            Store.Rest rest = r.rest();
            JsonObject it = rest.ms.items.get(r.pi("iid"));
            if (it == null) throw ApiException.notFound("Menu item " + r.p("iid") + " not found");
            JsonObject d = st.itemJson(rest, it);
            JsonArray pairings = J.none();
            for (JsonElement p : J.arr(it, "Pairings")) pairings.add(st.itemJson(rest, rest.ms.items.get(p.getAsInt())));
            d.add("Pairings", pairings);
            d.add("FoodPairings", J.none());
            d.add("Sides", J.none());
            return d;
        });
        s.on("GET", "restaurants/{rid}/search.json", r -> search(st, r, 0));
        s.on("GET", "restaurants/{rid}/search.json/{when}", r -> search(st, r, Store.parseTime(r.p("when"), r.rest().tz())));
        s.on("GET", "restaurants/{rid}/searchPosItem.json/{code}", r -> {
            Store.Rest rest = r.rest();
            for (JsonObject it : rest.ms.items.values()) {
                if (r.p("code").equals(J.s(it, "ScanCode")) || r.p("code").equalsIgnoreCase(J.s(it, "POSId"))) {
                    return J.o("Name", J.s(it, "Name"), "POSId", J.s(it, "POSId"), "Price", J.arr(it, "Prices").get(0).getAsJsonArray().get(1).getAsDouble(),
                            "PriceLevel", 1, "Status", J.b(it, "SoldOut") ? "SoldOut" : "Available");
                }
            }
            throw ApiException.notFound("No item has the code " + r.p("code"));
        });
        s.on("GET", "restaurants/{rid}/menuItemscancodes", r -> {
            Store.Rest rest = r.rest();
            JsonArray out = J.none();
            for (JsonObject it : rest.ms.items.values()) {
                if (J.s(it, "ScanCode") == null) continue;
                out.add(J.o("Id", J.i(it, "Id", 0), "Name", J.s(it, "Name"), "POSId", J.s(it, "POSId"), "ScanCode", J.s(it, "ScanCode"), "PriceLevel", 1,
                        "Price", J.arr(it, "Prices").get(0).getAsJsonArray().get(1).getAsDouble(),
                        "Category", J.s(rest.ms.groups.get(J.arr(it, "Groups").get(0).getAsInt()), "Name")));
            }
            return out;
        });

        // menu browse service
        s.on("GET", "restaurants/{rid}/menus", r -> {
            Store.Rest rest = r.rest();
            JsonArray out = J.none();
            for (JsonObject m : rest.ms.menus) out.add(st.menuJson(rest, m));
            return out;
        });
        s.on("GET", "restaurants/{rid}/menusWithUnavailability", r -> {
            Store.Rest rest = r.rest();
            Set<String> types = new HashSet<>();
            if (r.q("menuTypes") != null) for (String t : r.q("menuTypes").split(",")) types.add(Store.deliveryType(t.trim()));
            JsonArray menus = J.none(), off = J.none();
            for (JsonObject m : rest.ms.menus) if (types.isEmpty() || types.contains(J.s(m, "DeliveryType"))) menus.add(st.menuJson(rest, m));
            menus.add(st.modifiersMenu(rest));
            Calendar endOfDay = Calendar.getInstance(rest.tz());
            endOfDay.set(Calendar.HOUR_OF_DAY, 23);
            endOfDay.set(Calendar.MINUTE, 59);
            for (JsonObject it : rest.ms.items.values()) {
                if (J.b(it, "SoldOut")) off.add(J.o("Id", J.i(it, "Id", 0), "MenuItemId", J.i(it, "Id", 0), "SuspendUntil", Store.wcf(endOfDay.getTimeInMillis(), rest.tz())));
            }
            return J.o("Menus", menus, "Unavailabilities", off);
        });
        s.on("GET", "restaurants/{rid}/menuItems", r -> {
            Store.Rest rest = r.rest();
            Set<Integer> menuIds = r.q("menuIds") == null ? null : ids(r.q("menuIds"));
            JsonArray out = J.none();
            for (JsonObject it : rest.ms.items.values()) {
                JsonObject n = st.itemNew(rest, it, menuIds);
                if (J.arr(n, "MenuItemGroups").size() > 0) out.add(n);
            }
            return out;
        });
        s.on("GET", "restaurants/{rid}/optionGroups", r -> {
            Store.Rest rest = r.rest();
            JsonArray out = J.none();
            for (int gid : rest.ms.optGroups.keySet()) out.add(st.optGroup(rest.ms, gid));
            return out;
        });
        s.on("GET", "restaurants/{rid}/options", r -> {
            Store.Rest rest = r.rest();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject g : rest.ms.optGroups.values()) {
                int seq = 1;
                for (JsonElement o : J.arr(g, "Options")) all.add(Store.option(o.getAsJsonArray(), seq++));
            }
            return J.a(r.page(all, 0));
        });

        // client app service
        s.on("GET", "clientApps/{app}/settings", r -> {
            JsonArray out = J.none();
            for (Map.Entry<String, JsonElement> e : J.obj(st.seed, "ClientAppSettings").entrySet()) out.add(J.o("Name", e.getKey(), "Value", e.getValue()));
            return out;
        });
        s.on("GET", "clientApps/{app}/allBrands", r -> J.a(st.brands.values()));
        s.on("GET", "clientApps/{app}/allPaymentCardPrograms", r -> {
            JsonArray out = J.none();
            for (JsonObject p : st.programs.values()) {
                if (J.i(p, "RestaurantId", 0) > 0) continue; // restaurant-level programs are not the client app's
                JsonObject x = p.deepCopy();
                x.addProperty("ClientAppName", r.p("app"));
                out.add(x);
            }
            return out;
        });

        registerSpecials(s, st);
        s.on("POST", "addLog.json", r -> {
            JsonObject b = r.json();
            if (J.s(b, "action") == null) throw ApiException.bad("action is missing");
            return new JsonObject();
        });
    }

    static Set<Integer> ids(String csv) {
        Set<Integer> out = new HashSet<>();
        if (csv != null) for (String p : csv.split(",")) if (!p.trim().isEmpty()) out.add(Integer.parseInt(p.trim()));
        return out;
    }

    /** Visible restaurants, filtered by brand and (if located) by the distance in metres. */
    private static Object list(Store st, Req r, Set<Integer> brands, Double lat, Double lng, boolean byDistance) {
        List<Store.Rest> found = new ArrayList<>();
        double max = r.qd("distance", 0);
        for (Store.Rest rest : st.rests.values()) {
            if (brands != null && !brands.isEmpty() && !brands.contains(rest.brand)) continue;
            if (byDistance && max > 0 && Store.distanceM(rest, lat, lng) > max) continue;
            found.add(rest);
        }
        return page(st, r, found, lat, lng);
    }

    private static JsonArray page(Store st, Req r, List<Store.Rest> found, Double lat, Double lng) {
        Store.Cust c = r.meOrNull();
        found.removeIf(rest -> !st.visible(rest, c));
        if (lat != null && lng != null) found.sort(Comparator.comparingDouble(rest -> Store.distanceM(rest, lat, lng)));
        List<Store.Rest> out = new ArrayList<>(r.page(found, 0));
        if ("true".equalsIgnoreCase(r.q("includeAllFavorites")) && c != null) {
            for (Store.Rest rest : st.rests.values()) if (c.favorites.contains(rest.id) && !out.contains(rest) && st.visible(rest, c)) out.add(rest);
        }
        JsonArray arr = J.none();
        for (Store.Rest rest : out) arr.add(st.restJson(rest, c, lat, lng));
        return arr;
    }

    private static Object search(Store st, Req r, long at) {
        Store.Rest rest = r.rest();
        String q = r.q("q") == null ? "" : r.q("q").toLowerCase(Locale.US);
        String type = r.q("menuType") == null ? null : Store.deliveryType(r.q("menuType"));
        Set<Integer> groups = new HashSet<>();
        for (JsonObject m : rest.ms.menus) {
            if ((type == null || type.equals(J.s(m, "DeliveryType"))) && (at == 0 || st.menuOpen(rest, m, at))) {
                for (JsonElement g : J.arr(m, "Groups")) groups.add(g.getAsInt());
            }
        }
        JsonArray out = J.none();
        for (JsonObject it : rest.ms.items.values()) {
            boolean inMenu = false;
            for (JsonElement g : J.arr(it, "Groups")) inMenu |= groups.contains(g.getAsInt());
            String hay = (J.s(it, "Name") + " " + (J.s(it, "Desc") == null ? "" : J.s(it, "Desc"))).toLowerCase(Locale.US);
            if (inMenu && hay.contains(q)) out.add(st.itemJson(rest, it));
        }
        return out;
    }

    // ---- specials (features) for restaurant owners

    private static Store.Rest owned(Store st, Req r) {
        Store.Rest rest = r.rest();
        if (!r.me().owns.contains(rest.id)) throw ApiException.forbidden("Only the restaurant's owner may change its specials");
        return rest;
    }

    private static JsonObject special(Store.Rest rest, int id) {
        for (JsonObject sp : rest.specials) if (J.i(sp, "Id", 0) == id) return sp;
        throw ApiException.notFound("Special " + id + " not found");
    }

    private static void fill(Store st, Store.Rest rest, JsonObject sp, JsonObject data, boolean create) {
        if (data == null) throw ApiException.bad("specialData is missing");
        String name = J.s(data, "Name");
        if (create && (name == null || name.trim().isEmpty())) throw ApiException.bad("A special needs a name");
        if (name != null) sp.addProperty("Name", name);
        sp.addProperty("Description", J.s(data, "Description") == null ? "" : J.s(data, "Description"));
        if (J.get(data, "Prices") != null) {
            JsonArray prices = J.none();
            for (JsonObject p : J.objs(J.arr(data, "Prices"))) {
                prices.add(J.o("Id", J.i(p, "Id", 0) > 0 ? J.i(p, "Id", 0) : st.next(), "Amount", J.r2(J.d(p, "Amount", 0)), "Size", J.s(p, "Size"),
                        "POSId", J.s(p, "POSId"), "POSPriceLevel", J.s(p, "POSPriceLevel")));
            }
            sp.add("Prices", prices);
        }
        long from = Store.parseTime(J.s(data, "EffectiveDatetime"), rest.tz()), to = Store.parseTime(J.s(data, "ExpiryDatetime"), rest.tz());
        if (from > 0 && to > 0 && to < from) throw ApiException.bad("The special expires before it starts");
        if (from > 0) sp.addProperty("EffectiveDatetime", Store.wcf(from, rest.tz()));
        if (to > 0) sp.addProperty("ExpiryDatetime", Store.wcf(to, rest.tz()));
        JsonObject sched = J.obj(data, "AvailabilitySchedule");
        if (sched != null && sched.size() > 0) {
            JsonObject copy = sched.deepCopy();
            if (J.i(copy, "Id", 0) <= 0) copy.addProperty("Id", st.next());
            sp.add("AvailabilitySchedule", copy);
        }
        sp.addProperty("Status", to > 0 && to < System.currentTimeMillis() ? "Expired" : "Active");
    }

    private static void registerSpecials(BackendServer s, Store st) {
        s.on("GET", "restaurants/{rid}/specials.json", r -> J.a(r.rest().specials));
        s.on("POST", "restaurants/{rid}/specials.json", r -> {
            Store.Rest rest = owned(st, r);
            JsonObject sp = J.o("Id", st.next(), "DigitalAssets", J.none(), "Prices", J.none());
            fill(st, rest, sp, J.obj(r.json(), "specialData"), true);
            rest.specials.add(sp);
            return sp;
        });
        s.on("PUT", "restaurants/{rid}/specials.json/{sid}", r -> {
            Store.Rest rest = owned(st, r);
            JsonObject sp = special(rest, r.pi("sid"));
            fill(st, rest, sp, J.obj(r.json(), "specialData"), false);
            return sp;
        });
        s.on("PUT", "restaurants/{rid}/specials.json/{sid}/expire", r -> {
            Store.Rest rest = owned(st, r);
            JsonObject sp = special(rest, r.pi("sid"));
            sp.addProperty("ExpiryDatetime", Store.wcf(System.currentTimeMillis(), rest.tz()));
            sp.addProperty("Status", "Expired");
            return sp;
        });
        s.on("GET", "restaurants/{rid}/posDailySpecials.json", r -> {
            Store.Rest rest = owned(st, r);
            JsonArray cats = J.none();
            for (JsonObject g : rest.ms.groups.values()) {
                JsonArray items = J.none();
                for (JsonObject it : rest.ms.items.values()) {
                    if (!J.arr(it, "Groups").contains(g.get("Id"))) continue;
                    items.add(J.o("Id", J.i(it, "Id", 0), "Name", J.s(it, "Name"), "POSId", J.s(it, "POSId") == null ? "ITEM-" + J.s(it, "Id") : J.s(it, "POSId"),
                            "Price", J.arr(it, "Prices").get(0).getAsJsonArray().get(1).getAsDouble(), "PriceLevel", 1));
                }
                cats.add(J.o("Id", J.i(g, "Id", 0), "Name", J.s(g, "Name"), "Items", items));
            }
            return cats;
        });
        s.on("POST", "restaurants/{rid}/specials.json/{sid}/upload", r -> {
            Store.Rest rest = owned(st, r);
            JsonObject sp = special(rest, r.pi("sid"));
            String data = J.s(r.json(), "digitalAsset");
            byte[] img = data == null ? new byte[0] : Base64.getMimeDecoder().decode(data);
            if (img.length == 0) throw ApiException.bad("The image is empty");
            JsonObject asset = J.o("Id", st.next(), "ImageLink", "special-" + sp.get("Id") + "-" + img.length + (img[1] == 'P' ? ".png" : ".jpg"), "Seq", 1);
            sp.add("DigitalAssets", J.a(Arrays.asList(asset)));
            return asset;
        });
    }
}

package com.lorlalin.core.features.data;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.google.gson.Gson;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.features.data.local.RestolinkxDatabase;
import com.lorlalin.core.features.data.local.db.RegistrationDataDb;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.features.data.mappers.MenusMapper;
import com.lorlalin.core.features.data.mappers.OptionsMapper;
import com.lorlalin.core.features.data.remote.RestaurantApiService;
import com.lorlalin.core.utils.AppExecutors;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The menu service of restaurant 1 answering from the JSON set on it, an in-memory database and a
 * menu cache, for driving MenuBoundResource as MenusRepository does.
 */
class MenuBackend {

    static final int RESTAURANT = 1;
    final RestolinkxDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RestolinkxDatabase.class).build();
    final Map<Integer, Pair<List<Menu>, List<RegistrationDataDb>>> cache = new HashMap<>();
    final Map<Integer, String> itemsByMenu = new HashMap<>();
    final List<String> requests = new ArrayList<>();
    String menus = "[]";
    String optionGroups = "[]";
    String options = "[]";
    String error;

    static String loc(String name) {
        return "'Localization':{'En':{'Name':'" + name + "','Description':'','Size':''},'Fr':{'Name':'" + name + "','Description':'','Size':''}}";
    }

    static String menu(int id, String type, int... groups) {
        StringBuilder g = new StringBuilder();
        for (int group : groups) {
            g.append(g.length() == 0 ? "" : ",").append("{'Id':").append(group).append(",'Name':'G").append(group)
                    .append("','Description':'','DigitalAssets':[],'Sequence':1,").append(loc("G" + group)).append('}');
        }
        return "{'Id':" + id + ",'Name':'M" + id + "','Description':'','DeliveryType':'" + type + "','BrowseOnly':false,"
                + "'AvailabilitySchedules':[],'Assets':[],'MenuItemGroups':[" + g + "]," + loc("M" + id)
                + ",'LastUpdatedDatetime':'/Date(1577836800000-0500)/'}";
    }

    static String price(int id, double amount) {
        return "{'Id':" + id + ",'Amount':" + amount + ",'Size':'','Options':[]," + loc("") + "}";
    }

    static String item(int id, String name, int group) {
        return "{'Id':" + id + ",'Name':'" + name + "','Description':''," + loc(name) + ",'Prices':[" + price(id * 10, 5.0)
                + "],'Options':[],'MenuItemGroups':[{'Id':" + group + ",'Sequence':1,'DigitalAssets':[]}],'Pairings':[],"
                + "'FoodPairings':[],'Sides':[],'IsCustomizable':false,'MaxOrderItemQuantity':20,'PrepTimeInMinutes':5,"
                + "'DigitalAssets':[],'Badges':[],'AllergyFacts':[],'Ingredients':[],'NutritionFacts':[]}";
    }

    private <T> void answer(Object listener, String json, Class<T> type) {
        Response<T> response = error != null ? Response.fromErrorMessage(error) : Response.fromResult(new Gson().fromJson(json, type));
        ((ResponseListener<T>) listener).onResponseReceive(new RequestContext(null, Request.empty()), response);
    }

    private final RestaurantApiService service = (RestaurantApiService) Proxy.newProxyInstance(
            RestaurantApiService.class.getClassLoader(), new Class<?>[]{RestaurantApiService.class}, (p, method, args) -> {
                Object listener = args[args.length - 1];
                requests.add(method.getName());
                switch (method.getName()) {
                    case "loadMenusWithUnavailability": answer(listener, menus, Menu[].class); break;
                    case "getMenuItemsByRestaurant": answer(listener, itemsByMenu.getOrDefault(((int[]) args[1])[0], "[]"), MenuItemNew[].class); break;
                    case "getOptionGroupsByRestaurant": answer(listener, optionGroups, OptionGroupNew[].class); break;
                    case "getOptionsByRestaurant": answer(listener, options, OptionNew[].class); break;
                    default: throw new UnsupportedOperationException(method.getName());
                }
                return null;
            });

    MenuBoundResource resource(int returnType, int menuId, int menuType, int groupId) {
        return new MenuBoundResource(returnType, RESTAURANT, menuId, menuType, groupId, 0, new AppExecutors(), db.menuDao(), service,
                new MenusMapper(false), new MenuItemMapper(false), new OptionsMapper(false), new MenuItemFullMapper(false), null, false) {
            @Override
            public Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
                return cache.getOrDefault(restaurantId, Pair.create(new ArrayList<>(), new ArrayList<>()));
            }

            @Override
            public void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> items) {
                cache.put(restaurantId, Pair.create(items, registrations));
            }
        };
    }

    /** Observes live until its value passes done, running the main looper meanwhile (20 s at most). */
    static <T> T await(LiveData<T> live, Predicate<T> done) {
        live.observeForever(value -> { });
        long end = System.currentTimeMillis() + 20_000;
        while (live.getValue() == null || !done.test(live.getValue())) {
            if (System.currentTimeMillis() > end) fail("timed out, last value " + live.getValue());
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return live.getValue();
    }
}

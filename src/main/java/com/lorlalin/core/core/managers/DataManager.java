/*
 * Hands out data sources and repositories for restaurants, menus, menu items, table orders,
 * brands, cards, locations and messaging, and maps cache names to files in the app's files
 * directory. Most getters build a fresh data source on every call and start its load at once. The
 * menu list getter is the exception: it reuses an in-flight source per restaurant and push id from
 * a shared map until that source reports its update finished. The remaining getters delegate to
 * Injection or to singleton repositories.
 */
package com.lorlalin.core.core.managers;

import android.content.Context;

import com.ellaza.asyncrequest.util.CommonUtils;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.permission.PermissionManager;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.DataSourceListenerV2;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.MenuItemsDataSource;
import com.lorlalin.core.core.managers.datasource.MenusDataSource;
import com.lorlalin.core.core.managers.datasource.RestaurantDetailDataSource;
import com.lorlalin.core.core.managers.datasource.RestaurantsDataSource;
import com.lorlalin.core.core.managers.datasource.SearchRestaurantsDataSource;
import com.lorlalin.core.core.managers.datasource.TableOrderDataSource;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.BrandsDataSource;
import com.lorlalin.core.features.data.CommonDataSource;
import com.lorlalin.core.features.data.CommonRepository;
import com.lorlalin.core.features.data.LocationRepository;
import com.lorlalin.core.features.data.MessagingSource;
import com.lorlalin.core.features.data.local.CommonDataSourceLocal;
import com.lorlalin.core.features.data.local.LocationDataSourceLocal;
import com.lorlalin.core.features.data.remote.LocationDataSourceRemote;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DataManager extends BaseManager {

	/**
	 * Holds menu data sources whose update is still running, keyed
	 * "menus_<restaurantId>_<pushId>". The map is created in init(), so init() must run before
	 * getMenusDataSource, and entries are removed by the listener from createListener.
	 */
	private Map<String, DataSourceV2<?>> mDataSources;

	public DataManager(ManagerContext managerContext) {
		super(managerContext);
	}

	@Override
	protected boolean init() {
		mDataSources = new HashMap<String, DataSourceV2<?>>();
		return true;
	}

	/**
	 * The file name joins the lowercased environment config path and the given name, so each
	 * environment keeps separate caches. For example, a path printing as "Prod" with name "menus"
	 * gives "prod_menus.cache" in the files directory.
	 */
	public File getDataFile(String name) {
		Context appContext = getManagerContext().getAppContext();
		String fileName = getManagerContext().getSettings()
				.getEnvConfigPath().toString().toLowerCase() + "_" + name + ".cache";
		return new File(appContext.getFilesDir(), fileName);
	}

    public MenuItemsDataSource getMenuItemsDataSource(Restaurant restaurant,
                                                      int menuId, Menu menu, int pushId, MenuItemGroup group) {
        // A new source is built on every call and nothing is cached. The raw DataSourceV2 cast
        // lets reloadData() run before the source is returned as its own type.
        DataSourceV2 dataSource = (DataSourceV2) new MenuItemsDataSource(
                getManagerContext(), restaurant, menuId, menu, pushId, group);
        dataSource.reloadData();
        return (MenuItemsDataSource) dataSource;
    }

	@Deprecated
	public MenusDataSource getMenusDataSource(Restaurant restaurant,
											  int pushId, Date availabilityTime) {
		// With no availability time the push id is forced to 0, so all such calls for one
		// restaurant share one key; restaurant 12 maps to "menus_12_0".
		if (availabilityTime == null) {
			pushId = 0;
		}
		String key = String.format("menus_%d_%d", restaurant.getId(), pushId);
		MenusDataSource dataSource = (MenusDataSource) mDataSources.get(key);
		if (dataSource == null) {
			dataSource = new MenusDataSource(getManagerContext(), restaurant,
					pushId, availabilityTime);
			mDataSources.put(key, dataSource);
			dataSource.addListener(createListener(key));
			// The first load starts only if the new source's state does not already show data as
			// requested.
			if (!dataSource.getState().isDataRequested()) {
				dataSource.reloadData();
			}
		} else if (!CommonUtils.equal(dataSource.getAvailabilityTime(),
				availabilityTime)) {
			// A cached source asked for a different availability time is retargeted and reloaded
			// rather than replaced, so callers already holding it see the new data.
			dataSource.updateAvailabilityTime(availabilityTime);
			dataSource.reloadData(false, true);
		}

		return dataSource;
	}

    public RestaurantDetailDataSource getRestaurantDetailDataSource(int restaurantId) {
        DataSourceV2 dataSource = (DataSourceV2) new RestaurantDetailDataSource(
                getManagerContext(), restaurantId);
        dataSource.reloadData();
        return (RestaurantDetailDataSource) dataSource;
    }

    public RestaurantsDataSource getRestaurantsDataSource(List<CompanyBrand> brands, int showCount) {
        // Like the other uncached getters, this builds and loads a new source on each call.
        DataSourceV2 dataSource = (DataSourceV2) new RestaurantsDataSource(
                getManagerContext(), 50, showCount,
                brands);
        dataSource.reloadData();
        return (RestaurantsDataSource) dataSource;
    }

	public SearchRestaurantsDataSource getSearchRestaurantsDataSource(String query) {
		// Unlike the other getters, this does not call reloadData(); the load starts from
		// searchRestaurants(query) on the new source.
		DataSourceV2 searchDataSource = (DataSourceV2) new SearchRestaurantsDataSource(
				getManagerContext(), 50, 0);
		((SearchRestaurantsDataSource)searchDataSource).searchRestaurants(query);

		return (SearchRestaurantsDataSource) searchDataSource;
	}

    public TableOrderDataSource getTableOrderDataSource(Restaurant restaurant, int tableNumber) {
        DataSourceV2 dataSource = (DataSourceV2) new TableOrderDataSource(
                getManagerContext(), restaurant, tableNumber);
        dataSource.reloadData();
        return (TableOrderDataSource) dataSource;
    }

	public BrandsDataSource getBrandsDataSource(){
		return Injection.INSTANCE.provideBrandsRepository(getManagerContext());
	}


	public CustomerCardsDataSource getCustomerCardDataSource(){
		return Injection.INSTANCE.provideCustomerCardsRepository(getManagerContext());
	}

	public CommonDataSource getCommonDataSource(){
		// Both objects are fetched through getInstance on every call, and the local source is
		// passed into the repository.
		CommonDataSource localCommonDataSource = CommonDataSourceLocal.getInstance(getManagerContext());
		CommonDataSource commonDataSource = CommonRepository.getInstance(localCommonDataSource);
		return commonDataSource;
	}

	public com.lorlalin.core.features.data.RestaurantsDataSource getRestaurantsDataSource(){
		return Injection.INSTANCE.provideRestaurantsRepository(getManagerContext());
	}

	public PermissionManager getPermissionManager(){
		return Injection.INSTANCE.providePermissionManager();
	}

	public MessagingSource getMessagingSource(){
		return Injection.INSTANCE.provideMessaging();
	}
    public LocationRepository getLocationDataSource(){
        // The repository is assembled from a remote source, which is given the Google API manager
        // from the manager context, and a local source; each is obtained through getInstance.
        return LocationRepository.getInstance(
                LocationDataSourceRemote.getInstance(getManagerContext(),
				getManagerContext().getGoogleApiManager()),
                LocationDataSourceLocal.getInstance(getManagerContext()));
	}

	// Drops the cached data source once its update has finished
	private <T> DataSourceListenerV2<T> createListener(final String key) {
		// Only onUpdateFinished acts; the other callbacks are deliberately left empty.
		return new DataSourceListenerV2<T>() {
			@Override
			public void onUpdateStarted(DataSourceV2<T> dataSource) {
			}

			@Override
			public void onLoadingStarted(DataSourceV2<T> dataSource) {
			}

			@Override
			public void onLoadingFinished(DataSourceV2<T> dataSource) {
			}

			@Override
			public void onUpdateFinished(DataSourceV2<T> dataSource,
					boolean success) {
				// This runs whether or not the update succeeded. The listener unhooks itself and
				// frees the key, so the next getMenusDataSource call with that key builds and
				// loads a new source.
				dataSource.removeListener(this);
				mDataSources.remove(key);
			}
		};
	}
}

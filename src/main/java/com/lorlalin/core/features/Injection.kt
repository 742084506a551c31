/*
 * Wires the app's repositories and data sources by hand, so callers ask this object for a
 * dependency instead of building it themselves. Most Context overloads resolve a ManagerContext
 * through provideManagerContext and then either delegate to the matching ManagerContext overload
 * or read a manager from it. Full repositories are put together from a remote source, a local
 * source and often an AppExecutors, each obtained through getInstance. Thinner interfaces such as
 * orders, logs, payments or just-leave are managers the ManagerContext already holds, cast to the
 * requested type. The object keeps no state of its own.
 */
package com.lorlalin.core.features

import android.app.Application
import android.content.Context
import android.location.Geocoder

import com.google.android.libraries.places.api.Places
import com.lorlalin.core.R
import com.lorlalin.core.core.app.ManagerContext
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.app.TacitApp
import com.lorlalin.core.core.app.permission.PermissionManager
import com.lorlalin.core.core.managers.ClientAppServiceManager
import com.lorlalin.core.core.managers.CustomerServiceDataSource
import com.lorlalin.core.core.managers.ExternalPayManager
import com.lorlalin.core.core.managers.GoogleApiServiceSource
import com.lorlalin.core.core.managers.JustLeaveDataSource
import com.lorlalin.core.core.managers.LocationIdentifierSource
import com.lorlalin.core.core.managers.LogRepository
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.features.data.BrandsRepository
import com.lorlalin.core.features.data.CurbsideDataSource
import com.lorlalin.core.features.data.CustomerCardsRepository
import com.lorlalin.core.features.data.CustomerDataSource
import com.lorlalin.core.features.data.CustomerRepository
import com.lorlalin.core.features.data.HistoryRepository
import com.lorlalin.core.features.data.LocationRepository
import com.lorlalin.core.features.data.MenuDataSource
import com.lorlalin.core.features.data.MenusRepository
import com.lorlalin.core.features.data.MessagingSource
import com.lorlalin.core.features.data.OfferRepository
import com.lorlalin.core.features.data.RestaurantsDataSource
import com.lorlalin.core.features.data.RestaurantsRepository
import com.lorlalin.core.features.data.local.BrandsDataSourceLocal
import com.lorlalin.core.features.data.local.CustomerCardsDataSourceLocal
import com.lorlalin.core.features.data.local.CustomerDataSourceLocal
import com.lorlalin.core.features.data.local.HistoryLocalCache
import com.lorlalin.core.features.data.local.LocationDataSourceLocal
import com.lorlalin.core.features.data.local.RestaurantsDataSourceLocal
import com.lorlalin.core.features.data.local.RestolinkxDatabase
import com.lorlalin.core.features.data.remote.BrandsDataSourceRemote
import com.lorlalin.core.features.data.remote.CustomerCardsDataSourceRemote
import com.lorlalin.core.features.data.remote.CustomerDataSourceRemote
import com.lorlalin.core.features.data.remote.LocationDataSourceRemote
import com.lorlalin.core.features.data.remote.MessagingRemote
import com.lorlalin.core.features.data.remote.RestaurantApiService
import com.lorlalin.core.features.data.remote.RestaurantsDataSourceRemote
import com.lorlalin.core.features.delivery.CustomGeoCoder
import com.lorlalin.core.features.delivery.DeliveryRepository
import com.lorlalin.core.utils.AppExecutors

object Injection {

    /**
     * Resolves the ManagerContext first, so both entry points share the wiring in the
     * ManagerContext overload below.
     */
    fun provideRestaurantsRepository(context: Context): RestaurantsDataSource {

        // Returns the repository as its RestaurantsDataSource type, so the Context overload
        // returns a different type from the ManagerContext overload.
        return provideRestaurantsRepository(provideManagerContext(context))
    }

    /**
     * Restaurants depend on brands, so the brands repository is built here through its
     * ManagerContext overload and passed in along with a fresh AppExecutors.
     */
    fun provideRestaurantsRepository(managerContext: ManagerContext): RestaurantsRepository {

        return RestaurantsRepository.getInstance(
            RestaurantsDataSourceRemote.getInstance(managerContext),
            RestaurantsDataSourceLocal.getInstance(managerContext),
            provideBrandsRepository(managerContext),
            provideExecutor()
        )
    }

    fun provideBrandsRepository(context: Context): BrandsRepository {

        return provideBrandsRepository(
            provideManagerContext(context)
        )
    }

    /**
     * The remote brands source is keyed by settings.appName in addition to the ManagerContext,
     * while the local one needs only the application context.
     */
    fun provideBrandsRepository(managerContext: ManagerContext): BrandsRepository {

        return BrandsRepository.getInstance(
            BrandsDataSourceRemote.getInstance(
                managerContext.settings.appName,
                managerContext
            ),
            BrandsDataSourceLocal.getInstance(
                managerContext.appContext
            ),
            provideExecutor()
        )
    }


    /**
     * No repository is built here. The paymentManager is returned as PaymentDataSource, and the
     * `as` cast throws ClassCastException if it does not implement that interface.
     */
    fun providePaymentDataSource(context: Context): PaymentDataSource {

        return provideManagerContext(context).paymentManager as PaymentDataSource
    }

    fun provideCustomerCardsRepository(
        managerContext: ManagerContext
    ): CustomerCardsRepository {


        // The local card source gets the same cacheManager instance that ManagerContext also hands
        // to the menus repository.
        return CustomerCardsRepository.getInstance(
            CustomerCardsDataSourceRemote.getInstance(managerContext),
            CustomerCardsDataSourceLocal.getInstance(
                managerContext.appContext,
                managerContext.cacheManager
            )
        )
    }

    /**
     * This overload returns the existing customerManager, but the ManagerContext overload below
     * builds a CustomerRepository from remote and local sources. The two overloads therefore yield
     * different objects with different return types.
     */
    fun provideCustomerRepository(context: Context): CustomerServiceDataSource {

        return provideManagerContext(context).customerManager as CustomerServiceDataSource
    }

    fun provideCustomerRepository(managerContext: ManagerContext): CustomerDataSource {

        return CustomerRepository.getInstance(
            CustomerDataSourceRemote.getInstance(managerContext),
            CustomerDataSourceLocal.getInstance(managerContext)
        ) as CustomerDataSource
    }

    fun provideMenusRepository(
        managerContext: ManagerContext
    ): MenuDataSource {

        val database = RestolinkxDatabase.getInstance(managerContext.appContext)

        // The second-to-last flag is true when the device is a kiosk phone or runs an old OS
        // version. For example, isKioskPhone=false with isOldVersionOs=true passes true.
        return MenusRepository.getInstance(
            provideExecutor(),
            database.menuDao(),
            managerContext.restaurantManager as RestaurantApiService,
            managerContext.cacheManager,
            managerContext.logManager,
            managerContext.settings.appPreferences.languageSession,
            (managerContext.settings.isKioskPhone || managerContext.settings.isOldVersionOs),
            managerContext.settings.isKioskMode
        )
    }

    fun provideLogRepository(
        managerContext: ManagerContext
    ): LogRepository {

        return managerContext.logManager as LogRepository
    }

    fun provideSettings(
        context: Context
    ): Settings {

        return provideSettings(
            provideManagerContext(context)
        )
    }

    fun provideClientAppServiceManager(
        context: Context
    ): ClientAppServiceManager {

        return provideManagerContext(context).clientAppServiceManager
    }

    fun provideSettings(
        managerContext: ManagerContext
    ): Settings {

        return managerContext.settings
    }

    fun provideOfferRepository(
        managerContext: ManagerContext
    ): OfferRepository {

        // Calls the ManagerContext overload of provideCustomerRepository, so offers receive the
        // assembled CustomerRepository rather than customerManager.
        return OfferRepository.getInstance(
            provideCustomerRepository(
                managerContext
            ),
            RestolinkxDatabase.getInstance(managerContext.appContext),
            provideExecutor()
        )
    }

    fun provideLocationDataSource(
        context: Context
    ): LocationRepository {

        return provideLocationDataSource(
            provideManagerContext(context)
        )
    }

    fun provideLocationDataSource(
        managerContext: ManagerContext
    ): LocationRepository {

        // The remote location source is given googleApiManager explicitly, besides the
        // ManagerContext it is taken from.
        return LocationRepository.getInstance(
            LocationDataSourceRemote.getInstance(
                managerContext,
                managerContext.googleApiManager
            ),
            LocationDataSourceLocal.getInstance(managerContext)
        )
    }

    fun provideOrderDataSource(
        managerContext: ManagerContext
    ): OrderDataSource {

        // Like the other thin providers, this is a cast of a held manager. It throws
        // ClassCastException if orderManager is not an OrderDataSource.
        return managerContext.orderManager as OrderDataSource
    }

    /**
     * Returns the same customerManager cast as provideCustomerRepository(Context) does, reached
     * from a ManagerContext instead.
     */
    fun provideCardDataSource(
        managerContext: ManagerContext
    ): CustomerServiceDataSource {

        return managerContext.customerManager as CustomerServiceDataSource
    }

    fun provideJustLeaveDataSource(
        managerContext: ManagerContext
    ): JustLeaveDataSource {

        return managerContext.justLeaveService as JustLeaveDataSource
    }


    /**
     * Creates a new PermissionManager.Impl on every call, so callers do not share one instance
     * through this method.
     */
    fun providePermissionManager(): PermissionManager {

        return PermissionManager.Impl()
    }

    fun provideHistory(context: Context): HistoryRepository {
        return provideHistory(
            provideManagerContext(context)
        )
    }

    /**
     * Unlike the getInstance-based providers, this calls the HistoryRepository constructor
     * directly, so each call yields a new repository. It combines the customerManager and
     * orderManager casts with a database-backed cache and a curbside source.
     */
    fun provideHistory(
        managerContext: ManagerContext
    ) = HistoryRepository(
        service = managerContext.customerManager as CustomerServiceDataSource,
        cache = provideHistoryCache(
            managerContext.appContext
        ),
        orderService = managerContext.orderManager as OrderDataSource,
        curbsideDataSource = provideCurbside(managerContext)
    )

    fun provideCurbside(managerContext: ManagerContext): CurbsideDataSource {
        // Curbside data comes only from appPreferences, wrapped in a new Impl on each call.
        return CurbsideDataSource.Impl(managerContext.appPreferences)
    }

    /**
     * The identifier source is whatever api() on localIdentifierManager returns, not a wrapped or
     * cast manager.
     */
    fun provideLocationIdentifier(managerContext: ManagerContext): LocationIdentifierSource{
        return managerContext.localIdentifierManager.api()
    }

    /**
     * The cache reads through menuDao and runs disk work on the diskIO executor of its own fresh
     * AppExecutors.
     */
    private fun provideHistoryCache(context: Context): HistoryLocalCache {
        val database = RestolinkxDatabase.getInstance(context)

        return HistoryLocalCache(
            database.menuDao(),
            provideExecutor().diskIO()
        )
    }

    fun provideMessaging(): MessagingSource {
        return MessagingRemote()
    }

    /**
     * Builds a new AppExecutors on every call, so each repository wired above is passed its own
     * executor instance as an argument.
     */
    fun provideExecutor() = AppExecutors()

    /**
     * Most Context-based providers pass through here. The `as` cast throws ClassCastException if
     * TacitApp.getInstance returns something that is not a ManagerContext.
     */
    fun provideManagerContext(context: Context) : ManagerContext {
        return TacitApp.getInstance(context) as ManagerContext
    }

    fun provideExternalPayManager(context: Context): ExternalPayManager {

        return provideManagerContext(context).externalPayManager
    }

    fun provideDeliveryRepository(context: Context): DeliveryRepository {
        // Places.initialize must run before Places.createClient, so the key from the
        // google_maps_key string resource is set first. The repository also gets a CustomGeoCoder
        // over a platform Geocoder and the restaurants data source.
        Places.initialize(context, context.resources.getString(R.string.google_maps_key))
        return DeliveryRepository.getInstance(
            Places.createClient(context),
            CustomGeoCoder.Impl(context, Geocoder(context)),
            provideRestaurantsRepository(context),
            provideExecutor()
        )
    }

    /**
     * Reads googleApiManager straight from TacitApp, with no ManagerContext cast involved.
     */
    fun provideGoogleApiServise(context: Context): GoogleApiServiceSource{
        return TacitApp.getInstance(context).googleApiManager
    }

    /**
     * Resolves the ManagerContext from applicationContext and hands it to the factory together
     * with the Application.
     */
    fun provideViewModelFactory(application: Application) = ViewModelFactory
        .getInstance(
            application,
            provideManagerContext(application.applicationContext)
        )

}

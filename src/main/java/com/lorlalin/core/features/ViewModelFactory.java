/*
 * Builds each feature screen's view model from one shared set of repositories and data sources,
 * held by a single process-wide factory. getInstance assembles that set once, mostly through
 * Injection from a ManagerContext. create picks the requested class by walking a chain of
 * isAssignableFrom checks and passes the shared sources, plus freshly built use case objects, into
 * the matching constructor. Repositories are shared by every view model this factory makes, while
 * use cases are new on each create call. A class with no matching branch ends in an
 * IllegalArgumentException.
 */
package com.lorlalin.core.features;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlalin.core.core.app.AppPreferences;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.GoogleApiServiceSource;
import com.lorlalin.core.core.managers.JustLeaveDataSource;
import com.lorlalin.core.core.managers.LocationIdentifierSource;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.core.managers.PaymentDataSource;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.features.cards.AddCardViewModel;
import com.lorlalin.core.features.cards.MyCardsViewModel;
import com.lorlalin.core.features.data.BrandsRepository;
import com.lorlalin.core.features.data.CurbsideDataSource;
import com.lorlalin.core.features.data.CustomerCardsRepository;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.data.HistoryRepository;
import com.lorlalin.core.features.data.LocationRepository;
import com.lorlalin.core.features.data.MenuDataSource;
import com.lorlalin.core.features.data.OfferRepository;
import com.lorlalin.core.features.data.RestaurantsRepository;
import com.lorlalin.core.features.data.local.RestolinkxDatabase;
import com.lorlalin.core.features.defaultmenuorder.GetLocationUseCase;
import com.lorlalin.core.features.defaultmenuorder.ListToOrderViewModel;
import com.lorlalin.core.features.defaultmenuorder.review.CalcTotalsUseCase;
import com.lorlalin.core.features.defaultmenuorder.review.ChangeRestaurantUseCase;
import com.lorlalin.core.features.defaultmenuorder.review.DefaultPaymentTypeUseCase;
import com.lorlalin.core.features.defaultmenuorder.review.GetDistanceUseCase;
import com.lorlalin.core.features.defaultmenuorder.review.PlaceOrderUseCase;
import com.lorlalin.core.features.defaultmenuorder.review.ReviewOrderViewModel;
import com.lorlalin.core.features.details.DetailViewModel;
import com.lorlalin.core.features.history.HistoryViewModel;
import com.lorlalin.core.features.landing.pages.OffersViewModel;
import com.lorlalin.core.features.menu.MenuViewModel;
import com.lorlalin.core.features.options.list.GetOrderedItem;
import com.lorlalin.core.features.options.list.ItemDetailsAsListViewModel;
import com.lorlalin.core.features.order.CancelReservationUseCase;
import com.lorlalin.core.features.order.GetLocalIdentifiers;
import com.lorlalin.core.features.order.OrderSummaryViewModel;
import com.lorlalin.core.features.pay_check.AddCreditCardUseCase;
import com.lorlalin.core.features.pay_check.GetPayCheckDataUseCase;
import com.lorlalin.core.features.pay_check.PayCheckUseCase;
import com.lorlalin.core.features.pay_check.PayCheckViewModel;
import com.lorlalin.core.features.pay_check.ReorderItemUseCase;
import com.lorlalin.core.features.pay_check.UpdateCustomerUseCase;
import com.lorlalin.core.features.search.SearchViewModel;
import com.lorlalin.core.features.setup_customer.CustomerSetupViewModel;
import com.lorlalin.core.features.setup_customer.GetCustomerCreditCardUseCase;
import com.lorlalin.core.features.setup_customer.GetCustomerUseCase;
import com.lorlalin.core.features.setup_customer.RemoveCreditCardUseCase;
import com.lorlalin.core.features.setup_customer.UpdateCustomerAndCardUseCase;
import com.lorlalin.core.features.verification_code.forgot_pin_code.ChangePinUseCase;
import com.lorlalin.core.features.verification_code.forgot_pin_code.ForgotPinViewModel;
import com.lorlalin.core.features.verification_code.forgot_pin_code.RequestTempPinUseCase;
import com.lorlalin.core.utils.AppExecutors;
import com.lorlalin.core.utils.Utils;

import java.util.Date;

import kotlin.jvm.functions.Function1;

/**
 * Extends NewInstanceFactory so ViewModelProvider calls create with the requested class, and the
 * branches below replace the base class's no-argument construction.
 */
public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * Set once under the class lock in getInstance; volatile makes the finished object visible to
     * threads that read it outside the lock. The lint suppression covers the Application kept
     * inside it, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ViewModelFactory INSTANCE;

    /**
     * Passed to several view models and used in create to read the location-service state for the
     * review screen.
     */
    private final Application mApplication;

    /**
     * These sources are assigned only in the constructor, so every view model produced by this
     * factory works against the same instances.
     */
    private final RestaurantsRepository mRestaurantsRepository;
    private final MenuDataSource mMenuRepository;
    private final CustomerDataSource mCustomerRepository;
    private final CustomerCardsDataSource mCardsRepository;
    private final BrandsRepository mBrandsRepository;
    private final HistoryRepository mHistoryRepository;
    private final Settings mSettings;
    private final RestolinkxDatabase mDataBase;
    private final AppExecutors mAppExecutor;
    private final OrderDataSource mOrderRepository;
    private final LocationIdentifierSource mLocationIdentifier;
    private final LocationRepository mLocationRepository;
    private final PaymentDataSource mPaymentDataSource;
    private final AppPreferences mAppPreferences;
    private final JustLeaveDataSource mJustLeaveDataSource;

    /**
     * Private so that instances come only from getInstance; the CustomerCardsRepository argument
     * is stored under its CustomerCardsDataSource field type.
     */
    private ViewModelFactory(
            Application application,
            RestaurantsRepository restaurantsRepository,
            MenuDataSource menuRepository,
            Settings settings,
            CustomerDataSource customerRepository,
            CustomerCardsRepository cardsRepository,
            BrandsRepository brandsRepository,
            RestolinkxDatabase database,
            AppExecutors executor,
            OrderDataSource orderData,
            HistoryRepository historyRepository,
            LocationIdentifierSource locationIdentifier,
            LocationRepository locationData,
            PaymentDataSource paymentsData,
            AppPreferences preferences,
            GoogleApiServiceSource googleApiService,
            JustLeaveDataSource justLeaveDataSource) {

        mApplication = application;
        mDataBase = database;
        mRestaurantsRepository = restaurantsRepository;
        mMenuRepository = menuRepository;
        mCustomerRepository = customerRepository;
        mCardsRepository = cardsRepository;
        mBrandsRepository = brandsRepository;
        mHistoryRepository = historyRepository;
        mSettings = settings;
        mAppExecutor = executor;
        mOrderRepository = orderData;
        mLocationIdentifier = locationIdentifier;
        mLocationRepository = locationData;
        mPaymentDataSource = paymentsData;
        mAppPreferences = preferences;
        mJustLeaveDataSource = justLeaveDataSource;
    }

    /**
     * The ManagerContext is resolved through Injection before delegating, so provideManagerContext
     * runs on every call, even when the singleton already exists and its result is then not used.
     */
    public static ViewModelFactory getInstance(Application application) {

        return getInstance(application, Injection.INSTANCE.provideManagerContext(application));
    }

    /**
     * Only the first call's application and manager decide the dependencies. Later calls return
     * the stored instance and ignore both arguments, so a second call with a different
     * ManagerContext still gets objects built from the first one.
     */
    public static ViewModelFactory getInstance(Application application, ManagerContext manager)
    {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each building a factory.
        if (INSTANCE == null)
        {
            synchronized (ViewModelFactory.class)
            {
                if (INSTANCE == null)
                {
                    // Most sources come from Injection keyed by the manager. The database, payment
                    // source and Google API source are built from the application, the executor
                    // needs neither, and the preferences are read straight from the manager.
                    INSTANCE = new ViewModelFactory(
                            application,
                            Injection.INSTANCE.provideRestaurantsRepository(manager),
                            Injection.INSTANCE.provideMenusRepository(manager),
                            Injection.INSTANCE.provideSettings(manager),
                            Injection.INSTANCE.provideCustomerRepository(manager),
                            Injection.INSTANCE.provideCustomerCardsRepository(manager),
                            Injection.INSTANCE.provideBrandsRepository(manager),
                            RestolinkxDatabase.getInstance(application),
                            Injection.INSTANCE.provideExecutor(),
                            Injection.INSTANCE.provideOrderDataSource(manager),
                            Injection.INSTANCE.provideHistory(manager),
                            Injection.INSTANCE.provideLocationIdentifier(manager),
                            Injection.INSTANCE.provideLocationDataSource(manager),
                            Injection.INSTANCE.providePaymentDataSource(application),
                            manager.getAppPreferences(),
                            Injection.INSTANCE.provideGoogleApiServise(application),
                            Injection.INSTANCE.provideJustLeaveDataSource(manager));
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Branches are tested top to bottom and the first match wins. isAssignableFrom is true when
     * modelClass is the listed class or one of its supertypes, so a request for ViewModel.class
     * itself matches the DetailViewModel branch. For an exact class request the unchecked cast
     * holds, because the built object is of the tested class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T  create(Class<T> modelClass)
    {
        if (modelClass.isAssignableFrom(DetailViewModel.class))
        {

            return (T) new DetailViewModel(mApplication, mRestaurantsRepository, mMenuRepository, mSettings, mCustomerRepository, mCardsRepository, mLocationIdentifier);

        } else if (modelClass.isAssignableFrom(MenuViewModel.class))
        {

            return (T) new MenuViewModel(mApplication, mMenuRepository, mSettings, mCustomerRepository,  mOrderRepository);

        } else if (modelClass.isAssignableFrom(OffersViewModel.class)) {

            // The offer repository comes from OfferRepository.getInstance over the customer
            // source, database and executor rather than from a field.
            return (T) new OffersViewModel(OfferRepository.getInstance(mCustomerRepository, mDataBase, mAppExecutor), mCardsRepository, mCustomerRepository);

        } else if (modelClass.isAssignableFrom(MyCardsViewModel.class)) {

            return (T) new MyCardsViewModel(mApplication, mCardsRepository, mSettings, mCustomerRepository);

        } else if (modelClass.isAssignableFrom(SearchViewModel.class)) {

            return (T) new SearchViewModel(mRestaurantsRepository, mBrandsRepository, mSettings);

        } else if (modelClass.isAssignableFrom(HistoryViewModel.class)) {

            return (T) new HistoryViewModel(mHistoryRepository, mOrderRepository, mMenuRepository, mSettings);

        } else if (modelClass.isAssignableFrom(AddCardViewModel.class)) {

            return (T) new AddCardViewModel(mApplication, mCardsRepository);

        } else if (modelClass.isAssignableFrom(OrderSummaryViewModel.class)) {

            // GetLocalIdentifiers and CancelReservationUseCase are built fresh for each view model
            // over the shared restaurant and order sources.
            return (T) new OrderSummaryViewModel(mApplication, mLocationIdentifier, new GetLocalIdentifiers(mRestaurantsRepository), new CancelReservationUseCase(mOrderRepository));

        } else if (modelClass.isAssignableFrom(ItemDetailsAsListViewModel.class))
        {
            return (T) new ItemDetailsAsListViewModel(mMenuRepository, new GetOrderedItem(mOrderRepository));

        } else if (modelClass.isAssignableFrom(ListToOrderViewModel.class)) {

            // GetLocationUseCase combines the restaurant, location, menu and order sources with
            // the preferences; the order source is also handed to the view model directly.
            return (T) new ListToOrderViewModel(new GetLocationUseCase(mRestaurantsRepository, mLocationRepository, mMenuRepository,
                    mOrderRepository, mAppPreferences), mOrderRepository);

       } else if (modelClass.isAssignableFrom(ReviewOrderViewModel.class)) {

            // The location-service flag is read once at this point, so the view model receives its
            // value at creation time and does not see later changes through this argument.
            return (T) new ReviewOrderViewModel(mLocationRepository.isLocationServiceEnable(mApplication), new CalcTotalsUseCase(mOrderRepository),
                    new PlaceOrderUseCase(mOrderRepository, new CurbsideDataSource.Impl(mAppPreferences, new Function1<String, Date>() {
                        @Override
                        public Date invoke(String date) {
                            return Utils.parseDate(date);
                        }
                    })),
                    new DefaultPaymentTypeUseCase(mCustomerRepository, mCardsRepository, mPaymentDataSource),
                    new ChangeRestaurantUseCase(mOrderRepository, mMenuRepository, mRestaurantsRepository),
                    new GetDistanceUseCase(mLocationRepository),
                    mOrderRepository, mPaymentDataSource, mCustomerRepository, mCardsRepository);

       } else if (modelClass.isAssignableFrom(CustomerSetupViewModel.class)) {

           // Four use cases wrap the customer and payment sources, and the customer source and
           // settings are also given directly.
           return (T) new CustomerSetupViewModel(
                   mCustomerRepository,
                   new GetCustomerUseCase(mCustomerRepository),
                   new UpdateCustomerAndCardUseCase(mCustomerRepository, mPaymentDataSource),
                   new RemoveCreditCardUseCase(mPaymentDataSource),
                   new GetCustomerCreditCardUseCase(mPaymentDataSource),
                   mSettings
           );

       } else if (modelClass.isAssignableFrom(PayCheckViewModel.class)) {

            // Five use cases split the pay-check work across the customer, leave, payment and
            // order sources.
            return (T) new PayCheckViewModel(new GetPayCheckDataUseCase(mCustomerRepository, mJustLeaveDataSource, mPaymentDataSource),
                    new UpdateCustomerUseCase(mCustomerRepository), new AddCreditCardUseCase(mPaymentDataSource),
                    new PayCheckUseCase(mJustLeaveDataSource), new ReorderItemUseCase(mOrderRepository), mSettings);

        } else if (modelClass.isAssignableFrom(ForgotPinViewModel.class)) {

           // Both PIN use cases wrap the same customer source that is also passed on its own.
           return (T) new ForgotPinViewModel(mCustomerRepository, new ChangePinUseCase(mCustomerRepository), new RequestTempPinUseCase(mCustomerRepository));

       } else
        {
            // Reached for any class not listed above; the message carries the full class name so
            // the failing request can be identified.
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
    }
}

package com.lorlalin.core.core.interactor.extended;

import static com.lorlalin.core.sdk.SdkStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.defaultmenuorder.GetNearestLocationsUseCase;
import com.lorlalin.core.features.defaultmenuorder.NearestLocationsRequest;
import com.lorlalin.core.features.verification_code.forgot_pin_code.ChangePinUseCase;
import com.lorlalin.core.features.verification_code.forgot_pin_code.ForgotPinEffect;
import com.lorlalin.core.features.verification_code.forgot_pin_code.ForgotPinEvent;
import com.lorlalin.core.features.verification_code.forgot_pin_code.ForgotPinViewModel;
import com.lorlalin.core.features.verification_code.forgot_pin_code.RequestTempPinUseCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Mediator use cases of the features, run against the backend replacement, as their view models see them. */
@RunWith(RobolectricTestRunner.class)
public class MediatorUseCaseTest {

    private TacitApp mApp;

    @Before
    public void startApp() {
        TestBackend.connectServices("mediator-use-case-test");
        Application context = RuntimeEnvironment.getApplication();
        mApp = TacitApp.getInstance(context);
        waitFor(() -> mApp.getCustomerManager().isInitialized());
    }

    @Test
    public void nearestRestaurantsResourceArrivesAsSuccess() {
        GetNearestLocationsUseCase useCase = new GetNearestLocationsUseCase(Injection.INSTANCE.provideRestaurantsRepository(mApp));
        List<Result<Restaurant[]>> seen = new ArrayList<>();
        useCase.observe().observeForever(seen::add);
        Location chelsea = new Location("test");
        chelsea.setLatitude(40.7425);
        chelsea.setLongitude(-73.999);
        useCase.execute(new NearestLocationsRequest(chelsea));
        waitFor(() -> !seen.isEmpty() && !(last(seen) instanceof Result.Loading));
        Restaurant[] found = ((Result.Success<Restaurant[]>) last(seen)).getData();
        List<String> names = Arrays.stream(found).map(Restaurant::getName).collect(Collectors.toList());
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Burger Co. Chelsea", "Green Bowl SoHo")));
    }

    @Test
    public void pinChangeOutcomesBecomeViewEffects() {
        CustomerDataSource customers = Injection.INSTANCE.provideCustomerRepository(mApp);
        ForgotPinViewModel model = new ForgotPinViewModel(customers, new ChangePinUseCase(customers), new RequestTempPinUseCase(customers));
        List<ForgotPinEffect> effects = new ArrayList<>();
        List<Boolean> loading = new ArrayList<>();
        model.getViewEffect().observeForever(effects::add);
        model.getViewState().observeForever(state -> loading.add(state.isLoading()));
        model.init(mApp.getAppContext().getResources());

        model.processInputs(new ForgotPinEvent.NewPinSubmitEvent("0000", "4321"));
        waitFor(() -> effects.contains(ForgotPinEffect.OnPinChangedEffect.INSTANCE));
        assertEquals(Arrays.asList(true, false), loading);

        model.processInputs(new ForgotPinEvent.NewPinSubmitEvent("0000", "8765"));
        waitFor(() -> last(effects) instanceof ForgotPinEffect.ErrorEffect);
        assertEquals("The current password is incorrect", ((ForgotPinEffect.ErrorEffect) last(effects)).getMessage());
        assertFalse(last(loading));
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}

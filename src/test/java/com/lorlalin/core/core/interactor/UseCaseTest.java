/*
 * Checks how UseCase.invoke delivers its answer through a callback as an Either. The invoke helper
 * collects each Either handed to the callback, so a test can count the answers and check which
 * side each took. GetCustomer runs on a proxy data source that returns one fixed customer, or
 * null, from every call. CheckExternalPaymentAvailability is tried with no engine, with an engine
 * from ZeroExternalPayManager, and with a proxy engine whose init callback answers Right(true).
 * Robolectric supplies the activity the payment check needs.
 */
package com.lorlalin.core.core.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.functional.Either;
import com.lorlalin.core.core.managers.CustomerServiceDataSource;
import com.lorlalin.core.core.managers.ExternalPayment;
import com.lorlalin.core.core.managers.GateWay;
import com.lorlalin.core.core.managers.ZeroExternalPayManager;
import com.lorlalin.core.features.delivery.DeliveryFailure;
import com.lorlalin.core.features.delivery.GetCustomer;
import com.lorlalin.core.features.order.CheckExternalPaymentAvailability;
import com.lorlalin.core.features.order.PlaceOrderFailure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** UseCase.invoke turns the Callback of first-commit use cases into one Either per answer. */
@RunWith(RobolectricTestRunner.class)
public class UseCaseTest {

    /**
     * Collects the Eithers in the order they arrive. The tests read the list as soon as invoke
     * returns, so they expect the answer to be delivered by then. Returning Unit.INSTANCE
     * satisfies the Kotlin function type of the callback.
     */
    private static <P, T> List<Either<Failure, T>> invoke(UseCase<T, P> useCase, P params) {
        List<Either<Failure, T>> results = new ArrayList<>();
        useCase.invoke(params, either -> {
            results.add(either);
            return Unit.INSTANCE;
        });
        return results;
    }

    private static CustomerServiceDataSource customers(Customer customer) {
        // Every method of the proxied interface returns the same object, whatever the method or
        // its arguments. Passing null therefore makes every lookup come back empty.
        return (CustomerServiceDataSource) Proxy.newProxyInstance(UseCaseTest.class.getClassLoader(),
                new Class<?>[]{CustomerServiceDataSource.class}, (proxy, method, args) -> customer);
    }

    private static String side(Either<Failure, ?> either) {
        // Folds the Either into a plain string, so a test can assert the side before it casts.
        return either.either(failure -> "left", data -> "right");
    }

    @Test
    public void loadedDataArrivesAsRightAndMissingDataAsLeft() {
        Customer customer = new Customer();
        List<Either<Failure, Customer>> found = invoke(new GetCustomer(customers(customer)), new UseCase.None());
        assertEquals(1, found.size());
        assertEquals("right", side(found.get(0)));
        // The cast is safe only after the side check above. assertSame proves the very object from
        // the data source is passed through.
        assertSame(customer, ((Either.Right<Customer>) found.get(0)).getB());

        // A null customer from the source is expected to become a Left holding NoCustomerData.
        List<Either<Failure, Customer>> missing = invoke(new GetCustomer(customers(null)), new UseCase.None());
        assertEquals(1, missing.size());
        assertEquals("left", side(missing.get(0)));
        assertTrue(((Either.Left<Failure>) missing.get(0)).getA() instanceof DeliveryFailure.NoCustomerData);
    }

    @Test
    public void paymentEngineAnswerPassesThroughEither() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();

        // With a null engine, the test expects the ExternalPaymentNotInitialized singleton, so it
        // can compare by identity.
        Either<Failure, ?> none = invoke(new CheckExternalPaymentAvailability(activity, null), new UseCase.None()).get(0);
        assertSame(PlaceOrderFailure.ExternalPaymentNotInitialized.INSTANCE, ((Either.Left<Failure>) none).getA());

        ExternalPayment zero = new ZeroExternalPayManager().initExternalPayment(activity, null, null,
                GateWay.FreedomPay.INSTANCE, "", "", null, null, null, result -> Unit.INSTANCE);
        Either<Failure, ?> refused = invoke(new CheckExternalPaymentAvailability(activity, zero), new UseCase.None()).get(0);
        assertTrue(((Either.Left<Failure>) refused).getA() instanceof Failure.InitExternalPaymentManagerError);

        // The proxy reacts only to initPaymentEngine, calling its second argument, the result
        // callback, with Right(true). Every other method returns null.
        ExternalPayment ready = (ExternalPayment) Proxy.newProxyInstance(UseCaseTest.class.getClassLoader(),
                new Class<?>[]{ExternalPayment.class}, (proxy, method, args) -> {
                    if (method.getName().equals("initPaymentEngine")) {
                        ((kotlin.jvm.functions.Function1<Object, Unit>) args[1]).invoke(new Either.Right<>(true));
                    }
                    return null;
                });
        Either<Failure, ?> usable =
                invoke(new CheckExternalPaymentAvailability(activity, ready), new UseCase.None()).get(0);
        // The expected value is nested: the outer Right wraps the engine's own Either answer
        // unchanged.
        assertEquals(new Either.Right<>(new Either.Right<>(true)), usable);
    }
}

package com.ellaza.asyncrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.errors.ResponseHandleError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.executors.AsyncTaskExecutor;
import com.ellaza.asyncrequest.executors.ServiceExecutor;
import com.ellaza.asyncrequest.executors.ThreadExecutor;
import com.ellaza.asyncrequest.handlers.RemoteHandler;
import com.ellaza.asyncrequest.handlers.json.SimpleJSONObjectParser;
import com.ellaza.asyncrequest.requests.http.HttpApacheClientRequest;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.requests.rest.RestApiRequest;
import com.ellaza.asyncrequest.util.ExecutorUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests built as the service managers build them, sent through the library's executors to a
 * local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class RestApiRequestTest {

    /** Checks the status, then parses the body, as the managers' object handlers do. */
    public static class JsonObjectHandler extends RemoteHandler<HttpResult, JSONObject> {
        @Override
        public JSONObject handle(@NonNull RequestContext context, HttpResult result) throws ResponseError, RequestCanceledException {
            if (result.getCode() < 200 || result.getCode() >= 300) {
                throw new ResponseError("http code: " + result.getCode());
            }
            String body = new HttpRequest.StringResultHandler().handle(context, result);
            return new SimpleJSONObjectParser().handle(context, body);
        }
    }

    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private HttpServer mServer;
    private String mBaseUrl;
    private final AtomicReference<String> mSeen = new AtomicReference<>();
    private final CountDownLatch mSlowArrived = new CountDownLatch(1);
    private final CountDownLatch mSlowRelease = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/customers.json", ex -> {
            Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            mSeen.set(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + body);
            String query = ex.getRequestURI().getQuery();
            if ("GET".equals(ex.getRequestMethod()) && query != null && query.startsWith("q=")) {
                answer(ex, 200, "{\"Id\":7,\"SessionToken\":\"" + query.substring(2) + "\"}");
                return;
            }
            JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            if (!in.has("deviceID")) {
                answer(ex, 400, "{\"Code\":\"ERR001\",\"Message\":\"deviceID required\"}");
            } else {
                answer(ex, 200, "{\"Id\":7,\"Guest\":true,\"SessionToken\":\"token-" + in.get("deviceID").getAsString() + "\"}");
            }
        });
        mServer.createContext("/broken.json", ex -> answer(ex, 200, "<html>Service Unavailable</html>"));
        mServer.createContext("/slow.json", ex -> {
            mSlowArrived.countDown();
            try {
                mSlowRelease.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            answer(ex, 200, "{}");
        });
        mServer.setExecutor(mPool);
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        mSlowRelease.countDown();
        mServer.stop(0);
        mPool.shutdownNow();
    }

    private static void answer(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private RestApiRequest.Builder builder(String method, String action) {
        return new RestApiRequest.Builder(HttpApacheClientRequest.REQUEST_FACTORY)
                .setHttpMethod(method).setTimeout(5000).setSoTimeout(5000)
                .setBaseUrl(mBaseUrl).setAction(action);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private Response<JSONObject> send(RequestExecutor executor, RestApiRequest request) {
        AtomicReference<Response<JSONObject>> received = new AtomicReference<>();
        ExecutorUtils.execute(executor, request, new JsonObjectHandler(), (ctx, response) -> received.set(response));
        long end = System.currentTimeMillis() + 10000;
        while (received.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertTrue("no response delivered", received.get() != null);
        return received.get();
    }

    @Test
    public void postedJsonAnswerIsParsedAndDelivered() throws Exception {
        RestApiRequest request = builder("POST", "customers.json")
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .setBody(new HttpRequest.JsonBody(Collections.singletonMap("deviceID", "dev-1")))
                .getRequest();
        Response<JSONObject> response = send(AsyncTaskExecutor.getInstance(), request);
        assertFalse(response.withError());
        assertEquals("token-dev-1", response.getResult().getString("SessionToken"));
        assertEquals("POST application/json; charset=UTF-8 {\"deviceID\":\"dev-1\"}", mSeen.get());
    }

    @Test
    public void getThroughBoundServiceExecutorCarriesQuery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceExecutor.Service service = Robolectric.buildService(ServiceExecutor.Service.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceExecutor.Service.class), service.onBind(new Intent()));
        RestApiRequest.RequestBuilder builder = builder("GET", "customers.json").addParam("q", "abc");
        Response<JSONObject> response = send(new ServiceExecutor(app), builder.getRequest());
        assertEquals("abc", response.getResult().getString("SessionToken"));
        assertEquals(7, response.getResult().getInt("Id"));
    }

    @Test
    public void httpErrorStatusBecomesResponseError() {
        RestApiRequest request = builder("POST", "customers.json")
                .setBody(new HttpRequest.StringBody("{}")).getRequest();
        Response<JSONObject> response = send(AsyncTaskExecutor.getInstance(), request);
        assertTrue(response.withError());
        assertNull(response.getResult());
        assertEquals("http code: 400", response.getError().getMessage());
    }

    @Test
    public void unparsableBodyBecomesHandleError() {
        Response<JSONObject> response = send(ThreadExecutor.getInstance(), builder("GET", "broken.json").getRequest());
        assertTrue(response.getError() instanceof ResponseHandleError);
    }

    @Test
    public void canceledRequestDeliversNothing() throws Exception {
        AtomicReference<Response<JSONObject>> received = new AtomicReference<>();
        AsyncResult<JSONObject> result = ExecutorUtils.execute(AsyncTaskExecutor.getInstance(),
                builder("GET", "slow.json").getRequest(), new JsonObjectHandler(), (ctx, r) -> received.set(r));
        assertTrue(mSlowArrived.await(10, TimeUnit.SECONDS));
        result.cancel();
        mSlowRelease.countDown();
        assertTrue(result.isCanceled());
        try {
            result.waitForResult();
            fail("canceled request returned a result");
        } catch (RequestCanceledException expected) {
            // expected
        }
        sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(received.get());
        assertFalse(result.hasResult());
    }
}

/*
 * Feeds hand-built HttpResult answers to a RemoteObjectHandler for Customer and checks what it
 * returns or throws. answer fakes a response, handle runs it, and failure turns an expected throw
 * into a return value. Successful bodies parse into objects, and a 204 gives null. An error body
 * carrying a Code becomes an ApiError, or an InvalidAPIKeyError on 401 and 403. An error without a
 * Code becomes a plain ResponseError, and an unparsable success body becomes a
 * ResponseHandleError.
 */
package com.lorlalin.core.core.managers.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.errors.ResponseHandleError;
import com.ellaza.asyncrequest.handlers.RemoteHandler;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.core.managers.errors.InvalidAPIKeyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** The handler chain every manager request ends in: RemoteObjectHandler over ErrorChecker. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCheckerTest {

    /**
     * Has no headers and a fixed status code. Each getStream call builds a fresh stream over the
     * body's UTF-8 bytes, starting from the beginning.
     */
    private static HttpResult answer(int code, String body) {
        return new HttpResult() {
            @Override public Map<String, String> getHeaders() { return Collections.emptyMap(); }
            @Override public int getCode() { return code; }
            @Override public InputStream getStream() { return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)); }
            @Override public void close() { }
        };
    }

    private static Object handle(int code, String body) throws Exception {
        // Builds a new handler for every answer, so nothing carries over between cases.
        return new RemoteObjectHandler<>(Customer.class, null).handle(RequestContext.emptyContext(), answer(code, body));
    }

    /**
     * Returns the thrown ResponseError. A normal return fails the test with the code and body in
     * the message. Any other exception type propagates out of the test unchanged.
     */
    private static ResponseError failure(int code, String body) throws Exception {
        try {
            handle(code, body);
        } catch (ResponseError e) {
            return e;
        }
        throw new AssertionError("no error for " + code + " " + body);
    }

    @Test
    public void handlerSentThroughParcelParsesSuccessBody() throws Exception {
        Parcel parcel = Parcel.obtain();
        // Writes the handler into a Parcel and rebuilds it through RemoteHandler.CREATOR, so the
        // parse below also checks that the handler survives parceling.
        new RemoteObjectHandler<>(Customer.class, "test").writeToParcel(parcel, 0);
        // Rewinds to the start. Without this, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        RemoteHandler<HttpResult, ?> handler = RemoteHandler.CREATOR.createFromParcel(parcel);
        // Keys in the body are capitalised. The PhoneNumber field is expected to be read back
        // through getPhone.
        Customer customer = (Customer) handler.handle(RequestContext.emptyContext(),
                answer(200, "{\"Id\":7,\"Email\":\"pat@example.com\",\"PhoneNumber\":\"2125550199\"}"));
        assertEquals(7, customer.getId());
        assertEquals("pat@example.com", customer.getEmail());
        assertEquals("2125550199", customer.getPhone());
        // A 204 with an empty body is expected to return null rather than attempt a parse.
        assertNull(handle(204, ""));
    }

    @Test
    public void errorBodyBecomesApiErrorWithItsFields() throws Exception {
        ResponseError error = failure(400, "{\"Code\":\"ERR016\",\"Message\":\"The card has expired\",\"ExternalCode\":\"X9\",\"Time\":\"2024-01-02T03:04:05\"}");
        // Comparing classes exactly rules out subclasses such as InvalidAPIKeyError.
        assertEquals(ApiError.class, error.getClass());
        ApiError api = (ApiError) error;
        assertEquals(ApiError.CODE_CREDIT_CARD_EXPIRED, api.getCode());
        assertEquals("The card has expired", api.getMessage());
        assertEquals("X9", api.getExternalCode());
        assertEquals("2024-01-02T03:04:05", api.getTime());
    }

    @Test
    public void authCodesBecomeInvalidAPIKeyError() throws Exception {
        ResponseError notAuthorized = failure(401, "{\"Code\":\"ERR001\",\"Message\":\"Unknown session token\"}");
        assertTrue(notAuthorized instanceof InvalidAPIKeyError);
        assertEquals("ERR001", ((ApiError) notAuthorized).getCode());
        assertEquals("Unknown session token", notAuthorized.getMessage());
        // A 403 whose code is in lower case and has no message is still expected to map to
        // InvalidAPIKeyError.
        assertTrue(failure(403, "{\"Code\":\"err006\"}") instanceof InvalidAPIKeyError);
    }

    @Test
    public void errorWithoutCodeBecomesPlainResponseError() throws Exception {
        // The bodies are non-JSON text, JSON without a Code, and an empty string. Each falls back
        // to the message "HTTP 502", and the body is passed as the assertion message to show which
        // one failed.
        for (String body : new String[]{"<html>Bad gateway</html>", "{\"Message\":\"no code\"}", ""}) {
            ResponseError error = failure(502, body);
            assertFalse(body, error instanceof ApiError);
            assertEquals("HTTP 502", error.getMessage());
        }
    }

    @Test
    public void unparsableSuccessBodyBecomesHandleError() throws Exception {
        // The status code signals success, but the body is not JSON, so the failure is expected to
        // come from parsing rather than from the status.
        assertTrue(failure(200, "<html>ok</html>") instanceof ResponseHandleError);
    }
}

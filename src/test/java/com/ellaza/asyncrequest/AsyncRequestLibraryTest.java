/*
 * Robolectric tests for pieces of the request library that need no network: parsing a JSON list
 * into a given class, reading an empty HTTP body, and a compound request body surviving a Parcel
 * round trip. Two more cover a cache miss and a full request pool cancelling its oldest waiting
 * request. Each test builds its inputs inline and checks one result.
 */
package com.ellaza.asyncrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.ellaza.asyncrequest.cache.MemCacheProvider;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.handlers.json.GsonJSONListParser;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The HTTP library's bodies, results and parsers on plain input. */
@RunWith(RobolectricTestRunner.class)
public class AsyncRequestLibraryTest {

    /**
     * The parser fills name from the JSON key of the same name, so the field must keep this name.
     */
    public static class Dish {
        String name;
    }

    @Test
    public void listParserBuildsItemsOfTheGivenClass() throws Exception {
        List<Dish> dishes = new GsonJSONListParser<>(Dish.class)
                .handle(RequestContext.emptyContext(), new StringReader("[{\"name\":\"Soup\"}]"));
        assertEquals("Soup", dishes.get(0).name);
    }

    @Test
    public void emptyBodyReadsAsEmptyString() throws Exception {
        // A result with code 204 and a zero-length stream; getString must give an empty string for
        // it.
        HttpResult noContent = new HttpResult() {
            @Override public Map<String, String> getHeaders() { return Collections.emptyMap(); }
            @Override public int getCode() { return 204; }
            @Override public InputStream getStream() { return new ByteArrayInputStream(new byte[0]); }
            @Override public void close() { }
        };
        assertEquals("", noContent.getString());
    }

    @Test
    public void compoundBodyWithJsonSurvivesParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new HttpRequest.CompoundBody(new HttpRequest.HttpBody[]{
                new HttpRequest.StringBody("order="),
                new HttpRequest.JsonBody(Collections.singletonMap("name", "Soup"))}), 0);
        // Rewinds the parcel so the read starts at the written body.
        parcel.setDataPosition(0);
        HttpRequest.HttpBody body = parcel.readParcelable(getClass().getClassLoader());
        // The parts' streams are joined in array order, with the JSON body serialised from its
        // map.
        assertEquals("order={\"name\":\"Soup\"}",
                new String(CommonUtils.streamToBytes(body.getStream(RequestContext.emptyContext()))));
    }

    @Test
    public void cacheMissReportsNotFound() {
        // An empty in-memory cache is asked for a key it never stored.
        AsyncResult<String> miss = new MemCacheProvider<String>(10).getItemAsync("menu", null);
        assertFalse(miss.hasResult());
        // The miss surfaces as a ResponseError thrown from waitForResult with the message Not
        // found.
        assertEquals("Not found", assertThrows(ResponseError.class, miss::waitForResult).getMessage());
    }

    @Test
    public void fullPoolCancelsItsOldestWaitingRequest() {
        // Adding a second request to a pool built with these arguments must cancel the first one,
        // which is still waiting.
        RequestPool<Object, Object> pool = new RequestPool<>(null, 0, 1);
        AsyncResult<Object> oldest = pool.add(Request.empty(), (c, d) -> d, (c, r) -> { });
        pool.add(Request.empty(), (c, d) -> d, (c, r) -> { });
        assertTrue(oldest.isCanceled());
    }
}

/*
 * Sends REST calls to the menu service for a restaurant's specials, called features here. It can
 * list them, create, update and expire one, fetch the POS daily-specials menu hierarchy, and
 * upload an asset for a special. Each method builds a request with createZenbelioRequestBuilder,
 * points it at a path joined by buildURL, and passes it to executeAsync with a handler that turns
 * the JSON reply into model objects for the listener. Create and update share one body layout,
 * with the special nested under "specialData". The upload wraps its request in a task that first
 * writes a temporary base64 JSON body from the file.
 */
package com.lorlalin.core.core.managers;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.handlers.LinkedHandler;
import com.ellaza.asyncrequest.handlers.json.SimpleJSONObjectParser;
import com.ellaza.asyncrequest.requests.http.HttpRequest;
import com.ellaza.asyncrequest.requests.http.HttpResult;
import com.ellaza.asyncrequest.requests.rest.RestApiRequest;
import com.ellaza.asyncrequest.requests.task.TaskRequest;
import com.lorlalin.core.core.api.model.AvailabilityScheduleInfo;
import com.lorlalin.core.core.api.model.FeatureInfo;
import com.lorlalin.core.core.api.model.PosMenuItem;
import com.lorlalin.core.core.api.model.PriceInfo;
import com.lorlalin.core.core.api.model.UploadResult;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.handlers.ErrorChecker;
import com.lorlalin.core.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureServiceManager extends BaseServiceManager implements Consts {
    public FeatureServiceManager(ServiceManagerContext serviceManagerContext) {
        super(serviceManagerContext);
    }

    @Override
    protected String buildURL(String restWebpage) {
        Settings settings = getManagerContext().getSettings();
        // The base URL is joined to the service name with no separator added, then "/v", the API
        // version and the page. For example, base "B/", service "menu", version "2" and page
        // "x.json" give "B/menu/v2/x.json".
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), settings.getMenuServiceName(), settings.getApiVersion(), restWebpage);
    }

    public AsyncResult<ArrayList<FeatureInfo>> getFeatures(long restid, ResponseListener<ArrayList<FeatureInfo>> listener) {
        // The id is turned into text with Long.toString, so restid 42 requests
        // "restaurants/42/specials.json", and the reply is parsed as a JSON list of FeatureInfo.
        RestApiRequest request = createZenbelioRequestBuilder("GET")
                .setBaseUrl(buildURL(String.format("restaurants/%s/specials.json", Long.toString(restid))))
                .getRequest();
        return executeAsync(request, createJSONListHandler(FeatureInfo.class), listener);
    }

    public AsyncResult<FeatureInfo> createFeature(long restid, String name, String description, PriceInfo priceInfo, Date effectiveDate, Date expiryDate,
                                                  AvailabilityScheduleInfo scheduleInfo, ResponseListener<FeatureInfo> listener) {
        // Missing dates are filled in before formatting: no effective date means the current time,
        // and no expiry date means the Utils.getEndOfDayDate value for that effective date.
        if(effectiveDate == null) {
            effectiveDate = new Date(); //today
        }
        if(expiryDate == null) {
            expiryDate = Utils.getEndOfDayDate(effectiveDate); //today end of day
        }
        String effectiveDatetime = Utils.formatDate(effectiveDate);
        String expiryDatetime = Utils.formatDate(expiryDate);

        JSONObject innerData = null;
        JSONObject outerData = new JSONObject();
        try {
            innerData = new JSONObject();
            innerData.put("Name", name);
            innerData.put("Description", description);
            JSONArray pricesArray = new JSONArray();
            // priceInfo is used without a null check here, so creating a feature needs a price;
            // updateFeature instead leaves "Prices" out when no price is given.
            pricesArray.put(priceInfo.asJSONObject());
            innerData.put("Prices", pricesArray);
            // Each date key is written only when Utils.formatDate returned non-null text;
            // otherwise the key is left out of the body.
            if (effectiveDatetime != null) {
                innerData.put("EffectiveDatetime", effectiveDatetime);
            }
            if (expiryDatetime != null) {
                innerData.put("ExpiryDatetime", expiryDatetime);
            }
            JSONObject scheduleInfoJSONObject = null;
            // A missing schedule is still sent, as an empty object under "AvailabilitySchedule".
            if(scheduleInfo == null) {
                scheduleInfoJSONObject = new JSONObject();
            } else {
                scheduleInfoJSONObject = scheduleInfo.asJSONObject();
            }
            innerData.put("AvailabilitySchedule", scheduleInfoJSONObject);
            outerData.put("specialData", innerData);
        } catch (JSONException e) {
            // A JSON error while building the body is rethrown unchecked, so the caller gets an
            // exception instead of an AsyncResult.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // The body has the shape {"specialData": {"Name", "Description", "Prices": [price],
        // "EffectiveDatetime", "ExpiryDatetime", "AvailabilitySchedule"}} and is posted to the
        // same path the list call reads.
        String requestBody = outerData.toString();
        RestApiRequest request = createZenbelioRequestBuilder("POST")
                .setBaseUrl(buildURL(String.format("restaurants/%s/specials.json", Long.toString(restid))))
                .setBody(new HttpRequest.StringBody(requestBody))
                .getRequest();
        return executeAsync(request, createJSONObjectHandler(FeatureInfo.class), listener);
    }

    public AsyncResult<FeatureInfo> updateFeature(int restId, int featureId, final String name, final String description, PriceInfo priceInfo, Date effectiveDate, Date expiryDate, AvailabilityScheduleInfo scheduleInfo, ResponseListener<FeatureInfo> listener) {
        if(effectiveDate == null) {
            effectiveDate = new Date(); //today
        }
        if(expiryDate == null) {
            expiryDate = Utils.getEndOfDayDate(effectiveDate); //today end of day
        }
        String effectiveDatetime = Utils.formatDate(effectiveDate);
        String expiryDatetime = Utils.formatDate(expiryDate);

        JSONObject innerData = null;
        JSONObject outerData = new JSONObject();
        try {
            innerData = new JSONObject();
            innerData.put("Name", name);
            innerData.put("Description", description);
            if(priceInfo != null) {
                JSONArray pricesArray = new JSONArray();
                pricesArray.put(priceInfo.asJSONObject());
                innerData.put("Prices", pricesArray);
            }
            if (effectiveDatetime != null) {
                innerData.put("EffectiveDatetime", effectiveDatetime);
            }
            if (expiryDatetime != null) {
                innerData.put("ExpiryDatetime", expiryDatetime);
            }
            JSONObject scheduleInfoJSONObject = null;
            if(scheduleInfo == null) {
                scheduleInfoJSONObject = new JSONObject();
            } else {
                scheduleInfoJSONObject = scheduleInfo.asJSONObject();
            }
            innerData.put("AvailabilitySchedule", scheduleInfoJSONObject);
            outerData.put("specialData", innerData);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        String requestBody = outerData.toString();
        // The feature id follows the JSON page name, so restId 7 and featureId 3 give
        // "restaurants/7/specials.json/3/".
        RestApiRequest request = createZenbelioRequestBuilder("PUT")
                .setBaseUrl(buildURL(String.format("restaurants/%d/specials.json/%d/", restId, featureId)))
                .setBody(new HttpRequest.StringBody(requestBody))
                .getRequest();
        return executeAsync(request, createJSONObjectHandler(FeatureInfo.class), listener);
    }


    public AsyncResult<FeatureInfo> expireFeature(int restid, int specialId, ResponseListener<FeatureInfo> listener) {
        // Expiring is a PUT with no body to ".../specials.json/<specialId>/expire", and the reply
        // is parsed as the resulting FeatureInfo.
        RestApiRequest request = createZenbelioRequestBuilder("PUT")
                .setBaseUrl(buildURL(String.format("restaurants/%d/specials.json/%d/expire", restid, specialId)))
                .getRequest();
        return executeAsync(request, createJSONObjectHandler(FeatureInfo.class), listener);
    }

    public AsyncResult<ArrayList<PosMenuItem>> getPosMenuHierarchy(int restid, ResponseListener<ArrayList<PosMenuItem>> listener) {
        // Reads the restaurant's POS daily-specials hierarchy as a JSON list of PosMenuItem.
        RestApiRequest request = createZenbelioRequestBuilder("GET")
                .setBaseUrl(buildURL(String.format("restaurants/%d/posDailySpecials.json", restid)))
                .getRequest();
        return executeAsync(request, createJSONListHandler(PosMenuItem.class), listener);
    }

    public AsyncResult<UploadResult> uploadAsset(final Context context, final int restId, int specialId, final File asset, ResponseListener<UploadResult> listener) {


        final File cachedir = context.getCacheDir();
        // A random UUID names the temp file in the cache directory so that concurrent uploads
        // never share a file. The request takes this file as its body before the file has been
        // written.
        final File temp = new File(cachedir, "tmp-" + UUID.randomUUID().toString());
        final RestApiRequest request = createZenbelioRequestBuilder("POST")
                .setBaseUrl(buildURL(String.format("restaurants/%d/specials.json/%d/upload", restId, specialId)))
                .setBody(new HttpRequest.FileBody(temp))
                .getRequest();

        // Writes the asset as a base64 JSON body into a temp file, then uploads it
        TaskRequest<HttpResult> builtRequest = new TaskRequest<HttpResult>() {
            @Override
            public HttpResult executeTask(RequestContext context, Bundle bundle) throws ResponseError, RequestCanceledException {

                InputStream in = null;
                OutputStream out = null;

                // The outer try lets the finally delete the temp file after the upload finishes or
                // fails, and also when writing the body throws.
                try {
                    try {
                        in = new BufferedInputStream(new FileInputStream(asset));
                        out = new BufferedOutputStream(new FileOutputStream(temp));

                        // NO_WRAP keeps the base64 text on one line inside the JSON string.
                        // NO_CLOSE lets closing the encoder flush its last bytes without closing
                        // the shared stream, so the closing quote and brace can still be written
                        // afterwards.
                        Base64OutputStream base64 = new Base64OutputStream(out, Base64.NO_WRAP | Base64.NO_CLOSE);
                        // The prefix written through print reaches the buffered stream before any
                        // encoded bytes, since both writers share that stream. For example, a
                        // three-byte asset "ABC" gives a file reading { "digitalAsset": "QUJD" }.
                        PrintStream print = new PrintStream(out);
                        print.print("{ \"digitalAsset\": \"");

                        // The file is read in 4096-byte chunks, and only the bytes actually read
                        // in each chunk are encoded, so a short last chunk adds no stale bytes.
                        byte[] buf = new byte[1024 * 4];
                        int read;
                        while ((read = in.read(buf)) != -1) {
                            base64.write(buf, 0, read);

                        }
                        // The encoder's close() emits the last partial group with its padding,
                        // which flush() alone does not do.
                        base64.flush();
                        base64.close();

                        print.print("\" }");
                        print.flush();
                        print.close();
                    } catch (Exception e) {
                        // Any failure while writing, such as a missing asset file, reaches the
                        // request pipeline as a ResponseError.
                        throw new ResponseError(e);
                    }
                    finally {
                        // The streams are closed again here so they are released even when writing
                        // threw; errors from closing are only printed.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The upload runs inside the task on the request context it was given, so the
                    // temp file exists for the whole send.
                    return request.execute(context);
                } finally {
                    temp.delete();
                }
            }
        };

        ResultHandler<JSONObject, UploadResult> convertToImageResult = new ResultHandler<JSONObject, UploadResult>() {
            @Override
            public UploadResult handle(RequestContext context, JSONObject data) throws ResponseError, RequestCanceledException {
                return new UploadResult(data);
            }
        };

        // Reply handling is chained: ErrorChecker runs first, then the body is parsed as a JSON
        // object, then it is wrapped in an UploadResult.
        return executeAsync(builtRequest,
                LinkedHandler.from(ErrorChecker.getInstance())
                        .then(new SimpleJSONObjectParser())
                        .then(convertToImageResult),
                listener
        );
    }
}

/*
 * Wraps a geocoding JSON response that the parent JSONObjectResult keeps in mObj. It exposes the
 * response status and the first postal code it can find. The postal code lookup walks results,
 * then address components, then types, and stores its outcome in a holder so later calls skip the
 * walk.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.Holder;
import com.ellaza.asyncrequest.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Implementation of google geocode api result */
public class GoogleAddressInfo extends JSONObjectResult {
    /**
     * Rebuilds instances through BaseCreator, which hands a JSONObject to createNew.
     */
    public final static Parcelable.Creator<GoogleAddressInfo> CREATOR = new BaseCreator<GoogleAddressInfo>() {

        @Override
        public GoogleAddressInfo createNew(JSONObject jsonObject) {
            return new GoogleAddressInfo(jsonObject);
        }
    };

    /** Internal holder of incoming value. Needed not to parse values each time */
    private Holder<String> mPostalCodeHolder;

    public GoogleAddressInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getStatusCode() {
        return JSONUtils.getString(mObj, "status", null);
    }

    public boolean hasOKStatus() {
        // Puts the literal first, so a missing status (null) returns false and does not throw. The
        // match ignores case, so "ok" also passes.
        return "OK".equalsIgnoreCase(getStatusCode());
    }

    /** Provides string with postal code, that locates retrieved location. In case if no postal code found, null is returned */
    public String getPostalCode() {
        // A non-null holder means a lookup has already run, including one that found nothing (a
        // holder containing null). That is how a cached miss differs from a lookup that never ran.
        if (mPostalCodeHolder != null) {
            return mPostalCodeHolder.getObject();
        }
        JSONArray resultsArr = JSONUtils.getJSONArray(mObj, "results");

        if (resultsArr == null) {
            mPostalCodeHolder = new Holder<String>(null);
            return null;
        }
        // The first address component, in results order and then component order, whose types
        // include "postal_code" wins, and its short_name is returned. Example: if results[0] has
        // no postal component and results[1] has one with short_name "10001", the result is
        // "10001".
        for (int i = 0; i < resultsArr.length(); i++) {
            JSONObject singleResult = JSONUtils.getJSONObject(resultsArr, i);
            if (singleResult == null) {
                continue;
            }
            JSONArray addrComponents = JSONUtils.getJSONArray(singleResult, "address_components");
            if (addrComponents == null) {
                continue;
            }
            for (int j = 0; j < addrComponents.length(); j++) {
                JSONObject addrComponent = JSONUtils.getJSONObject(addrComponents, j);
                JSONArray typesArr = JSONUtils.getJSONArray(addrComponent, "types");
                if (typesArr == null) {
                    continue;
                }
                for (int k = 0; k < typesArr.length(); k++) {
                    String stypeValue = JSONUtils.getString(typesArr, k);
                    if ("postal_code".equals(stypeValue)) {
                        String postalCode = JSONUtils.getString(addrComponent, "short_name");
                        mPostalCodeHolder = new Holder<String>(postalCode);
                        return postalCode;
                    }
                }
            }
        }
        mPostalCodeHolder = new Holder<String>(null);
        return null;
    }
}

/*
 * Wraps a raw JSON object for a feature and reads each field on demand through JSONUtils, so every
 * getter parses again and nothing is cached. Missing data gets defaults: empty strings for text,
 * null for dates, schedule and asset, and a zero-amount price. updateAsset writes back into the
 * same JSON object, so later getDigitalAsset calls see the change. CREATOR rebuilds instances from
 * a JSON object through BaseCreator.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;
import android.text.TextUtils;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;
import com.lorlalin.core.utils.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureInfo extends JSONObjectResult {

    public FeatureInfo(JSONObject src) {
        super(src);
    }

    public String getName() {
        return JSONUtils.getString(mObj, Field.Name.toString(), "");
    }

    public String getDescription() {
        return JSONUtils.getString(mObj, Field.Description.toString(), "");
    }


    /**
     * Uses only the first entry of Prices. A missing array or first element gives a zero price
     * rather than null.
     */
    public PriceInfo getPriceInfo() {
        JSONArray prices = JSONUtils.getJSONArray(mObj, Field.Prices.toString());
        if (prices == null) {
            return emptyPriceInfo();
        }
        JSONObject obj = JSONUtils.getJSONObject(prices, 0);
        if (obj == null) {
            return emptyPriceInfo();
        }
        return new PriceInfo(obj);
    }

    /**
     * Prefers BannerStatus and reads Status only when BannerStatus comes back null. An empty
     * result means neither key gave a value.
     */
    public String getStatus() {
        String status = JSONUtils.getString(mObj, "BannerStatus", null);
        if (status == null) {
            status = JSONUtils.getString(mObj, "Status", "");
        }
        return status;
    }


    /**
     * Returns null for a missing or empty value, so Utils.parseDate never receives an empty
     * string.
     */
    public Date getEffectiveDate() {
        String date = JSONUtils.getString(mObj, Field.EffectiveDatetime.toString(), "");
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        return Utils.parseDate(date);
    }

    public Date getExpiryDate() {
        String date = JSONUtils.getString(mObj, "ExpiryDatetime", "");
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        return Utils.parseDate(date);
    }

    public AvailabilityScheduleInfo getAvailabilitySchedule() {
        JSONObject obj = JSONUtils.getJSONObject(mObj, "AvailabilitySchedule");
        if (obj == null) {
            return null;
        }
        return new AvailabilityScheduleInfo(obj);
    }

    /**
     * Reads only the first entry and requires both the Id and ImageLink keys; Seq defaults to 0.
     * The asset's name is taken from ImageLink.
     */
    public DigitalAsset getDigitalAsset() {
        JSONArray digitalAssets = JSONUtils.getJSONArray(mObj, Field.DigitalAssets.toString());
        if (digitalAssets == null || digitalAssets.length() <= 0) {
            return null;
        }
        JSONObject obj = JSONUtils.getJSONObject(digitalAssets, 0);
        if (obj == null || !obj.has("Id") || !obj.has("ImageLink")) {
            return null;
        }
        int id = JSONUtils.getInt(obj, "Id", 0);
        String url = JSONUtils.getString(obj, "ImageLink", "");
        int seq = JSONUtils.getInt(obj, "Seq", 0);
        return new DigitalAsset(id, url, seq);
    }

    /**
     * Does nothing when the DigitalAssets array is absent, and adds a new first object when the
     * array is empty. Only the first entry is overwritten, and priceLevelFlag is not written.
     */
    public void updateAsset(DigitalAsset asset) {
        JSONArray assets = JSONUtils.getJSONArray(mObj, "DigitalAssets");
        if (assets == null) {
            return;
        }
        final JSONObject obj;
        if (assets.length() > 0) {
            obj = JSONUtils.getJSONObject(assets, 0);
        } else {
            obj = new JSONObject();
            assets.put(obj);
        }
        if (obj != null) {
            try {
                obj.put("Id", asset.getId());
                obj.put("ImageLink", asset.getName());
                obj.put("Seq", asset.getSequence());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected String getIdKey() {
        return "Id";
    }

    @Override
    public String toString() {
        // Returns the name, which is empty when the key is missing.
        return getName();
    }

    /**
     * Builds the fallback price as JSON with Amount "0" and an empty Size. The catch only turns
     * the checked JSONException into an unchecked one.
     */
    private static PriceInfo emptyPriceInfo() {
        PriceInfo priceInfo;
        try {
            priceInfo = new PriceInfo(new JSONObject().put("Amount", "0").put("Size", ""));
        } catch (JSONException e) {
            throw new RuntimeException();
        }
        return priceInfo;
    }

    public static final Parcelable.Creator<FeatureInfo> CREATOR = new BaseCreator<FeatureInfo>() {
        @Override
        public FeatureInfo createNew(JSONObject obj) {
            return new FeatureInfo(obj);
        }
    };
}

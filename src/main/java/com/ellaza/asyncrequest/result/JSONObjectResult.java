/*
 * Wraps a JSONObject and reads typed values by key through JSONUtils, each with a caller-given
 * default. Nested objects can be wrapped as JSONObjectResult subclasses built once per key and
 * cached, findString follows dotted paths, and the object crosses a Parcel as its JSON text,
 * rebuilt by a BaseCreator subclass naming the concrete type.
 */
package com.ellaza.asyncrequest.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellaza.asyncrequest.util.JSONUtils;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectResult extends JSONResult<JSONObject> implements Parcelable {

    public static final BaseCreator<JSONObjectResult> CREATOR = new BaseCreator<JSONObjectResult>() {
        @Override
        public JSONObjectResult createNew(JSONObject input) {
            return new JSONObjectResult(input);
        }
    };
    /**
     * Created lazily on the first getJSONObjectResult call; maps a key to the result object built
     * for it.
     */
    private HashMap<String, Object> mJSONResultCache; //Used for caching subResponses

    public JSONObjectResult(JSONObject obj) {
        super(obj);
    }

    protected String getIdKey() {
        return "id";
    }

    /**
     * Reads the field named by getIdKey as a long, passing 0 as the default; subclasses change the
     * key by overriding getIdKey.
     */
    public long getId() {
        return JSONUtils.getLong(mObj, getIdKey(), 0);
    }

    public String getString(String key, String dflt) {
        return JSONUtils.getString(mObj, key, dflt);
    }

    public int getInt(String key, int dflt) {
        return JSONUtils.getInt(mObj, key, dflt);
    }

    public long getLong(String key, long dflt) {
        return JSONUtils.getLong(mObj, key, dflt);
    }

    public double getDouble(String key, double dflt) {
        return JSONUtils.getDouble(mObj, key, dflt);
    }

    public boolean getBool(String key, boolean dflt) {
        return JSONUtils.getBool(mObj, key, dflt);
    }

    public JSONObject getJSONObject(String key) {
        return JSONUtils.getJSONObject(mObj, key);
    }

    public JSONArray getJSONArray(String key) {
        return JSONUtils.getJSONArray(mObj, key);
    }

    /**
     * Null when the key holds no object. The cache is keyed by key alone, so later calls for a key
     * return the first instance built, whatever class they pass.
     */
    public <T extends JSONObjectResult> T getJSONObjectResult(String key, Class<T> clas) {
        JSONObject obj = getJSONObject(key);
        if (obj == null) {
            return null;
        }
        Object res;
        if (mJSONResultCache == null) {
            mJSONResultCache = new HashMap<>();
            res = JSONUtils.createJSONObjectResult(obj, clas);
            mJSONResultCache.put(key, res);
        } else {
            res = mJSONResultCache.get(key);
            if (res == null) {
                res = JSONUtils.createJSONObjectResult(obj, clas);
                mJSONResultCache.put(key, res);
            }
        }
        return (T) res;
    }

    @Override
    public String asString() {
        return mObj == null ? null : mObj.toString();
    }

    public JSONObject asJSONObject() {
        return mObj;
    }

    @Override
    public String findString(String key) {
        // Splits at the last dot: for "a.b.c" the path "a.b" is resolved to an object and "c" is
        // read from it as a string; a key without dots is read from the top object.
        int i = key.lastIndexOf('.');
        JSONObject obj = mObj;
        if (i != -1) {
            obj = findJSONObject(obj, key.substring(0, i), 0);
            key = key.substring(i + 1);
        }
        return obj == null ? null : JSONUtils.getString(obj, key, null);
    }

    /**
     * Recurses one dotted segment at a time, returning null once a segment is not an object.
     */
    private JSONObject findJSONObject(JSONObject obj, String key, int start) {
        int i = key.indexOf('.', start);
        if (i >= 0) {
            obj = JSONUtils.getJSONObject(obj, key.substring(0, i));
            if (obj == null) {
                return null;
            }
            return findJSONObject(obj, key.substring(i + 1), 0);
        } else {
            return JSONUtils.getJSONObject(obj, key);
        }
    }

    @Override
    public int findInt(String key) {
        return 0; //TODO implement
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wrapped object must be non-null; only its JSON text is written.
        dest.writeString(mObj.toString());
    }

    protected static JSONObject createFromParcel(Parcel src) {
        String str = src.readString();
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static abstract class BaseCreator<T extends Parcelable> implements Creator<T> {

        @Override
        public T[] newArray(int size) {
            // Reads the type argument of the concrete creator subclass, so for CREATOR the array
            // is a JSONObjectResult[]; a subclass without a concrete class argument gets a plain
            // Parcelable[].
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (T[]) Array.newInstance((Class<?>) arg, size);
                }
            }
            return (T[]) new Parcelable[size];
        }

        @Override
        public T createFromParcel(Parcel src) {
            return createNew(JSONObjectResult.createFromParcel(src));
        }

        public abstract T createNew(JSONObject input);
    }

}

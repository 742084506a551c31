/*
 * Lenient readers over org.json objects and arrays, plus reflective construction of
 * JSONObjectResult subclasses. Each getter catches JSONException and returns a default or null, so
 * a missing key or a value of the wrong type does not throw. getJSONListResult builds a typed list
 * from a named array by running each element through createJSONObjectResult, which finds the
 * class's public static CREATOR.
 */
package com.ellaza.asyncrequest.util;

import com.ellaza.asyncrequest.result.JSONObjectResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

    /**
     * def is returned when name is absent or its value can't be read as a string.
     */
    public static String getString( JSONObject json, String name, String def ) {

        try {

            return json.getString( name );

        } catch ( JSONException e ) {

            return def;

        }

    }

    /**
     * A missing or unreadable value gives null.
     */
    public static String getString( JSONObject json, String name ) {

        return getString( json, name, null );

    }


    public static int getInt( JSONObject json, String name, int def ) {

        try {

            return json.getInt( name );

        } catch ( JSONException e ) {

            return def;

        }

    }

    public static long getLong( JSONObject json, String name, long def ) {

        try {

            return json.getLong( name );

        } catch ( JSONException e ) {

            return def;

        }

    }

    public static double getDouble( JSONObject json, String name, double def ) {

        try {

            return json.getDouble( name );

        } catch ( JSONException e ) {

            return def;

        }

    }

    public static float getFloat( JSONObject json, String name, float def ) {

        try {

            // The value is read as a double and narrowed to float, so values beyond float range
            // become infinity.
            return (float) json.getDouble( name );

        } catch ( JSONException e ) {

            return def;

        }

    }

    public static boolean getBool( JSONObject json, String name, boolean def ) {

        try {

            return json.getBoolean( name );

        } catch ( JSONException e ) {

            return def;

        }

    }

    /**
     * Returns null instead of throwing when the key is missing or its value is not an object.
     */
    public static JSONObject getJSONObject( JSONObject json, String name ) {

        try {

            return json.getJSONObject( name );

        } catch ( JSONException e ) {

            return null;

        }

    }

    public static JSONArray getJSONArray( JSONObject json, String name ) {

        try {

            return json.getJSONArray( name );

        } catch ( JSONException e ) {

            return null;

        }

    }


    /**
     * An index out of range or an element that is not an object gives null.
     */
    public static JSONObject getJSONObject( JSONArray json, int index ) {

        try {

            return json.getJSONObject( index );

        } catch ( JSONException e ) {

            return null;

        }

    }

    public static String getString( JSONArray json, int index ) {

        try {

            return json.getString( index );

        } catch ( JSONException e ) {

            return null;

        }

    }

    @SuppressWarnings({ "unchecked" })

    public static <T extends JSONObjectResult> T createJSONObjectResult( JSONObject jsonObject,
                                                                         Class<T> objectClass ) {

        final Field field;

        try {

            // getField finds only public fields, inherited ones included. A class without CREATOR
            // ends in a RuntimeException.
            field = objectClass.getField( "CREATOR" );

        } catch ( NoSuchFieldException e ) {

            e.printStackTrace();

            throw new RuntimeException( e );
        }


        JSONObjectResult.BaseCreator baseCreator;

        try {

            // For a static field the argument to get is ignored. A CREATOR that isn't a
            // BaseCreator fails this cast with ClassCastException.
            baseCreator = (JSONObjectResult.BaseCreator) field.get( objectClass );

        } catch ( IllegalArgumentException e ) {

            e.printStackTrace();

            throw new RuntimeException( e );
        } catch ( IllegalAccessException e ) {

            e.printStackTrace();

            throw new RuntimeException( e );
        }

        // createNew builds the object from the JSON. The unchecked cast assumes CREATOR produces a
        // T.
        return (T) baseCreator.createNew( jsonObject );

    }

    public static <T extends JSONObjectResult> List<T> getJSONListResult(

            List<T> currentResult, JSONObject json,

            String arrayName, Class<T> objectClass )

    {

        // A non-null currentResult is returned as it is, so a list already built is not rebuilt
        // from the JSON.
        if ( currentResult != null ) {

            return currentResult;

        }

        final JSONArray results = getJSONArray( json, arrayName );

        if ( results == null ) {

            // A missing or non-array entry gives an immutable empty list rather than null.
            return Collections.emptyList();

        }

        final List<T> list = new ArrayList<T>();

        for ( int i = 0; i < results.length(); i++ ) {

            // Elements that aren't objects come back null here and are still passed to
            // createJSONObjectResult.
            final JSONObject jsonObject = getJSONObject( results, i );

            final T result = createJSONObjectResult( jsonObject, objectClass );

            list.add( result );

        }

        return list;
    }

    private JSONUtils() {}

}

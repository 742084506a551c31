/*
 * Persists one CustomerAppConfig as Gson JSON in a preference store and reads it back on demand. A
 * save goes through PreferenceStoreStrategy, which uses the nested Serializer to turn the object
 * into a string. A read takes the string straight from the store and passes it to the same
 * Serializer. getAppConfig reloads from storage on every call, so the cached field reflects the
 * last read and is never set by a save.
 */
package com.lorlalin.core.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorlalin.core.utils.persistence.PreferenceStore;
import com.lorlalin.core.utils.persistence.PreferenceStoreImpl;
import com.lorlalin.core.utils.persistence.PreferenceStoreStrategy;
import com.lorlalin.core.utils.persistence.SerializationStrategy;

/**
 * Holds a single CustomerAppConfig as Gson JSON under one key in the "sdk_zenbelio_app" preference
 * file. Each save replaces the previous value.
 */
@SuppressWarnings("WeakerAccess")
public class PersistenceAppSettingsManager {
   private static final String TAG = PersistenceAppSettingsManager.class.getSimpleName();
   private static final String DEFAULT_NAME = "sdk_zenbelio_app";
   private static final String APP_CONFIG_KEY = "sdk_zenbelio_app_settings";
   private final PreferenceStore mPreferenceStore;
   /**
    * Assigned only by restoreAppPreferences. It stays null when nothing is stored or when the
    * stored JSON fails to parse.
    */
   private CustomerAppConfig mAppConfig;
   private final Serializer mSerializer;

   public PersistenceAppSettingsManager(Context context) {
      mPreferenceStore = new PreferenceStoreImpl(context, DEFAULT_NAME);
      mSerializer = new Serializer();
   }

   public CustomerAppConfig getAppConfig() {
      // Reading again on each call means a config saved by another instance over the same
      // preference file is picked up.
      restoreAppPreferences();
      return mAppConfig;
   }

   public void saveAppConfig(CustomerAppConfig appConfig) {
      // A new strategy object is built per save, so no strategy state is shared between saves.
      new PreferenceStoreStrategy<>(mPreferenceStore, mSerializer, APP_CONFIG_KEY).save(appConfig);
   }

   private void restoreAppPreferences() {
      // An absent key yields the empty default, which deserialize maps to null instead of
      // attempting to parse.
      String jsonConfig = mPreferenceStore.get().getString(APP_CONFIG_KEY, "");
      mAppConfig = mSerializer.deserialize(jsonConfig);
   }

   private static class Serializer implements SerializationStrategy<CustomerAppConfig> {
      private final Gson gson;

      Serializer() {
         gson = new Gson();
      }

      @Override public String serialize(CustomerAppConfig object) {
         // If toJson throws, the empty string is returned and stored, and it reads back as null.
         String gsonObj = "";
         try {
            gsonObj = gson.toJson(object);
         } catch (Exception e) {
            Log.d(TAG, e.getMessage());
         }
         return gsonObj;
      }

      @Override public CustomerAppConfig deserialize(String serialized) {
         // Empty or null input returns null without calling Gson.
         if (!TextUtils.isEmpty(serialized)) {
            try {
               return gson.fromJson(serialized, CustomerAppConfig.class);
            } catch (Exception e) {
               Log.d(TAG, e.getMessage());
               // Malformed JSON is logged at debug level and reported as null, the same result as
               // "nothing stored".
               return null;
            }
         } else {
            return null;
         }

      }
   }
}

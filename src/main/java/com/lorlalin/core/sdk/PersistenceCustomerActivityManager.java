/*
 * Remembers which host Activity launched an SDK screen, with its request code, so that Activity
 * can be located again later. saveActivityConfig builds a CustomerActivityConfig from the activity
 * and hands it to PreferenceStoreStrategy with the nested Gson Serializer.
 * getCustomerActivityConfig reads the JSON back from the same key on every call.
 * getCustomerActivityRestoredIntent resolves the stored name to a Class through Class.forName.
 * Only one entry exists at a time, under a fixed key in its own preference file.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorlalin.core.utils.persistence.PreferenceStore;
import com.lorlalin.core.utils.persistence.PreferenceStoreImpl;
import com.lorlalin.core.utils.persistence.PreferenceStoreStrategy;
import com.lorlalin.core.utils.persistence.SerializationStrategy;

@SuppressWarnings("WeakerAccess")
public class PersistenceCustomerActivityManager {
  private static final String TAG = PersistenceCustomerActivityManager.class.getSimpleName();
  private static final String DEFAULT_NAME = "sdk_zenbelio_customer_activity_data";
  private static final String APP_CONFIG_KEY = "sdk_zenbelio_customer_activity";
  private final PreferenceStore mPreferenceStore;
  /**
   * Refreshed by every getCustomerActivityConfig call. It is null when nothing was saved or when
   * parsing failed.
   */
  private CustomerActivityConfig mActivityConfig;
  private final Serializer mSerializer;

  public PersistenceCustomerActivityManager(Context context) {
    mPreferenceStore = new PreferenceStoreImpl(context, DEFAULT_NAME);
    mSerializer = new Serializer();
  }

  public CustomerActivityConfig getCustomerActivityConfig() {
    restoreActivityPreferences();
    return mActivityConfig;
  }

  /**
   * The fully qualified class name is kept, so restoration does not depend on the package returned
   * by getPackageName.
   */
  public void saveActivityConfig(Activity activity, int requestCode) {
    String packageName = activity.getPackageName();
    // getName returns the binary name, so a nested activity class keeps its '$' form, which
    // Class.forName accepts.
    String className = activity.getClass().getName();
    // The request code is stored with the names so the original startActivityForResult code can be
    // recovered.
    CustomerActivityConfig activityConfig = new CustomerActivityConfig(packageName, className, requestCode);
    new PreferenceStoreStrategy<>(mPreferenceStore, mSerializer, APP_CONFIG_KEY).save(activityConfig);
  }

  /**
   * A class name saved without its package is rebuilt as package + "." + class; for example,
   * "com.example.app" and "MainActivity" give "com.example.app.MainActivity". Returns null if
   * nothing was saved or that class cannot be loaded.
   */
  public Class<?> getCustomerActivityRestoredIntent() {
    CustomerActivityConfig customerActivityConfig = getCustomerActivityConfig();
    // Covers both an empty store and unparsable JSON, because deserialize returns null for either.
    if (customerActivityConfig == null) {
      return null;
    }
    try {
      String className = customerActivityConfig.getClassName();
      // Any dot makes the name count as already qualified. Names written by saveActivityConfig
      // contain a dot whenever the activity class lives in a named package.
      return Class.forName(className.indexOf('.') >= 0 ? className
          : customerActivityConfig.getPackageName() + "." + className);
    } catch (ClassNotFoundException e) {
      // The failure is only printed, and control falls through to the null return below.
      e.printStackTrace();
    }
    return null;
  }

  private void restoreActivityPreferences() {
    // A missing key gives the empty default, which deserialize turns into null.
    String jsonConfig = mPreferenceStore.get().getString(APP_CONFIG_KEY, "");
    mActivityConfig = mSerializer.deserialize(jsonConfig);
  }

  private static class Serializer implements SerializationStrategy<CustomerActivityConfig> {
    private final Gson gson;

    Serializer() {
      gson = new Gson();
    }

    @Override public String serialize(CustomerActivityConfig object) {
      // A failed toJson leaves the empty string, so the saved entry later reads back as null.
      String gsonObj = "";
      try {
        gsonObj = gson.toJson(object);
      } catch (Exception e) {
        Log.d(TAG, e.getMessage());
      }
      return gsonObj;
    }

    @Override public CustomerActivityConfig deserialize(String serialized) {
      if (!TextUtils.isEmpty(serialized)) {
        try {
          return gson.fromJson(serialized, CustomerActivityConfig.class);
        } catch (Exception e) {
          // Parse errors are logged and reported as null, which getCustomerActivityRestoredIntent
          // treats as "nothing saved".
          Log.d(TAG, e.getMessage());
          return null;
        }
      } else {
        return null;
      }

    }
  }
}

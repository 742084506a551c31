/*
 * Defines a parcelable callback that a fragment can carry and later run against its activity,
 * target fragment and itself, with a bundle of parameters set through chained setParam calls.
 * Writing to a parcel stores the concrete class and then the parameter bundle. The shared CREATOR
 * reads them back in that order, builds the subclass through its no-argument constructor and
 * restores the bundle through init.
 */
package com.lorlalin.core.old.fragments.actions;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.lorlalin.core.old.activities.BaseActivity;

public abstract class BaseFragmentAction<A extends BaseActivity, F extends Fragment> implements Parcelable {

    public abstract void onAction(A mActivity, Fragment targetFragment, F fragment, Bundle params);

    @SuppressWarnings("unchecked")
    public final void performAction(BaseActivity mActivity, Fragment targetFragment, Fragment fragment, Bundle params) {
        try {
            onAction((A) mActivity, targetFragment, (F) fragment, params);
        } catch (ClassCastException e) {

            e.printStackTrace();
        }
    }

    public BaseFragmentAction<A, F> setParam(String key, String value) {
        getParams().putString(key, value);
        return this;
    }

    public String getStringParam(String key) {
        return getParams().getString(key);
    }

    public BaseFragmentAction<A, F> setParam(String key, int value) {
        getParams().putInt(key, value);
        return this;
    }

    /**
     * Missing keys give the Bundle defaults: 0 here, false for booleans, 0.0 for doubles and null
     * for the object getters.
     */
    public int getIntParam(String key) {
        return getParams().getInt(key);
    }

    public boolean getBoolParam(String key) {
        return getParams().getBoolean(key);
    }

    public BaseFragmentAction<A, F> setParam(String key, double value) {
        getParams().putDouble(key, value);
        return this;
    }

    public BaseFragmentAction<A, F> setParam(String key, boolean value) {
        getParams().putBoolean(key, value);
        return this;
    }

    public double getDoubleParam(String key) {
        return getParams().getDouble(key);
    }

    public BaseFragmentAction<A, F> setParam(String key, Parcelable value) {
        getParams().putParcelable(key, value);
        return this;
    }

    /**
     * T is inferred at the call site, so reading a value as the wrong type fails with a
     * ClassCastException in the caller, not here.
     */
    public <T extends Parcelable> T getParcelableParam(String key) {
        return getParams().getParcelable(key);
    }

    public BaseFragmentAction<A, F> setParam(String key, Bundle value) {
        getParams().putBundle(key, value);
        return this;
    }

    public Bundle getBundleParam(String key) {
        return getParams().getBundle(key);
    }

    private Bundle mParams;

    /**
     * Created lazily, so an action with no parameters parcels a null bundle. After such an action
     * is unparceled, the first get or set creates an empty bundle.
     */
    private Bundle getParams() {

        if (mParams == null) {
            mParams = new Bundle();
        }

        return mParams;
    }

    protected void init(Parcel parcel) {
        // Uses the concrete subclass's class loader so that parcelables stored as parameters can
        // be rebuilt.
        mParams = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The class must be written before the bundle because createFromParcel reads them in this
        // order.
        parcel.writeSerializable(getClass());
        parcel.writeBundle(mParams);
    }

    public static final Creator<BaseFragmentAction<?, ?>> CREATOR = new Creator<BaseFragmentAction<?, ?>>() {

        @Override
        public BaseFragmentAction<?, ?> createFromParcel(Parcel parcel) {

            @SuppressWarnings("unchecked")
            Class<? extends BaseFragmentAction<?, ?>> clz =
                    (Class<? extends BaseFragmentAction<?, ?>>) parcel.readSerializable();

            try {
                // Every subclass needs an accessible no-argument constructor; otherwise the
                // failure is rethrown as a RuntimeException.
                BaseFragmentAction<?, ?> action = clz.newInstance();

                action.init(parcel);

                return action;
            } catch (InstantiationException e) {

                e.printStackTrace();

                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {

                e.printStackTrace();

                throw new RuntimeException(e);
            }
        }

        @Override
        public BaseFragmentAction<?, ?>[] newArray(int i) {
            return new BaseFragmentAction<?, ?>[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}

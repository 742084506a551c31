/*
 * Saves a customer's serializable state to a data file on a background thread and reads it back on
 * the calling thread. Both directions lock this manager, so a write and a restore never overlap.
 * restoreCustomerState prefers the file. A stored CustomerState is rebuilt into a Customer and
 * written back through persistCustomerStateAsync, and any other stored object goes to
 * Customer.restoreCustomer. When no file exists, the customer is rebuilt from the customer
 * SharedPreferences.
 */
package com.lorlalin.core.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.asyncrequest.AsyncTask;
import com.ellaza.asyncrequest.executors.ThreadExecutor;
import com.lorlalin.core.api.model.CustomerState;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Manages customer state related operations.
 */
public class CustomerStateManager extends BaseManager {

    /**
     * Key passed to TacitApp.getPrefsName to form the name of the SharedPreferences file used when
     * no state file exists.
     */
    private static final String PREFS_CUSTOMER_SETTINGS = "CUSTOMER_SETTINGS";
    private static final String CUSTOMER_STATE_FILE_NAME = "cstate";

    public CustomerStateManager(ManagerContext appContext) {
        super(appContext);
    }

    public void persistCustomerStateAsync(final Customer customer) {
        // The state is taken on the calling thread; the background task serializes only this
        // object.
        final Serializable customerState = customer.getPersistableState();
        // The write runs on ThreadExecutor and holds the manager's lock, the same one
        // restoreCustomerState takes, so a restore never reads a half-written file; this method
        // returns before the write happens.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Writes the state to the customer state file
                synchronized (CustomerStateManager.this) {
                    File customFile = getCustomerStateFile();
                    ObjectOutput out = null;

                    try {
                        // FileOutputStream replaces any existing file content; failures are only
                        // printed, and the caller is never told the save failed.
                        out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(customFile)));
                        out.writeObject(customerState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                // Closing flushes the buffered stream; without it the serialized
                                // bytes could stay in the buffer and never reach the file.
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        }.executeAsync(ThreadExecutor.getInstance());
    }

    public Customer restoreCustomerState() {
        synchronized (this) {
            Customer customer = null;
            File customerStateFile = getCustomerStateFile();
            if (customerStateFile.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(customerStateFile);
                    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(inputStream));
                    Object state = ois.readObject();
                    if (state instanceof CustomerState) {
                        CustomerState personalInfo = (CustomerState) state;
                        customer = Customer.createCustomerFromCustomState(personalInfo.mId, personalInfo.mGuest,
                                personalInfo.mToken, personalInfo.mFirstName, personalInfo.mLastName,
                                personalInfo.mAvatarUrl, personalInfo.mPhone, personalInfo.mEmail, personalInfo.mExternalId, personalInfo.mHasCardInVaultFlag, personalInfo.mCode);
                        // A restored non-guest customer clears the first-time flag.
                        if (!customer.isGuest()) {
                            Utils.setFirstTimeSetting(getManagerContext().getAppContext(), false);
                        }

                        // The rewrite is queued while this thread still holds the lock, so it
                        // starts writing only after this method returns.
                        persistCustomerStateAsync(customer);
                    } else {
                        customer = Customer.restoreCustomer(state);
                    }

                } catch (IOException e) {
                    // An I/O or class-lookup failure is printed, and the method then returns null.
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                SharedPreferences prefs = getCustomerPreferences();
                customer = Customer.restoreCustomer(prefs);
            }
            return customer;
        }
    }

    /*
     * Returns customer state file.
     */
    public File getCustomerStateFile() {
        // The file's location is decided by the data manager; only the name is fixed here.
        return getManagerContext().getDataManager().getDataFile(CUSTOMER_STATE_FILE_NAME);
    }

    private SharedPreferences getCustomerPreferences() {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        return getAppContext().getSharedPreferences(TacitApp.getInstance(getAppContext()).getPrefsName(PREFS_CUSTOMER_SETTINGS), Context.MODE_PRIVATE);
    }
}

package com.lorlalin.core.sdk.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

/**
 * Background service
 */
public class ZenbelioTransportService extends Service {
    private NotificationManager mNM;

    // Value of the "test" extra passed when the service is started
    private String mTestDataService;

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * getService hands back the service object itself rather than a proxy, so this binder only
     * serves clients in the same process.
     */
    public class LocalBinder extends Binder {
        public ZenbelioTransportService getService() {
            // Return this instance of LocalService so clients can call public methods
            return ZenbelioTransportService.this;
        }
    }

    public String getTestDataService() {
        return mTestDataService;
    }

    @Override
    public void onCreate() {
        mNM = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Display a notification about us starting.
        showNotification();
    }

    /**
     * Called by the system every time a client starts the service by calling startService(Intent).
     *
     * This method is called on the main thread
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This is overwritten on every start command, so getTestDataService reflects the most
        // recent startService call.
        mTestDataService = intent.getStringExtra( "test" );
        Log.i("ZenbelioTransportService ", "onStartCommand() Received start id " + startId + ": " + intent);
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Toast.makeText(this, "Service stopped", Toast.LENGTH_SHORT).show();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("ZenbelioTransportService", "onBind(): " + intent );
        return mBinder;
    }

    private void showNotification() {

    }
}

/*
 * Binds to ZenbelioTransportService through two package-private calls. doBindService requests the
 * bind with BIND_AUTO_CREATE and marks the connection bound. doUnbindService releases the
 * connection only when it is marked bound.
 */
package com.lorlalin.core.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lorlalin.core.sdk.services.ZenbelioTransportService;

/**
 * Binds to ZenbelioTransportService through its LocalBinder. mBoundService is null until
 * onServiceConnected runs and becomes null again after a disconnect.
 */
public class ZenbelioServiceConnection {
  private static final String TAG = ZenbelioServiceConnection.class.getSimpleName();
  private boolean mIsBound;
  private ZenbelioTransportService mBoundService;
  private ServiceConnection mConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName className, IBinder service) {
      // The cast needs the IBinder to be a ZenbelioTransportService.LocalBinder; any other binder
      // throws ClassCastException.
      mBoundService = ((ZenbelioTransportService.LocalBinder) service).getService();
      Log.d(TAG, "Service connected");
    }

    @Override public void onServiceDisconnected(ComponentName componentName) {
      mBoundService = null;
      Log.d(TAG, "Service disconnected");
    }
  };

  private Context mContext;

  public ZenbelioServiceConnection(Context context) {
    mContext = context;
  }

  void doBindService() {
    mContext.bindService(new Intent(mContext, ZenbelioTransportService.class), mConnection, Context.BIND_AUTO_CREATE);
    // Marked bound as soon as the request is made, before onServiceConnected delivers the service.
    mIsBound = true;
  }

  void doUnbindService() {
    if (mIsBound) {
      // Detach our existing connection.
      mContext.unbindService(mConnection);
      // Cleared so a repeated call does not unbind the same connection twice.
      mIsBound = false;
    }
  }

}

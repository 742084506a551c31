/*
 * Defines the Binder interface through which a client asks a service, possibly in another process,
 * to run a Request with a RemoteHandler and return a RemoteResponse. Stub is the service-side
 * base: it decodes an incoming execute transaction, calls the implementation, and writes the
 * result into the reply. Proxy is the client side: it encodes the same call into a Parcel and
 * sends it through the remote IBinder. Both sides must keep the same order, which is the interface
 * token, then for each argument and for the result an int flag (1 for present, 0 for null)
 * followed by the object's parcel data.
 */
package com.ellaza.asyncrequest.executors;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.handlers.RemoteHandler;
import com.ellaza.asyncrequest.util.RemoteResponse;

public interface IRemoteServiceExecutor extends IInterface {

    /**
     * Blocks the caller until the remote side replies; it may return null, which ServiceExecutor
     * treats as a canceled request.
     */
    public abstract RemoteResponse execute(Request request, RemoteHandler handler) throws RemoteException;

    static abstract class Stub extends Binder implements IRemoteServiceExecutor {
        /**
         * Used both in interface tokens and for local lookup, so Stub and Proxy must share the
         * same value.
         */
        private static final String DESCRIPTOR = "com.ellaza.asyncrequest.executors.IRemoteServiceExecutor";

        /**
         * Code of the only custom transaction; lower codes are reserved by Binder.
         */
        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub directly when the binder lives in this process, so the call skips
         * parceling; otherwise it wraps the binder in a Proxy, and a null binder gives null.
         */
        public static IRemoteServiceExecutor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteServiceExecutor) {
                return (IRemoteServiceExecutor) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries from the framework.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_execute: {
                    // Rejects the call if the caller's interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    Request _arg0;
                    // Each argument is preceded by a presence flag, and 0 means the caller passed
                    // null.
                    if ((0 != data.readInt())) {
                        _arg0 = Request.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    RemoteHandler _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = RemoteHandler.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // Runs the implementation synchronously on the Binder thread that received the
                    // call.
                    RemoteResponse _result = this.execute(_arg0, _arg1);
                    // Writes the no-exception marker that the proxy reads back with
                    // readException().
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteServiceExecutor {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public RemoteResponse execute(Request request, RemoteHandler remoteHandler) throws RemoteException {
                // Both parcels come from a pool and are returned in the finally block, even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RemoteResponse _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((remoteHandler != null)) {
                        _data.writeInt(1);
                        remoteHandler.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_execute, _data, _reply, 0);
                    // Rethrows any exception that the service side wrote into the reply.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = RemoteResponse.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}

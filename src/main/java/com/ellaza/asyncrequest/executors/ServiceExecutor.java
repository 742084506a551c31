/*
 * Runs requests inside a bound Android service. Each execute() builds a TaskRequest that runs on a
 * local executor. That task binds the service when needed, sends the request and its RemoteHandler
 * through IRemoteServiceExecutor, and turns the returned RemoteResponse into a result or a
 * ResponseError. On the service side, Service creates a ServiceTaskImpl per call and runs it on
 * the Binder thread until the outcome is known. All calls of one executor share the binding:
 * mConnNum, guarded by mSyncObj, counts the calls using it. When mConnNum drops to zero, an unbind
 * is posted to the main thread after DISCONNECT_DELAY, and the next call removes that unbind
 * before it starts.
 */
package com.ellaza.asyncrequest.executors;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.RequestExecutor;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.ResultHandler;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.handlers.RemoteHandler;
import com.ellaza.asyncrequest.requests.task.TaskRequest;
import com.ellaza.asyncrequest.util.RemoteResponse;

public class ServiceExecutor implements RequestExecutor {

    private static final String TAG = "ServiceExecutor";

    public static class Service extends android.app.Service {
        /**
         * Each incoming call gets its own task and RequestContext built from this service.
         */
        private final IRemoteServiceExecutor.Stub sBinder = new IRemoteServiceExecutor.Stub() {
            @Override
            public RemoteResponse execute(Request request, RemoteHandler remoteHandler) throws RemoteException {
                ServiceTaskImpl task = new ServiceTaskImpl(
                        RequestContext.createDefaultContext(Service.this, request),
                        request,
                        remoteHandler,
                        null
                );
                // start() runs the request to completion on this thread, so waitForResult()
                // returns or throws without waiting.
                task.start();

                try {
                    Object result = task.waitForResult();
                    return new RemoteResponse(Response.fromResult(result));
                } catch (ResponseError e) {
                    return new RemoteResponse(Response.fromError(e));
                } catch (RequestCanceledException e) {
                    // A canceled task is reported as a null RemoteResponse, which the client
                    // treats as no result.
                    return null;
                }
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return sBinder;
        }
    }

    /**
     * Runs the request synchronously: start() performs executeTask() and onPostExecute() on the
     * calling thread, and onCancel() has nothing to stop.
     */
    private static final class ServiceTaskImpl extends AbstractTask {
        public ServiceTaskImpl(@NonNull RequestContext requestContext,
                               @NonNull Request request,
                               @NonNull RemoteHandler remoteHandler,
                               @Nullable ResponseListener listener) {
            super(requestContext, request, remoteHandler, listener);
        }

        @Override
        public void start() {
            super.onPostExecute(super.executeTask());
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Milliseconds an idle binding is kept before it is unbound, here 60 × 1000 = 60 seconds.
     */
    private static final long DISCONNECT_DELAY = 60 * 1000;

    private Class<? extends Service> mServiceClazz;
    private Context mContext;
    private RequestExecutor mLocalExecutor;
    private Handler mHandler;
    /**
     * Monitor guarding mRemoteServiceExecutor and mConnNum, and also the object that calls waiting
     * for a connection wait on.
     */
    private final Object mSyncObj = this;
    /**
     * Number of calls currently using the binding or waiting for it.
     */
    private int mConnNum;

    private IRemoteServiceExecutor mRemoteServiceExecutor;

    private final ServiceConnection mSrvConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "ServiceConnected");
            synchronized (mSyncObj) {
                // Wakes every call that is waiting in executeTask() for the binding.
                mRemoteServiceExecutor = IRemoteServiceExecutor.Stub.asInterface(service);
                mSyncObj.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "ServiceDisconnected");
            synchronized (mSyncObj) {
                // Calls that arrive afterwards see null and go through the binding path again;
                // mConnNum is not changed here.
                mRemoteServiceExecutor = null;
            }
        }
    };

    private final Runnable mSrvDisconnector = new Runnable() {
        @Override
        public void run() {
            synchronized (mSyncObj) {
                // Checks again under the lock because a call may have started between posting and
                // running this unbind.
                if (mConnNum == 0 && mRemoteServiceExecutor != null) {
                    Log.d(TAG, "unbindService (mConnNum == 0)");
                    mContext.unbindService(mSrvConn);
                    mRemoteServiceExecutor = null;
                }
            }
        }
    };

    public ServiceExecutor(Context context) {
        this(context, Service.class, AsyncTaskExecutor.getInstance());
    }

    public ServiceExecutor(Context context, Class<? extends Service> serviceClazz) {
        this(context, serviceClazz, AsyncTaskExecutor.getInstance());
    }

    public ServiceExecutor(Context context, Class<? extends Service> serviceClazz, RequestExecutor executor) {
        // The application context outlives any single component, so the binding is not tied to the
        // caller's lifetime.
        mContext = context.getApplicationContext();
        mServiceClazz = serviceClazz;
        mLocalExecutor = executor;
        // Main-looper handler that runs the delayed unbind.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    @Override
    public <T, E> AsyncResult<E> execute(@NonNull RequestContext requestContext,
                                         @NonNull final Request<T> request,
                                         @NonNull final ResultHandler<T, E> resultHandler,
                                         @Nullable ResponseListener<E> listener) {
        // The handler is parceled to the service, so it must be a RemoteHandler; any other type
        // fails this cast with ClassCastException.
        final RemoteHandler remoteHandler = (RemoteHandler) resultHandler;
        // The remote call itself runs on mLocalExecutor, so it blocks that executor's worker and
        // not the caller.
        return new TaskRequest<E>() {
            @Override
            public void cancel() {
                super.cancel();
            }

            @Override
            public E executeTask(@NonNull RequestContext requestContext, Bundle params) throws ResponseError, RequestCanceledException {
                // Acquire executor
                IRemoteServiceExecutor executor;
                synchronized (mSyncObj) {
                    if (requestContext.isCanceled()) {
                        return null;
                    }

                    // Drops any pending delayed unbind because the binding is about to be used
                    // again.
                    mHandler.removeCallbacksAndMessages(null);
                    if (mRemoteServiceExecutor == null) {
                        try {
                            // Only the first waiting call binds; later calls wait for the same
                            // connection.
                            if (mConnNum == 0) {
                                Log.d(TAG, "bindService");
                                // BIND_AUTO_CREATE starts the service if it is not running.
                                if (!mContext.bindService(new Intent(mContext, mServiceClazz), mSrvConn, Context.BIND_AUTO_CREATE)) {
                                    mContext.unbindService(mSrvConn);
                                    throw new ResponseError("Cannot connect to service");
                                }
                            }
                            mConnNum++;
                            // wait() releases mSyncObj so onServiceConnected() can store the
                            // binder and notify; the outcome is then judged by the null check
                            // below.
                            mSyncObj.wait();
                        } catch (InterruptedException e) {
                            // handled by the connection check below
                        }
                        // If there is still no binder after waking, this call gives up its slot,
                        // and the last call out unbinds before the failure is reported.
                        if (mRemoteServiceExecutor == null) {
                            mConnNum--;
                            if (mConnNum == 0) {
                                Log.d(TAG, "unbindService (mRemoteServiceExecutor == null)");
                                mContext.unbindService(mSrvConn);
                            }
                            throw new ResponseError("Cannot connect to service");
                        }
                    } else {
                        // Already bound, so this call is only counted as a user.
                        mConnNum++;
                    }
                    // Copied to a local so the remote call runs outside the lock and is not
                    // affected when a later disconnect clears the field.
                    executor = mRemoteServiceExecutor;
                }

                // Execute the request on the remote service
                try {
                    if (requestContext.isCanceled()) {
                        return null;
                    }

                    // Blocking Binder call; the service runs the whole request before it replies.
                    RemoteResponse remoteResponse = executor.execute(request, remoteHandler);
                    // A null reply means the service-side task was canceled, and a local cancel
                    // during the call also drops the result.
                    if (remoteResponse == null || requestContext.isCanceled()) {
                        return null;
                    }

                    Response response = remoteResponse.getResponse();
                    if (response.withError()) {
                        throw response.getError();
                    } else {
                        return (E) response.getResult();
                    }
                } catch (RemoteException e) {
                    // Binder failures, such as a dead service process, surface as a ResponseError.
                    throw new ResponseError(e);
                } finally {
                    synchronized (mSyncObj) {
                        // Every call that reached this try decrements the count here, and the last
                        // one schedules the unbind DISCONNECT_DELAY later.
                        mConnNum--;
                        if (mConnNum == 0 && mRemoteServiceExecutor != null) {
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(mSrvDisconnector, DISCONNECT_DELAY);
                        }
                    }
                }
            }
        }.executeAsync(mLocalExecutor, listener);
    }
}

// Stand-in for Google Play services' GoogleApiClient: connect() reports onConnected(null) to every
// registered callback on the main thread, unless the client is disconnected before that runs. Like
// the real client, connect() does nothing while the client is already connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(@Nullable Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public static class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        // A connection never fails here, so failure listeners are accepted but never called.
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        // Every service the stand-ins provide is reachable through any client.
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Bumped by disconnect(), so a connection report still queued from before is dropped.
    private int mSession;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        Context app = builder.mContext.getApplicationContext();
        mContext = app != null ? app : builder.mContext;
        mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
    }

    /** The application context the client was built with; the location stand-in reads from it. */
    public Context getContext() {
        return mContext;
    }

    public synchronized void connect() {
        if (mConnected) {
            return;
        }
        mConnected = true;
        final int session = mSession;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    if (!mConnected || session != mSession) {
                        return;
                    }
                }
                for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public synchronized void disconnect() {
        mConnected = false;
        mSession++;
    }
}

// Stand-in for Huawei's HMS SDK: connects when the device has HMS Core installed.
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private Context context;
    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener connectionFailedListener;
    private boolean connected;

    public Context getContext() {
        return context;
    }

    public void connect() {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (PackageManager.NameNotFoundException e) {
            connectionFailedListener.onConnectionFailed(new ConnectionResult(1));
            return;
        }
        connected = true;
        connectionCallbacks.onConnected();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Always false in this stub, because connect completes within the call. In the HMS SDK it is
     * true while a connection is under way.
     */
    public boolean isConnecting() {
        return false;
    }

    public static class Builder {
        private final HuaweiApiClient client = new HuaweiApiClient();

        public Builder(Context context) {
            client.context = context;
        }

        /**
         * The api argument is ignored in this stub, unlike the HMS SDK, where the added API is
         * what the client connects to.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.connectionFailedListener = listener;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public HuaweiApiClient build() {
            return client;
        }
    }
}

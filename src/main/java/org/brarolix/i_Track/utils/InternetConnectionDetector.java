/*
 * Reports whether the system's active network is connected, asking ConnectivityManager afresh on
 * each call.
 */
package org.brarolix.i_Track.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionDetector {

    private Context mContext;

    public InternetConnectionDetector(Context context) {
        this.mContext = context;
    }

    // Whether the device has a connected network
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which reads as offline; a connected network is not checked
        // for reaching the server.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

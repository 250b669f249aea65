/*
 * Wraps the one system check that the login and list code make before touching the network; it
 * keeps no state, so one instance can be shared.
 */
package com.brimetro.clientmailcom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network; callers show the offline dialog when not.
 */
class ConnectivityHelper {
    boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that exists but is
        // still connecting also counts as offline.
        return info != null && info.isConnected();
    }
}

/*
 * Both public methods run the same synchronous check and pass its result straight to the callback
 * before returning, so a caller can rely on the callback having run once the method returns.
 */
package com.TalreVex.fourPic1wordPuzzle.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the device's active network, on the calling thread. No outside host is contacted.
 */
public class NetworkChecker {

    public static void checkConnection(Context context, ConnectionCallback callback) {
        callback.onResult(isConnected(context));
    }

    public static void checkConnectionForRating(Context context, ConnectionCallback callback) {
        callback.onResult(isConnected(context));
    }

    private static boolean isConnected(Context context) {
        // Querying the connectivity service needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() is null when the device has no active network.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

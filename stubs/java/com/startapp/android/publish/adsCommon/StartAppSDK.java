// Stand-in for the StartApp SDK's StartAppSDK: its start-up with the app id; nothing to start here.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}

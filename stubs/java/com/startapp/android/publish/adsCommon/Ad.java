// Stand-in for the StartApp SDK's Ad: the ad that display callbacks name.
package com.startapp.android.publish.adsCommon;

public class Ad {
}

// Stand-in for the AdMob SDK's AdSize: the banner sizes; the code uses only SMART_BANNER.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Unlike the SDK's AdSize, this one carries no width or height.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

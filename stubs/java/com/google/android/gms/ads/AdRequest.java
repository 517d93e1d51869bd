// Stand-in for the AdMob SDK's AdRequest: what a load asks for; it carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * This stub drops the device id, whereas the SDK's Builder records it so that device is
         * served test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

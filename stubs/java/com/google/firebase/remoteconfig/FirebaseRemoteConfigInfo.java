// Stand-in for Firebase's FirebaseRemoteConfigInfo: what Remote Config reports about itself.
package com.google.firebase.remoteconfig;

/**
 * Reports only the settings, whereas the SDK's info also gives the last fetch time and status.
 */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}

// Stand-in for Firebase Remote Config: values the developer publishes on the Firebase console, which
// the app fetches and then activates. publish() plays the console; with nothing published a fetch
// fails, as it does offline. Every fetch goes to the "console": no fetch cache is kept.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static Map<String, String> published;

    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    /**
     * The console: the values a fetch brings from now on. null = nothing published.
     */
    public static void publish(Map<String, String> values) {
        published = values == null ? null : new HashMap<>(values);
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /**
     * Here the task is complete before it is returned and cacheExpirationSeconds is ignored; the
     * SDK's fetch completes later and can answer from a cached fetch younger than that age.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (published == null) {
            source.setException(new Exception("Remote Config fetch failed: nothing published (offline)"));
        } else {
            fetched = new HashMap<>(published);
            source.setResult(null);
        }
        return source.getTask();
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}

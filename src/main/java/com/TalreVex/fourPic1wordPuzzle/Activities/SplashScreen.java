/*
 * Splash screen that shows a layout for two seconds, then opens Home and starts a BackgroundTask,
 * while in the meantime it prepares server settings and registers the device. On first launch it
 * stores a built-in domain and security code in SharedPreferences, but only when the package name
 * passes a check. It then fetches Firebase Remote Config, which may overwrite the domain, the
 * security code, the ad counters and the ad-network choices. A login loop, rescheduled every ten
 * seconds on the shared handler, posts the device to the server's addUser endpoint until a user_id
 * is stored, the device is offline or a request ends. The prefs and prefsEditor fields are shared
 * by all of these callbacks.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.data.BackgroundTask;
import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.TalreVex.fourPic1wordPuzzle.app.ConnectionCallback;
import com.TalreVex.fourPic1wordPuzzle.app.MyApp;
import com.TalreVex.fourPic1wordPuzzle.app.NetworkChecker;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds before Home is opened; the remote fetch and the login loop run during
     * and after it, and the navigation does not wait for them.
     */
    private final int splashDelayMs = 2000;
    /**
     * Static so other screens can read them; they start at 3, are replaced in onCreate by the
     * stored values, and may change again when the remote fetch succeeds.
     */
    public static int actionsBeforeAds = 3, tipActionsBeforeAds = 3;
    private FirebaseRemoteConfig remoteConfig;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    long cacheExpiration;
    /**
     * Used only by the login loop, so stopLoginLoop can remove its pending runnable; the splash
     * delay is posted on a separate Handler and is not cancelled by it.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must run before anything else here, because initDomain, the remote-config callback and
        // the login loop all write through prefsEditor.
        prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Runs only while no domain has ever been stored, so that the first pass of the login loop
        // can already see a domain.
        if (!prefs.contains("domain")) {
            Log.e("Check domain  : ", "DD : " + (prefs.getString("domain", "")));
            initDomain(SplashScreen.this);
            Log.e("Check domain2  : ", "" + (prefs.getString("domain", "")));
        }

        // Values saved by an earlier successful remote fetch; on a fresh install the default 3 is
        // used.
        actionsBeforeAds = prefs.getInt("NumberOfActionsToDisplayAds", 3);
        tipActionsBeforeAds = prefs.getInt("NumberOfTipsActionsToDisplayAds", 3);

        // Also starts the login loop as its last step, so registration starts right away and does
        // not wait for the fetch to finish.
        fetchRemoteConfig();

        // Navigation always happens after the delay, whether or not the fetch or the registration
        // has completed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashScreen.this, Home.class);
                mainIntent.putExtra("FromSplash", true);

                // If the launch intent had no action, the string concatenation turns null into
                // "null".
                mainIntent.putExtra("action", "" + getIntent().getAction());
                startActivity(mainIntent);
                finish();
                // Started with the application context because this activity has just been
                // finished.
                new BackgroundTask(SplashScreen.this.getApplicationContext()).start();
            }
        }, splashDelayMs);
    }


    /**
     * Fetches remote values asynchronously; everything in the listener runs later, possibly after
     * the activity has finished, and writes only to preferences and to the static counters.
     */
    private void fetchRemoteConfig() {

        // Remote Config settings with developer mode disabled.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        // The fetch accepts values cached for up to 86400 seconds, so a relaunch within a day
        // normally reuses the last fetched values.
        cacheExpiration = 60 * 60 * 24; // 24 hours in seconds.

        // If developer mode is enabled, reduce cacheExpiration to 0 so that
        // each fetch goes to the server.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // On failure nothing is written, and the values from initDomain or from an earlier fetch
        // stay in effect.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {

                            Log.e("Remote", "Firebase Remote config Fetch Succeeded" + " : cacheExpiration" + cacheExpiration);
                            // Fetched values become visible to getString only after activation, so
                            // this call must come before the reads below.
                            remoteConfig.activateFetched();

                            String domain = remoteConfig.getString("domain");
                            String security_code = remoteConfig.getString("security_code");
                            // Overwrites the domain that initDomain may have just stored, so later
                            // requests go to the remotely configured server.
                            prefsEditor.putString("domain", domain).commit();
                            prefsEditor.putString("security_code", security_code).commit();
                            remoteConfig.activateFetched();

                            boolean isFromAdmob = false, isCombined = false, ChangeAdmob = false, ChangeStartApp = false;
                            String StartAppId = getString(R.string.startAppId);

                            String isFromAdmobString = remoteConfig.getString("fourPic1wordPuzzle_isFromAdmob");
                            String ActionsDisplayAdsString = remoteConfig.getString("fourPic1wordPuzzle_ActionsDisplayAds");
                            String ActionsTipsDisplayAdsString = remoteConfig.getString("fourPic1wordPuzzle_ActionsTipsDisplayAds");
                            // The two parses run in order: if the first value is "10" and the
                            // second is "x", actionsBeforeAds becomes 10 and tipActionsBeforeAds
                            // keeps its old value.
                            try {
                                actionsBeforeAds = Integer.parseInt(ActionsDisplayAdsString);
                                tipActionsBeforeAds = Integer.parseInt(ActionsTipsDisplayAdsString);
                            } catch (NumberFormatException e) {
                                // Unset or not a number: the counts stay as they were.
                                e.printStackTrace();
                            }
                            // Any value containing the substring "true" counts as set; when it is
                            // set, the combined flag is forced off without being read.
                            if (isFromAdmobString.contains("true")) {
                                isFromAdmob = true;
                                isCombined = false;
                            } else {
                                isCombined = remoteConfig.getString("fourPic1wordPuzzle_isCombined").contains("true");
                                isFromAdmob = false;
                            }

                            String AdmobBanner = "", AdmobInterstitial = "";
                            String ChangeAdmobString = remoteConfig.getString("fourPic1wordPuzzle_ChangeAdmob");
                            String ChangeStartAppString = remoteConfig.getString("fourPic1wordPuzzle_ChangeStartApp");
                            // New ad unit ids are stored only when the change flag is set;
                            // otherwise the previously stored ids are left untouched.
                            if (ChangeAdmobString.contains("true")) {
                                ChangeAdmob = true;
                                AdmobBanner = remoteConfig.getString("fourPic1wordPuzzle_AdmobBanner");
                                AdmobInterstitial = remoteConfig.getString("fourPic1wordPuzzle_AdmobInterstitial");
                                prefsEditor.putString("fourPic1wordPuzzle_AdmobBanner", AdmobBanner).commit();
                                prefsEditor.putString("fourPic1wordPuzzle_AdmobInterstitial", AdmobInterstitial).commit();
                            }

                            // When the flag is off, StartAppId keeps the resource value and is
                            // used only for logging.
                            if (ChangeStartAppString.contains("true")) {
                                ChangeStartApp = true;
                                StartAppId = remoteConfig.getString("fourPic1wordPuzzle_StartAppId");
                                prefsEditor.putString("fourPic1wordPuzzle_StartAppId", StartAppId).commit();
                            }

                            // Both flags are written on every successful fetch, so a remote switch
                            // back to false takes effect on the next read.
                            prefsEditor.putBoolean("fourPic1wordPuzzle_isCombined", isCombined).commit();
                            prefsEditor.putBoolean("fourPic1wordPuzzle_isFromAdmob", isFromAdmob).commit();


                            Log.e("ActionsToDisplayAds", "" + actionsBeforeAds);
                            Log.e("ReadedToDisplayAds", "" + tipActionsBeforeAds);
                            Log.e("isFromAdmob", "" + isFromAdmob);
                            Log.e("isCombined", "" + isCombined);
                            Log.e("ChangeAdmob", "" + ChangeAdmob);
                            Log.e("ChangeStartApp", "" + ChangeStartApp);
                            Log.e("AdmobBanner", "" + AdmobBanner);
                            Log.e("AdmobInterstitial", "" + AdmobInterstitial);
                            Log.e("StartAppId", "" + StartAppId);

                            // Persists the counters so the next onCreate starts with them even if
                            // that launch's fetch fails.
                            prefsEditor.putInt("NumberOfActionsToDisplayAds", actionsBeforeAds).commit();
                            prefsEditor.putInt("NumberOfTipsActionsToDisplayAds", tipActionsBeforeAds).commit();
                            prefsEditor.putBoolean("fourPic1wordPuzzle_ChangeAdmob", ChangeAdmob).commit();
                            prefsEditor.putBoolean("fourPic1wordPuzzle_ChangeStartApp", ChangeStartApp).commit();


                        } else {
                            Log.e("Remote", "Firebase Remote config Fetch failed");
                        }
                    }
                });
        // Called right after the asynchronous fetch has been requested, not from its listener.
        runLoginLoop();
    }

    /**
     * The Settings.Secure ANDROID_ID is used as the device_id sent during registration.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * One registration POST; every completion path except a parsed response whose state is false
     * stops the login loop, and in that case the loop posts again ten seconds later.
     */
    public void registerUser() {
        String domain = prefs.getString("domain", "error");
        // The "error" default would give a relative url, but the login loop only calls this after
        // a domain has been stored.
        final String url = domain + "/endloop/api/addUser.php";
        Log.e("domain login : ", "" + url);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("login", url + "  : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "state" key throws a JSONException, which the catch below
                            // handles like a failure.
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                JSONArray new_array = jsonObject.getJSONArray("user_profile");
                                String user_id = new_array.getJSONObject(0).getString("user_id");
                                String user_token = new_array.getJSONObject(0).getString("user_token");
                                prefsEditor.putString("user_id", user_id).commit();
                                prefsEditor.putString("user_token", user_token).commit();
                                stopLoginLoop();
                            }
                        } catch (Exception e) {
                            // A malformed response also ends the loop, so a broken server reply is
                            // not retried every ten seconds.
                            stopLoginLoop();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("login", "Error: " + error.getMessage());
                        error.printStackTrace();
                        stopLoginLoop();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                // Concatenating with "" sends the text "null" when no token has been issued yet.
                String refreshToken = FirebaseInstanceId.getInstance().getToken()+"";
                int versionCode = 0;
                String packageName = "";
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    packageName = info.packageName;
                    versionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                params.put("device_id", getAndroidId(SplashScreen.this));
                params.put("App_id", "33");
                params.put("fcm_token", refreshToken);
                // Falls back to "123" when no security code has been stored yet.
                params.put("security_code", prefs.getString("security_code", "123"));
                params.put("PackageName", packageName+"");
                params.put("versionCode", versionCode+"");

                return params;
            }
        };
        // The retry policy below applies a fixed 10000 ms timeout to each attempt before it counts
        // as a retry.
        postRequest.setShouldCache(true);
        postRequest.setRetryPolicy(new RetryPolicy() {
            int retries = 0;

            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // After three retries the error goes to the error listener.
                if (++retries > getCurrentRetryCount()) {
                    throw error;
                }
            }
        });

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(postRequest, "json_array_req");

    }

    /**
     * Runs the first pass synchronously; each pass schedules the next one before it checks the
     * connection.
     */
    void runLoginLoop() {
        loginRunnable.run();
    }

    /**
     * Removes only the pending pass; a connection check already in progress can still call
     * registerUser once.
     */
    void stopLoginLoop() {
        Log.e("Stop Login", "Stop");
        handler.removeCallbacks(loginRunnable);
    }

    /**
     * Each pass reposts itself before doing its work, so the loop continues unless one of the
     * callbacks removes it.
     */
    Runnable loginRunnable = new Runnable() {
        public void run() {
            // Because of this line, a registerUser call that is still pending can overlap with the
            // next pass, which may then send another request.
            handler.postDelayed(loginRunnable, 10000);
            NetworkChecker.checkConnection(SplashScreen.this, new ConnectionCallback() {
                @Override
                public void onResult(boolean isConnected) {
                    if (isConnected) {
                        // Registration needs a domain; when neither a domain nor a user_id is
                        // stored, the loop keeps polling until the remote fetch stores a domain.
                        if (!prefs.contains("user_id") && prefs.contains("domain")) {
                            registerUser();
                        } else if (prefs.contains("user_id")) {
                            stopLoginLoop();
                        }
                    } else {
                        // When offline the loop ends for this launch and is started again only on
                        // the next onCreate.
                        stopLoginLoop();

                    }
                }
            });
        }
    };

    /**
     * Stores the built-in domain and security code when the package name matches the check; on any
     * other package, or on an exception, nothing is stored and the domain stays unset until the
     * remote fetch supplies one.
     */
    public void initDomain(Context context) {

        String packageName = context.getPackageName();
        String safe = "UVc1a2NtOVVaV0Z0";
        String text1, text;
        try {
            // Takes the segment between the first and second dots, e.g. "a.b.c" gives "b"; a
            // package name with only one dot makes end -1, and substring throws into the catch.
            int start = packageName.indexOf(".") + 1;
            int end = packageName.indexOf(".", start);
            String get = (packageName.substring(start, end));

            // The segment is Base64-encoded twice; DEFAULT adds a line break, which is why the
            // comparison below uses contains instead of equals.
            String Encoded4 = Base64.encodeToString(get.getBytes("UTF-8"), Base64.DEFAULT);
            Encoded4 = Base64.encodeToString(Encoded4.getBytes("UTF-8"), Base64.DEFAULT);

            // Only for the expected package: store the built-in domain and security code.
            if (Encoded4.contains(safe)) {
                text1 = "YUhSMGNEb3ZMM052" +
                        "YUdGRGIyUmxMbmRsWW5OcGRHVT0=";
                text = "MllmWXNOaW5JT" +
                        "mluMllUWXF0aT" +
                        "MyS2paaXRtQ0lO" +
                        "bUUyTFhZcDltRTJL" +
                        "MGcyWUhZc2RtSzJ" +
                        "ZSWdlR3h2YjIxQmN" +
                        "IQno=";
                // The domain is decoded twice before it is stored.
                byte[] data1 = Base64.decode(text1, Base64.DEFAULT);
                byte[] data2 = Base64.decode(new String(data1, "UTF-8"), Base64.DEFAULT);

                String text2 = new String(data2, "UTF-8");
                Log.e(" text1 : ", text2);
                prefsEditor.putString("domain", text2).commit();

                // The security code is decoded once here, and that single-decoded string is what
                // gets stored.
                byte[] data3 = Base64.decode(text, Base64.DEFAULT);
                String securityCode = new String(data3, "UTF-8");
                byte[] data4 = Base64.decode(securityCode, Base64.DEFAULT);

                String text3 = new String(data4, "UTF-8");
                // Stores securityCode, not text3, so the stored value is the result of a single
                // decode.
                prefsEditor.putString("security_code", securityCode).commit();
                Log.e("Done ", text2);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }


    }

}

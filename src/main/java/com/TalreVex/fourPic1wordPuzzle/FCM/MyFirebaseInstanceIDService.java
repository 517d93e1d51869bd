/*
 * Sends a refreshed Firebase Cloud Messaging token to the server's update_fcm endpoint, together
 * with the stored user id, user token and security code. When a domain is stored, it and the
 * stored security code are used; otherwise a built-in domain and security code, guarded by the
 * same package-name check as the splash screen, are decoded and used without being stored. Both
 * paths first check connectivity, then post with Volley; on success the token is stored under
 * fcm_token, and on error that key is removed.
 */
package com.TalreVex.fourPic1wordPuzzle.FCM;

import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.TalreVex.fourPic1wordPuzzle.app.ConnectionCallback;
import com.TalreVex.fourPic1wordPuzzle.app.MyApp;
import com.TalreVex.fourPic1wordPuzzle.app.NetworkChecker;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class MyFirebaseInstanceIDService is responsible for providing fcm
 * registration token to the server.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Holds the decoded domain at first, then the decoded security code, which getParams reads
     * later when Volley builds the request.
     */
    String domainUrl;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
        // The preferences are loaded here rather than in a constructor, so prefsEditor is set only
        // once a token refresh has happened.
        prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The stored domain may come from the splash screen's initDomain or from Remote Config;
        // without one, the built-in fallback is used.
        if (prefs.contains("domain")) {
            sendTokenToServer(refreshedToken);
        } else {
            sendTokenWithDecodedDomain(refreshedToken);
        }

    }

    private void sendTokenToServer(final String refreshToken) {
        // The "error" default cannot be used on this path because the caller has already checked
        // that the domain key exists.
        final String url = prefs.getString("domain", "error") + "/endloop/api/update_fcm.php";
        NetworkChecker.checkConnection(MyFirebaseInstanceIDService.this, new ConnectionCallback() {
            @Override
            public void onResult(boolean isConnected) {
                if (isConnected) {
                    StringRequest strReq = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("refreshToken", response);
                                    // Stores the token only after the server answers, so fcm_token
                                    // reflects the last token that was accepted.
                                    prefsEditor.putString("fcm_token", refreshToken).commit();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Removing the key on error means a failed update leaves no token
                            // recorded as sent.
                            prefsEditor.remove("fcm_token").commit();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();

                            // Read at send time, so a user_id stored by the splash screen's
                            // registration after this refresh is still included; "123" is sent
                            // when none exists.
                            SharedPreferences pref = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
                            params.put("user_token", pref.getString("user_token", "123"));
                            params.put("user_id", pref.getString("user_id", "123"));
                            params.put("fcm_token", refreshToken);
                            params.put("security_code", pref.getString("security_code", "123"));
                            return params;
                        }
                    };

                    strReq.setShouldCache(true);
                    MyApp.getInstance().addToRequestQueue(strReq, "json_array_req");
                }
            }
        });

    }

    private void sendTokenWithDecodedDomain(String refreshedToken) {

        // Repeats the splash screen's check: the second dot-separated segment of the package name,
        // Base64-encoded twice, must contain the constant; otherwise no request is sent.
        String packageName = getPackageName();
        String safe = "UVc1a2NtOVVaV0Z0";
        try {
            // A package name with fewer than two dots makes end -1, and substring throws into the
            // catch, so no request is made.
            int start = packageName.indexOf(".") + 1;
            int end = packageName.indexOf(".", start);
            String get = (packageName.substring(start, end));

            // DEFAULT appends a line break to each encoding, so the check uses contains.
            String Encoded4 = Base64.encodeToString(get.getBytes("UTF-8"), Base64.DEFAULT);
            Encoded4 = Base64.encodeToString(Encoded4.getBytes("UTF-8"), Base64.DEFAULT);

            if (Encoded4.contains(safe)) {
                String text1 = "YUhSMGNEb3ZMM052" +
                        "YUdGRGIyUmxMbmRsWW5OcGRHVT0=";
                String text = "MllmWXNOaW5JT" +
                        "mluMllUWXF0aT" +
                        "MyS2paaXRtQ0lO" +
                        "bUUyTFhZcDltRTJL" +
                        "MGcyWUhZc2RtSzJ" +
                        "ZSWdlR3h2YjIxQmN" +
                        "IQno=";

                // Two decodes give the domain, the same value initDomain stores in the splash
                // screen.
                byte[] data1 = Base64.decode(text1, Base64.DEFAULT);
                domainUrl = new String(data1, "UTF-8");

                // Unlike initDomain, this path never stores the domain in preferences, so the next
                // refresh takes this path again until something else stores it.
                byte[] data2 = Base64.decode(domainUrl, Base64.DEFAULT);
                domainUrl = new String(data2, "UTF-8");
                Log.e(" text1 : ", domainUrl);
                String domain = domainUrl;
                // Copied to a final local so the anonymous callbacks below can capture it.
                final String refreshToken = refreshedToken;
                // From here on the field holds the decoded security code sent with the request.
                byte[] data3 = Base64.decode(text, Base64.DEFAULT);
                domainUrl = new String(data3, "UTF-8");
                byte[] data4 = Base64.decode(domainUrl, Base64.DEFAULT);
                new String(data4, "UTF-8");
                // The url is fixed now, before domainUrl is overwritten, so the request still goes
                // to the decoded domain.
                final String url = domain + "/endloop/api/update_fcm.php";
                // Connectivity is checked asynchronously; offline, the token is neither sent nor
                // stored.
                NetworkChecker.checkConnection(this, new ConnectionCallback() {
                    @Override
                    public void onResult(boolean isConnected) {
                        if (isConnected) {
                            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("refreshToken", response);
                                            prefsEditor.putString("fcm_token", refreshToken).commit();
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    prefsEditor.remove("fcm_token").commit();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();

                                    SharedPreferences pref = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
                                    params.put("user_token", pref.getString("user_token", "123"));
                                    params.put("user_id", pref.getString("user_id", "123"));
                                    params.put("fcm_token", refreshToken);
                                    // Sends the single-decoded value assigned to domainUrl above,
                                    // the same form initDomain stores as security_code.
                                    params.put("security_code", domainUrl);
                                    return params;
                                }
                            };

                            strReq.setShouldCache(true);
                            MyApp.getInstance().addToRequestQueue(strReq, "json_array_req");
                        }
                    }
                });

            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

}

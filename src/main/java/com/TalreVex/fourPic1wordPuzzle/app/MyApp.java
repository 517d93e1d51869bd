/*
 * Sets a static reference to itself in onCreate and creates the Volley queue lazily on the first
 * request, so getInstance returns null before Application.onCreate has run.
 */
package com.TalreVex.fourPic1wordPuzzle.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application class. It keeps the app's one Volley request queue, made when first needed.
 */
public class MyApp extends Application {

    private static MyApp instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The tag lets a caller later cancel every request added under it with
        // RequestQueue.cancelAll(tag).
        req.setTag(tag);
        requestQueue.add(req);
    }
}

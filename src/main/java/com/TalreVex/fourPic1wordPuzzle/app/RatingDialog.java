/*
 * Reads the two stop flags from the shared preferences file, returns early if either is set and
 * force is false, and otherwise builds a three-button dialog. The listeners of the buttons share
 * one editor, created before the dialog is shown.
 */
package com.TalreVex.fourPic1wordPuzzle.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.TalreVex.fourPic1wordPuzzle.R;

/**
 * Asks the user to rate the app. Rating stores "dontshowagain1" and "never" stores "dontshowagain";
 * once either is true the dialog stays quiet, unless it is forced (opened from a rating
 * notification).
 */
public class RatingDialog {

    public static void show(final Activity activity, boolean force) {
        SharedPreferences prefs = activity.getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        // Example: after "never", dontshowagain is true, so show(activity, false) returns here,
        // while show(activity, true) still builds the dialog.
        if (!force && (prefs.getBoolean("dontshowagain", false) || prefs.getBoolean("dontshowagain1", false))) {
            return;
        }
        final SharedPreferences.Editor prefsEditor = prefs.edit();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage("إذا أعجبك التطبيق فلا تنس تقييمه، تقييمك يساعدنا على التطوير");
        builder.setPositiveButton("تقييم التطبيق", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The flag is committed before the store opens, so it is saved even if the user
                // leaves for the store and does not come back.
                prefsEditor.putBoolean("dontshowagain1", true).commit();
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }
        });
        // Later writes nothing, so the next unforced call shows the dialog again.
        builder.setNeutralButton("لاحقا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("لا شكرا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // commit writes synchronously, so the flag is stored before the dialog closes.
                prefsEditor.putBoolean("dontshowagain", true).commit();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}

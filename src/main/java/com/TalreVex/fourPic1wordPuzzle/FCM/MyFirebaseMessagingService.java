/*
 * Turns each incoming push message into a device notification or an in-app broadcast.
 * onMessageReceived reads the "message" value from the data payload and tests it against fixed
 * keywords in a set order, where the first match wins. It hands the text to one show method, which
 * builds a notification with the app name as title, the text as body, the default sound, a 500 ms
 * vibration and a tap target: the splash screen, a store page, the app list screen or a fixed web
 * page. deliverMessage instead broadcasts the text locally when a stored flag says so. The
 * preferences field is set on every message before any branch runs, so deliverMessage depends on
 * onMessageReceived having set it.
 */
package com.TalreVex.fourPic1wordPuzzle.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.TalreVex.fourPic1wordPuzzle.Activities.SplashScreen;
import com.TalreVex.fourPic1wordPuzzle.OurApp.OurAppActivity;
import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Assigned in onMessageReceived on each message. deliverMessage reads its "isOnline" flag, so
     * the field stays null until a message has arrived.
     */
    SharedPreferences preferences;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e("recived","recived");

        try {
            preferences = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            Log.d("MyFirebaseMsgService", "From: " + message.getFrom());
            // Only the data payload carries the routing text. A message with an empty data map
            // skips straight to the notification-payload check below.
            if (message.getData().size() > 0) {
                // A null msgBody throws before any branch runs, and the catch at the end then
                // drops the rest of the message.
                String msgBody = message.getData().get("message");
                Log.e("message1", msgBody);
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String messageDate = sdf.format(date);

                // The notification target is picked from keywords in the message text
                if (msgBody.contains("نقترح") || msgBody.contains("سيعجبك") || msgBody.contains("تحميل")) {
                    // Store keywords are tested before every other branch. The tap opens the store
                    // entry of the package named in the "packeg_id" data value, not this app's own
                    // entry.
                    showMarketNotification(msgBody, message.getData().get("packeg_id"));
                } else if (msgBody.contains("تقييمك يساعدنا")) {
                    // The phrase matched here contains the shorter keyword tested in the next
                    // branch, so this branch must stay above it. Only this path clears both
                    // "dontshowagain" keys, and commit writes each removal before the notification
                    // is shown.
                    editor.remove("dontshowagain1").commit();
                    editor.remove("dontshowagain").commit();
                    showRateAppNotification(msgBody);
                } else if (msgBody.contains("تقييم")) {
                    // Rating texts and update texts share one target, this app's own store page.
                    showRateAppNotification(msgBody);
                } else if (msgBody.contains("تحديث")) {
                    showRateAppNotification(msgBody);
                } else if (msgBody.contains(" تطبيقاتنا") && msgBody.contains("مشاهدة")) {
                    // Both words must appear, and the first keeps its leading space, so that space
                    // is part of the match.
                    showAppListNotification(msgBody);
                } else if (msgBody.contains("فيس") || msgBody.contains("فيسبوك")) {
                    showFacebookNotification(msgBody);
                } else if (msgBody.contains("جديد") || msgBody.contains("ضافة")) {
                    // Texts that match these keywords open the splash screen with no action set.
                    showSplashNotification(msgBody);
                } else if (msgBody.contains("قامت") && msgBody.contains("رسالتك") && msgBody.contains("الإدارة")) {
                    // ParentId and last_id must be integer strings. A missing or non-numeric value
                    // makes parseInt throw, and the outer catch then skips the
                    // notification-payload step as well.
                    deliverMessage(msgBody, Integer.parseInt(message.getData().get("ParentId")), message.getData().get("msgToSend"), Integer.parseInt(message.getData().get("last_id")));
                } else if (!msgBody.contains("تفعيل الاشعارات")) {
                    // Text that matches none of the keywords gets the generic notification. Text
                    // containing the phrase in the condition above produces nothing.
                    showRatingNotification(msgBody);
                }
            }

            Log.e("message2", ""+message.getNotification());
            // A message that carries both payloads can raise two notifications: one from the data
            // branch above and one here for the notification body.
            if (message.getNotification().getBody().length()>0){
                showRatingNotification(message.getNotification().getBody());
            }
        } catch (Exception ex) {
            // A failing message is only printed here and is not rethrown.
            ex.printStackTrace();
        }
    }


    /**
     * Opens the splash screen with the "showRating" action, which lets that screen tell this
     * launch apart from the plain one made by showSplashNotification. The other show methods use
     * the same build steps and differ only in the tap intent.
     */
    private void showRatingNotification(String body) {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.setAction("showRating");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire once. CLEAR_TOP brings an open splash screen
        // back to the top instead of stacking another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate takes milliseconds, so each notification buzzes for half a second.
        v.vibrate(500);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification gets a random id, so a new one does not replace the one before it.
        Random random = new Random();
        notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(random.nextInt(), notificationBuilder.build());
    }

    /**
     * Targets another app's store entry: packageId is appended to the store URI as the id query
     * value.
     */
    private void showMarketNotification(String body, String packageId) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
            // resolveActivity returns null when no installed app handles the market scheme.
            // Throwing here sends that case into the catch, so both cases fall back to the web
            // store page.
            if (intent.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(random.nextInt(), notificationBuilder.build());

    }

    /**
     * Uses the same store lookup as showMarketNotification, but with this app's own package name,
     * so rating and update texts open this app's listing.
     */
    private void showRateAppNotification(String body) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplication().getPackageName()));
            if (intent.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(random.nextInt(), notificationBuilder.build());
    }

    /**
     * Tapping opens the app list screen, OurAppActivity.
     */
    private void showAppListNotification(String body) {
        Intent intent = new Intent(this, OurAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(random.nextInt(), notificationBuilder.build());
    }

    /**
     * Tapping opens a fixed web page in whatever app handles https links.
     */
    private void showFacebookNotification(String body) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(random.nextInt(), notificationBuilder.build());
    }

    /**
     * Unlike showRatingNotification, the splash intent here carries no action.
     */
    private void showSplashNotification(String body) {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(random.nextInt(), notificationBuilder.build());
    }

    /**
     * Chooses the path by the stored "isOnline" flag, which defaults to false. With no flag
     * stored, the text always becomes a notification.
     */
    private void deliverMessage(String msgBody, int parentId, String msg, int last_id) {
        if (!preferences.getBoolean("isOnline", false)) {
            Intent intent = new Intent(this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(msgBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri).setContentIntent(pendingIntent);
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Random random = new Random();
            notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(random.nextInt(), notificationBuilder.build());
        } else {
            // Reaches only receivers registered with LocalBroadcastManager for the "EVENT_Msg"
            // action inside this app. With none registered, nothing receives it.
            Intent intent = new Intent("EVENT_Msg");

            if (!TextUtils.isEmpty(msgBody)) {

                // The broadcast carries the msgToSend value and the two ids, not msgBody. msgBody
                // only decides whether the send happens.
                intent.putExtra("msg", msg);
                intent.putExtra("parent_id", parentId);
                intent.putExtra("last_id", last_id);
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

    }
}

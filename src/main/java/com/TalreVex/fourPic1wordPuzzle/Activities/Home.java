/*
 * Runs the game's home screen: it sets up interstitial and banner ads from one of two ad networks
 * picked by stored preferences, wires the menu and play/resume buttons, and fills a horizontal
 * list of promoted apps. Most taps raise the shared AppState.clickCount, run their action after
 * 500 ms, and show an interstitial on every multiple of SplashScreen.actionsBeforeAds. When opened
 * with the FromSplash extra it may show a rating dialog, asks a server at most once a day whether
 * this build may be used, and shows a blocking dialog based on the stored answer. A repeating
 * runnable sends the Firebase messaging token to the same server until it is stored or the network
 * drops.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalreVex.fourPic1wordPuzzle.OurApp.AppListAdapter;
import com.TalreVex.fourPic1wordPuzzle.OurApp.OurAppActivity;
import com.TalreVex.fourPic1wordPuzzle.OurApp.ourAppData;
import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.SoundHelper;
import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.TalreVex.fourPic1wordPuzzle.app.ConnectionCallback;
import com.TalreVex.fourPic1wordPuzzle.app.MyApp;
import com.TalreVex.fourPic1wordPuzzle.app.NetworkChecker;
import com.TalreVex.fourPic1wordPuzzle.app.RatingDialog;
import com.TalreVex.fourPic1wordPuzzle.menu.RayMenu;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares one SharedPreferences object and one editor across onCreate, the ad code and the network
 * callbacks; the "fourPic1wordPuzzle_isFromAdmob" flag decides which ad object exists.
 */
public class Home extends Activity {
    ImageView titleImage;

    Button playButton, resumeButton, rateButton;
    TextView levelText;
    AdRequest adRequest;
    /**
     * Overwritten in onCreate with the stored "level" value, which defaults to 0, so the 100 here
     * is never shown.
     */
    private int level = 100;

    /**
     * The array order fixes the menu positions handled by the switch in onCreate: index 0 opens
     * OurAppActivity, 1 a web page, 2 the share sheet and 3 GameSettings.
     */
    private static final int[] menuIconIds = {
            R.drawable.twitterbutton,
            R.drawable.facebookbutton,
            R.drawable.emailbutton,
            R.drawable.settingsbutton
    };
    /**
     * Created only when the AdMob flag is true (or absent); it stays null on the StartApp path.
     */
    private InterstitialAd interstitialAd;

    /**
     * The editor is created once and reused; each write is followed by commit() so the value is
     * saved at once.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Starts as the string resource and is replaced by a stored id only on the StartApp path; the
     * banner fallback in setupAds also reads it.
     */
    String startAppId;
    /**
     * Created only on the StartApp path, so showInterstitialAd relies on the flag still having the
     * value it had in onCreate.
     */
    private StartAppAd startAppAd;//start app add

    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, and
        // setFeatureInt can only set the custom title after the content exists, so these three
        // calls must keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_home);
        getWindow().getDecorView().setBackgroundResource(R.drawable.background_in_menu);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.home_title);

        prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();


        startAppId = getString(R.string.startAppId);

        // A missing flag counts as true, so a fresh install uses AdMob interstitials until the
        // preference says otherwise.
        if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true)) {
            String interstitialId = getString(R.string.full_Ads);
            // When "ChangeAdmob" is set, a unit id saved in preferences replaces the built-in
            // resource id; if that key is missing the literal "empty" is passed on as the id.
            if (prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("fourPic1wordPuzzle_AdmobInterstitial", "empty"));
                interstitialId = prefs.getString("fourPic1wordPuzzle_AdmobInterstitial", "empty");

            } else {
                Log.e("No Change", "No Change");

            }

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialId);

            // The request is kept in the field so onAdClosed can rebuild and reuse it for the next
            // load.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E") // test device
                    .build();
            interstitialAd.loadAd(adRequest);

            // The listener only tracks the open/closed state and reloads; it does not react to
            // load failures.
            interstitialAd.setAdListener(new AdListener() {
                public void onAdOpened() {
                    // isAdShowing gates showInterstitialAd, so no loading dialog or second show() is
                    // queued while an ad is open.
                    AppState.isAdShowing = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // An interstitial can be shown only once, so a fresh one is loaded right after
                    // each close to be ready for the next show.
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E") // test device
                            .build();
                    interstitialAd.loadAd(adRequest);// load new interstitial ad
                    AppState.isAdShowing = false;
                    super.onAdClosed();
                }


            });
        } else {

            // Same override scheme as the AdMob branch: a stored StartApp id replaces the resource
            // id only when "ChangeStartApp" is true.
            if (prefs.getBoolean("fourPic1wordPuzzle_ChangeStartApp", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("fourPic1wordPuzzle_StartAppId", "empty"));
                startAppId = prefs.getString("fourPic1wordPuzzle_StartAppId", "empty");

            } else {
                Log.e("StartApp No Change", "No Change");

            }
            startAppAd = new StartAppAd(this);
            // The SDK is initialised only on this path; on the AdMob path it is initialised later,
            // and only if the AdMob banner fails.
            StartAppSDK.init(this, startAppId, false);
        }


        // Banners are set up after the interstitial branch because the banner fallback reads
        // startAppId, which that branch may have replaced.
        setupAds();


        //load rate me button
        rateButton = (Button) findViewById(R.id.rateme);
        Animation ani2 = AnimationUtils.loadAnimation(this, R.anim.fadein);
        rateButton.startAnimation(ani2);

        // The rating page opens as soon as the finger goes down, and the half alpha gives press
        // feedback until ACTION_UP restores it.
        rateButton.setOnTouchListener(new View.OnTouchListener() {

            private void openOwnMarketPage() {

                // rateApp falls back to the web page when no store app is installed.
                rateApp();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    openOwnMarketPage();
                    rateButton.setAlpha(0.5f);

                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                    rateButton.setAlpha(1.0f);
                return false;
            }
        });

        /**
         * Facebook and shareing Buttons
         */


        RayMenu rayMenu = (RayMenu) findViewById(R.id.ray_menu);
        final int itemCount = menuIconIds.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(menuIconIds[i]);

            // The loop index is copied into a final local so each anonymous listener keeps its own
            // menu position.
            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every case follows the same pattern: count the click, run the action 500 ms
                    // later on a new Handler, then check whether this click is the one that shows
                    // an ad.
                    switch (position) {
                        case 2: //email button
                            AppState.clickCount += 1;
                            // Unlike the other cases, sharing plays no click sound before it
                            // starts.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    shareApp();


                                }
                            }, 500);

                            //check click count and show ad
                            if (AppState.clickCount % SplashScreen.actionsBeforeAds == 0 && AppState.clickCount != 0) {
                                // The non-zero check guards the modulo test; with actionsBeforeAds
                                // of 3, for example, clicks 3, 6 and 9 show an ad and clicks 1, 2,
                                // 4 and 5 do not.
                                showInterstitialAd();
                            }

                            break;
                        // Opens a fixed web address with ACTION_VIEW after the click sound.
                        case 1://facebook
                            AppState.clickCount += 1;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    SoundHelper.playSound(getApplicationContext(), "click");
                                    Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                                    myWebLink.setData(Uri.parse("https://www.facebook.com/exampledev"));
                                    startActivity(myWebLink);

                                }
                            }, 500);
                            //check click count and show ad
                            if (AppState.clickCount % SplashScreen.actionsBeforeAds == 0 && AppState.clickCount != 0) {
                                showInterstitialAd();
                            }

                            break;
                        // Position 0 opens OurAppActivity inside the app rather than any outside
                        // link.
                        case 0: //twitter button
                            AppState.clickCount += 1;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    SoundHelper.playSound(getApplicationContext(), "click");
                                    Intent it = new Intent(Home.this, OurAppActivity.class);
                                    startActivity(it);

                                }
                            }, 500);

                            //check click count and show ad
                            if (AppState.clickCount % SplashScreen.actionsBeforeAds == 0 && AppState.clickCount != 0) {
                                showInterstitialAd();
                            }
                            break;
                        case 3://setting
                            AppState.clickCount += 1;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    SoundHelper.playSound(getApplicationContext(), "click");
                                    Intent settingsIntent = new Intent(Home.this, GameSettings.class);
                                    startActivity(settingsIntent);
                                    // Home is finished so that GameSettings replaces it on the
                                    // back stack.
                                    finish();
                                }
                            }, 500);

                            //check click count and show ad
                            if (AppState.clickCount % SplashScreen.actionsBeforeAds == 0 && AppState.clickCount != 0) {
                                showInterstitialAd();
                            }
                            break;
                    }
                }
            });

            /**
             * Load sounds into SoundHelper
             */
            SoundHelper.loadSounds(Home.this, new String[]
                    {"click"});
            // The sound is loaded before any button can be tapped, since every delayed action
            // calls playSound with the same "click" name.
            titleImage = (ImageView) findViewById(R.id.title);
            Animation ani = AnimationUtils.loadAnimation(this, R.anim.fadein);
            titleImage.startAnimation(ani);


            resumeButton = (Button) findViewById(R.id.resumebutton);
            resumeButton.setBackgroundResource(R.drawable.resume_bt);
            resumeButton.setText("");
            resumeButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/normalfont.ttf"));


            // The resume button shows only when "gameSaved" is stored as true; a missing key or
            // false hides it with GONE so it takes no layout space.
            if (prefs.contains("gameSaved") && prefs.getBoolean("gameSaved", false)) {
                resumeButton.setVisibility(View.VISIBLE);
            } else {
                resumeButton.setVisibility(View.GONE);

            }
            resumeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppState.clickCount += 1;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SoundHelper.playSound(getApplicationContext(), "click");

                            // The "continue" flag is the only difference between the resume and
                            // play paths: true here, false in the play handler, written before
                            // GameActivity starts.
                            prefsEditor.putBoolean("continue", true).commit();
                            Intent playIntent = new Intent(Home.this, GameActivity.class);
                            startActivity(playIntent);
                            finish();
                        }
                    }, 500);
                    //check click count and show ad
                    if (AppState.clickCount % SplashScreen.actionsBeforeAds == 0 && AppState.clickCount != 0) {
                        showInterstitialAd();
                    }

                }
            });


            playButton = (Button) findViewById(R.id.playbutton);
            playButton.setBackgroundResource(R.drawable.play_bt);
            playButton.setText("");
            playButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/normalfont.ttf"));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.clickCount += 1;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SoundHelper.playSound(getApplicationContext(), "click");

                            // Writing false makes GameActivity start with a new game even if a
                            // saved one exists.
                            prefsEditor.putBoolean("continue", false).commit();
                            Intent playIntent = new Intent(Home.this, GameActivity.class);
                            startActivity(playIntent);
                            finish();
                        }
                    }, 500);


                    //check click count and show ad
                    if (AppState.clickCount % SplashScreen.actionsBeforeAds == 0 && AppState.clickCount != 0) {
                        showInterstitialAd();
                    }
                }
            });
        }

        levelText = (TextView) findViewById(R.id.level_text);
        // Defaults to 0 when no level has been stored yet.
        level = prefs.getInt("level", 0);
        levelText.setTypeface(Typeface.DEFAULT_BOLD);
        levelText.setTextSize(SoundHelper.getScreenSize().x / 60);
        levelText.setTextColor(Color.BLACK);
        // The later setTextSize call wins, so the text is drawn at 20 and the size computed from
        // the screen width is replaced.
        levelText.setTextSize(20);
        levelText.setText("المستوى:" + level);

        // Eighteen apps go into this pool; only four of them survive the trim below.
        ArrayList<ourAppData> ourApps = new ArrayList<>();

        ourApps.add(new ourAppData(R.drawable.logo16,
                "صور وأدعية إسلامية",
                "https://play.google.com/store/apps/details?id=com.exampledev.IslamicPics"));

        ourApps.add(new ourAppData(R.drawable.logo3,
                "4 صور كلمة واحدة",
                "https://play.google.com/store/apps/details?id=com.TalreVex.fourPic1wordPuzzle"));
        ourApps.add(new ourAppData(R.drawable.logo4,
                "زخرفة النصوص الاحترافي",
                "https://play.google.com/store/apps/details?id=com.exampledev.Zakrafah"));
        ourApps.add(new ourAppData(R.drawable.logo5,
                "قصائد هشام الجخ",
                "https://play.google.com/store/apps/details?id=ps.TalreVex.HeshamPoems"));
        ourApps.add(new ourAppData(R.drawable.logo6,
                "انت والحمل",
                "https://play.google.com/store/apps/details?id=com.exampledev.Pregnancy"));
        ourApps.add(new ourAppData(R.drawable.logo7,
                "حلويات 2016",
                "https://play.google.com/store/apps/details?id=com.exampledev.Sweet1"));

        ourApps.add(new ourAppData(R.drawable.logo17,
                "نصائح تهمك في الحياة",
                "https://play.google.com/store/apps/details?id=com.exampledev.LifeTips"));

        ourApps.add(new ourAppData(R.drawable.logo19,
                "وصفات بيتزا",
                "https://play.google.com/store/apps/details?id=com.exampledev.Pizza1"));

        ourApps.add(new ourAppData(R.drawable.logo20,
                "صور حزن وفراق",
                "https://play.google.com/store/apps/details?id=com.exampledev.SadPics"));

        ourApps.add(new ourAppData(R.drawable.logo21,
                "أقوال وحكم بالصور",
                "https://play.google.com/store/apps/details?id=com.exampledev.Sayings1"));

        ourApps.add(new ourAppData(R.drawable.logo24,
                "وصفات كيك",
                "https://play.google.com/store/apps/details?id=com.exampledev.cakes"));

        ourApps.add(new ourAppData(R.drawable.logo28,
                "وصفات رجيم",
                "https://play.google.com/store/apps/details?id=com.exampledev.diet"));

        ourApps.add(new ourAppData(R.drawable.logo31,
                "نصائح للشعر",
                "https://play.google.com/store/apps/details?id=com.exampledev.LengtheningHair"));

        ourApps.add(new ourAppData(R.drawable.logo36,
                "كومنتات فيس بوك",
                "https://play.google.com/store/apps/details?id=com.exampledev.fbComments"));

        ourApps.add(new ourAppData(R.drawable.logo13,
                "حالات واتس اب",
                "https://play.google.com/store/apps/details?id=com.exampledev.WhatsAppsPics"));
        ourApps.add(new ourAppData(R.drawable.logo30,
                "اسمك واسم حبيبتك",
                "https://play.google.com/store/apps/details?id=com.exampledev.EsmkWhabibak"));

        ourApps.add(new ourAppData(R.drawable.logo22,
                "نكت فرفش واضحك",
                "https://play.google.com/store/apps/details?id=com.exampledev.Nokat"));

        ourApps.add(new ourAppData(R.drawable.logo15,
                "صور حب ورومانسية",
                "https://play.google.com/store/apps/details?id=com.exampledev.ForLovers"));


        /**
         * Suffleing to get 4 different apps
         */
        Collections.shuffle(ourApps);
        // After the shuffle, removing from the end down to index 4 leaves exactly four random
        // entries (indices 0 to 3); a pool of four or fewer would be left as it is.
        for (int z = ourApps.size() - 1; z >= 4; z--) {
            ourApps.remove(z);
        }
        // These two entries are always added, so after the second shuffle six apps sit in random
        // order.
        ourApps.add(new ourAppData(R.drawable.logo18,
                "اختبر مزاجك من بصمة اصبعك",
                "https://play.google.com/store/apps/details?id=com.exampledev.moodscanner"));
        ourApps.add(new ourAppData(R.drawable.logo2,
                "أوجد الأحتلافات الخمسة",
                "https://play.google.com/store/apps/details?id=com.exampledev.finddifferences"));
        Collections.shuffle(ourApps);

        // Inserted at index 0 after the shuffle, so this entry is always first.
        ourApps.add(0, new ourAppData(R.drawable.logo8,
                "لعبة : أوجد الصورة الشاذة",
                "https://play.google.com/store/apps/details?id=com.exampledev.ArfourPic1OddPuzzle"));

        // Appended last, so the developer page link is always the final item; the list ends with
        // eight entries.
        ourApps.add(new ourAppData(R.drawable.logo38,
                "أخرى",
                "https://play.google.com/store/apps/developer?id=ExampleDev"));


        RecyclerView rvApps = (RecyclerView) findViewById(R.id.ourApps);
        rvApps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the application context and the row layout, and renders the list in the
        // horizontal order built above.
        AppListAdapter adapter = new AppListAdapter(this.getApplicationContext(), R.layout.item_app_row2, ourApps);
        rvApps.setAdapter(adapter);


        TextView txtrate = (TextView) findViewById(R.id.txtrate);
        txtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the developer's store page directly, with no fallback if nothing can
                // handle the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev"));
                startActivity(intent);
            }
        });

        // Starts the token upload loop only if no FCM token has been stored yet.
        ensureFcmUpdate();
        // The rating and version checks run only when the launching intent carries FromSplash
        // true, so returning to Home from other screens skips them.
        if (getIntent().getBooleanExtra("FromSplash", false)) {
            NetworkChecker.checkConnectionForRating(this, new ConnectionCallback() {
                @Override
                public void onResult(boolean hasActiveInternetConnection) {
                    if (hasActiveInternetConnection) {
                        // Prefixing "" turns a missing extra into the text "null", so equals never
                        // runs on a null reference.
                        String action = "" + getIntent().getStringExtra("action");
                        if (action.equals("showRating")) {
                            Log.e("action2", action);
                            RatingDialog.show(Home.this, true);

                        } else {
                            RatingDialog.show(Home.this, false);
                        }
                    }
                }
            });


            // Read once here, before the async check, and captured by the callback; 0 means no
            // check has ever succeeded.
            final long lastCheckDate = prefs.getLong("last_check_date", 0);

            NetworkChecker.checkConnection(this, new ConnectionCallback() {
                @Override
                public void onResult(boolean hasActiveInternetConnection) {
                    if (hasActiveInternetConnection) {
                        Log.e("checkVersion status ", "Main : " + System.currentTimeMillis() + "  : " + lastCheckDate + "86400000");

                        // 86400000 ms is 24 hours; if the last check was at time T, a launch at T
                        // plus 23 hours skips the check and one at T plus 25 hours runs it.
                        if (System.currentTimeMillis() >= lastCheckDate + 86400000) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The check waits 5 seconds and needs a stored "domain", since
                                    // the API address is built from it.
                                    if (prefs.contains("domain")) {
                                        checkAppVersion();
                                    }
                                }
                            }, 5000);

                            Log.e("checkVersion1", "checkVersion1");
                        }
                    } else {
                        // Offline, the last stored block decision is applied without asking the
                        // server.
                        checkBlockedApp();
                    }

                }
            });
        }
    }

    /**
     * Sends the store link for this package as plain text through ACTION_SEND; no chooser is
     * wrapped around the intent.
     */
    private void shareApp() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "تطبيق اختبار ذكريات الطفولة : https://play.google.com/store/apps/details?id=" + appPackageName);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * This method adds Admob Banner Ad and StartApp Banner Ad.
     * if StartApp is your default Ads then directly show Start App banner Ad.
     * if  Admob Banner Ad is Not loaded then show Start App Banner Ad.
     **/
    private void setupAds() {
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        final LinearLayout AdmobAdsPanel = (LinearLayout) findViewById(R.id.AdmobAdsPanel);
        final LinearLayout startAppAdsPanel = (LinearLayout) findViewById(R.id.startAppAdsPanel);

        // if ads are from Admob, combined or not configured yet then load the Admob banner
        if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true) || prefs.getBoolean("fourPic1wordPuzzle_isCombined", true) || !prefs.contains("fourPic1wordPuzzle_isFromAdmob")) {

            // The built-in banner id is used unless "ChangeAdmob" is set, in which case the stored
            // "fourPic1wordPuzzle_AdmobBanner" value, or "empty" when absent, replaces it.
            String bannerId = getString(R.string.Banar_Ads);
            if (prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false)) {
                Log.e("home admob id", "changed : " + prefs.getString("fourPic1wordPuzzle_AdmobBanner", "empty"));
                bannerId = prefs.getString("fourPic1wordPuzzle_AdmobBanner", "empty");
            } else {
                Log.e("home No Change", "No Change");
            }

            // The banner is built in code so the chosen unit id can be set before it loads.
            final AdView admobBanner = new AdView(this);
            admobBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            admobBanner.setId(R.id.adView);
            admobBanner.setAdUnitId(bannerId);
            admobBanner.setAdSize(AdSize.SMART_BANNER);

            // Any earlier view with the adView id is removed first, so setting up again does not
            // stack two banners in the panel.
            AdmobAdsPanel.removeView(findViewById(R.id.adView));//remove if found views.
            AdmobAdsPanel.addView(admobBanner);
            //load  admob banner add.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E") // test device
                    .build();

            // The panels stay hidden until the listener below hears how the load ended.
            admobBanner.loadAd(adRequest);

            admobBanner.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    Log.e("home AdmobAdsPanel", "visible");
                    // Both the outer panel and the AdMob panel must be made visible for the banner
                    // to appear.
                    adsPanel.setVisibility(View.VISIBLE);
                    AdmobAdsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("home onAdFailedToLoad", "onAdFailedToLoad");
                    // On failure the StartApp SDK is initialised with the current startAppId and
                    // its panel replaces the AdMob one, which is the fallback the header
                    // describes.
                    StartAppSDK.init(getApplicationContext(), startAppId, false);
                    AdmobAdsPanel.setVisibility(View.GONE);
                    adsPanel.setVisibility(View.VISIBLE);
                    startAppAdsPanel.setVisibility(View.VISIBLE);
                }
            });
        } else {
            //Ads are StartApp.
            // load Start App Banner Ad

            Banner startAppBanner1 = (Banner) findViewById(R.id.startAppBanner1);

            // Only a successful StartApp load makes the outer panel visible; on failure just the
            // inner panel is hidden.
            startAppBanner1.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {

                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {

                    startAppAdsPanel.setVisibility(View.GONE);

                }

                @Override
                public void onClick(View view) {

                }
            });

        }
    }


    /**
     * Shows a non-cancelable loading dialog for 500 ms, then the interstitial of whichever network
     * the preference selects. The call does nothing while AppState.isAdShowing is true.
     */
    public void showInterstitialAd() {


        // While an ad is open the whole call is skipped, so no second loading dialog appears.
        if (!AppState.isAdShowing) {
            final Dialog loadingDialog = new Dialog(Home.this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.show();
            // Cancelable is set false so the user cannot dismiss the loading dialog before the
            // delayed ad appears.
            loadingDialog.setCancelable(false);
            Handler loadingHandler = new Handler();
            loadingHandler.postDelayed(new Runnable() {


                @Override
                public void run() {
                    // The dialog is closed before the ad is shown so it is not left over the
                    // screen when the ad closes.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                    // Reads the same flag as onCreate; only the ad object for that branch exists,
                    // so both must agree.
                    if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true)) {
                        interstitialAd.show();
                    } else {
                        // StartApp ads are shown here through the listener, and that listener
                        // keeps the shared isAdShowing flag in step.
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                // On the StartApp path, isAdShowing is kept in step through the
                                // display callbacks, matching the AdMob listener in onCreate.
                                AppState.isAdShowing = false;

                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                                AppState.isAdShowing = true;

                            }

                            @Override
                            public void adClicked(Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                            }
                        });
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) opens the exit dialog. Back is always
        // consumed, so it never finishes the activity by itself; other keys keep their default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // The dialog offers three choices: leave to the launcher, rate the app, or stay.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Home.this);
            builder.setMessage("هل تريد إغلاق التطبيق ؟");
            builder.setCancelable(true);
            builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starting the launcher with NEW_TASK and finishing Home sends the user to the
                    // home screen instead of an earlier screen of this app.
                    startActivity(intent);
                    finish();
                }
            });
            builder.setNeutralButton("تقييم التطبيق", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    rateApp();
                }
            });
            builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(getResources().getString(R.string.app_name));

            alert.show();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Tries the market: scheme first so an installed store app opens; if no activity handles it,
     * the https store page is opened instead.
     */
    public void rateApp() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Call api to check is app allow to be used
     */
    private void checkAppVersion() {

        try {

            // Builds the URL from the stored "domain"; if the key is gone the string "error"
            // becomes the URL prefix, and the outer catch silences any exception while setting up
            // the request.
            String apiUrl = prefs.getString("domain", "error") + "/exampledev/api/checkUserVersion.php";
            StringRequest jsonReq = new StringRequest(
                    Request.Method.POST,
                    apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("checkVersion", response);


                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // Nothing is written unless "state" is true, so last_check_date
                                // stays old and the next qualifying launch asks again.
                                if (jsonObj.getBoolean("state") == true) {

                                    // A version_status of exactly 1 clears the block; any other
                                    // number sets it.
                                    if (jsonObj.getInt("version_status") == 1) {
                                        // app is allowed to be used
                                        prefsEditor.putBoolean("blockApp", false).commit();
                                    } else {
                                        //block app
                                        prefsEditor.putBoolean("blockApp", true).commit();
                                    }
                                    // Applies the new decision at once, then records the check
                                    // time that starts the next 24-hour wait.
                                    checkBlockedApp();
                                    prefsEditor.putLong("last_check_date", System.currentTimeMillis()).commit();
                                    // Both "dontshowagain" flags are reset to false after every
                                    // successful check.
                                    prefsEditor.putBoolean("dontshowagain1", false).commit();
                                    prefsEditor.putBoolean("dontshowagain", false).commit();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {


                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    String versionName = "";
                    int versionCode = 0;
                    try {
                        PackageInfo packageInfo = getApplicationContext()
                                .getPackageManager().getPackageInfo(getPackageName(), 0);

                        // If the package lookup fails, the empty name and code 0 are sent and
                        // stored.
                        versionName = packageInfo.versionName;
                        versionCode = packageInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // These stored values are what checkBlockedApp compares with the running
                    // build, so a block saved here applies only to the version that sent this
                    // request.
                    prefsEditor.putString("versionName", versionName).commit();
                    prefsEditor.putInt("versionCode", versionCode).commit();

                    // Each credential falls back to "123" when not stored; cat_id is a fixed value
                    // sent with every request.
                    params.put("user_token", prefs.getString("user_token", "123"));
                    params.put("user_id", prefs.getString("user_id", "123"));

                    params.put("versionCode", versionCode + "");
                    params.put("cat_id", "33");
                    params.put("versionName", versionName + "");

                    params.put("security_code", prefs.getString("security_code", "123"));

                    return params;
                }

            };

            jsonReq.setShouldCache(true);

            // This policy gives each attempt a 15-second timeout and allows three retries, so up
            // to four attempts are made.
            jsonReq.setRetryPolicy(new RetryPolicy() {
                int retries = 0;

                @Override
                public int getCurrentTimeout() {
                    return 15000;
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
            MyApp.getInstance().addToRequestQueue(jsonReq,
                    "json_array_req");

        } catch (Exception e) {

        }
    }


    /**
     * Shows a non-cancelable dialog whose button opens this app's store page, so the user can only
     * update or leave the app.
     */
    public void checkBlockedApp() {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager().getPackageInfo(getPackageName(), 0);

            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // All three must hold: a stored block, and stored version name and code equal to the
        // running build; the defaults "123" and -1 keep the dialog away when no check has run yet.
        if (prefs.getBoolean("blockApp", false) && prefs.getString("versionName", "123").equalsIgnoreCase(versionName) && prefs.getInt("versionCode", -1) == versionCode) {

            final Dialog dialog = new Dialog(Home.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_block_app);
            dialog.show();
            // Set false after show(), so back presses and outside taps do not close the block
            // dialog.
            dialog.setCancelable(false);


            Button btn_update = (Button) dialog.findViewById(R.id.btn_update);
            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rateApp();
                }
            });
        }


    }


    /**
     * Posts the token to the server only when a connection check passes; either outcome of the
     * request stops the repeating runnable.
     */
    private void updateFcmToken(final String token) {

        NetworkChecker.checkConnection(this, new ConnectionCallback() {
            @Override
            public void onResult(boolean isConnected) {
                if (isConnected) {
                    // Uses the same "domain" prefix as the version check, with "error" as the
                    // fallback.
                    String apiUrl = prefs.getString("domain", "error") + "/exampledev/api/update_fcm.php";
                    StringRequest jsonReq = new StringRequest(
                            Request.Method.POST,
                            apiUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("refreshToken", response);
                                    // The token is stored only after a successful response, and
                                    // that stored key is what startFcmUpdateIfMissing checks.
                                    prefsEditor.putString("fcm_token", token).commit();
                                    stopFcmUpdate();

                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the token key is removed and the loop is stopped; it starts
                            // again only on a later ensureFcmUpdate call.
                            prefsEditor.remove("fcm_token");
                            stopFcmUpdate();
                        }
                    }) {


                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_token", prefs.getString("user_token", "123"));
                            params.put("user_id", prefs.getString("user_id", "123"));

                            params.put("fcm_token", token);


                            params.put("security_code", prefs.getString("security_code", "123"));

                            return params;
                        }

                    };

                    jsonReq.setShouldCache(true);

                    // Adding request to request queue
                    MyApp.getInstance().addToRequestQueue(jsonReq,
                            "json_array_req");
                } else {
                    Log.e("error in refresh", "error in refresh");
                }

            }
        });

    }


    //handler for timer
    final Handler handler = new Handler();
    //runnable for timer
    Runnable tokenRunnable = new Runnable() {
        // Reposts itself before the async check, so the loop keeps running every 20 seconds until
        // stopFcmUpdate removes the pending post.
        @Override
        public void run() {
            // every 20 seconds check the connection and send the FCM token
            handler.postDelayed(tokenRunnable, 20000);
            NetworkChecker.checkConnection(getApplicationContext(), new ConnectionCallback() {
                @Override
                public void onResult(boolean isConnected) {
                    if (isConnected) {
                        // Prefixing "" turns a null token into the text "null", which the check
                        // below filters out.
                        String refreshedToken = "" + FirebaseInstanceId.getInstance().getToken();
                        // Without a stored user_token nothing is sent and the loop keeps going.
                        if (prefs.contains("user_token")) {
                            Log.e("MyToken1", "token received");
                            if (!refreshedToken.equals(null) && !refreshedToken.equals("null")) {
                                Log.e("MyToken2", "token available");
                                updateFcmToken(refreshedToken);
                            }
                        }
                    } else {
                        // Losing the connection ends the loop rather than retrying every 20
                        // seconds.
                        stopFcmUpdate();
                    }

                }
            });


        }
    };

    /**
     * The first run happens at once on the calling thread; later runs come from the handler posts.
     */
    void startFcmUpdateIfMissing() {

        if (!prefs.contains("fcm_token")) {
            Log.e("start Update FCM", "start");
            tokenRunnable.run();
        }
    }

    /**
     * Removing the pending callback ends the loop; a check already in flight can still call
     * updateFcmToken.
     */
    void stopFcmUpdate() {
        Log.e("Stop Update FCM", "Stop");

        try {
            handler.removeCallbacks(tokenRunnable);
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        // Stops the loop so the handler does not keep running the runnable after the activity is
        // destroyed.
        stopFcmUpdate();
        super.onDestroy();
    }

    public void ensureFcmUpdate() {

        startFcmUpdateIfMissing();

    }

    /**
     * Static so any context can open a store page; unlike rateApp, the web fallback starts only if
     * some activity can resolve it, otherwise nothing happens.
     */
    public static void openMarketPage(Context context, String packageName) {

        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));

            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);

            }
        }

    }

    /**
     * Static and independent of Home's fields: builds a cancelable block dialog from text decoded
     * at runtime, and its button opens a store page for a decoded package name.
     */
    public static void showBlockDialog(final Context context, final String packageName) {
        try {
            // Three Base64 constants are decoded as UTF-8 into the message parts that are joined
            // below around the app name and the given package name.
            byte[] part1 = Base64.decode("2KrZhSDYp9mD2KrYtNin2YEg2KjYp9mG2YMg2KrYrdin2YjZhCDYs9ix2YLYqSDYp9mE2LPZiNix2LMg2YPZiNivINmE2YfYsNinINin2YTYqti32KjZitmCICwg2KrYrdiqINin2LPZhSA=", Base64.DEFAULT);
            byte[] part2 = Base64.decode("2YjYp9iz2YUg2YXYudix2YEgIA==", Base64.DEFAULT);
            byte[] part3 = Base64.decode("LCDYs9mK2KrZhSDYp9mE2KrZiNin2LXZhCDZhdi5INi02LHZg9ipINmC2YjZgtmEINmE2KfYutmE2KfZgiDYrdiz2KfYqCDYp9mE2YXYt9mI2LEg2KfZhNiu2KfYtSDYqNmDINmE2KfZhtiq2YfYp9mD2YMg2K3ZgtmI2YIg2KfZhNmF2YTZg9mK2Kk=", Base64.DEFAULT);
            String decodedPart1 = new String(part1, "UTF-8");
            String decodedPart2 = new String(part2, "UTF-8");
            String decodedPart3 = new String(part3, "UTF-8");


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_block_app);
            dialog.show();
            // Unlike checkBlockedApp, this dialog can be dismissed.
            dialog.setCancelable(true);


            TextView txt_update = (TextView) dialog.findViewById(R.id.update_txt);
            Button btn_update = (Button) dialog.findViewById(R.id.btn_update);
            // The button label is also a Base64 constant decoded as UTF-8.
            byte[] buttonTxt = Base64.decode("2YTYqtit2YXZitmEINin2YTZhtiz2K7YqSDYp9mE2KPYtdmE2YrYqSDZhdmGINin2YTYqti32KjZitmC", Base64.DEFAULT);
            String decodedButtonTxt = new String(buttonTxt, "UTF-8");
            btn_update.setText(decodedButtonTxt);

            // Joins the decoded parts with spaces in a fixed order: first part, app name, second
            // part, packageName, third part.
            txt_update.setText(decodedPart1 + " " + context.getResources().getString(R.string.app_name) + " " + decodedPart2 + " " + packageName + " " + decodedPart3);
            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String targetPackage = "Y29tLkFuZHJvVGVhbS5mb3VyUGljMXdvcmRQdXp6bGU=";
                        // The target package comes from a Base64 constant, not from the
                        // packageName argument, and is passed to openMarketPage.
                        String decodedTargetPackage = new String(Base64.decode(targetPackage, Base64.DEFAULT), "UTF-8");


                        openMarketPage(context, decodedTargetPackage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

}

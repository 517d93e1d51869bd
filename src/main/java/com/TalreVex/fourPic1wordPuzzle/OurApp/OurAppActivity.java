/*
 * Shows the app list screen and sets up its ads. onCreate builds the window with a custom title
 * and hides the ray menu. It then picks an ad network from the stored
 * "fourPic1wordPuzzle_isFromAdmob" flag: when that flag is true or unset it loads a Google
 * interstitial and loads a fresh one after each close; otherwise it starts the StartApp SDK.
 * Stored values replace the built-in ad ids when their matching "Change" flag is true. onCreate
 * adds the list fragment on first creation only and ends with setupBannerAds, which shows a Google
 * banner and falls back to the StartApp panel when that banner fails to load.
 */
package com.TalreVex.fourPic1wordPuzzle.OurApp;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.TalreVex.fourPic1wordPuzzle.menu.RayMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class OurAppActivity extends Activity {



    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private StartAppAd startAppAd;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * Starts as the resource id and is replaced from preferences only on the StartApp branch of
     * onCreate. setupBannerAds reuses it when the Google banner fails.
     */
    String startAppId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, and setFeatureInt after it, for
        // the custom title layout to apply.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);



        setContentView(R.layout.activity_our_app);
        getWindow().getDecorView().setBackgroundResource(R.drawable.background_in_menu);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.home_title);


        RayMenu p = (RayMenu) findViewById(R.id.ray_menu);
        // The ray menu is kept out of this screen.
        p.setVisibility(View.GONE);
        prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        startAppId = getString(R.string.startAppId);

        // The defaults mean that with nothing stored, this screen uses Google ads with the
        // built-in unit ids.
        if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true)){
            String interstitialUnitId = getString(R.string.full_Ads);
            if (prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("fourPic1wordPuzzle_AdmobInterstitial", "empty"));

                // If the change flag is true but no id is stored, the unit id becomes the literal
                // "empty".
                interstitialUnitId = prefs.getString("fourPic1wordPuzzle_AdmobInterstitial", "empty");

            } else {
                Log.e("No Change", "No Change");
            }

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(interstitialUnitId);
            adRequest=new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    // AppState.isAdShowing is true only while the interstitial is open.
                    AppState.isAdShowing=true;
                    super.onAdOpened();
                }
                @Override
                public void onAdClosed() {
                    // A shown interstitial cannot be shown again, so a new request is loaded on
                    // close to keep the next one ready.
                    adRequest=new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
                    interstitialAd.loadAd(adRequest);
                    AppState.isAdShowing=false;
                    super.onAdClosed();
                }
            });
        }else {
            if (prefs.getBoolean("fourPic1wordPuzzle_ChangeStartApp", false)) {
                Log.e("change Interstitial", "changed : " + prefs.getString("fourPic1wordPuzzle_StartAppId", "empty"));

                startAppId = prefs.getString("fourPic1wordPuzzle_StartAppId", "empty");

            } else {
                Log.e("StartApp No Change", "No Change");
            }
            startAppAd = new StartAppAd(this);
            StartAppSDK.init(this, startAppId, false);

        }

        // A recreated screen gets its list back from the saved state.
        if (savedInstanceState == null) {
            // Fragments restored from the saved state are already attached, so adding here as well
            // would stack a second list in fragment_AppContent.
            fragment_app_list appList = new fragment_app_list();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.fragment_AppContent, appList);

            fragmentTransaction.commit();
        }
        setupBannerAds();
    }


    /**
     * The Google banner is used when either isFromAdmob or isCombined is true. Both default to
     * true, so the StartApp banner from the layout runs only when both are stored as false.
     */
    private void setupBannerAds() {
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        final LinearLayout admobAdsPanel = (LinearLayout) findViewById(R.id.AdmobAdsPanel);
        final LinearLayout startAppAdsPanel = (LinearLayout) findViewById(R.id.startAppAdsPanel);

        if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true) || prefs.getBoolean("fourPic1wordPuzzle_isCombined", true)) {

            String BannerUnitId = getString(R.string.Banar_Ads);
            if (prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false)) {
                Log.e("change admob id", "changed : " + prefs.getString("fourPic1wordPuzzle_AdmobBanner", "empty"));

                BannerUnitId = prefs.getString("fourPic1wordPuzzle_AdmobBanner", "empty");

            } else {
                Log.e("No Change", "No Change");
            }

            final AdView adView = new AdView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            adView.setLayoutParams(layoutParams);
            adView.setId(R.id.adView);
            adView.setAdUnitId(BannerUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            // Any view already holding R.id.adView is removed first, so the panel ends up with
            // only the new banner.
            admobAdsPanel.removeView(findViewById(R.id.adView));
            admobAdsPanel.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E")
                    .build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {


                @Override
                public void onAdLoaded() {
                    Log.e("AdmobAdsPanel", "visible");
                    // A loaded ad makes both the Google panel and the outer container visible.
                    admobAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                    // Falls back to StartApp. Here startAppId is the resource id when isFromAdmob
                    // was true. It is the stored id when isFromAdmob was false, isCombined true
                    // and ChangeStartApp true.
                    StartAppSDK.init(getApplicationContext(), startAppId, false);
                    // The Google panel is hidden and the StartApp panel is shown in its place,
                    // inside the same outer container.
                    admobAdsPanel.setVisibility(View.GONE);
                    adsPanel.setVisibility(View.VISIBLE);
                    startAppAdsPanel.setVisibility(View.VISIBLE);

                }
            });

        } else {

            // This banner comes from the layout, not built in code like the Google one.
            final Banner startAppBanar = (Banner) findViewById(R.id.startAppBanner1);
            startAppBanar.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {

                    startAppAdsPanel.setVisibility(View.VISIBLE);
                    adsPanel.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    // On failure only the StartApp panel is hidden. The outer adsPanel keeps
                    // whatever visibility it already had.
                    startAppAdsPanel.setVisibility(View.GONE);

                }

                @Override
                public void onClick(View view) {

                }
            });
        }
    }

}

/*
 * Shows the closing screen once every question is answered, with ads around it and one button that
 * wipes all saved data and leaves. onCreate reads the shared preferences to set up one
 * interstitial source and its unit id. setupBanners then picks a banner source from the same
 * preferences. The exit click may call showInterstitial, which reads the static
 * AppState.isAdShowing flag that the ad listeners set and clear, so an interstitial is not opened
 * over one already on screen. The back key is ignored, so the exit button is the way out.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.SoundHelper;
import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class EndGame extends Activity {

	private TextView headText;
	private TextView bodyText;
	private Button exitButton;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Only one of these two is created in onCreate, depending on the ad-source preference, and the
	 * other stays null; showInterstitial chooses between them by checking interstitialAd for null.
	 */
	private InterstitialAd interstitialAd;
	private StartAppAd startAppAd;
	/**
	 * Rebuilt after each closed interstitial so the next load uses a fresh request.
	 */
	AdRequest interstitialRequest;
	/**
	 * Starts as the resource id and may be replaced by a stored override; the banner failure
	 * handler also initialises StartApp with it.
	 */
	String startAppId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_endgame);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.endgame_title);

		getWindow().setBackgroundDrawableResource(
				R.drawable.background_ingame);

		// This is the same preferences file that holds game progress, so the clear on exit removes
		// progress and ad settings together.
		prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
		prefsEditor = prefs.edit();

		startAppId = getString(R.string.startAppId);
		// Chooses the interstitial source: AdMob by default, or StartApp when this preference is
		// stored false. Only the matching ad object is created, and showInterstitial shows that
		// one.
		if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true)) {

			String interstitialId = getString(R.string.full_Ads);
			// With the override flag set, a stored unit id replaces the resource one; if that key
			// is missing, the literal default string is used as the id.
			if (prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false)) {
				Log.e("change Interstitial",
						"changed : "
								+ prefs.getString(
										"fourPic1wordPuzzle_AdmobInterstitial",
										"empty"));
				interstitialId = prefs.getString(
						"fourPic1wordPuzzle_AdmobInterstitial", "empty");
			} else {
				Log.e("No Change", "No Change");
			}

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(interstitialId);
			interstitialRequest = new AdRequest.Builder()
					.addTestDevice(
							"48938EDD4888452B4C9C8A09592AC574").build();
			// Loading starts at once so an ad may be ready by the time the exit button is pressed;
			// show is called only later, in showInterstitial.
			interstitialAd.loadAd(interstitialRequest);
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdOpened() {
					// Raising the shared flag makes showInterstitial, here or on another screen,
					// return without acting until the ad closes.
					AppState.isAdShowing = true;
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {

					// A new load is queued right after close so an ad is ready for the next
					// showInterstitial call.
					interstitialRequest = new AdRequest.Builder()
							.addTestDevice(
									"48938EDD4888452B4C9C8A09592AC574").build();
					interstitialAd.loadAd(interstitialRequest);
					AppState.isAdShowing = false;

					super.onAdClosed();

				}

			});

		} else {
			if (prefs.getBoolean("fourPic1wordPuzzle_ChangeStartApp", false)) {
				Log.e("change Interstitial",
						"changed : "
								+ prefs.getString(
										"fourPic1wordPuzzle_StartAppId",
										"empty"));
				startAppId = prefs.getString(
						"fourPic1wordPuzzle_StartAppId", "empty");
				
			} else {
				Log.e("StartApp No Change", "No Change");
			}
			
			startAppAd = new StartAppAd(this);
			// StartApp is initialised here only on this branch; on the AdMob branch it is
			// initialised only if the banner fails to load.
			StartAppSDK.init(this, startAppId, false);

		}

		// This must run after prefs is assigned above, since it reads the same keys.
		setupBanners();

		headText = (TextView) findViewById(R.id.end_head);
		headText.setText("تهانينا !");
		headText.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/normalfont.ttf"));
		headText.setTextColor(Color.BLACK);

		bodyText = (TextView) findViewById(R.id.end_text);
		bodyText.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/normalfont.ttf"));
		bodyText.setText("لقد قمت باجابة جميع الأسئلة");
		bodyText.setTextColor(Color.BLACK);

		exitButton = (Button) findViewById(R.id.end_button);
		// The text is blanked because the drawable set just below gives the button its look.
		exitButton.setText("");
		exitButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/normalfont.ttf"));
		exitButton.setBackgroundResource(R.drawable.exitbutton);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sound, clear and finish wait 500 ms, while the ad check below runs at once.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SoundHelper.playSound(getApplicationContext(), "click");
						// Wipes every key in AppState.PREFS_NAME, including progress and the
						// ad-source and unit-id settings read above. Later reads fall back to
						// their defaults.
						prefs.edit().clear().commit();
						finish();

					}
				}, 500);
				// The count is only read here, not increased, so an ad shows when it already sits
				// on a multiple: with actionsBeforeAds of 5, counts 5, 10 and 15 qualify, and 0 is
				// excluded because 0 % n is 0. showInterstitial also waits 500 ms, so its runnable
				// is queued behind the finish runnable posted just before.
				if (AppState.actionCount % SplashScreen.actionsBeforeAds == 0 && AppState.actionCount != 0) {
					showInterstitial();
				}

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.end_game, menu);
		return true;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();

	}

	/**
	 * The back key is swallowed, so the screen is left only through the exit button, which also
	 * clears saved data.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	/**
	 * Builds the banner area, either an AdMob banner added in code or the StartApp banner from the
	 * layout; adsPanel is made visible only from a load callback.
	 */
	private void setupBanners() {

		final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
		final LinearLayout admobPanel = (LinearLayout) findViewById(R.id.AdmobAdsPanel);
		final LinearLayout startAppPanel = (LinearLayout) findViewById(R.id.startAppAdsPanel);

		// The StartApp branch runs only when isFromAdmob and isCombined are both stored false. A
		// missing key selects AdMob, because both defaults are true and the contains check catches
		// a missing isFromAdmob.
		if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true)
				|| prefs.getBoolean("fourPic1wordPuzzle_isCombined", true)
				|| !prefs.contains("fourPic1wordPuzzle_isFromAdmob")) {

			String bannerId = getString(R.string.Banar_Ads);
			if (prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false)) {
				Log.e("home admob id",
						"changed : "
								+ prefs.getString(
										"fourPic1wordPuzzle_AdmobBanner",
										"empty"));
				bannerId = prefs.getString(
						"fourPic1wordPuzzle_AdmobBanner", "empty");
			} else {
				Log.e("home No Change", "No Change");
			}
			AdView mAdView = new AdView(this);
			mAdView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			mAdView.setId(R.id.adView);
			mAdView.setAdUnitId(bannerId);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			// Removes any earlier view with this id before adding the new one, so banners do not
			// stack in the panel.
			admobPanel.removeView(findViewById(R.id.adView));
			admobPanel.addView(mAdView);

			mAdView.loadAd(new AdRequest.Builder().addTestDevice(
					"48938EDD4888452B4C9C8A09592AC574").build());

			mAdView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					Log.e("home AdmobAdsPanel", "visible");
					adsPanel.setVisibility(View.VISIBLE);
					admobPanel.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.e("home onAdFailedToLoad", "onAdFailedToLoad");
					// A failed AdMob banner falls back to the StartApp panel from the layout, so
					// StartApp is initialised with the current id before that panel is shown.
					StartAppSDK.init(getApplicationContext(), startAppId, false);

					admobPanel.setVisibility(View.GONE);
					adsPanel.setVisibility(View.VISIBLE);
					startAppPanel.setVisibility(View.VISIBLE);

				}

			});

		} else {

			Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner1);
			BannerListener startApBannerListener = new BannerListener() {

				@Override
				public void onReceiveAd(View view) {
					startAppPanel.setVisibility(View.VISIBLE);
					adsPanel.setVisibility(View.VISIBLE);

				}

				@Override
				public void onFailedToReceiveAd(View view) {
					// Only the StartApp panel is hidden; adsPanel keeps its current visibility.
					startAppPanel.setVisibility(View.GONE);
				}

				@Override
				public void onClick(View view) {
				}
			};

			startAppBanner.setBannerListener(startApBannerListener);

		}

	}

	/**
	 * Shows a loading dialog that cannot be cancelled, then after 500 ms dismisses it and shows
	 * the interstitial onCreate set up. It does nothing while AppState.isAdShowing is true, and it
	 * calls interstitialAd.show whether or not loading has finished.
	 */
	public void showInterstitial() {
		if (!AppState.isAdShowing) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.setContentView(R.layout.dialog_loading);
			dialog.show();
			dialog.setCancelable(false);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (interstitialAd != null) {

						interstitialAd.show();

					} else {
						// This listener keeps AppState.isAdShowing in step for StartApp, as the
						// AdMob listener in onCreate does for AdMob.
						startAppAd.showAd(new AdDisplayListener() {

							@Override
							public void adNotDisplayed(Ad ad) {

							}

							@Override
							public void adHidden(Ad ad) {
								AppState.isAdShowing = false;
							}

							@Override
							public void adDisplayed(Ad ad) {
								AppState.isAdShowing = true;

							}

							@Override
							public void adClicked(Ad ad) {


							}
						});
					}
				}
			}, 500);
		}
	}

}

/*
 * Shows the settings screen with the saved level, question number and coin count, and offers a
 * confirmed reset that wipes every saved preference. onCreate loads the sound set, then sets up an
 * interstitial source and a banner source from the preferences, as EndGame does. It then reads
 * level, currentImage and money once to fill the labels. Pressing OK in the reset dialog
 * increments the shared AppState.actionCount and may call showInterstitial, while Cancel always
 * calls it, subject only to the AppState.isAdShowing guard. Both the back key and the on-screen
 * back button return to Home and finish this screen.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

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

public class GameSettings extends Activity {

	private TextView resetText;
	private TextView levelText;
	private TextView moneyText;
	private TextView guessText;
	private int level;
	private int currentImage;
	Button resetButton;
	private int money = 100;
	int tapCount = 0;
	/**
	 * Kept so the anonymous click listeners can build the dialog with this activity as its
	 * context, since this inside a listener refers to the listener.
	 */
	final Context context = this;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Only one of the two ad objects is created in onCreate; showInterstitial uses StartApp only
	 * when interstitialAd is null.
	 */
	private InterstitialAd interstitialAd;
	private StartAppAd startAppAd;
	/**
	 * Rebuilt after each closed interstitial so the next load uses a fresh request.
	 */
	AdRequest interstitialRequest;
	/**
	 * Holds the resource id or the stored override; the banner failure handler also initialises
	 * StartApp with it.
	 */
	String startAppId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_game_settings);
		getWindow().setBackgroundDrawableResource(R.drawable.background_in_menu);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.endgame_title);
		// Replaces SoundHelper's pool with these five names; playSound works only for names loaded
		// here.
		SoundHelper.loadSounds(this, new String[] { "click", "correct",
				"wrong", "cash", "tip" });

		// This file also holds level, currentImage and money, so the reset clear removes game
		// progress and ad settings together.
		prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
		prefsEditor = prefs.edit();

		startAppId = getString(R.string.startAppId);
		// Same ad-source choice as in EndGame. AdMob is the default; StartApp is used only when
		// the preference is stored false. showInterstitial shows the ad object made here.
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
			// Loading starts now so an ad may be ready when a reset button triggers
			// showInterstitial.
			interstitialAd.loadAd(interstitialRequest);
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdOpened() {
					// While this flag is true, showInterstitial returns without acting.
					AppState.isAdShowing = true;
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {

					// A new load right after close keeps an ad ready for the next showInterstitial
					// call.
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
			// On the AdMob branch, StartApp is initialised only if the banner fails to load.
			StartAppSDK.init(this, startAppId, false);

		}

		// This must follow the prefs assignment, since it reads the same keys.
		setupBanners();

		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The on-screen button goes through onBackPressed, so it leads to Home just as the
				// back key does.
				onBackPressed();

			}

		});

		resetText = (TextView) findViewById(R.id.reset_text);
		resetText.setText("اعادة ضبط اللعبة ؟");
		resetText.setTextSize(15f);
		resetText.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/normalfont.ttf"));
		resetText.setTextColor(Color.BLACK);

		resetButton = (Button) findViewById(R.id.reset_button);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundHelper.playSound(getApplicationContext(), "click");

				final Dialog dialog = new Dialog(context);
				dialog.setContentView(R.layout.reset_dialog);
				dialog.getWindow().setBackgroundDrawableResource(
						R.drawable.dialogbg);
				// Applies the dialog's open and close animation from the app style.
				dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

				dialog.setTitle("اعادة ضبط الاختبار ؟");
				dialog.getWindow().setTitleColor(Color.rgb(140, 12, 13));

				TextView reset_text = (TextView) dialog.findViewById(R.id.text);
				reset_text
						.setText("هل أنت متأكد من اعادة الضبط ؟ سيتم فقدان جميع البيانات والأرصدة !");
				dialog.show();
				// OK and Cancel are looked up in the dialog's own layout, not the activity's.
				Button ok = (Button) dialog.findViewById(R.id.reset_ok);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The count goes up before the check below, so this press counts toward
						// the total shared across screens: with actionsBeforeAds of 3, the third,
						// sixth and ninth counted action show an ad.
						AppState.actionCount++;

						Handler handler = new Handler();
						// Toast, label reset, clear and dismiss all wait 500 ms, and the dialog
						// stays open until then.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								SoundHelper.playSound(getApplicationContext(),
										"click");
								Toast.makeText(GameSettings.this,
										"تم اعادة الضبط بنجاح",
										Toast.LENGTH_SHORT).show();
								// The labels are set by hand because onCreate reads the
								// preferences only once and would not refresh them after the
								// clear. They show what the cleared data reads as.
								moneyText.setText("" + 0);
								guessText.setText("Q : " + 0);
								levelText.setText("المستوى:" + 1);

								// Clears every key in AppState.PREFS_NAME, including the ad-source
								// and unit-id overrides. Afterwards the ad choice returns to its
								// defaults and the unit ids come from resources.
								prefs.edit().clear().commit();

								// The dialog is dismissed only after the clear, so it stays on
								// screen until the reset is done.
								dialog.dismiss();

							}
						}, 500);
						// The count is checked at once, before the delayed runnable above has run.
						if (AppState.actionCount % SplashScreen.actionsBeforeAds == 0 && AppState.actionCount != 0) {
							showInterstitial();
						}

					}
				});
				Button cancel = (Button) dialog.findViewById(R.id.reset_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						SoundHelper.playSound(getApplicationContext(), "click");
						dialog.dismiss();

						// Cancel shows an interstitial on every press, without the actionCount
						// check the OK path uses.
						showInterstitial();

					}
				});

			}
		});

		levelText = (TextView) findViewById(R.id.level_text);
		// These defaults apply when nothing is stored, as after a reset: level 1, question 0,
		// money 0.
		level = prefs.getInt("level", 1);
		levelText.setTypeface(Typeface.DEFAULT_BOLD);
		levelText.setTextSize(SoundHelper.getScreenSize().x / 60);
		levelText.setTextColor(Color.BLACK);
		levelText.setTextSize(20);
		levelText.setText("المستوى:" + level);

		guessText = (TextView) findViewById(R.id.guess_text);
		guessText.setTypeface(Typeface.DEFAULT_BOLD);
		guessText.setTextSize(SoundHelper.getScreenSize().x / 60);

		currentImage = prefs.getInt("currentImage", 0);
		guessText.setText("Q : " + currentImage);
		guessText.setTextColor(Color.BLACK);
		guessText.setTextSize(20);

		moneyText = (TextView) findViewById(R.id.money_text);
		moneyText.setTypeface(Typeface.DEFAULT_BOLD);
		moneyText.setTextSize(SoundHelper.getScreenSize().x / 60);

		money = prefs.getInt("money", 0);
		moneyText.setText("" + money);
		moneyText.setTextColor(Color.BLACK);
		moneyText.setTextSize(20);
	}

	/**
	 * Same banner setup as in EndGame: an AdMob banner added in code, or the StartApp banner from
	 * the layout, with visibility set from load callbacks.
	 */
	private void setupBanners() {

		final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
		final LinearLayout admobPanel = (LinearLayout) findViewById(R.id.AdmobAdsPanel);
		final LinearLayout startAppPanel = (LinearLayout) findViewById(R.id.startAppAdsPanel);

		// StartApp is used only when isFromAdmob and isCombined are both stored false; any missing
		// key leads to AdMob, because both defaults are true.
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
			// Removes an earlier view with this id before adding the new one, so banners do not
			// stack.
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
					// On failure, StartApp is initialised here with the current id because its
					// panel is shown as the fallback.
					StartAppSDK
							.init(getApplicationContext(), startAppId, false);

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
	 * whichever interstitial onCreate created; it does nothing while an ad is already marked as
	 * showing.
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
						// AdMob listener does in onCreate.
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


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Home is started directly rather than reached through the back stack, and this screen is
		// then finished.
		final Intent intent = new Intent(this, Home.class);
		startActivity(intent);
		finish();
		return;

	}

	@Override
	public void onResume() {

		super.onResume();

	}

}

/*
 * Runs one game screen of a picture-word puzzle: four images, a row of shuffled letter buttons,
 * and empty answer slots that the player fills by tapping letters. setupButtons must run before
 * anything else, because it binds the views, restores or loads the puzzle list with index, money
 * and level, and sizes the tracking lists. After that, buildLetterLines and buildAnswerLines
 * rebuild the buttons for each puzzle. Touches move letters between the two button sets and record
 * where each came from in answerPositions. A correct answer, a paid skip or a paid hint that
 * completes the word leads to nextQuestion or to the end screen. Progress and a timestamp go to
 * SharedPreferences on pause, on resume and on back, and interstitials are shown through
 * showInterstitial at action-count intervals.
 */
package com.TalreVex.fourPic1wordPuzzle.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TalreVex.fourPic1wordPuzzle.R;
import com.TalreVex.fourPic1wordPuzzle.SoundHelper;
import com.TalreVex.fourPic1wordPuzzle.app.AppState;
import com.TalreVex.fourPic1wordPuzzle.data.BackgroundTask;
import com.TalreVex.fourPic1wordPuzzle.data.PuzzleItem;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class GameActivity extends Activity {
	final Context context = this;
	/**
	 * Puzzles in play order, either parsed from the saved JSON or loaded fresh in setupButtons;
	 * currentIndex selects the current one and is never bounds-checked inside nextQuestion, so
	 * callers test it first.
	 */
	ArrayList<PuzzleItem> puzzles;
	String startAppId;
	private StartAppAd startAppAd;

	private InterstitialAd interstitialAd;
	AdRequest adRequest;

	RelativeLayout rootLayout;
	RelativeLayout zoomLayout;
	LinearLayout questionImages;
	ImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4;
	ImageView zoomImage;
	Button moreButton;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	// Gson
	Gson gson;

	// Overall game variables
	int currentIndex, wordCount, maxWordLength, typedCount, money, letterCost = 10, tipCost = 50, level = 0;
	/**
	 * Incremented at the start of every revealLetter call, even when the player can't pay; the
	 * hint handlers read it to decide when to show an interstitial.
	 */
	int revealCount = 0;
	boolean started;
	/**
	 * The current answer in upper case with underscores removed, so its length equals the number
	 * of answer slots and each character lines up with one slot in row order.
	 */
	String answer = "";
	/**
	 * toast serves most messages; spareToast is used only by revealLetter's not-enough-coins
	 * message, which is placed at the top of the screen rather than the centre.
	 */
	Toast toast, spareToast;

	// Position Tracking
	ArrayList<Point> answerPositions;
	/**
	 * Both lists are indexed by the 1-based slot number from letterIndex, so entry 0 is never used
	 * by these methods: answerPositions holds the (row, column) of the letter button a slot's
	 * letter came from, and revealed marks slots filled by a hint, which a tap can't clear.
	 */
	ArrayList<Boolean> revealed;

	// General objects
	LinearLayout[] answerLines, letterLines;
	/**
	 * These views are assigned in setupButtons and rewritten by nextQuestion, the level-up blocks
	 * and the purchase handlers.
	 */
	TextView questionText, moneyText, levelText, bonusText;
	ImageView zoomQuestionImage;

	// Button related variables
	Point letterButtonSize = new Point(SoundHelper.getScreenSize().x / 8, SoundHelper.getScreenSize().x / 8);
	/**
	 * These initializers run when the activity object is constructed, before onCreate, so
	 * SoundHelper must already report the screen size by then; on a 1080 px wide screen, letter
	 * buttons are 135 px square and their text is 54 px.
	 */
	int letterTextSize = SoundHelper.getScreenSize().x / 20;
	int letterTextColor = Color.BLACK;
	Typeface letterTypeface = Typeface.DEFAULT_BOLD;
	int letterBackground = R.drawable.letter_button_background;

	int answerTextColor = Color.WHITE;
	Typeface answerTypeface = Typeface.DEFAULT_BOLD;
	int answerBackground = R.drawable.answer_button_background;
	/**
	 * The tip, share and skip buttons are a seventh of the screen width, for example 154 px square
	 * at 1080 px.
	 */
	Point tipButtonSize = new Point(SoundHelper.getScreenSize().x / 7, SoundHelper.getScreenSize().x / 7);
	int tipBackground = R.drawable.tip_button_background;
	Point shareButtonSize = new Point(SoundHelper.getScreenSize().x / 7, SoundHelper.getScreenSize().x / 7);
	int shareBackground = R.drawable.tip_button_background;
	Point skipButtonSize = new Point(SoundHelper.getScreenSize().x / 7, SoundHelper.getScreenSize().x / 7);
	int skipBackground = R.drawable.tip_button_background;
	/**
	 * The reveal button is 2.5 times narrower than the screen and as tall as the tip button, for
	 * example 432 by 154 px at 1080 px.
	 */
	Point revealButtonSize = new Point((int) (SoundHelper.getScreenSize().x / 2.5F), SoundHelper.getScreenSize().x / 7);
	/**
	 * One thirty-fifth of the width, for example 30 px at 1080 px.
	 */
	int spacing = SoundHelper.getScreenSize().x / 35;
	int tipTextColor = Color.BLACK;
	Typeface tipTypeface = Typeface.DEFAULT_BOLD;
	int checkBackground = R.drawable.check_button;

	// Buttons
	ImageButton tipButton, shareButton, skipButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title has to be requested before setContentView, and its layout can only be set
		// with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_game);
		gson = new Gson();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		getWindow().setBackgroundDrawableResource(R.drawable.background_ingame);

		prefs = getSharedPreferences(AppState.PREFS_NAME, MODE_PRIVATE);
		prefsEditor = prefs.edit();

		startAppId = getString(R.string.startAppId);

		// Interstitials come from AdMob unless the stored flag turns that off; with no stored
		// value the default is AdMob, and the unit id from resources can be replaced by one kept
		// in preferences.
		if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true)) {
			String interstitialId = getString(R.string.full_Ads);
			if (prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false)) {
				Log.e("change Interstitial",
						"changed : " + prefs.getString("fourPic1wordPuzzle_AdmobInterstitial", "empty"));

				interstitialId = prefs.getString("fourPic1wordPuzzle_AdmobInterstitial", "empty");
			} else {
				Log.e("No Change", "No Change");
			}
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(interstitialId);
			adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
			interstitialAd.loadAd(adRequest);
			// The listener keeps AppState.isAdShowing in step with the ad, and after each close it
			// loads a fresh ad so a later showInterstitial call has one to show.
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdOpened() {
					AppState.isAdShowing = true;
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
					interstitialAd.loadAd(adRequest);
					AppState.isAdShowing = false;
					super.onAdClosed();
				}
			});
		} else {
			// In the StartApp branch only startAppAd is created, so interstitialAd stays null
			// here; showInterstitial checks the same preference before choosing which one to use.
			if (prefs.getBoolean("fourPic1wordPuzzle_ChangeStartApp", false)) {
				Log.e("change Interstitial",
						"changed : " + prefs.getString("fourPic1wordPuzzle_StartAppId", "empty"));

				startAppId = prefs.getString("fourPic1wordPuzzle_StartAppId", "empty");
			} else {
				Log.e("StartApp No Change", "No Change");
			}

			startAppAd = new StartAppAd(this);
			StartAppSDK.init(this, startAppId, false);
		}

		// The banner choice follows its own preference test in setupAds, separate from the
		// interstitial choice above.
		setupAds();

		// Sound preloading
		SoundHelper.loadSounds(this, new String[] { "click", "correct", "wrong_answ", "cash", "tip" });

		// setupButtons must come first: it binds the views, fills puzzles, sets currentIndex,
		// money and level, and calls resetTracking, and the lines below all read that state.
		setupButtons();

		// Load the question
		loadPuzzleImages(puzzles.get(currentIndex).getImageId());

		// The letter pool uses the answer without underscores, while the answer slots get the raw
		// answer so the underscores can mark word breaks.
		answer = normalizeAnswer(puzzles.get(currentIndex).getAnswer());

		buildLetterLines(answer);
		buildAnswerLines(formatHint(puzzles.get(currentIndex).getAnswer()));
	}

	/**
	 * Moves to the next puzzle, rebuilding tracking and both button sets. It assumes currentIndex
	 * is below puzzles.size() - 1, which every caller checks before calling it.
	 */
	void nextQuestion() {
		resetTracking();
		currentIndex++;
		// Next Question
		loadPuzzleImages(puzzles.get(currentIndex).getImageId());

		// ad control
		if (currentIndex % SplashScreen.actionsBeforeAds == 0) {
			// An interstitial appears each time the new index is a multiple of
			// SplashScreen.actionsBeforeAds.
			showInterstitial();
		}

		// Every advance pays letterCost (10) coins, including one reached through a paid skip; a
		// 50-coin skip therefore costs 40 coins in the end.
		money += letterCost;
		moneyText.setText(money + "");
		// The counter shows the 0-based index, so after the first puzzle it reads "Q : 1/N".
		questionText.setText("Q : " + currentIndex + "/" + puzzles.size());

		// The new answer slots start empty, so the count of filled slots goes back to zero before
		// they are built.
		typedCount = 0;

		answer = normalizeAnswer(puzzles.get(currentIndex).getAnswer());

		buildLetterLines(answer);
		buildAnswerLines(formatHint(puzzles.get(currentIndex).getAnswer()));
	}

	/*
	 * Fills in two ArrayLists to keep track of where letters are from and which
	 * ones have been revealed by a hint.
	 */
	void resetTracking() {
		// Letter Button Positions
		answerPositions = new ArrayList<Point>();
		revealed = new ArrayList<Boolean>();
		// Entries 0 to 41 are created; the slot numbers from letterIndex start at 1 and index into
		// these lists directly.
		for (int i = 0; i < 42; i++) {
			answerPositions.add(i, new Point(0, 0));
			revealed.add(i, false);
		}
	}

	/**
	 * Sizes and binds every control, attaches the hint, share and skip handlers, then restores or
	 * starts the game state and draws the money, level and question counters. It ends with
	 * resetTracking so the tracking lists exist before the first touch.
	 */
	void setupButtons() {
		toast = new Toast(this);
		spareToast = new Toast(this);

		// Setup the tip button
		tipButton = (ImageButton) findViewById(R.id.tip_button);
		LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) tipButton.getLayoutParams();
		tipParams.width = tipButtonSize.x;
		tipParams.height = tipButtonSize.y;
		tipButton.setLayoutParams(tipParams);
		tipButton.setBackgroundResource(tipBackground);

		bindViews();

		// Reveal letter
		TextView revealText = (TextView) findViewById(R.id.reveal_text);
		// Touching the reveal label opens the same paid-hint dialog as the tip button; the spend
		// button runs revealLetter 500 ms later and then closes the dialog.
		revealText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					final Dialog dialog = new Dialog(context);
					dialog.setContentView(R.layout.revealme_dialog);
					dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
					dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
					dialog.setTitle("كشف حرف ؟");
					dialog.getWindow().setTitleColor(Color.rgb(140, 12, 13));
					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText("لكشف حرف واحد سيتم خصم 10 نقاط");
					dialog.show();

					Button dialogButton = (Button) dialog.findViewById(R.id.spend_button);
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only this label's path increments the global action counter; the tip
							// button's own handler below does not.
							AppState.actionCount++;

							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									revealLetter();
									dialog.dismiss();
								}
							}, 500);
							// control ad
							if (revealCount % SplashScreen.tipActionsBeforeAds == 0) {
								// The delayed revealLetter hasn't incremented revealCount yet, so
								// this test sees the count from before the current hint.
								showInterstitial();
							}
						}
					});
					// ImageButton.setAlpha(int) takes 0 to 255, so 128 dims the tip icon to about
					// half while the finger is down, and ACTION_UP restores it.
					tipButton.setAlpha(128);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tipButton.setAlpha(255);

				}

				// Returning false leaves the event unconsumed, so the view's own press handling
				// still runs.
				return false;

			}
		});

		// Reveal letter touch
		tipButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same dialog and delayed revealLetter as the reveal label, but without
				// incrementing AppState.actionCount.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					final Dialog dialog = new Dialog(context);
					dialog.setContentView(R.layout.revealme_dialog);
					dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
					dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
					dialog.setTitle("كشف حرف ؟");
					dialog.getWindow().setTitleColor(Color.rgb(140, 12, 13));
					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText("لكشف حرف واحد سيتم خصم 10 نقاط");
					dialog.show();

					Button dialogButton = (Button) dialog.findViewById(R.id.spend_button);
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									revealLetter();
									dialog.dismiss();
								}
							}, 500);
							// control ad
							if (revealCount % SplashScreen.tipActionsBeforeAds == 0) {
								showInterstitial();
							}
						}
					});
					tipButton.setAlpha(128);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tipButton.setAlpha(255);
				}

				return false;
			}
		});

		shareButton = (ImageButton) findViewById(R.id.share_button);
		// The share label and the share button both run their own copy of shareQuestion.
		TextView tweet = (TextView) findViewById(R.id.tweet_text);
		LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) shareButton.getLayoutParams();

		shareParams.width = shareButtonSize.x;
		shareParams.height = shareButtonSize.y;
		shareButton.setLayoutParams(shareParams);
		shareButton.setBackgroundResource(shareBackground);

		tweet.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					shareQuestion();
					shareButton.setAlpha(128);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					shareButton.setAlpha(255);
				}

				return false;
			}

			// Counts the action, then after 500 ms captures the main layout and offers it to a
			// share chooser. The ad test runs right away, before the capture.
			private void shareQuestion() {
				AppState.actionCount++;

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.main_layout);

						String appName = getPackageName();
						Bitmap b;
						// The drawing cache is switched on only for the copy; createBitmap copies
						// it so the bitmap stays valid after the cache is switched off.
						rLayout.setDrawingCacheEnabled(true);
						b = Bitmap.createBitmap(rLayout.getDrawingCache());
						rLayout.setDrawingCacheEnabled(false);
						try {
							// The capture is written as a full-quality JPEG to the app's files
							// directory, always under the same name, so every share overwrites the
							// previous image; a write failure is only printed and the share still
							// goes ahead.
							FileOutputStream fos = openFileOutput("image.jpg", MODE_WORLD_READABLE);
							b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The chooser gets a subject, a text with a store link built from this
						// package name, and a file Uri to the image just written.
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/*");
						share.putExtra(Intent.EXTRA_SUBJECT, "تطبيق 4 صور وكلمة واحدة");
						share.putExtra(Intent.EXTRA_TEXT, "يمكنك تحميل تطبيق " + "4 صور وكلمة واحدة"
								+ " من الرابط https://play.google.com/store/apps/details?id=" + appName);
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFileStreamPath("image.jpg")
								.getAbsolutePath())));
						startActivity(Intent.createChooser(share, "مشاركة السؤال : "));
					}
				}, 500);

				// The interstitial appears each time the global action count reaches a nonzero
				// multiple of actionsBeforeAds.
				if (AppState.actionCount % SplashScreen.actionsBeforeAds == 0 && AppState.actionCount != 0) {
					showInterstitial();
				}
			}
		});

		// Same behaviour as the share label above, so the two copies of shareQuestion need to be
		// changed together.
		shareButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					shareQuestion();
					shareButton.setAlpha(128);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					shareButton.setAlpha(255);
				}

				return false;
			}

			private void shareQuestion() {
				AppState.actionCount++;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.main_layout);

						String appName = getPackageName();
						Bitmap b;
						rLayout.setDrawingCacheEnabled(true);
						b = Bitmap.createBitmap(rLayout.getDrawingCache());
						rLayout.setDrawingCacheEnabled(false);
						try {
							FileOutputStream fos = openFileOutput("image.jpg", MODE_WORLD_READABLE);
							b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/*");
						share.putExtra(Intent.EXTRA_SUBJECT, "تطبيق 4 صور وكلمة واحدة");
						share.putExtra(Intent.EXTRA_TEXT, "يمكنك تحميل تطبيق " + "4 صور وكلمة واحدة"
								+ " من الرابط https://play.google.com/store/apps/details?id=" + appName);
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFileStreamPath("image.jpg")
								.getAbsolutePath())));
						startActivity(Intent.createChooser(share, "مشاركة السؤال : "));
					}
				}, 500);

				if (AppState.actionCount % SplashScreen.actionsBeforeAds == 0 && AppState.actionCount != 0) {
					showInterstitial();
				}

			}
		});

		skipButton = (ImageButton) findViewById(R.id.skip_button);
		TextView skip = (TextView) findViewById(R.id.skip_text);
		LinearLayout.LayoutParams skipParams = (LinearLayout.LayoutParams) skipButton.getLayoutParams();
		skipParams.width = skipButtonSize.x;
		skipParams.height = skipButtonSize.y;
		skipButton.setLayoutParams(skipParams);
		skipButton.setBackgroundResource(skipBackground);

		// The skip label asks for confirmation, then after 500 ms runs useTip, which charges
		// tipCost and moves on to the next puzzle.
		skip.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					final Dialog dialog = new Dialog(context);
					dialog.setContentView(R.layout.revealme_dialog);

					dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
					dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
					dialog.setTitle("تجاهل السؤال ؟");
					dialog.getWindow().setTitleColor(Color.rgb(140, 12, 13));

					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText("لتجاهل السؤال سيتم خصم 50 نقطة");
					dialog.show();

					Button dialogButton = (Button) dialog.findViewById(R.id.spend_button);
					// if button is clicked, close the custom dialog
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AppState.actionCount++;

							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									useTip();
									dialog.dismiss();
								}
							}, 500);

							// This ad test uses the action count just incremented, before useTip
							// has run.
							if (AppState.actionCount % SplashScreen.actionsBeforeAds == 0 && AppState.actionCount != 0) {
								showInterstitial();
							}

						}
					});

					skipButton.setAlpha(128);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					skipButton.setAlpha(255);
				}

				return false;
			}

			// Shows an interstitial, then charges tipCost if the player can pay. It shows the
			// skipped answer in a dialog whose OK advances to the next puzzle, or opens the end
			// screen when this was the last puzzle.
			void useTip() {
				showInterstitial();

				if (money >= tipCost) {
					SoundHelper.playSound(getApplicationContext(), "tip");
					money -= tipCost;
					moneyText.setText(money + "");

					// Next Question
					if (currentIndex < puzzles.size() - 1) {
						// Only a puzzle with one after it gets the dialog; the else branch at the
						// end handles the last one.
						final Dialog dialog = new Dialog(context);
						dialog.setContentView(R.layout.custom);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						Random rand = new Random();

						ImageView praiseImage = (ImageView) dialog.findViewById(R.id.praises_image);
						int praisesBackground = rand.nextInt(7);

						TextView text = (TextView) dialog.findViewById(R.id.text);
						// The dialog shows the answer with underscores replaced by spaces, in
						// upper case.
						text.setText(formatHint(puzzles.get(currentIndex).getAnswer().replace("_", " ")).toUpperCase());

						final ImageView coinImage = (ImageView) dialog.findViewById(R.id.coin_image);
						coinImage.setVisibility(View.GONE);
						final ImageView coinImageTen = (ImageView) dialog.findViewById(R.id.coin_image_ten);
						coinImageTen.setImageResource(R.drawable.cointen);
						ImageView coinImageFifty = (ImageView) dialog.findViewById(R.id.coin_image_fifty);
						coinImageFifty.setVisibility(View.GONE);

						dialog.show();
						Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

								// The level bonus is checked only after nextQuestion has advanced
								// the index.
								nextQuestion();
								// A level is gained each time the new index is a nonzero multiple
								// of 20; for example, leaving index 19 moves to 20, which adds a
								// level and 10 extra coins.
								if ((currentIndex % 20 == 0) && currentIndex != 0) {
									coinImage.setVisibility(View.GONE);

									coinImageTen.setVisibility(View.VISIBLE);
									level++;

									levelText.setText("المستوى:" + level);

									coinImage.setVisibility(View.GONE);

									coinImageTen.setImageResource(R.drawable.cointen);
									bonusText = (TextView) dialog.findViewById(R.id.bonus_text);
									bonusText.setText("زيادة المستوى");
									money += 10;
									moneyText.setText(money + "");
									showToast(toast, "المستوى:" + level, Gravity.CENTER, new Point(0, -50));
								}

							}
						});

						// The more button first advances through the OK button, then opens the
						// developer's store page and asks for an interstitial.
						moreButton = (Button) dialog.findViewById(R.id.dialogButtonmore);
						moreButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogButton.performClick();
								String item = "exampledev";
								Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + item);
								Intent developerPageIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(developerPageIntent);
								showInterstitial();

							}
						});
						// Back moves on to the next question, as OK does.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								dialogButton.performClick();
							}
						});
					} else {
						// On the last puzzle there is no next one, so the end screen starts and
						// this activity finishes.
						Intent i = new Intent(GameActivity.this, EndGame.class);
						i.putExtra("خروج", true);
						startActivity(i);
						finish();
					}
				} else if (money < tipCost) {
					// With too few coins nothing is charged and the puzzle stays; only a toast and
					// the wrong-answer sound are given.
					showToast(toast, "عذرا \n النقود غير كافية", Gravity.CENTER, new Point(0, -50));
					SoundHelper.playSound(getApplicationContext(), "wrong_answ");
				}

			}
		});

		// The skip icon's copy charges and advances like the label's, but it runs useTip at once
		// on the spend button and never counts an action or shows an ad before charging.
		skipButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					final Dialog dialog = new Dialog(context);
					dialog.setContentView(R.layout.revealme_dialog);

					dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
					dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
					dialog.setTitle("تجاهل السؤال ؟");
					dialog.getWindow().setTitleColor(Color.rgb(140, 12, 13));

					TextView text = (TextView) dialog.findViewById(R.id.text);
					text.setText("لتجاهل السؤال سيتم خصم 50 نقطة");
					dialog.show();

					Button dialogButton = (Button) dialog.findViewById(R.id.spend_button);
					// if button is clicked, close the custom dialog
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							useTip();
							dialog.dismiss();

						}
					});

					skipButton.setAlpha(128);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					skipButton.setAlpha(255);
				}

				return false;
			}

			// Same as the label's useTip except that it has no interstitial at the start.
			void useTip() {

				if (money >= tipCost) {
					SoundHelper.playSound(getApplicationContext(), "tip");
					money -= tipCost;
					moneyText.setText(money + "");

					// Next Question
					if (currentIndex < puzzles.size() - 1) {
						final Dialog dialog = new Dialog(context);
						dialog.setContentView(R.layout.custom);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						Random rand = new Random();

						ImageView praiseImage = (ImageView) dialog.findViewById(R.id.praises_image);
						int praisesBackground = rand.nextInt(7);

						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(formatHint(puzzles.get(currentIndex).getAnswer().replace("_", " ")).toUpperCase());

						final ImageView coinImage = (ImageView) dialog.findViewById(R.id.coin_image);
						coinImage.setVisibility(View.GONE);
						final ImageView coinImageTen = (ImageView) dialog.findViewById(R.id.coin_image_ten);
						coinImageTen.setImageResource(R.drawable.cointen);
						ImageView coinImageFifty = (ImageView) dialog.findViewById(R.id.coin_image_fifty);
						coinImageFifty.setVisibility(View.GONE);

						dialog.show();
						Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

								nextQuestion();
								if ((currentIndex % 20 == 0) && (currentIndex != 0)) {
									coinImage.setVisibility(View.GONE);

									coinImageTen.setVisibility(View.VISIBLE);
									level++;

									levelText.setText("المستوى:" + level);

									coinImage.setVisibility(View.GONE);

									coinImageTen.setImageResource(R.drawable.cointen);
									bonusText = (TextView) dialog.findViewById(R.id.bonus_text);
									bonusText.setText("زيادة المستوى");
									money += 10;
									moneyText.setText(money + "");
									showToast(toast, "المستوى:" + level, Gravity.CENTER, new Point(0, -50));
								}

							}
						});

						moreButton = (Button) dialog.findViewById(R.id.dialogButtonmore);
						moreButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogButton.performClick();
								String item = "exampledev";
								Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + item);
								Intent developerPageIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(developerPageIntent);
								showInterstitial();

							}
						});
						// Back moves on to the next question, as OK does.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								dialogButton.performClick();
							}
						});
					} else {

						Intent i = new Intent(GameActivity.this, EndGame.class);
						i.putExtra("خروج", true);
						startActivity(i);
						finish();
					}
				} else if (money < tipCost) {
					showToast(toast, "عذرا \n النقود غير كافية", Gravity.CENTER, new Point(0, -50));
					SoundHelper.playSound(getApplicationContext(), "wrong_answ");
				}

			}
		});

		// The main layout is also what the share handlers capture.
		rootLayout = (RelativeLayout) findViewById(R.id.main_layout);

		// Exactly three rows of each kind exist, and buildAnswerLines, letterIndex and getButtonAt
		// all assume this count.
		answerLines = new LinearLayout[3];
		answerLines[0] = (LinearLayout) findViewById(R.id.answer_line_1);
		answerLines[1] = (LinearLayout) findViewById(R.id.answer_line_2);
		answerLines[2] = (LinearLayout) findViewById(R.id.answer_line_3);

		letterLines = new LinearLayout[3];
		letterLines[0] = (LinearLayout) findViewById(R.id.letter_line_1);
		letterLines[1] = (LinearLayout) findViewById(R.id.letter_line_2);
		letterLines[2] = (LinearLayout) findViewById(R.id.letter_line_3);

		zoomQuestionImage = (ImageView) findViewById(R.id.Zoom_question_image);

		// If saved state exists, then load it

		if (prefs.contains("continue") && prefs.getBoolean("continue", false)) {
			// Restoring reads the images, currentImage, money and level keys that saveProgress
			// writes, with defaults of index 0, 0 coins and level 1.
			String restoredText = prefs.getString("images", null);

			puzzles = new ArrayList<PuzzleItem>();
			puzzles.clear();
			// The JSON holds a PuzzleItem array, which Gson turns back into objects and which is
			// copied into a fresh list.
			puzzles.addAll(Arrays.asList(gson.fromJson(restoredText, PuzzleItem[].class)));

			currentIndex = prefs.getInt("currentImage", 0);
			money = prefs.getInt("money", 0);
			level = prefs.getInt("level", 1);

		} else {
			// A new game takes the puzzle list from BackgroundTask and starts at index 0 with 300
			// coins and level 1.
			puzzles = loadPuzzles();

			currentIndex = 0;
			money = 300;
			level = 1;

		}

		questionText = (TextView) findViewById(R.id.guess_text);
		questionText.setTypeface(Typeface.DEFAULT_BOLD);
		// The later setTextSize(20) replaces this width-based size, so each counter ends up at 20
		// sp.
		questionText.setTextSize(SoundHelper.getScreenSize().x / 60);
		questionText.setText("Q : " + currentIndex + "/" + puzzles.size());
		questionText.setTextColor(Color.WHITE);
		questionText.setTextSize(20);

		moneyText = (TextView) findViewById(R.id.money_text);
		moneyText.setTypeface(Typeface.DEFAULT_BOLD);
		moneyText.setTextSize(SoundHelper.getScreenSize().x / 60);
		moneyText.setText(money + "");
		moneyText.setTextColor(Color.WHITE);
		moneyText.setTextSize(20);

		levelText = (TextView) findViewById(R.id.level_text);
		levelText.setTypeface(Typeface.DEFAULT_BOLD);
		levelText.setTextSize(SoundHelper.getScreenSize().x / 60);
		levelText.setText("المستوى:" + level);
		levelText.setTextColor(Color.WHITE);
		levelText.setTextSize(20);

		// The tracking lists are created here so they exist before onCreate builds the first
		// buttons and before any touch.
		resetTracking();
	}

	/**
	 * Delegates loading to BackgroundTask with the application context; the returned list becomes
	 * puzzles.
	 */
	ArrayList<PuzzleItem> loadPuzzles() {
		return new BackgroundTask(getApplicationContext()).getPuzzles();
	}

	/**
	 * Looks up the four images of puzzle id as raw resources named pic_<id>_1 to pic_<id>_4, puts
	 * them in the thumbnails, and attaches zoom listeners that capture these ids, so the listeners
	 * are rebuilt for every puzzle.
	 */
	void loadPuzzleImages(int id) {

		// reading images by names to get IDs
		 final int image1id = context.getResources().getIdentifier("pic_"+id+"_1","raw",context.getPackageName());
		 final int image2id = context.getResources().getIdentifier("pic_"+id+"_2","raw",context.getPackageName());
		 final int image3id = context.getResources().getIdentifier("pic_"+id+"_3","raw",context.getPackageName());
		 final int image4id = context.getResources().getIdentifier("pic_"+id+"_4","raw",context.getPackageName());

		thumbnail1.setImageResource(image1id);
		thumbnail2.setImageResource(image2id);
		thumbnail3.setImageResource(image3id);
		thumbnail4.setImageResource(image4id);

		Log.e("Image ID = " + id, "" + id);

		// Image Zooming
		zoomImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the enlarged image hides the zoom layer and brings back the four-image
				// grid.
				zoomLayout.setVisibility(View.INVISIBLE);
				zoomImage.setVisibility(View.INVISIBLE);
				questionImages.setVisibility(View.VISIBLE);

			}
		});

		// Each thumbnail tap shows the zoom layer with its own image and hides the grid until the
		// zoom image is tapped.
		thumbnail1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				zoomLayout.setVisibility(View.VISIBLE);
				zoomImage.setImageResource(image1id);
				zoomImage.setVisibility(View.VISIBLE);
				questionImages.setVisibility(View.INVISIBLE);

			}
		});

		thumbnail2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				zoomLayout.setVisibility(View.VISIBLE);
				zoomImage.setVisibility(View.VISIBLE);
				questionImages.setVisibility(View.INVISIBLE);

				zoomImage.setImageResource(image2id);

			}
		});

		thumbnail3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				zoomLayout.setVisibility(View.VISIBLE);
				zoomImage.setVisibility(View.VISIBLE);
				questionImages.setVisibility(View.INVISIBLE);
				zoomImage.setImageResource(image3id);

			}
		});

		thumbnail4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				zoomLayout.setVisibility(View.VISIBLE);
				zoomImage.setVisibility(View.VISIBLE);
				questionImages.setVisibility(View.INVISIBLE);
				zoomImage.setImageResource(image4id);

			}
		});
	}

	/**
	 * Binds the zoom views and the four thumbnails; loadPuzzleImages needs these before its first
	 * call.
	 */
	void bindViews() {
		zoomImage = (ImageView) findViewById(R.id.Zoom_question_image);
		zoomLayout = (RelativeLayout) findViewById(R.id.rZoom);
		questionImages = (LinearLayout) findViewById(R.id.question_images);

		thumbnail1 = (ImageView) findViewById(R.id.image1);
		thumbnail2 = (ImageView) findViewById(R.id.image2);
		thumbnail3 = (ImageView) findViewById(R.id.image3);
		thumbnail4 = (ImageView) findViewById(R.id.image4);
	}

	/**
	 * This method sets the display of the answer buttons. It wraps words to
	 * stay together as much as possible, and also scales to fit different
	 * sized layouts.
	 * 
	 * @param answer
	 *            The answer text to build lines for
	 */
	void buildAnswerLines(String answer) {
		// Make sure things are blank first
		for (int i = 0; i < answerLines.length; i++) {
			// Old slots are removed first, so a new puzzle never inherits letters from the
			// previous one.
			answerLines[i].removeAllViews();
		}

		// Get the lengths of each word in the answer
		ArrayList<Integer> breakPos = new ArrayList<Integer>();
		// Word lengths come from the underscore positions: for "AB_CDE_F", underscores at 2 and 6
		// give first 2, then 6 - 2 - 1 = 3, then 8 - 6 - 1 = 1 for the last word.
		ArrayList<Integer> lens = new ArrayList<Integer>();
		int breakCount = 1;
		for (int i = 0; i < answer.length(); i++) {
			if (answer.charAt(i) == '_') {
				breakPos.add(i);
				if (breakCount == 1) {
					lens.add(i);
				} else {
					lens.add(breakPos.get(breakCount - 1) - breakPos.get(breakCount - 2) - 1);
				}
				breakCount++;
			}
		}

		// Get the last word length
		breakPos.add(answer.length());
		// breakCount is one more than the number of underscores, so above 1 the last word runs
		// from the last underscore to the end; with no underscore the whole answer is one word.
		if (breakCount > 1) {
			lens.add(answer.length() - breakPos.get(breakCount - 2) - 1);
		} else {
			lens.add(answer.length());
		}

		// Max word length
		maxWordLength = maxRowWidth(lens);
		// Both values must be set before any addAnswerButton call, because they fix the width of
		// every slot.
		wordCount = lens.size();

		// Calculate what rows they go on
		int currentRow = 0;
		// Loop step i handles word i - 1; the first word always goes on row 0 with no gap before
		// it.
		for (int i = 1; i <= breakCount; i++) {
			if (i == 1) {
				// We know the first word always starts in row 0
				for (int s = 0; s < lens.get(0); s++) {
					addAnswerButton(answerLines[0], s, false);
				}

			} else {
				// If we need to determine a new row

				// View all of the existing letters so far
				int letters = answerLines[currentRow].getChildCount();

				// A word joins the current row if the row would then hold at most 10 letters; for
				// [2, 3, 1], all three words fit on row 0 as 2 + 3 + 1 = 6.
				if (lens.get(i - 1) + letters <= 10) {
					for (int s = 0; s < lens.get(i - 1); s++) {
						addAnswerButton(answerLines[currentRow], s, true);
					}

				} else {
					// A word that doesn't fit opens the next row and starts there without a left
					// gap.
					if (currentRow < 3) {
						currentRow++;
					}
					for (int s = 0; s < lens.get(i - 1); s++) {
						addAnswerButton(answerLines[currentRow], s, false);
					}

				}
			}
		}
		// Answer slot listeners are attached only after all rows are built, because letterIndex
		// counts the children of earlier rows.
		setAnswerTouchListeners();
	}

	/**
	 * Packs the word lengths into rows with the same 10-letter limit as buildAnswerLines and
	 * returns the longest row's letter count. For [6, 5, 3], 6 + 5 is over 10, so the rows are 6
	 * and 8, and the result is 8. The list must have at least one entry.
	 */
	int maxRowWidth(ArrayList<Integer> l) {
		// Fill in letter counts for each row
		ArrayList<Integer> rowWordCount = new ArrayList<Integer>();
		for (int i = 0; i < l.size(); i++) {
			rowWordCount.add(i, 0);
		}

		int row = 0;
		int totalSize = l.get(0);

		for (int i = 1; i < l.size(); i++) {
			if (l.get(i) + totalSize <= 10) {
				totalSize += l.get(i);
			} else {
				// Finish up the previous row
				rowWordCount.add(row, totalSize);
				// The current row's running total lives in totalSize, so the last row is compared
				// through it directly in the loop below.
				totalSize = l.get(i);
				row++;
			}
		}

		// Entries never filled stay 0, so they can't exceed a real row's total.
		for (int i = 0; i < rowWordCount.size(); i++) {
			if (rowWordCount.get(i) > totalSize) {
				totalSize = rowWordCount.get(i);
			}
		}

		return totalSize;
	}

	/**
	 * Adds an answer button and sizes it based on the width of the screen minus
	 * the number of words compared to the length of the longest row.
	 * 
	 * @param row
	 *            The row to add onto
	 * @param l
	 *            The letter's index within its word
	 * @param firstInWord
	 *            Whether a gap is put before the word's first letter
	 */
	void addAnswerButton(LinearLayout row, int l, boolean firstInWord) {
		// Creates one empty answer slot and adds it to row. Slots are square, and their size
		// depends on the screen width, the number of words and the longest row, so every row of a
		// puzzle uses the same size.
		Button b = new Button(this);
		// The slot is turned 180 degrees about the Y axis; isAnswerCorrect sets the same rotation
		// on the rows after shaking them.
		b.setRotationY(180);
		b.setText("");
		int maxL = 10;
		if (maxWordLength >= maxL) {
			maxL = maxWordLength;
		}

		// Ten letters is the smallest divisor, so short answers don't get huge slots: on a 1080 px
		// screen with 3 words and a longest row of 8, the size is (1080 - 30) / 10 = 105 px.
		int size = (SoundHelper.getScreenSize().x - wordCount * 10) / maxL;
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(size, size, 0);
		par.gravity = Gravity.CENTER_HORIZONTAL;
		// Only the first letter of a word that continues an existing row gets a 15 px gap, so
		// words on one row stay visually apart.
		if (firstInWord == true && l == 0) {
			par.leftMargin = 15;
		} else {
			par.leftMargin = 0;
		}

		b.setTextColor(answerTextColor);
		b.setTypeface(answerTypeface);

		b.setLayoutParams(par);
		b.setPadding(1, 1, 1, 1);
		b.setBackgroundResource(answerBackground);
		// Text is half the slot height in pixels, for example 52.5 px in a 105 px slot.
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2.0F);
		row.addView(b);
	}

	/**
	 * Builds exactly 14 letter buttons: the answer's letters plus random filler from a fixed
	 * alphabet, shuffled together. Indexes 0 to 6 go on the first row and 7 to 13 on the second,
	 * so the third row stays empty.
	 */
	void buildLetterLines(String answer) {
		// Make sure things are blank first
		for (int i = 0; i < letterLines.length; i++) {
			letterLines[i].removeAllViews();

		}

		// Add in answer letters
		String ans = answer.toUpperCase().replaceAll("_", "");

		// Shuffle the alphabet and select letters to fill in
		String alpha = shuffleLetters("أبجدهوزحطيكلمنسعفصقرشتثخذضظغ");
		// The filler fills up to 14 letters in total, for example 9 for a 5-letter answer. The
		// answer can't be longer than 14 letters, or this substring index becomes negative; filler
		// letters may repeat letters of the answer.
		String sub = alpha.substring(0, 14 - ans.length());

		// Shuffle the answer letters together with the filler letters
		String remain = shuffleLetters(ans + sub);
		for (int i = 0; i < 14; i++) {
			Button b = new Button(this);
			b.setText(Character.toString(remain.charAt(i)));
			b.setLayoutParams(new LinearLayout.LayoutParams(letterButtonSize.x, letterButtonSize.y, 0));
			b.setPadding(1, 1, 1, 1);
			b.setTextColor(letterTextColor);
			b.setTypeface(letterTypeface);
			b.setBackgroundResource(letterBackground);
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX, letterTextSize);
			if (i < 7) {
				letterLines[0].addView(b);

			} else if (7 <= i && i < 14) {
				letterLines[1].addView(b);

			} else if (14 <= i && i < 14) {
				letterLines[2].addView(b);

			}
		}

		// Listeners capture each button's (row, column), so they are attached after all buttons
		// are in place.
		setLetterTouchListeners();
	}

	/**
	 * Lets each letter button fill the first empty answer slot, recording where the letter came
	 * from. A touch that places the final letter also checks the answer and, when it is right,
	 * advances or ends the game.
	 */
	void setLetterTouchListeners() {
		// Setup listeners for the letter buttons
		for (int i = 0; i < letterLines.length; i++) {
			for (int t = 0; t < letterLines[i].getChildCount(); t++) {
				Button lb = (Button) letterLines[i].getChildAt(t);
				// This (row, column) is what answerPositions stores, so a tap on the answer slot
				// can later put the letter back in the same button.
				final Point pos = new Point(i, t);
				lb.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View view, MotionEvent me) {
						// ACTION_MOVE counts too, so dragging across buttons places several
						// letters; a button emptied by hideButton ignores further moves.
						if (me.getAction() == MotionEvent.ACTION_MOVE || me.getAction() == MotionEvent.ACTION_DOWN) {
							boolean placed = false;
							// typedCount below the answer length means an empty slot exists, so
							// findFirstEmptySlot never returns 0 here.
							if (lb.getText().toString().equals("") == false && typedCount < answer.length()) {
								placed = true;
								typedCount++;
								System.out.println("letters: " + typedCount);
								int index = findFirstEmptySlot();
								Button tb = getButtonAt(answerLines, index);
								tb.setText(lb.getText());
								hideButton(lb);
								// The slot number from findFirstEmptySlot is the same 1-based key
								// that setAnswerTouchListeners and revealLetter use.
								answerPositions.set(index, pos);

								SoundHelper.playSound(getApplicationContext(), "click");

							}

							// The answer is judged only when this touch placed a letter.
							if (placed && isAnswerCorrect()) {
								SoundHelper.playSound(getApplicationContext(), "correct");
								SoundHelper.playSound(getApplicationContext(), "cash");

								// The success dialog appears only when another puzzle follows; its
								// OK and more buttons just close it.
								if (currentIndex < puzzles.size() - 1) {
									final Dialog dialog = new Dialog(context);
									dialog.setContentView(R.layout.custom);
									dialog.getWindow().setBackgroundDrawable(
											new ColorDrawable(Color.TRANSPARENT));

									dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

									Random rand = new Random();

									ImageView praiserImage = (ImageView) dialog.findViewById(R.id.praises_image);
									int praisesBackground = rand.nextInt(7);

									TextView txt = (TextView) dialog.findViewById(R.id.text);
									txt.setText(formatHint(puzzles.get(currentIndex).getAnswer().replace("_", " "))
											.toUpperCase());

									ImageView coin = (ImageView) dialog.findViewById(R.id.coin_image);
									coin.setImageResource(R.drawable.coin);

									coin.setVisibility(View.GONE);

									ImageView coinTen = (ImageView) dialog.findViewById(R.id.coin_image_ten);
									coinTen.setImageResource(R.drawable.cointen);
									ImageView coinFifty = (ImageView) dialog
											.findViewById(R.id.coin_image_fifty);

									coinFifty.setVisibility(View.GONE);

									dialog.show();
									Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
									dialogButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											dialog.dismiss();

										}
									});

									moreButton = (Button) dialog.findViewById(R.id.dialogButtonmore);
									// if button is clicked, close the custom
									// dialog
									moreButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();

										}
									});

									// Here the game advances at once, while the dialog is still
									// showing, rather than waiting for OK as the skip and hint
									// paths do.
									nextQuestion();
									if ((currentIndex % 20 == 0) && (currentIndex != 0)) {
										coin.setVisibility(View.GONE);

										coinTen.setVisibility(View.VISIBLE);
										level++;

										// Level
										levelText.setText("المستوى:" + level);

										coin = (ImageView) dialog.findViewById(R.id.coin_image);
										coin.setVisibility(View.GONE);

										coinTen = (ImageView) dialog.findViewById(R.id.coin_image_ten);
										coinTen.setImageResource(R.drawable.cointen);
										bonusText = (TextView) dialog.findViewById(R.id.bonus_text);
										bonusText.setText("زيادة المستوى");
										money += 10;
										moneyText.setText(money + "");
										showToast(toast, "المستوى:" + level, Gravity.CENTER, new Point(0, -50));
									}

								} else {

									// After the last puzzle the end screen starts and this
									// activity finishes.
									Intent i = new Intent(GameActivity.this, EndGame.class);
									i.putExtra("EXIT", true);
									startActivity(i);
									finish();

								}
							}
						}
						return false;
					}
				});
			}
		}

	}

	/**
	 * Checks if the text on the answer buttons builds up the correct answer.
	 * A full but wrong answer is signalled with a sound, a toast, a vibration
	 * and a shake.
	 */
	boolean isAnswerCorrect() {
		// Joins the text of every answer slot in row order, so an empty slot makes the string
		// shorter than the answer and the result is false with no feedback.
		boolean correct = false;
		String ans = "";
		// Build the input answer string
		for (int i = 0; i < answerLines.length; i++) {
			for (int t = 0; t < answerLines[i].getChildCount(); t++) {
				Button b = (Button) answerLines[i].getChildAt(t);
				ans = ans + b.getText().toString();
			}
		}

		// Only a full set of slots is judged, so partial input never triggers the wrong-answer
		// feedback.
		if (ans.length() == answer.length()) {
			// The comparison ignores case, so the upper-cased answer matches letters in either
			// case.
			if (ans.equalsIgnoreCase(answer)) {
				correct = true;
			} else {
				SoundHelper.playSound(getApplicationContext(), "wrong_answ");
				showToast(toast, "خطأ", Gravity.CENTER, new Point(0, -50));
				Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(300);

				for (int i = 0; i < answerLines.length; i++) {
					// Each row shakes for 500 ms and then has its 180-degree Y rotation set again.
					YoYo.with(Techniques.Shake).duration(500L).playOn(answerLines[i]);
					answerLines[i].setRotationY(180);
				}

			}
		}

		return correct;
	}

	/**
	 * Returns the 1-based slot number of the first empty answer slot in row order, or 0 when every
	 * slot is filled; only the first match is kept because of the hasFound flag.
	 */
	int findFirstEmptySlot() {
		boolean hasFound = false;
		int pos = 0;
		for (int i = 0; i < answerLines.length; i++) {
			for (int t = 0; t < answerLines[i].getChildCount(); t++) {
				Button b = (Button) answerLines[i].getChildAt(t);
				if (b.getText().toString().equals("") && hasFound == false) {
					hasFound = true;
					pos = letterIndex(i, t);
				}
			}
		}
		return pos;
	}

	/**
	 * Tapping a filled slot that a hint didn't fill sends its letter back to the letter button
	 * recorded in answerPositions and frees the slot.
	 */
	void setAnswerTouchListeners() {
		for (int i = 0; i < answerLines.length; i++) {
			for (int t = 0; t < answerLines[i].getChildCount(); t++) {
				final Button b = (Button) answerLines[i].getChildAt(t);
				final int slot = letterIndex(i, t);
				b.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View view, MotionEvent me) {
						if (me.getAction() == MotionEvent.ACTION_MOVE || me.getAction() == MotionEvent.ACTION_DOWN) {
							if (b.getText().toString().equals("") == false) {
								// A slot marked in revealed keeps its hint letter; taps on it do
								// nothing.
								if (revealed.get(slot).equals(false)) {
									Point p = answerPositions.get(slot);
									Button tb = (Button) letterLines[p.x].getChildAt(p.y);
									showLetterButton(tb, b.getText().toString());
									SoundHelper.playSound(getApplicationContext(), "click");
									b.setText("");
									// A slot freed here becomes the next target of
									// findFirstEmptySlot if it comes first in row order.
									typedCount--;
								}
							}
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * Turns (row, column) into a 1-based slot number: one plus the children of all earlier answer
	 * rows plus the column. With 5 slots on row 0, row 1 column 2 gives 1 + 5 + 2 = 8.
	 */
	int letterIndex(int line, int index) {
		int i = 1;
		for (int lp = 0; lp <= line; lp++) {
			if (lp < line) {
				i += answerLines[lp].getChildCount();
			} else {
				i += index;
			}
		}
		return i;
	}

	/**
	 * Gets the button based on a letter index of the 42 letter spaces
	 * 
	 * @param index
	 *            The position of the letter spaces to find
	 */
	Button getButtonAt(LinearLayout[] lineSet, int index) {
		// The inverse of letterIndex for any row set: with 5 children on row 0, index 8 goes past
		// them and picks row 1 child 8 - 5 - 1 = 2. It is also used on the letter rows, where it
		// receives 0-based results plus one.
		Button b = null;
		if (index <= lineSet[0].getChildCount()) {
			b = (Button) lineSet[0].getChildAt(index - 1);
		} else if (index <= lineSet[0].getChildCount() + lineSet[1].getChildCount()) {
			b = (Button) lineSet[1].getChildAt(index - lineSet[0].getChildCount() - 1);
		} else {
			b = (Button) lineSet[2]
					.getChildAt(index - lineSet[0].getChildCount() - lineSet[1].getChildCount() - 1);
		}
		return b;
	}

	/**
	 * Returns its input unchanged, so normalizeAnswer and the answer dialogs see the stored text
	 * as it is.
	 */
	String formatHint(String a) {
		return a;
	}

	/**
	 * Upper-cases and removes underscores, for example "ice_cream" becomes "ICECREAM", which is
	 * what answer holds and isAnswerCorrect compares with.
	 */
	String normalizeAnswer(String a) {
		a = a.toUpperCase();
		a = a.replaceAll("_", "");
		a = formatHint(a);
		return a;
	}

	/**
	 * Splits the string into chars, shuffles them with Collections.shuffle's default randomness,
	 * and joins them back with no separator.
	 */
	String shuffleLetters(String str) {
		ArrayList<Character> arr = new ArrayList<Character>();
		for (int i = 0; i < str.length(); i++) {
			arr.add(str.charAt(i));
		}
		Collections.shuffle(arr);
		return TextUtils.join("", arr);
	}

	/**
	 * Spends letterCost to put the right letter into the first wrong or empty slot and lock it. A
	 * letter already there goes back to its letter button, and the right letter is taken from a
	 * visible letter button, or else from a wrong slot that holds it. The result is checked like a
	 * typed answer.
	 */
	void revealLetter() {
		// The count grows even when the player can't pay.
		revealCount++;
		if (money >= letterCost) {
			// Get the slot and letter to use for a hint
			int mismatch = findFirstMismatch();
			// -2 means every slot already matches, so nothing is charged.
			if (mismatch >= 0) {

				money -= letterCost;
				moneyText.setText(money + "");

				// Get button to send newest letter to
				Button b = getButtonAt(answerLines, mismatch + 1);

				// Mark the slot as revealed so we know not to send letters to
				// this slot
				revealed.set(mismatch + 1, true);

				// If there is something existing here
				if (b.getText().toString().equals("")) {
					// An empty slot is about to be filled, so the filled-slot count goes up; a
					// filled slot keeps the count, since one letter replaces another.
					typedCount++;
				} else {
					// Return old button's original location
					Point p = answerPositions.get(mismatch + 1);
					// The displaced letter goes back to its source button, and the button is made
					// visible again.
					Button ob = (Button) letterLines[p.x].getChildAt(p.y);
					ob.setText(b.getText());
					showLetterButton(ob, b.getText().toString());

				}
				// Send matched letter here
				int l = findLetterButton(Character.toString(answer.charAt(mismatch)));
				// findLetterButton returns a 0-based position and has already hidden the button;
				// the +1 fits getButtonAt's 1-based indexing.
				if (l >= 0) {
					getButtonAt(letterLines, l + 1).setText("");
				} else {
					// When no letter button still shows the letter, a copy of it sits in a wrong
					// slot; clearing that slot empties one filled slot, which is why the count
					// drops.
					typedCount--;

					// Clear the wrong letter from it's location
					clearWrongLetter(Character.toString(answer.charAt(mismatch)));
				}
				// Copy the clicked button to here
				b.setText(Character.toString(answer.charAt(mismatch)));
				// Hint letters are shown in green so they can be told apart from placed letters.
				b.setTextColor(Color.rgb(56, 130, 53));

				SoundHelper.playSound(getApplicationContext(), "tip");
				// A hint can complete the word, so the same success handling as typing applies,
				// with OK or back advancing to the next puzzle.
				if (isAnswerCorrect()) {
					SoundHelper.playSound(getApplicationContext(), "correct");
					if (currentIndex < puzzles.size() - 1) {
						final Dialog dialog = new Dialog(context);

						dialog.setContentView(R.layout.custom);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						Random rand = new Random();

						ImageView praiseImage = (ImageView) dialog.findViewById(R.id.praises_image);
						int praisesBackground = rand.nextInt(7);

						TextView text = (TextView) dialog.findViewById(R.id.text);
						text.setText(formatHint(puzzles.get(currentIndex).getAnswer().replace("_", " ")).toUpperCase());

						final ImageView coinImage = (ImageView) dialog.findViewById(R.id.coin_image);
						coinImage.setVisibility(View.GONE);

						final ImageView coinImageTen = (ImageView) dialog.findViewById(R.id.coin_image_ten);
						coinImageTen.setImageResource(R.drawable.cointen);
						ImageView coinImageFifty = (ImageView) dialog.findViewById(R.id.coin_image_fifty);
						coinImageFifty.setVisibility(View.GONE);

						dialog.show();
						Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

								nextQuestion();
								if ((currentIndex % 20 == 0) && (currentIndex != 0)) {

									coinImage.setVisibility(View.GONE);
									coinImageTen.setVisibility(View.VISIBLE);

									// level
									level++;
									levelText.setText("المستوى:" + level);

									coinImage.setVisibility(View.GONE);

									coinImageTen.setImageResource(R.drawable.cointen);
									bonusText = (TextView) dialog.findViewById(R.id.bonus_text);
									bonusText.setText("زيادة المستوى");
									money += 10;
									moneyText.setText(money + "");
									showToast(toast, "المستوى:" + level, Gravity.CENTER, new Point(0, -50));
								}
							}
						});

						moreButton = (Button) dialog.findViewById(R.id.dialogButtonmore);

						moreButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogButton.performClick();
								String item = "exampledev";
								Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + item);
								Intent developerPageIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(developerPageIntent);
								showInterstitial();
							}
						});
						// Back moves on to the next question, as OK does.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								dialogButton.performClick();
							}
						});

					} else {
						// Finishing the last puzzle through a hint opens the end screen.
						Intent i = new Intent(this, EndGame.class);
						i.putExtra("EXIT", true);
						startActivity(i);
						finish();

					}
				}
			}
		} else {
			// Without enough coins nothing changes except a top toast and the wrong-answer sound.
			showToast(spareToast, "لا يوجد رصيد كافي !", Gravity.TOP, new Point(0, 80));
			SoundHelper.playSound(getApplicationContext(), "wrong_answ");
		}
	}

	/**
	 * Finds the first letter that is mismatched between the user's input and
	 * the correct answer.
	 * 
	 * @return Index of the first mismatched letter, -2 if all letters match.
	 */
	int findFirstMismatch() {
		// Compares each slot in row order with the answer letter at the same position and returns
		// the 0-based position of the first difference. An empty slot counts as a difference, so
		// "C", "", "" against "CAT" gives 1. Returns -2 when every slot matches.
		boolean mismatch = false;
		int index = 0;
		for (int i = 0; i < answerLines.length; i++) {
			for (int t = 0; t < answerLines[i].getChildCount(); t++) {
				Button b = (Button) answerLines[i].getChildAt(t);
				if (b.getText().toString().equals(Character.toString(answer.charAt(index))) == false
						&& mismatch == false) {
					mismatch = true;
					break;
				}
				index++;
			}
			if (mismatch == true) {
				break;
			}
		}

		if (mismatch == false) {
			// The index would otherwise equal the slot count, so the sentinel keeps a full match
			// apart from a real position.
			index = -2;
		}

		return index;
	}

	/**
	 * Finds and hides a letter button.
	 * 
	 * @return Index of the letter found among the letter buttons, -1 if no
	 *         letter button shows it.
	 */
	int findLetterButton(String ch) {
		// Scans the letter buttons in row order for the first one whose text equals ch and hides
		// it. Hidden buttons have empty text, so the same button can't be taken twice.
		boolean found = false;
		int index = 0;
		for (int i = 0; i < letterLines.length; i++) {
			for (int t = 0; t < letterLines[i].getChildCount(); t++) {
				Button b = (Button) letterLines[i].getChildAt(t);
				if (b.getText().toString().equals(ch) && found == false) {
					hideButton(b);
					found = true;
					break;
				}
				index++;
			}
			if (found == true) {
				break;
			}
		}

		if (found == false) {
			index = -1;
		}

		return index;
	}

	/**
	 * Clears a wrong button because a hint was used.
	 */
	void clearWrongLetter(String ch) {
		// Clears the first answer slot in row order that holds ch but whose expected letter
		// differs, so slots already holding ch correctly are left alone. index follows the slot's
		// position in the answer.
		int index = 0;
		boolean found = false;
		for (int i = 0; i < answerLines.length; i++) {
			for (int t = 0; t < answerLines[i].getChildCount(); t++) {
				Button b = (Button) answerLines[i].getChildAt(t);
				if (b.getText().toString().equals(Character.toString(answer.charAt(index))) == false
						&& b.getText().toString().equals(ch)) {

					b.setText("");
					found = true;
					break;
				}
				index++;
			}
			if (found == true) {
				break;
			}

		}
	}

	/**
	 * Empty text is what every other method treats as "no letter here", and invisibility keeps the
	 * button from being tapped.
	 */
	void hideButton(Button b) {
		b.setText("");
		b.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows a letter button that was taken off and moved back.
	 */
	void showLetterButton(Button b, String txt) {
		// Restores both visibility and text, which setAnswerTouchListeners and revealLetter need
		// to undo hideButton.
		b.setVisibility(View.VISIBLE);
		b.setText(txt);
	}

	@Override
	public void onBackPressed() {

		// Progress is saved before Home starts and this activity finishes, so the next visit can
		// restore it.
		saveProgress();

		saveTimestamp();

		Intent intent = new Intent(this, Home.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPause() {

		// Pausing and resuming both write the state, so it is saved even if the process is stopped
		// while in the background.
		saveTimestamp();

		saveProgress();
		super.onPause();

	}

	@Override
	public void onResume() {

		saveTimestamp();

		saveProgress();
		super.onResume();

	}

	void saveTimestamp() {
		// Stores the current time in milliseconds since the epoch and a flag saying it exists;
		// commit writes it at once.
		Date d = new Date();
		prefsEditor.putBoolean("LastEnteredDateSaved", true);
		prefsEditor.putLong("LastEnteredDate", d.getTime());
		prefsEditor.commit();
	}

	// Saves data to resume on next run.
	void saveProgress() {
		// All values go through one editor and one synchronous commit.
		prefsEditor.putBoolean("gameSaved", true);
		// The whole puzzle list is stored as a JSON array so setupButtons can restore the same
		// order.
		prefsEditor.putString("images", gson.toJson(puzzles.toArray(new PuzzleItem[puzzles.size()])));
		prefsEditor.putInt("currentImage", currentIndex);
		prefsEditor.putInt("money", money);

		prefsEditor.putInt("level", level);

		prefsEditor.commit();

	}

	/**
	 * Inflates the custom toast layout with message into the given reusable Toast, sized from the
	 * screen width (27 at 1080 px), and shows it short at the given gravity and offset.
	 */
	void showToast(Toast t, String message, int gravity, Point offset) {
		View layout = getLayoutInflater().inflate(R.layout.customtoast,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setTextSize(SoundHelper.getScreenSize().x / 40);
		text.setText(message);
		t.setGravity(gravity, offset.x, offset.y);
		t.setDuration(Toast.LENGTH_SHORT);
		t.setView(layout);
		// The Toast is shown only when its current view isn't on screen.
		if (!t.getView().isShown()) {
			t.show();
		}
	}

	/**
	 * Chooses the banner network. StartApp is used only when the stored preferences say neither
	 * AdMob nor combined and the AdMob key really exists. Otherwise an AdMob banner is built in
	 * code, and it falls back to the StartApp panel if loading fails.
	 */
	private void setupAds() {
		final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
		final LinearLayout admobAdsPanel = (LinearLayout) findViewById(R.id.AdmobAdsPanel);
		final LinearLayout startAppAdsPanel = (LinearLayout) findViewById(R.id.startAppAdsPanel);
		// Both booleans default to true, so with no stored preferences this test fails and the
		// AdMob branch runs.
		if (!prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true)
				&& !prefs.getBoolean("fourPic1wordPuzzle_isCombined", true)
				&& prefs.contains("fourPic1wordPuzzle_isFromAdmob")) {
			Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner1);
			startAppBanner.setBannerListener(new BannerListener() {

				@Override
				public void onReceiveAd(View view) {

					startAppAdsPanel.setVisibility(View.VISIBLE);
					adsPanel.setVisibility(View.VISIBLE);

				}

				@Override
				public void onFailedToReceiveAd(View view) {
					// A failed StartApp banner only hides its own panel; the outer panel keeps
					// whatever visibility it had.
					startAppAdsPanel.setVisibility(View.GONE);

				}

				@Override
				public void onClick(View view) {

				}
			});
		} else {
			String bannerId = getString(R.string.Banar_Ads);
			if (prefs.getBoolean("fourPic1wordPuzzle_ChangeAdmob", false)) {
				Log.e("home admob id", "changed : " + prefs.getString("fourPic1wordPuzzle_AdmobBanner", "empty"));

				bannerId = prefs.getString("fourPic1wordPuzzle_AdmobBanner", "empty");
			} else {
				Log.e("home No Change", "No Change");

			}
			AdView mAdView = new AdView(this);
			mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mAdView.setId(R.id.adView);

			mAdView.setAdUnitId(bannerId);
			mAdView.setAdSize(AdSize.SMART_BANNER);

			// Any earlier view with the adView id is removed before the new one is added, so the
			// panel never holds two banners.
			admobAdsPanel.removeView(findViewById(R.id.adView));
			admobAdsPanel.addView(mAdView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("485EE8DB40B8BDE06105CF55EE656C7E").build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					Log.e("home AdmobAdsPanel", "visible");

					adsPanel.setVisibility(View.VISIBLE);
					admobAdsPanel.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.e("home onAdFailedToLoad", "onAdFailedToLoad");

					// On failure the StartApp SDK is set up with startAppId, and its panel takes
					// the place of the AdMob one.
					StartAppSDK.init(getApplicationContext(), startAppId, false);
					admobAdsPanel.setVisibility(View.GONE);
					adsPanel.setVisibility(View.VISIBLE);
					startAppAdsPanel.setVisibility(View.VISIBLE);
				}

			});

		}

	}

	/**
	 * Shows a loading dialog for 500 ms and then an interstitial from the network chosen in
	 * preferences. It does nothing while AppState.isAdShowing is set, so calls made while an ad is
	 * open are dropped.
	 */
	public void showInterstitial() {

		if (AppState.isAdShowing == false) {

			final Dialog loadingDialog = new Dialog(GameActivity.this);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			loadingDialog.setContentView(R.layout.dialog_loading);

			loadingDialog.show();
			// The loading dialog can't be cancelled, so the player can't dismiss it before the ad
			// call.
			loadingDialog.setCancelable(false);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// This test must match the one in onCreate, since only the network chosen
					// there has its ad object created.
					if (prefs.getBoolean("fourPic1wordPuzzle_isFromAdmob", true)) {
						interstitialAd.show();
					} else {
						// For StartApp, the display listener keeps AppState.isAdShowing in step
						// the way the AdMob listener does.
						startAppAd.showAd(new AdDisplayListener() {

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

							@Override
							public void adNotDisplayed(Ad ad) {

							}
						});

					}
				}
			}, 500);
		}
	}

}

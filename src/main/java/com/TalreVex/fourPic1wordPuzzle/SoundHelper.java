/*
 * Keeps one shared SoundPool and a map from sound names to the ids it returns, so screens can load
 * a named set of raw resources and play them by name. loadSounds must run before playSound, and
 * playSound knows only the names from the latest loadSounds call. getScreenSize also gives the
 * display size in pixels.
 */
package com.TalreVex.fourPic1wordPuzzle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class SoundHelper {

	private static SoundPool soundPool;
	private static HashMap<String, Integer> soundIds;

	public static Point getScreenSize() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static void loadSounds(Context context, String[] sounds) {

		// The map is rebuilt on every call, so names from an earlier call are forgotten.
		soundIds = new HashMap<String, Integer>();
		// The pool being replaced frees its samples first.
		if (soundPool != null) {
			soundPool.release();
		}
		// Up to 10 sounds can play at once on the notification stream, whose volume playSound
		// reads.
		soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 100);

		for (int i = 0; i < sounds.length; i++) {
			// Each name is resolved as a raw resource in the app's own package.
			int id = soundPool.load(
					context,
					context.getResources().getIdentifier(sounds[i], "raw",
							context.getPackageName()), 1);
			soundIds.put(sounds[i], id);
		}

	}

	public static void playSound(Context context, String sound) {

		float volume = 0.0f;

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		// This is the ratio of current to maximum notification volume: 6 of 15 gives 0.4, and
		// click then plays at 0.1.
		float computedVolume = actualVolume / maxVolume;
		
		// the click sound is played a bit quieter than the others
		if (sound.equals("click")) {
			volume = computedVolume - 0.3f;
		} else {
			volume = computedVolume;
		}

		// Plays at the same volume on both channels, with priority 1, no loop and normal rate.
		soundPool.play(soundIds.get(sound), volume, volume, 1, 0, 1f);

	}

}

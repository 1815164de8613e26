/*
 * Plays sounds in two ways. SoundEffect and ClickTarget sounds get a new MediaPlayer on each play,
 * which frees itself at the end. Fusion sounds are created once by load, kept in mLoaded and
 * restarted from the beginning on each play. Both check the effects setting when they play, and
 * release frees the kept players.
 */
package com.bridara.battle;

import android.content.Context;
import android.media.MediaPlayer;

import com.bridara.bridara.revival.sound.ClickTarget;
import com.bridara.bridara.revival.sound.SoundEffect;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.SoundSettings;
import fusion.view.FusionSound;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Plays the newer screens' sound effects, when the game's settings let effects play: the ones of
 * SoundEffect at once, the fusion machine's once loaded.
 */
public class SoundResourcePlayer {

	private final Context mContext;
	private final SoundSettings mSettings;
	/**
	 * LinkedHashMap keeps load order for stopAll and release.
	 */
	private final Map<FusionSound, MediaPlayer> mLoaded = new LinkedHashMap<FusionSound, MediaPlayer>();

	public SoundResourcePlayer(Context context) {
		this(context, new SoundSettings());
	}

	public SoundResourcePlayer(Context context, SoundSettings settings) {
		mContext = context;
		mSettings = settings;
	}

	public void play(SoundEffect effect) {
		play(effect.raw);
	}

	public void play(ClickTarget target) {
		play(target.raw);
	}

	private void play(int raw) {
		if (!mSettings.effectsOn()) {
			return;
		}
		// create returns null when the sound cannot be prepared, and that play is then skipped.
		MediaPlayer player = MediaPlayer.create(mContext, raw);
		if (player != null) {
			// Each play owns its player, so sounds can overlap.
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		}
	}

	public void load(List<FusionSound> sounds, Function0<Unit> onLoaded) {
		for (FusionSound sound : sounds) {
			// Players are created even with effects off, so a later change to the setting lets
			// them play.
			MediaPlayer player = MediaPlayer.create(mContext, sound.raw);
			if (player != null) {
				mLoaded.put(sound, player);
			}
		}
		// onLoaded runs right after the loop, on the calling thread, even when some sounds failed
		// to load.
		onLoaded.invoke();
	}

	public void play(FusionSound sound) {
		MediaPlayer player = mLoaded.get(sound);
		if (player != null && mSettings.effectsOn()) {
			// seekTo(0) makes a repeat start from the beginning.
			player.seekTo(0);
			player.start();
		}
	}

	public void stopAll() {
		for (MediaPlayer player : mLoaded.values()) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}

	public void release() {
		for (MediaPlayer player : mLoaded.values()) {
			player.release();
		}
		// Until load runs again, playing a fusion sound does nothing.
		mLoaded.clear();
	}
}

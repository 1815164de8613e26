package com.bridara.battle;

import android.content.Context;
import android.media.MediaPlayer;

import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.revival.sound.SoundEffect;

/**
 * Plays the newer screens' sound effects, when the game's settings let effects play.
 */
public class SoundResourcePlayer {

	private final Context mContext;

	public SoundResourcePlayer(Context context) {
		mContext = context;
	}

	public void play(SoundEffect effect) {
		if (!RalrerixSettings.FX_ON) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(mContext, effect.raw);
		if (player != null) {
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		}
	}
}

package com.bridara.battle;

import android.content.Context;
import android.media.MediaPlayer;

import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.revival.sound.ClickTarget;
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
		play(effect.raw);
	}

	public void play(ClickTarget target) {
		play(target.raw);
	}

	private void play(int raw) {
		if (!RalrerixSettings.FX_ON) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(mContext, raw);
		if (player != null) {
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		}
	}
}

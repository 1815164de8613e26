/*
 * Wraps one Android MediaPlayer held in mPlayer, which stays null when create() could not load the
 * sound and goes back to null after release(). Every method checks mPlayer first, so a player that
 * failed to load or was released ignores calls. start, pause, stop and isPlaying also catch
 * IllegalStateException, which MediaPlayer throws when a call does not fit its current state.
 */
package com.bridara.bridara.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * A MediaPlayer that never fails the caller: create() always returns a player, even when the sound
 * cannot be loaded, and every call on a player that could not be loaded, or that was released,
 * does nothing. It plays whatever the settings say; callers check RalrerixSettings themselves.
 */
public class MMediaPlayer {

	private MediaPlayer mPlayer;

	public static MMediaPlayer create(Context ctx, int raw) {
		MMediaPlayer player = new MMediaPlayer();
		try {
			// MediaPlayer.create returns null when the resource cannot be prepared, and any
			// exception is only logged, so mPlayer may stay null and the caller still gets a
			// usable object.
			player.mPlayer = MediaPlayer.create(ctx, raw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return player;
	}

	public void start() {
		if (mPlayer != null) {
			try {
				mPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		if (mPlayer != null) {
			try {
				mPlayer.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			// Clearing the field is what turns later calls into no-ops, and it makes a second
			// release() harmless.
			mPlayer = null;
		}
	}

	public boolean isPlaying() {
		if (mPlayer != null) {
			try {
				return mPlayer.isPlaying();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void setLooping(boolean looping) {
		if (mPlayer != null)
			mPlayer.setLooping(looping);
	}

	public void setVolume(float left, float right) {
		if (mPlayer != null)
			mPlayer.setVolume(left, right);
	}

	/**
	 * The listener gets the inner MediaPlayer.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if (mPlayer != null)
			mPlayer.setOnCompletionListener(listener);
	}
}

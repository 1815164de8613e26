/*
 * A thin SoundPool subclass whose constructor passes its arguments straight to the legacy
 * three-argument SoundPool constructor.
 */
package com.bridara.bridara.util;

import android.media.SoundPool;

import com.bridara.bridara.RalrerixSettings;

/**
 * SoundPool with a short play(soundId, loop) that plays at full volume, and only when the sound
 * effects are on in the settings.
 */
public class MSoundPool extends SoundPool {

	@SuppressWarnings("deprecation")
	public MSoundPool(int maxStreams, int streamType, int srcQuality) {
		super(maxStreams, streamType, srcQuality);
	}

	/**
	 * @param loop number of extra plays, -1 for forever
	 * @return the stream id, or 0 when nothing is played
	 */
	public int play(int soundId, int loop) {
		if (!RalrerixSettings.FX_ON)
			return 0;
		// Priority 1 and rate 1f, which is normal speed. FX_ON is read at every call, so turning
		// effects off applies from the next sound.
		return play(soundId, 1f, 1f, 1, loop, 1f);
	}
}

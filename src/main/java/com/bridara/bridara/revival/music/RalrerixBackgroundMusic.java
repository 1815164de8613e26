/*
 * Wraps one looping MMediaPlayer for a raw sound resource. play starts it only while
 * RalrerixSettings.BG_ON is set and it is not already playing, and pause halts it only while it
 * plays. stop and resume are simply pause and play under other names.
 */
package com.bridara.bridara.revival.music;

import android.content.Context;

import com.bridara.bridara.RalrerixSettings;
import com.bridara.bridara.util.MMediaPlayer;

/**
 * The newer screens' music: the game's own player, looping, which stays silent while the game's
 * music is off (and, as the game's, when its sound cannot be loaded).
 */
public class RalrerixBackgroundMusic {
    public final MMediaPlayer mediaPlayer;

    public RalrerixBackgroundMusic(Context context, int rawId) {
        mediaPlayer = MMediaPlayer.create(context, rawId);
        mediaPlayer.setLooping(true);
    }

    public void play() {
        // BG_ON is read at each call, so switching music back on takes effect at the next play or
        // resume.
        if (RalrerixSettings.BG_ON && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Silent until resumed. */
    public void stop() {
        pause();
    }

    public void resume() {
        play();
    }

    public void release() {
        mediaPlayer.release();
    }
}

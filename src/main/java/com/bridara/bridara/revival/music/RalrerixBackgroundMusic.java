package com.bridara.bridara.revival.music;

import android.content.Context;
import android.media.MediaPlayer;

import com.bridara.bridara.RalrerixSettings;

/** The newer screens' music: a looping player, which stays silent while the game's music is off. */
public class RalrerixBackgroundMusic {
    public final MediaPlayer mediaPlayer;

    public RalrerixBackgroundMusic(Context context, int rawId) {
        mediaPlayer = MediaPlayer.create(context, rawId);
        mediaPlayer.setLooping(true);
    }

    public void play() {
        if (RalrerixSettings.BG_ON && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Back to the start, silent until resumed. */
    public void stop() {
        pause();
        mediaPlayer.seekTo(0);
    }

    public void resume() {
        play();
    }

    public void release() {
        mediaPlayer.release();
    }
}

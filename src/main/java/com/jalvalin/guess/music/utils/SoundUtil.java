package com.jalvalin.guess.music.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundUtil {

    private SoundUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Plays a short raw sound once; its player is released when the sound ends.
     */
    public static void play(Context context, int resId) {
        MediaPlayer sound = MediaPlayer.create(context, resId);
        sound.setOnCompletionListener(MediaPlayer::release);
        sound.start();
    }
}

package com.yixia.live.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the match screens' sounds (raw resources): one at a time, once or looping; the callback,
 * when given, hears the end of a sound played once.
 */
public class MatchSoundPlayer {

    private MediaPlayer player;

    public void play(Context context, int rawResId, boolean loop, final MediaPlayer.OnCompletionListener callback) {
        stop();
        player = MediaPlayer.create(context, rawResId);
        if (player == null) {
            return;
        }
        player.setLooping(loop);
        if (callback != null) {
            player.setOnCompletionListener(callback);
        }
        player.start();
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}

package com.yixia.liveplay.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The quiz card sounds: 1 the countdown, 2 a right answer, 3 a wrong answer. Played as system
 * tones on the music stream.
 */
public class SoundPlayer {

    public static final int SOUND_COUNTDOWN = 1;
    public static final int SOUND_RIGHT = 2;
    public static final int SOUND_WRONG = 3;

    private static ToneGenerator toneGenerator;
    private static int playing;

    public static synchronized void loadSounds(Context context) {
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    public static synchronized void playSound(int sound) {
        if (toneGenerator == null) {
            return;
        }
        switch (sound) {
            case SOUND_COUNTDOWN:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 3000);
                break;
            case SOUND_RIGHT:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 600);
                break;
            case SOUND_WRONG:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_NACK, 600);
                break;
            default:
                return;
        }
        playing = sound;
    }

    public static synchronized void stopSound(int sound) {
        if (toneGenerator != null && playing == sound) {
            toneGenerator.stopTone();
            playing = 0;
        }
    }

    public static synchronized int getPlaying() {
        return playing;
    }
}

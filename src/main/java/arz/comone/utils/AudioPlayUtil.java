/*
 * Shared singleton that creates a new MediaPlayer for every call, so sounds can overlap; each
 * player releases itself when playback completes.
 */
package arz.comone.utils;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays short raw sounds, such as the shutter sound of a screenshot. */
public class AudioPlayUtil {
    private static final AudioPlayUtil instance = new AudioPlayUtil();

    public static AudioPlayUtil getInstance() {
        return instance;
    }

    public void playAudio(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        // create returns null when the resource cannot be prepared, and then nothing plays.
        if (player == null) return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}

/*
 * Callbacks through which the live, audio-first and playback stream items pass decoded frames
 * onward; each item type has its own overloads, and userID travels with every call.
 */
package arz.comone.p2pcry;

import arz.comone.p2pcry.meye.camerasdk.AVStreamItem;
import arz.comone.p2pcry.meye.camerasdk.AudioFirstStreamItem;
import arz.comone.p2pcry.meye.camerasdk.PlaybackItem;

/**
 * Receives decoded media from the stream items: I420 video (w*h*3/2 bytes) and 16-bit PCM audio.
 * Called on the stream item's own thread.
 */
public interface StreamObserver {

    /**
     * A 640x480 frame arrives as 640*480*3/2 = 460800 bytes.
     */
    void OnYUVData(AVStreamItem item, byte[] data, int width, int height, int userID);

    void OnAudioData(AVStreamItem item, byte[] data, int length, int userID);

    void OnAudioData(AudioFirstStreamItem item, byte[] data, int length, int userID);

    void OnYUVData(PlaybackItem item, byte[] data, int width, int height, int userID);

    void OnAudioData(PlaybackItem item, byte[] data, int length, int userID);
}

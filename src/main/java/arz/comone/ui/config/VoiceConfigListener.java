/*
 * Callbacks reporting voice-config playback progress, completion and a reached attempt count.
 */
package arz.comone.ui.config;

public interface VoiceConfigListener {
    void onVoiceProgress(int seek, int max, int timeSecond);

    void onVoiceTimesOut(int times);

    void onVoiceFinish();
}

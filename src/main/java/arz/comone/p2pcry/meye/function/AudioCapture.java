/*
 * Records microphone audio in the 40 ms blocks the talk channel sends. Create works out the buffer
 * size and must come first. Start opens the recorder and starts a reader thread; run reads blocks
 * and passes each to the notify until isEnded is set. Stop sets isEnded, waits for the thread,
 * then releases the recorder. Start and Stop share the instance lock, so they never overlap.
 */
package arz.comone.p2pcry.meye.function;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import arz.comone.utils.Llog;

/**
 * Records the microphone (8 kHz, mono, 16-bit PCM, as the talk channel's G.711A needs) on its own
 * thread and hands each block of 40 ms to the notify given to Start.
 */
public class AudioCapture implements Runnable {

    public interface IAudioCaptureNotify {
        int OnAudioCapture(byte[] data, int len);
    }

    private static final int SAMPLE_RATE = 8000;
    /**
     * 640 bytes is 320 samples of 2 bytes, which at 8000 Hz is 40 ms.
     */
    private static final int BLOCK_BYTES = 640;

    private int bufferSize;
    private AudioRecord audioRecord;
    private IAudioCaptureNotify notify;
    private Thread thread;
    private volatile boolean isEnded = true;

    public void Create() {
        // At least four blocks (2560 bytes), even if the platform minimum is smaller.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BLOCK_BYTES * 4);
    }

    public void Delete() {
        Stop();
    }

    /**
     * The recorder is opened here, not in Create, so that a permission granted after start-up
     * counts.
     */
    public synchronized void Start(IAudioCaptureNotify notify) {
        // Stopping first means a second Start never leaves two threads or two recorders running.
        Stop();
        this.notify = notify;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize > 0 ? bufferSize : BLOCK_BYTES * 4);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            // Neither the recorder nor startRecording succeeded, so no thread starts and isEnded
            // stays true.
            Llog.error("AudioCapture start failed: " + e.getMessage());
            releaseRecord();
            return;
        }
        // Set before the thread starts, so the loop does not exit on its first check.
        isEnded = false;
        thread = new Thread(this, "AudioCapture");
        thread.start();
    }

    public synchronized void Stop() {
        if (thread != null) {
            // isEnded is volatile, so the loop sees it on its next pass; join waits for at most
            // the read in progress.
            isEnded = true;
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }
        // Released only after the join, so run never reads from a released recorder.
        releaseRecord();
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Llog.error("AudioCapture stop: " + e.getMessage());
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void run() {
        byte[] block = new byte[BLOCK_BYTES];
        while (!isEnded) {
            // The same block array is reused on every pass, so the notify must copy any data it
            // keeps.
            int len = audioRecord.read(block, 0, block.length);
            if (len > 0) {
                notify.OnAudioCapture(block, len);
            } else {
                try {
                    // Zero or a negative error code leads to a short sleep instead of a busy loop.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}

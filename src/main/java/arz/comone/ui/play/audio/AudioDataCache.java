/*
 * Holds incoming audio chunks in one shared singleton queue and keeps a running byte count that
 * callers read out periodically.
 */
package arz.comone.ui.play.audio;

import arz.comone.ui.play.MispQueue;

/**
 * 音频流缓存接收器
 */

@Deprecated
public class AudioDataCache {

    public static AudioDataCache instance = new AudioDataCache();

    private MispQueue<byte[]> stream = new MispQueue<>(7);
    private long nowSize = 0L;

    /**
     * Returns the bytes put since the previous call, then resets the count: puts of 300 and 500
     * bytes give 800, then 0.
     */
    public long getNowSize() {
        long size = nowSize;
        nowSize = 0L;
        return size;
    }

    private AudioDataCache() {

    }

    public void clear() {
        stream.clear();
    }

    public void put(byte[] data) {
        if (data != null && data.length > 0) {
            nowSize +=  data.length;
            stream.put(data);
        }
    }

    public byte[] get() {
        return stream.get();
    }
}

/*
 * Queues non-empty video frames in one shared singleton and counts their bytes and frames as they
 * arrive.
 */
package arz.comone.ui.play.video;

import arz.comone.ui.play.MispQueue;

/**
 * 视频流缓存接收器
 */

@Deprecated
public class VideoStreamData {

    public static VideoStreamData instance = new VideoStreamData();

    private MispQueue<byte[]> stream = new MispQueue<>(50);
    private long nowSize = 0L;
    private int nowFrame = 0;

    /**
     * Returns the bytes put since the previous call and resets that count to zero; frames of 1000
     * and 2000 bytes give 3000, then 0.
     */
    public long getNowSize() {
        long size = nowSize;
        nowSize = 0L;
        return size;
    }

    private VideoStreamData() {

    }

    public void clear() {
        stream.clear();
    }

    public void put(byte[] data) {
        // Null or empty frames are dropped before any count changes.
        if (data == null || data.length == 0) {
            return;
        }
        nowSize += data.length;
        nowFrame ++;
        stream.put(data);
    }

    public byte[] get() {
        return stream.get();
    }
}

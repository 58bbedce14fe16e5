/*
 * A singleton receiver for decoded camera streams. Live video frames and live audio frames are
 * pushed into the shared VideoStreamData and AudioDataCache buffers, while playback and
 * audio-first streams are only logged. getInstance builds the one instance lazily behind a
 * class-level lock, and the private constructor keeps callers to that accessor.
 */
package arz.comone.p2pcry;

import arz.comone.p2pcry.meye.camerasdk.AVStreamItem;
import arz.comone.p2pcry.meye.camerasdk.AudioFirstStreamItem;
import arz.comone.p2pcry.meye.camerasdk.PlaybackItem;
import arz.comone.ui.play.audio.AudioDataCache;
import arz.comone.ui.play.video.VideoStreamData;
import arz.comone.utils.Llog;

/**
 * 码流观察者回调，检测到直播码流后，就会被主动保存
 */
public class StreamObserverImpl implements StreamObserver {
    /**
     * Created on the first getInstance call and null until then.
     */
    private static StreamObserverImpl instance = null;

    /**
     * 获取 StreamObserverImpl 单例
     */
    public static StreamObserverImpl getInstance() {
        if (instance == null) {
            synchronized (StreamObserverImpl.class) {
                if (instance == null) {
                    instance = new StreamObserverImpl();

                }
            }
        }
        return instance;
    }

    private StreamObserverImpl() {
    }

    /**
     * 直播普通视频流
     */
    @Override
    public void OnYUVData(AVStreamItem item, byte[] data, int nWidth, int nHeight, int nUserID) {
        Llog.im("StreamObserverImpl  收到    直播    " +
                "普通视频流" + "   尺寸：" + nWidth + "x" + nHeight + ";  length:" + data.length);
        // Only the raw bytes are cached; width and height are logged but not passed to the cache.
        cacheVideoFrame(data, data.length);
    }


    @Override
    public void OnAudioData(AVStreamItem item, byte[] data, int length, int nUserID) {
        Llog.wm("StreamObserverImpl  收到    直播    普通音频流   length:" + length);
        // AudioDataCache.put receives the whole array, not a slice of length bytes.
        cacheAudioFrame(data, length);
    }

    /**
     * 音频优先流
     */
    @Override
    public void OnAudioData(AudioFirstStreamItem item, byte[] data, int length, int nUserID) {
        Llog.em("StreamObserverImpl  收到        音频优先流？   length:" + length);
    }

    /**
     * 回放普通视频流
     */
    @Override
    public void OnYUVData(PlaybackItem item, byte[] data, int nWidth, int nHeight, int nUserID) {
        // Playback frames are logged and then dropped, not cached.
        Llog.im("StreamObserverImpl  收到    回放    " +
                "普通视频流" + "   尺寸：" + nWidth + "x" + nHeight + ";  length:" + data.length);
    }

    @Override
    public void OnAudioData(PlaybackItem item, byte[] data, int length, int nUserID) {
        Llog.wm("StreamObserverImpl  收到    回放    普通音频流   length:" + length);
    }

    private void cacheVideoFrame(byte[] data, int dataLen) {
        VideoStreamData.instance.put(data);
    }

    private void cacheAudioFrame(byte[] data, int dataLen) {
        AudioDataCache.instance.put(data);
    }
}

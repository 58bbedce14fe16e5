/*
 * Pulls audio and video frames for one channel session from a native P2P reader on a worker
 * thread, decodes them and passes the results to a StreamObserver and a RecordItem. Create makes
 * the reader. startDealStream drains stale frames, creates the decoders and the session, and
 * starts the thread. release stops the thread and frees the session and decoders, and Delete frees
 * the reader. Each pass of run calls handleAVStream, which reads a 12-byte header and routes type
 * 1 to the video path and type 2 to the audio path before freeing the frame. Video is paced to
 * about 15 frames a second and dropped under backlog until the next key frame; it can also go
 * through motion detection, and the first decoded picture signals the ready handler once.
 */
package arz.comone.p2pcry.meye.camerasdk;

import android.graphics.PointF;
import android.os.Handler;

import arz.comone.app.AppCache;
import arz.comone.p2pcry.P2PCryConst;
import arz.comone.p2pcry.StreamObserver;
import arz.comone.utils.DateUtil;
import arz.comone.utils.Llog;

import com.norretro.sharklibrary.entrance.SharkHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jnis.cocm.COCMediaLib;
import jnis.cocm.FrameInfo;
import jnis.p2pCry.P2PCryJni;

public class AVStreamItem implements Runnable {
    private File folderFile;
    private Thread thread;

    /**
     * Set true at construction, on heavy backlog and on release; while true, video frames are
     * skipped until one whose identify field is 0x1 clears it.
     */
    private boolean shouldWaitForIFrame = true; // 是否需要等待关键帧
    /**
     * Both flags are written by release on the caller's thread and read by the worker, so they are
     * volatile; isEnded stops the loop, and isRunning drops to false once run has returned.
     */
    private volatile boolean isRunning = false; // 解析线程是否运行状态
    private volatile boolean isEnded = true; // 解析线程是否已结束

    /**
     * One output buffer holds decoded video pictures and decoded audio samples alike; only the
     * worker thread writes it, and startDealStream reallocates it each time at three times
     * MAX_BUFFER_SIZE.
     */
    private byte[] decodedBuffer;
    private int nativeAudioDecoder = 0;
    private int frameDecoderHandle = 0;
    private Handler streamReadyHandler;
    /**
     * The no-argument constructor binds to the Looper of the thread that builds this object, so
     * detection callbacks run on that thread; building on a thread without a Looper throws.
     */
    private Handler handler = new Handler();

    private int client = 0;
    private int mSession = 0;
    private int reader = 0;
    private int userID = 0;

    public RecordItem recordItem;
    private StreamObserver streamObserver;

    /**
     * Reused for every frame header and every audio result header; reads into it go through
     * clampLength so they never exceed its capacity.
     */
    private BufferIn bufferIn = new BufferIn(GlobalData.MAX_BUFFER_SIZE);

    // 是否执行声音播放
    private boolean isPlayAudio = true;

    // 统计帧率，码率
    private StreamStatistics streamStatistics = new StreamStatistics();

    // 移动侦测
    private boolean isNeedDetection = false;
    /**
     * (-1, -1) means no detection result yet; the native motion detector writes into this point in
     * place.
     */
    private PointF detectPoint = new PointF(-1, -1);

    private FrameInfo frameInfo = new FrameInfo();

    private long lastFrameTime = 0;
    /**
     * Integer division gives 66 ms, the minimum spacing checkInterval keeps between video frames.
     */
    private long intervalMills = 1000 / 15; // 播放RT 1000/帧率

    // region 记录当前帧
    private int count = 0;
    private String fileNameHead = "vvv";
    private String fileNameEnd = ".h264";
    boolean isCreated = false;
    FileOutputStream fileOutputStream = null;
    String frameFileName;
    private File frameFile;
    // endregion

    public void setOnDetectPositionListener(SharkHeader.SharkDetectionCallback onDetectPositionListener) {
        this.onDetectPositionListener = onDetectPositionListener;
    }

    private SharkHeader.SharkDetectionCallback onDetectPositionListener;

    public AVStreamItem() {
    }

    /**
     * Must run before startDealStream, which drains this reader and binds the new session to it;
     * the return value is always 0.
     */
    public int Create() {
        reader = P2PCryJni.P2PCreateReader();
        return 0;
    }

    /**
     * Frees the reader only if one exists and zeroes the handle, so a second call does nothing;
     * call it after release, because the worker reads this reader until release has joined it.
     */
    public int Delete() {
        if (reader != 0) {
            P2PCryJni.P2PDeleteObject(reader);
            reader = 0;
        }
        return 0;
    }

    // 开始流处理
    public void startDealStream(int client, int channel, int sessionID, int userID, int bufferSize, StreamObserver streamObserver,
                                RecordItem recordItem, Handler streamReadyHandler, SharkHeader.SharkDetectionCallback onDetectPositionListener) {
        // The callbacks and handles are all stored or created before the thread starts at the end
        // of this method, because the worker reads them from its first pass.
        this.userID = userID;
        this.streamObserver = streamObserver;
        this.client = client;
        this.recordItem = recordItem;
        this.streamReadyHandler = streamReadyHandler;
        // The 12-byte parameter block passed to P2PCreateSession holds three ints: 2, 0 and 0.
        BufferOut bufferOut = new BufferOut(12);
        bufferOut.SetIntToByteBuffer(2);
        bufferOut.SetIntToByteBuffer(0);
        bufferOut.SetIntToByteBuffer(0);
        // 初始化检测坐标
        resetDetectionPoint();
        setOnDetectPositionListener(onDetectPositionListener);

        // 清空读取器中残留的帧
        int staleFrame;
        // Frames left in the reader from an earlier session are freed one by one until the reader
        // returns 0, so the new session starts empty.
        while (0 != (staleFrame = P2PCryJni.P2PReaderGetFrame(reader))) {
            P2PCryJni.P2PReaderFreeFrame(staleFrame);
        }

        decodedBuffer = new byte[GlobalData.MAX_BUFFER_SIZE * 3];
        frameDecoderHandle = COCMediaLib.CreateFrameDecoder(264);
        nativeAudioDecoder = P2PCryJni.P2PCreateFrameDecoder(10, 0, 640 * 16);
        // The session key puts the channel in the high 16 bits and the session ID in the low bits;
        // for example, channel 1 and session 3 give 65536 + 3 = 65539.
        int nRevChannelSession = (channel << 16);
        nRevChannelSession += sessionID;
        mSession = P2PCryJni.P2PCreateSession(client, nRevChannelSession, reader, bufferOut.m_pBuffer, 12, 1, bufferSize);
        Llog.error("========== channel:" + channel + "; sessionID:" + sessionID + ";  channelSession:" + nRevChannelSession + ";   *** session:" + mSession + ";   bufferSize:" + bufferSize);

        isRunning = true;
        isEnded = false;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        while (!isEnded) {
            int nActionCount = handleAVStream();
            // A pass that handled no frame sleeps 10 ms instead of spinning; a pass that handled
            // one goes straight to the next.
            if (nActionCount <= 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        isRunning = false;
    }

    // 是否播放音频
    public void setAudioPlay(boolean audioPlay) {
        this.isPlayAudio = audioPlay;
    }

    // 获取统计信息
    public StreamStatistics getStreamStatistics() {
        return streamStatistics;
    }

    // 是否开启移动侦测
    public void setNeedDetection(boolean isNeedDetection) {
        this.isNeedDetection = isNeedDetection;
        // Any earlier coordinate is cleared whenever detection is switched on or off, so an old
        // point is not reported.
        resetDetectionPoint();
    }

    // 重置移动侦测坐标
    private void resetDetectionPoint() {
        detectPoint.set(-1, -1);
    }

    /**
     * Sleeps so that consecutive video frames are at least intervalMills apart; for example, if
     * the last frame was 20 ms ago it sleeps 66 - 20 = 46 ms. The timestamp is taken before the
     * sleep, so the sleep counts toward the next frame's spacing.
     */
    private void checkInterval() {
        long time = System.currentTimeMillis();
        long spacing = time - lastFrameTime;
        lastFrameTime = time;

        if (spacing < intervalMills) {
            try {
                Thread.sleep(intervalMills - spacing);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles at most one frame per call; it returns 1 if a frame was taken from the reader and 0
     * if the reader was empty, and run uses that to decide whether to sleep.
     */
    private int handleAVStream() {
        int nActionCount = 0;
        int frame = P2PCryJni.P2PReaderGetFrame(reader);
        if (0 == frame) {
            Llog.vm("AVStreamItem    没有  音视频流");
        } else {
            int nFrameCount = P2PCryJni.P2PReaderGetSize(reader);

            P2PCryJni.P2PGetReceiveRate();

            // 计算数据量
            int nDataLen = P2PCryJni.P2PFrameGetLength(frame);
            streamStatistics.appendReceiveSize(nDataLen);

            nActionCount++;
            // The header is parsed from the start of the buffer: a short, the stream type short,
            // then two ints that are skipped.
            bufferIn.Reset();
            P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer, clampLength(nDataLen, bufferIn.m_pBuffer.length));
            bufferIn.GetShortFromByteBuffer();
            short nAVType = bufferIn.GetShortFromByteBuffer();
            bufferIn.GetIntFromByteBuffer();
            bufferIn.GetIntFromByteBuffer();
            switch (nAVType) {
                case 1: {
                    // 积压过多时丢帧，等待下一个关键帧
                    if (nFrameCount >= 30) {
                        // The dropped frame still reaches P2PReaderFreeFrame at the end of the
                        // method, and later frames are skipped until a key frame arrives.
                        shouldWaitForIFrame = true;
                        break;
                    }
                    checkInterval();
                    // The video sub-header is an identify short, then a short and three ints that
                    // are skipped; only identify is used.
                    short nIdentify = bufferIn.GetShortFromByteBuffer();
                    bufferIn.GetShortFromByteBuffer();
                    bufferIn.GetIntFromByteBuffer();
                    bufferIn.GetIntFromByteBuffer();
                    bufferIn.GetIntFromByteBuffer();
                    // Identify 0x1 ends the wait, so decoding resumes from this frame.
                    if (nIdentify == 0x1) {
                        shouldWaitForIFrame = false;
                    }
                    if (!shouldWaitForIFrame) {
                        //  解码帧, 返回解码句柄
                        int decodeFrameHandler = COCMediaLib.DecodeFrameNative(frameDecoderHandle, frame, decodedBuffer, frameInfo);

                        //解码成功
                        if (0 != decodeFrameHandler) {

                            // The ready message goes out once per start, on the first frame that
                            // decodes; nulling the handler keeps later frames from sending it
                            // again.
                            if (null != streamReadyHandler) {
                                streamReadyHandler.sendEmptyMessage(P2PCryConst.STREAM_READY);
                                streamReadyHandler = null;
                            }

                            // 统计帧
                            streamStatistics.appendFrame();

                            if (isNeedDetection) {
                                long startMills = System.currentTimeMillis();
                                COCMediaLib.MotionDetectNative(decodeFrameHandler, frameInfo.frameWidth, frameInfo.frameHeight, detectPoint);
                                long endMills = System.currentTimeMillis();
                                Llog.waring("移动检测 消耗时间: " + (endMills - startMills) + " ms.");
                                Llog.verbose("isNeedDetection: " + isNeedDetection + "; CV 移动比例坐标, " + detectPoint.toString());
                                if (onDetectPositionListener != null) {
                                    // The posted runnable reads detectPoint when it runs on the
                                    // handler's thread, not when it is posted.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onDetectPositionListener.onDetection(detectPoint.x, detectPoint.y);
                                        }
                                    });
                                }
                            }
                            // The observer and the recorder both receive decodedBuffer itself,
                            // which the next decoded frame overwrites.
                            streamObserver.OnYUVData(this, decodedBuffer, frameInfo.frameWidth, frameInfo.frameHeight, userID);
                            recordItem.onYUVFrame(decodedBuffer, frameInfo.frameWidth, frameInfo.frameHeight);
                        }

                        // The encoded frame goes to the recorder whenever the wait for a key frame
                        // is over, even if decoding returned 0.
                        recordItem.OnVideo(frame);
                    }
                    break;
                }
                case 2: {
                    // The length in the audio sub-header is only logged; the decoded size comes
                    // from the decoder's result header instead.
                    bufferIn.GetShortFromByteBuffer();
                    bufferIn.GetShortFromByteBuffer();
                    int nFrameLen = bufferIn.GetIntFromByteBuffer();
                    Llog.vm("AVStreamItem    有  音频流,  length:" + nFrameLen + " ; isPlayAudio:" + isPlayAudio);

                    int nRet = P2PCryJni.P2PFrameDecode(nativeAudioDecoder, frame);
                    if (nRet > 0) {
                        // The seventh field of the result header, after two shorts, two ints and
                        // two shorts, is the decoded data length.
                        int nLen = P2PCryJni.P2PGetResultHeaderLength(nativeAudioDecoder);
                        bufferIn.Reset();
                        P2PCryJni.P2PGetResultHeader(nativeAudioDecoder, bufferIn.m_pBuffer, clampLength(nLen, bufferIn.m_pBuffer.length));
                        bufferIn.GetShortFromByteBuffer();
                        bufferIn.GetShortFromByteBuffer();
                        bufferIn.GetIntFromByteBuffer();
                        bufferIn.GetIntFromByteBuffer();
                        bufferIn.GetShortFromByteBuffer();
                        bufferIn.GetShortFromByteBuffer();
                        int nAudioDataLen = bufferIn.GetIntFromByteBuffer();

                        // A length outside 0..decodedBuffer.length counts as a failed decode, so
                        // the length passed to P2PGetResultByteData never exceeds the buffer.
                        if (nAudioDataLen >= 0 && nAudioDataLen <= decodedBuffer.length) {
                            P2PCryJni.P2PGetResultByteData(nativeAudioDecoder, decodedBuffer, nAudioDataLen);

                            // The encoded frame is recorded even when playback is off; isPlayAudio
                            // only gates the observer.
                            recordItem.OnAudio(frame);
                            if (isPlayAudio) {
                                streamObserver.OnAudioData(this, decodedBuffer, nAudioDataLen, userID);
                            }
                        } else {
                            Llog.vm("音频解码失败");
                        }
                    } else {
                        Llog.vm("音频解码失败");
                    }
                    break;
                }
            }

            // Every frame taken from the reader is freed here, including dropped video and unknown
            // types.
            P2PCryJni.P2PReaderFreeFrame(frame);
        }
        return nActionCount;
    }

    /**
     * Bounds a length reported by native code to a buffer's capacity: negative values become 0 and
     * larger ones become the capacity, so (5000, 2048) gives 2048 and (-1, 2048) gives 0.
     */
    private static int clampLength(int length, int capacity) {
        if (length < 0) {
            return 0;
        }
        return Math.min(length, capacity);
    }

    /**
     * Does nothing unless a stream is running. Otherwise it stops the loop and waits for the
     * worker to exit before freeing the audio decoder, the session and the video decoder, so the
     * worker never touches a freed handle. The reader stays for Delete.
     */
    public void release() {
        if (!isEnded) {
            isEnded = true;
            try {
                thread.join();
                while (isRunning) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (nativeAudioDecoder != 0) {
                P2PCryJni.P2PDeleteFrameDecoder(nativeAudioDecoder);
                nativeAudioDecoder = 0;
            }

            if (mSession != 0) {
                P2PCryJni.P2PDeleteObject(mSession);
                mSession = 0;
            }

            COCMediaLib.ReleaseFrameDecoder(frameDecoderHandle);
            // Reset so the next startDealStream again waits for a key frame before decoding.
            shouldWaitForIFrame = true;
        }
    }

    private void recordFrame(byte[] readBytes, int frameLength) {
        if (folderFile == null) {
            String fileName = DateUtil.mills2StringDefaultTimeZone(System.currentTimeMillis(), "MM-dd_HH-mm-ss");
            folderFile = new File(AppCache.getInstance().getCachePath() + File.separator + fileName);
        }

        // 创建目录和创建文件
        if (!folderFile.exists()) {
            Llog.error("======抓取frame 目录不存在 ：" + folderFile.getName());
            if (folderFile.mkdir()) {
                Llog.info("======抓取frame 目录创建成功");
            }
        }

        ++count;
        frameFileName = fileNameHead + count + fileNameEnd;
        frameFile = new File(AppCache.getInstance().getCachePath() + File.separator + folderFile.getName() + File.separator + frameFileName);

        try {
            isCreated = frameFile.createNewFile();
            if (isCreated) {
                fileOutputStream = new FileOutputStream(frameFile);
                try {
                    fileOutputStream.write(readBytes, 0, frameLength);
                    Llog.info("======抓取frame======写入    第" + count + "帧 ;长度 = " + frameLength);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            fileOutputStream = null;
                            Llog.info("======抓取frame======写完    第" + count + "帧。");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Llog.waring("======抓取frame 创建文件失败");
                --count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Receives frames from a native P2P session on its own worker thread and passes each video frame's
 * payload, width and height to a GetPicObserver. Create allocates the native reader.
 * startDealStream then drains that reader, binds it to a new session and starts the thread. While
 * idle, run polls handleStreamData every 10 ms. The worker stops when isEnded is set by release,
 * which is called from outside, after 3000 ms without a handled frame, or on a video frame whose
 * timestamp is not positive. release deletes the session, while Delete frees the reader
 * separately.
 */
package arz.comone.p2pcry;

import arz.comone.p2pcry.meye.camerasdk.BufferIn;
import arz.comone.p2pcry.meye.camerasdk.BufferOut;
import arz.comone.p2pcry.meye.camerasdk.GlobalData;
import arz.comone.utils.Llog;

import java.util.Arrays;

import jnis.p2pCry.P2PCryJni;

public class P2PGetPicItem implements Runnable {

    /**
     * Receives picture data and the finished notification; it is set by startDealStream.
     */
    private GetPicObserver getPicObserver;

    private Thread thread;
    /**
     * Holds one frame's bytes; handleStreamData drops frames longer than its array.
     */
    private BufferIn bufferIn = new BufferIn(GlobalData.MAX_BUFFER_SIZE);

    /**
     * Stays true until the run loop has exited, so release can wait for the worker to wind down.
     */
    private volatile boolean isRunning = false;
    /**
     * Stop flag for the run loop; because it starts as true, release leaves the thread and session
     * alone until startDealStream has run.
     */
    private volatile boolean isEnded = true;

    private int client = 0;
    private int mSession = 0;
    /**
     * Native reader handle, where 0 means none; Create must run before startDealStream so the
     * session is bound to a real reader.
     */
    private int reader = 0;
    private int userID = 0;

    /**
     * Time of the last handled frame, or of thread start; the idle timeout is measured from it.
     */
    private long preMillis = 0;
    /**
     * Idle timeout in milliseconds, after which the worker releases itself.
     */
    private long timeOut = 3000;

    public int Create() {
        // Create reader
        reader = P2PCryJni.P2PCreateReader();
        return 0;
    }

    public int Delete() {
        // delete reader
        if (reader != 0) {
            P2PCryJni.P2PDeleteObject(reader);
            // Clearing the handle makes a second Delete a no-op.
            reader = 0;
        }
        return 0;
    }

    public void startDealStream(int client, int channel, int sessionID, int userID, int bufferSize,GetPicObserver getPicObserver) {
        this.userID = userID;
        this.client = client;
        this.getPicObserver = getPicObserver;

        // create session
        BufferOut bufferOut = new BufferOut(12);
        {
            // Three 4-byte ints fill the 12-byte request exactly, and the same 12 is passed as its
            // length to P2PCreateSession.
            int headerCode = 2;
            int code = 0;
            int nSize = 0;
            bufferOut.SetIntToByteBuffer(headerCode);
            bufferOut.SetIntToByteBuffer(code);
            bufferOut.SetIntToByteBuffer(nSize);
        }

        // Stale frames from an earlier session would otherwise be handed out as this session's
        // first pictures.
        int frame = 0;
        do {// 检查自己的reader是否还有frame的数据，有的话就释放掉
            frame = P2PCryJni.P2PReaderGetFrame(reader);
            if (frame != 0) {
                P2PCryJni.P2PReaderFreeFrame(frame);
            }
        } while (frame != 0);

        // 高16位为通道号，低16位为sessionID
        int channelSession = channel << 16;
        // Example: channel 3 and sessionID 5 give 3 << 16 = 196608, plus 5 = 196613; sessionID
        // must fit in 16 bits to stay out of the channel bits.
        channelSession += sessionID;

        mSession = P2PCryJni
                .P2PCreateSession(this.client, channelSession, reader,
                        bufferOut.m_pBuffer, 12, 1, bufferSize);
        Llog.error("========== channel:" + channel + "; sessionID:" + sessionID + ";  channelSession:" + channelSession + ";   *** session:" + mSession + ";   bufferSize:" + bufferSize);

        // 运行这个线程
        isRunning = true;
        // Both flags are set before start, so the new thread's loop sees isEnded false on its
        // first check.
        isEnded = false;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        preMillis = System.currentTimeMillis();

        boolean isStream;
        while (!isEnded) {
            // 开始处理音视频流
            isStream = handleStreamData() > 0 ? true : false;
            // 若获取不到音视频，则等待一会儿
            if (!isStream) {
                long curMillis = System.currentTimeMillis();
                // Example: last frame at 10000 ms and now 13001 ms gives 13001 - 3000 = 10001 >
                // 10000, so the worker releases itself; release sees it runs on the worker, skips
                // the join, and the loop then exits.
                if (curMillis - timeOut > preMillis) {
                    Llog.waring("\u8d85\u65f6\uff0c\u505c\u6b62\u83b7\u53d6\u62a5\u8b66\u56fe\u7247");
                    release();
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Only frames for which handleStreamData returns 1 push the deadline back;
                // rejected or final frames do not.
                preMillis = System.currentTimeMillis();
            }
        }
        // Cleared after the loop, so release's wait on isRunning ends only once the worker has
        // stopped calling into the reader.
        isRunning = false;
    }

    /**
     * reader有了数据的话，就开始取出数据
     */
    private int handleStreamData() {

        // Returns 1 for any consumed frame, video or not, and 0 when no frame is waiting or the
        // frame was rejected or ended the transfer; each path that got a frame frees it once.
        int frame = P2PCryJni.P2PReaderGetFrame(reader);
        if (frame == 0) {
            Llog.vm("AVStreamItem    \u6ca1\u6709  \u97f3\u89c6\u9891\u6d41");
            return 0;
        }

        Llog.wm("\u5f00\u59cb\u5904\u7406\u6d41\u5a92\u4f53\u6570\u636e   get pic");

        P2PCryJni.P2PReaderGetSize(reader);
        P2PCryJni.P2PGetReceiveRate();

        int nDataLen = P2PCryJni.P2PFrameGetLength(frame);
        // The bound check keeps P2PFrameGetData from writing past the BufferIn array.
        if (nDataLen < 0 || nDataLen > bufferIn.m_pBuffer.length) {
            Llog.waring("frame length out of range: " + nDataLen);
            P2PCryJni.P2PReaderFreeFrame(frame);
            return 0;
        }

        bufferIn.Reset();
        P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer, nDataLen);

        {// 测试数据，打印bufferIn的前300字节数据
            byte[] test = new byte[300];
            System.arraycopy(bufferIn.m_pBuffer, 0, test, 0, 300);
            Llog.info("\u6253\u5370frame(\u5e26\u6709\u5934\u4fe1\u606f)\u7684\u6570\u636e\u5185\u5bb9 1 :" + Arrays.toString(test));
        }

        short vendor = 0, streamtype = 0;
        int timestampH = 0, timestampL = 0;
        // Frame header: two shorts then two ints, 12 bytes read in order; streamtype decides
        // whether a video body follows.
        vendor = bufferIn.GetShortFromByteBuffer();
        streamtype = bufferIn.GetShortFromByteBuffer();

        timestampH = bufferIn.GetIntFromByteBuffer();
        timestampL = bufferIn.GetIntFromByteBuffer();

        if (timestampH != 0) {// 如果时间戳不为0，打印时间戳
            int[] time = new int[7];
            // HL2Time fills seven ints from the split timestamp; they are only logged.
            P2PCryJni.HL2Time(timestampH, timestampL, time);
            Llog.info("Get pic :"
                    + Integer.toString(vendor) + "-"
                    + Integer.toString(time[0]) + "-" + Integer.toString(time[1])
                    + "-" + Integer.toString(time[2]) + "-"
                    + Integer.toString(time[3]) + "-" + Integer.toString(time[4])
                    + "-" + Integer.toString(time[5]) + "-"
                    + Integer.toString(time[6]));
        }

        // Other stream types are not parsed, only freed, yet they still count as handled frames.
        if (streamtype == 1) {// 视频数据
            int width = 0, height = 0;
            // 跳过两个short字段
            bufferIn.GetShortFromByteBuffer();
            bufferIn.GetShortFromByteBuffer();

            width = bufferIn.GetIntFromByteBuffer();
            height = bufferIn.GetIntFromByteBuffer();
            bufferIn.GetIntFromByteBuffer();

            int timestamp = bufferIn.GetIntFromByteBuffer();// 视频数据的时间戳
            // A video timestamp of 0 or less ends the session: the frame is freed first, then
            // release stops the loop from inside the worker.
            if(timestamp<=0){
                P2PCryJni.P2PReaderFreeFrame(frame);
                Llog.waring("\u4f20\u8f93\u5b8c\u6210\uff0c\u5173\u95ed\u901a\u9053");
                release();
                return 0;
            }

            // Subtracts the 12-byte frame header and the 20-byte video header read above, 32 bytes
            // in all; for example, nDataLen 1032 leaves picLen 1000.
            int picLen = nDataLen - 2 - 2 - 4 - 4 - 2 - 2 - 4 - 4 - 4 - 4;
            if (picLen < 0) {
                Llog.waring("frame length out of range: " + nDataLen);
                P2PCryJni.P2PReaderFreeFrame(frame);
                return 0;
            }

            byte[] arrayHeader = bufferIn.GetBufferFromByteBuffer(picLen);

            // The payload array holds picLen bytes from offset 0, and onPicData runs on the worker
            // thread.
            getPicObserver.onPicData(this, arrayHeader, 0, picLen, width, height);
        }

        // 释放frame
        P2PCryJni.P2PReaderFreeFrame(frame);

        return 1;
    }

    public void release() {

        Llog.waring("\u5173\u95ed\u83b7\u53d6\u62a5\u8b66\u56fe\u7247\u901a\u9053");

        // The observer is notified on every call, before the check below that lets only the first
        // caller through.
        if(getPicObserver!=null){
            getPicObserver.finished();
        }

        // 结束线程
        boolean ending;
        // Test-and-set under the lock lets just one caller do the join and the session deletion.
        synchronized (this) {
            ending = !isEnded;
            isEnded = true;
        }
        if (ending) {
            try {
                // 在读取线程内部调用时不能等待自身结束
                if (Thread.currentThread() != thread) {
                    // 等待读取线程结束
                    thread.join();
                    while (isRunning) {
                        Thread.sleep(10);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Because the join comes first, an outside caller deletes the session only after the
            // worker has stopped reading from it.
            if (mSession != 0) {
                P2PCryJni.P2PDeleteObject(mSession);
                mSession = 0;
            }
        }
    }
}

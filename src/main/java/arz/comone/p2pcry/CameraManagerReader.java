/*
 * Runs a background thread that polls a native P2P reader handle for frames. It decodes LAN scan
 * results and NAT-type reports from those frames and forwards scan results to a Handler.
 * startManagerReaderThread stores the handle and the Handler and starts the thread;
 * stopManagerReader sets the stop flag and waits for the loop to finish. The last NAT type seen is
 * kept in a field that other threads read through getNATType and clear with resetNATType.
 */
package arz.comone.p2pcry;

import android.os.Handler;
import android.os.Message;

import arz.comone.p2pcry.meye.camerasdk.BufferIn;
import arz.comone.p2pcry.msg.beans.MsgScanResult;
import arz.comone.utils.Llog;

import jnis.p2pCry.P2PCryJni;

public class CameraManagerReader implements Runnable {
    private Handler msgHandler = null;
    /**
     * One buffer, created with 100000, is reused for every frame; each case copies the payload
     * into it and calls Reset before reading fields.
     */
    private BufferIn bufferIn = new BufferIn(100000);

    private int hReader = 0;
    private volatile boolean isRunning = false;
    /**
     * isEnded starts true and only startManagerReaderThread clears it, so run exits at once unless
     * a start came first.
     */
    private volatile boolean isEnded = true;
    private Thread thread = null;

    private int mNATType = P2PCryConst.NAT_TYPE_UN_KNOWN;

    public void startManagerReaderThread(int hReader, Handler msgHandler) {
        this.msgHandler = msgHandler;
        this.hReader = hReader;
        isRunning = true;
        isEnded = false;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // isEnded is written by another thread; it is volatile, so the loop sees the change.
        while (!isEnded) {
            try {
                boolean isHandledMsg = handleDevicesMsg();
                if (!isHandledMsg) {
                    // The thread sleeps only when no frame was waiting. Bursts of frames are
                    // drained without delay, and an idle reader polls about every 10 ms.
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isRunning = false;
    }

    private boolean handleDevicesMsg() {
        boolean isHandled = false;
        // A return of 0 means no frame is ready.
        int frame = P2PCryJni.P2PReaderGetFrame(hReader);
        if (frame != 0) {
            int cmd = P2PCryJni.P2PFrameGetMsg(frame);
            switch (cmd) {
                case P2PCryConst.MSG_CMD_SYS_SCAN: {
                    int length = P2PCryJni.P2PFrameGetLength(frame);
                    P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer,
                            length);
                    bufferIn.Reset();
                    // The scan payload has fixed-width fields: a 64-byte ID followed by a 32-byte
                    // IP string.
                    String strID = bufferIn.GetStringFromByteBuffer(64);
                    String strIP = bufferIn.GetStringFromByteBuffer(32);
                    // The Handler receives a Message with what=10000 and a MsgScanResult as obj.
                    sendScanResult(10000, strID, strIP);
                    Llog.debug("Search:     MSG_SCAN   " + strID);
                    break;
                }
                case P2PCryConst.MSG_CMD_SYS_NAT_TYPE:
                    int length = P2PCryJni.P2PFrameGetLength(frame);
                    P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer,
                            length);
                    bufferIn.Reset();
                    mNATType = bufferIn.GetIntFromByteBuffer();
                    Llog.debug("CameraItem          NATType=" + mNATType);
                    break;
                default:
                    break;
            }
            // Every non-zero frame is freed here, including frames with an unhandled command,
            // after its data has been copied out.
            P2PCryJni.P2PReaderFreeFrame(frame);
            isHandled = true;
        }
        return isHandled;
    }

    public void resetNATType() {
        mNATType = P2PCryConst.NAT_TYPE_UN_KNOWN;
    }

    public int getNATType() {
        return mNATType;
    }

    private void sendScanResult(int msg, String strID, String strIP) {
        MsgScanResult scanResult = new MsgScanResult();
        scanResult.strID = strID;
        scanResult.strIP = strIP;
        Message message = new Message();
        message.what = msg;
        message.obj = scanResult;
        msgHandler.sendMessage(message);
    }

    /**
     * thread is set only by startManagerReaderThread, so this call must follow a start. join waits
     * for run to return, and run clears isRunning just before returning.
     */
    public void stopManagerReader() {
        isEnded = true;
        try {
            thread.join();
            while (isRunning) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

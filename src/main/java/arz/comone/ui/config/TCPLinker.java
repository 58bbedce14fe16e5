/*
 * Keeps one shared TCP client that connects to a host and port, sends one string and passes
 * received text to an Android Handler. createTCPConnect starts a thread that retries until the
 * connection succeeds. On success it posts 4664, starts a receive thread and sends the message on
 * a third thread. The receive thread splits each read on zero bytes and posts each UTF-8 piece
 * with what 4665. Every thread shares the single instance's socket, stream and flag fields, and
 * stop() clears the flags and closes everything to end both loops.
 */
package arz.comone.ui.config;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import arz.comone.utils.Llog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * TCP Socket
 */
@Deprecated
public class TCPLinker {

    /**
     * True while a connect loop runs; createTCPConnect ignores calls while it is set, and the loop
     * ends once success or stop() clears it.
     */
    private boolean isTryConnect = false;
    private boolean isReceive = true;
    private Socket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private Handler refreshUIHandler;


    private static TCPLinker instance;

    /**
     * 单例
     */
    private TCPLinker() {

    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static TCPLinker getInstance() {

        if (instance == null) {

            synchronized (TCPLinker.class) {

                if (instance == null) {

                    instance = new TCPLinker();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing the flags first stops the connect loop before its next attempt and the receive loop
     * at its next check; nulling the output stream makes later sends return without writing.
     */
    public void stop() {
        isTryConnect = false;
        isReceive = false;
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mSocket != null) {
            if (!mSocket.isClosed()) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mSocket = null;
        }

    }



    /**
     * A second call while a loop is running changes neither the target nor the handler.
     */
    public void createTCPConnect(String remoteAddress, int remotePort, String message, Handler refreshUIHandler) {
        if(isTryConnect) return;
        isTryConnect = true;
        this.refreshUIHandler = refreshUIHandler;
        new Thread(new TCPConnectRunnable(remoteAddress, remotePort, message)).start();
    }

    private class TCPConnectRunnable implements Runnable {

        String remoteAddress;
        int remotePort;
        String message;

        TCPConnectRunnable(String remoteAddress, int remotePort, String message) {
            this.remoteAddress = remoteAddress;
            this.remotePort = remotePort;
            this.message = message;
        }

        @Override
        public void run() {

            // Each failed attempt logs, waits 200 ms and retries with a fresh socket; the flag is
            // checked only between attempts, so one under way can still take the full 5-second
            // timeout.
            while (isTryConnect) {

                try {
                    mSocket = new Socket();
                    mSocket.connect(new InetSocketAddress(remoteAddress, remotePort), 5 * 1000);

                    Llog.waring("TCP连接 成功; " + remoteAddress + ":" + remotePort);

                    //获取连接状态，让ui刷新显示连接成功的状态
                    refreshUIHandler.sendEmptyMessage(4664);

                    //开启socket数据接收
                    new Thread(new ReceiveRunnable()).start();

                    //开启发送请求
                    mOutputStream = mSocket.getOutputStream();
                    // mOutputStream must be assigned before this call, because the send thread
                    // returns without writing while it is null.
                    sendMsg(message);

                    // 连接成功则 终止重新连接的while 循环
                    isTryConnect = false;

                } catch (IOException e) {
                    Llog.error("TCP连接 失败, " + remoteAddress + ":" + remotePort);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            Llog.waring("TCP连接循环 跳出; " + remoteAddress + ":" + remotePort);
        }

        /**
         * Writes on its own thread using the platform default charset, so the caller never waits
         * on the socket; write errors are only printed.
         */
        void sendMsg(final String content) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mOutputStream == null || TextUtils.isEmpty(content)) return;

                    try {
                        byte[] buffer = content.getBytes();
                        mOutputStream.write(buffer);
                        mOutputStream.flush();

                        Llog.waring("TCP 发送消息至设备： " + content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    // 获取socket的输入流，开始接收消息，根据消息内容，开始不同的逻辑处理
    private class ReceiveRunnable implements Runnable {
        @Override
        public void run() {
            try {
                mInputStream = mSocket.getInputStream();
                isReceive = true;

                // read() is called only when available() reports data, otherwise the loop sleeps
                // 100 ms; a closed stream throws and ends the thread.
                while (isReceive && mSocket != null && mInputStream != null) {
                    int count = mInputStream.available();
                    if (count > 0) {
                        // A fresh zero-filled buffer leaves zeros after len, so a run ending with
                        // the read is still closed, unless all 1024 bytes were filled, in which
                        // case splitBytes drops that last run.
                        byte[] buffer = new byte[1024];
                        int len = mInputStream.read(buffer);
                        if (len > 0) {

                            // 先将接收到的流进行切割
                            List<byte[]> bytes = splitBytes(buffer);
                            for (byte[] bs : bytes) {
                                String receiveMsg = new String(bs, 0, bs.length, Charset.forName("UTF-8"));
                                if (TextUtils.isEmpty(receiveMsg)) continue;
                                Llog.waring("TCP 接收TCP连接消息： " + receiveMsg);
                                Message msg = new Message();
                                msg.obj = receiveMsg;
                                msg.what = 4665;
                                refreshUIHandler.sendMessage(msg);
                            }
                        }
                    } else {

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns each run of non-zero bytes followed by a zero. For {0, 'a', 'b', 0, 'c', 0}, start 1
     * and end 3 give "ab", then start 4 and end 5 give "c".
     */
    private List<byte[]> splitBytes(byte[] bytes) {
        List<byte[]> result = new ArrayList<>();

        int start = -1, end = -1;
        for (int i = 0; i < bytes.length; i++) {
            if (start == -1 && bytes[i] != (byte) 0x00)
                start = i;
            else if (start != -1 && end == -1 && bytes[i] == (byte) 0x00)
                end = i;
            if (start != -1 && end != -1) {
                byte[] tempBytes = new byte[end - start];
                System.arraycopy(bytes, start, tempBytes, 0, end - start);
                result.add(tempBytes);
                start = end = -1;
            }
        }

        return result;
    }

    /**
     * Each byte becomes a space plus two lowercase hex digits, so {0x0A, 0xFF} gives " 0a ff";
     * masking with 0xFF stops negative bytes from printing as eight digits.
     */
    private static String byte2hex(byte[] buffer) {
        String h = "";

        for (byte aBuffer : buffer) {
            String temp = Integer.toHexString(aBuffer & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h = h + " " + temp;
        }

        return h;
    }
}

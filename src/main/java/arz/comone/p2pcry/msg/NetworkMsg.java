/*
 * Routes replies and resend prompts to listeners, keyed by message ID. For each ID it keeps a list
 * of listeners and a countdown of resend ticks. A Timer fires every 500 ms on its own thread and
 * posts to msgSendHandler, so dealSendMsgPool runs on that handler's Looper thread. There, each ID
 * with a positive count calls OnSendMsg on its listeners and then counts down by one.
 * distributeMsg hands a reply to that ID's listeners and zeroes the count, which ends the resends.
 * subscribeMsg must come before setSendMsg, because setSendMsg ignores IDs that have no entry.
 */
package arz.comone.p2pcry.msg;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkMsg {
    private static NetworkMsg instance = null;

    /**
     * Message IDs are the keys of observer and are compared with Message.what in distributeMsg.
     */
    public static final int MSG_QUERY_BIND  = 22;

	public static final int MSG_GET_LOST_RATE = 21;
	public static final int MSG_GET_TIME_ZONE = 20;
	public static final int MSG_GET_WIFI_INFO = 19;
	public static final int MSG_PAUSE_PLAY_BACK = 18;
	public static final int MSG_STOP_PLAY_BACK = 17;
	public static final int MSG_START_PLAY_BACK = 16;
	public static final int MSG_GET_RECORD = 15;
	public static final int MSG_GET_BD_INFO = 14;
	public static final int MSG_GET_MOTION_INFO = 13;
	public static final int MSG_GET_RECORD_MODE = 12;
	public static final int MSG_GET_ENCODER_PARAM = 11;
	public static final int MSG_GET_DEVICE_INFO = 10;
	public static final int MSG_CONNECT = 1;
	public static final int MSG_LOGIN = 2;
	public static final int MSG_USER_COUNT = 3;
	public static final int MSG_SCAN = 10000;

    /**
     * Map keys are message IDs. An entry is created on the first subscribe and is never removed,
     * even after its listener list becomes empty.
     */
    private Map<Integer, CSendMsg> observer;

    private static final long MSG_SEND_PERIOD = 500;

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs it, so
     * instance() must first be called on a thread that has one. MSG_CONNECT here is only the tick
     * code on this private handler.
     */
    private Handler msgSendHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            switch (msg.what){
                case MSG_CONNECT:
                    dealSendMsgPool();
                    break;
            }
        }
    };

    private Timer sendMsgTimer;

    private NetworkMsg(){
        observer = new HashMap<Integer, CSendMsg>();
        sendMsgTimer = new Timer();
        // Periodically triggers the resend pass on the handler's thread
        sendMsgTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's thread, so it only posts a message and leaves the
                // work to the handler thread.
                msgSendHandler.sendEmptyMessage(MSG_CONNECT);
            }
        }, MSG_SEND_PERIOD, MSG_SEND_PERIOD);
    }

    public static NetworkMsg instance(){
        if(instance == null){
            synchronized (NetworkMsg.class){
                if(instance == null){
                    instance = new NetworkMsg();
                }
            }
        }
        return instance;
    }

    /**
     * After release, the next instance() call builds a new object with a new timer and an empty
     * observer map. Old subscriptions are not carried over.
     */
    public void release(){
        sendMsgTimer.cancel();
        sendMsgTimer = null;
        instance = null;
    }

    private void dealSendMsgPool(){
        for ( Map.Entry<Integer, CSendMsg> entry : observer.entrySet()) {
            Integer nMsgID = entry.getKey();
            CSendMsg sendMsg = entry.getValue();
            // Example: after setSendMsg(MSG_LOGIN, 3), the next ticks call OnSendMsg(2, 3), then
            // (2, 2), then (2, 1), and then stop, about 1.5 s in total.
            int nSendCount = sendMsg.m_nSendCount;

            for(int i = 0; i < sendMsg.m_lstMsgNotify.size(); i++){
                INetworkMsgNotify msgNotify = sendMsg.m_lstMsgNotify.get(i);
                if(nSendCount > 0){
                    msgNotify.OnSendMsg(nMsgID, nSendCount);
                }
            }
            // The count drops once per tick per ID, whatever the number of listeners. It stops at
            // zero and never goes negative.
            if(sendMsg.m_nSendCount > 0){
                --sendMsg.m_nSendCount;
            }
        }
    }

    public void distributeMsg(Message msg){
        int msgID = msg.what;

        // A reply whose ID has no subscription is dropped without notice.
        CSendMsg sendMsg = observer.get(msgID);
        if(sendMsg != null){
            for(INetworkMsgNotify msgNotify : sendMsg.m_lstMsgNotify){
                msgNotify.OnRecvMsg(msg);
            }
            // Zeroing the count after delivery stops any further OnSendMsg for this ID until
            // setSendMsg is called again.
            sendMsg.m_nSendCount = 0;
        }
    }

    public void setSendMsg(int msg, int nMaxSendCount){
        CSendMsg sendMsg = observer.get(msg);
        if(sendMsg != null){
            // The new value replaces the remaining count instead of adding to it. Zero or a
            // negative value means no resend prompts.
            sendMsg.m_nSendCount = nMaxSendCount;
        }
    }

    public void subscribeMsg(int msg, INetworkMsgNotify msgNotify){
        CSendMsg sendMsg = observer.get(msg);
        if(sendMsg == null){
            sendMsg = new CSendMsg();
            observer.put(msg, sendMsg);
        }

        // There is no duplicate check. The same listener added twice is called twice, and one
        // unSubscribeMsg call removes only one copy.
        sendMsg.m_lstMsgNotify.add(msgNotify);
    }

    public void unSubscribeMsg(int msg, INetworkMsgNotify msgNotify){
        CSendMsg sendMsg = observer.get(msg);
        if(sendMsg == null){
            return;
        }

        // The match is by reference. The loop breaks right after the removal, so the iterator is
        // never advanced over the modified list.
        for(INetworkMsgNotify notify : sendMsg.m_lstMsgNotify){
            if(notify == msgNotify){
                sendMsg.m_lstMsgNotify.remove(msgNotify);
                break;
            }
        }
    }
}

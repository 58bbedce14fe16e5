/*
 * Callbacks from NetworkMsg: OnRecvMsg delivers a reply, and OnSendMsg fires on each resend tick.
 */
package arz.comone.p2pcry.msg;

import android.os.Message;

public interface INetworkMsgNotify {
    void OnRecvMsg(Message msg);

    void OnSendMsg(int nMsgID, int nSendCount);
}

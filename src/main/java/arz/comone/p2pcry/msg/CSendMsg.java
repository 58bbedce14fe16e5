/*
 * Per-message-ID record in NetworkMsg holding the remaining resend ticks and the listeners for
 * that ID.
 */
package arz.comone.p2pcry.msg;

import java.util.ArrayList;
import java.util.List;

public class CSendMsg {
    public int m_nSendCount;
    public List<INetworkMsgNotify> m_lstMsgNotify;


    CSendMsg(){
        m_nSendCount = 0;
        m_lstMsgNotify = new ArrayList<INetworkMsgNotify>();
    }
}

/*
 * Callback contract that delivers received data by id and accepts an Android Handler.
 */
package arz.comone.p2pcry;

import android.os.Handler;

public interface P2PMsgReturnCallBack {

    public void CallBack(int id, byte[] pRecvData, int nRecvLength);

    public void setHandler(Handler handler);

}

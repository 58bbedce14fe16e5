/*
 * Plain holder pairing a login's device strID with its status code.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgLoginResult {
    public String strID;
    public int nStatus;

    @Override
    public String toString() {
        return "MsgLoginResult{" +
                "strID='" + strID + '\'' +
                ", nStatus=" + nStatus +
                '}';
    }
}

/*
 * Plain holder pairing a found device's strID with its IP string.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgScanResult {
    public String strID;
    public String strIP;

    @Override
    public String toString() {
        return "MsgScanResult{" +
                "strID='" + strID + '\'' +
                ", strIP='" + strIP + '\'' +
                '}';
    }
}

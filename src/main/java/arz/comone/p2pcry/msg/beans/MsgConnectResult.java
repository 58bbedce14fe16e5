/*
 * Holds a connection outcome: device ID, status code, and local and remote NAT address strings.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgConnectResult {
    public String strID;
    public int nStatus;
    public String strLocalNATAddr;
    public String strRemoteNATAddr;

    @Override
    public String toString() {
        return "MsgConnectResult{" +
                "strID='" + strID + '\'' +
                ", nStatus=" + nStatus +
                ", strLocalNATAddr='" + strLocalNATAddr + '\'' +
                ", strRemoteNATAddr='" + strRemoteNATAddr + '\'' +
                '}';
    }
}

/*
 * Holds the fields for a bind query: address, two ports, credentials, type and channel. Unlike the
 * other holders, it has no strID.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgQueryBind {
    public String strIP;
    public int port1;
    public int port2;
    public String strUserName;
    public String strPassword;
    public int type;
    public int channel;

}

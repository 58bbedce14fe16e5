/*
 * Plain holder for a device strID with its current and maximum user counts.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgUserCountResult {
    public String strID;
    public int nUserCount;
    public int nMaxUserCount;

    @Override
    public String toString() {
        return "MsgUserCountResult{" +
                "strID='" + strID + '\'' +
                ", nUserCount=" + nUserCount +
                ", nMaxUserCount=" + nMaxUserCount +
                '}';
    }
}

/*
 * Plain holder pairing a device strID with an integer playback result.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgPlayback {
    public String strID;
    public int result;
}

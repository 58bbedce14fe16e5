/*
 * Plain holder pairing a device strID with frame rate and resolution values.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgEncoderParam {
    public String strID;
    public int nFrameRate;
    public int nResolution;
}

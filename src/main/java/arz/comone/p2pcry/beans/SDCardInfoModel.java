/*
 * Holds seven SD-card ints tagged with P2PMsgProtocolAnnotation seq 1 to 7 and length 4, and
 * reports a missing card when every one of them is -1. Marked @Deprecated, and it extends no
 * message class.
 */
package arz.comone.p2pcry.beans;

import arz.comone.p2pcry.P2PMsgProtocolAnnotation;

@Deprecated
public class SDCardInfoModel {

    /**
     * Starts at 0 like the other six fields, so a freshly built model is not reported as missing a
     * card.
     */
    @P2PMsgProtocolAnnotation(seq = 1,length = 4)
    private int tatolSize;

    @P2PMsgProtocolAnnotation(seq = 2,length = 4)
    private int userdSize;

    @P2PMsgProtocolAnnotation(seq = 3,length = 4)
    private int leftSize;

    @P2PMsgProtocolAnnotation(seq = 4,length = 4)
    private int startTime;

    @P2PMsgProtocolAnnotation(seq = 5,length = 4)
    private int endTime;

    @P2PMsgProtocolAnnotation(seq = 6,length = 4)
    private int existVideoTime;

    @P2PMsgProtocolAnnotation(seq = 7,length = 4)
    private int leftVideoTime;

    @Override
    public String toString() {
        return "SDCardInfoModel{" +
                "tatolSize=" + tatolSize +
                ", userdSize=" + userdSize +
                ", leftSize=" + leftSize +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", existVideoTime=" + existVideoTime +
                ", leftVideoTime=" + leftVideoTime +
                '}';
    }

    //0xffffffff 值为-1  && 0x00000000值为0
    public boolean isWithoutSDcard(){
        // Uses &= rather than &&, so all seven comparisons run, yet the result is true only when
        // every field is -1; for example, six fields at -1 and leftSize at 0 give false.
        boolean ret = tatolSize==-1;
        ret &= userdSize==-1;
        ret &= leftSize==-1;
        ret &= startTime==-1;
        ret &= endTime==-1;
        ret &=existVideoTime==-1;
        ret &=leftVideoTime==-1;

        return ret;
    }

    public int getTatolSize() {
        return tatolSize;
    }

    /**
     * Storing any value other than -1 in any one of the seven fields makes isWithoutSDcard return
     * false.
     */
    public void setTatolSize(int tatolSize) {
        this.tatolSize = tatolSize;
    }

    public int getUserdSize() {
        return userdSize;
    }

    public void setUserdSize(int userdSize) {
        this.userdSize = userdSize;
    }

    public int getLeftSize() {
        return leftSize;
    }

    public void setLeftSize(int leftSize) {
        this.leftSize = leftSize;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getExistVideoTime() {
        return existVideoTime;
    }

    public void setExistVideoTime(int existVideoTime) {
        this.existVideoTime = existVideoTime;
    }

    public int getLeftVideoTime() {
        return leftVideoTime;
    }

    public void setLeftVideoTime(int leftVideoTime) {
        this.leftVideoTime = leftVideoTime;
    }
}

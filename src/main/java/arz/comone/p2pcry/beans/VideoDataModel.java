/*
 * One record is 12 bytes: three 4-byte fields in seq order 1 to 3.
 */
package arz.comone.p2pcry.beans;

import arz.comone.p2pcry.P2PMsgProtocolAnnotation;

/**
 * One SD-card recording of the sub-command 6 reply: start and end in UTC seconds, and its type
 * (1 = alarm recording).
 */
public class VideoDataModel {

    @P2PMsgProtocolAnnotation(seq = 1, length = 4)
    private int startTime;

    /**
     * endTime minus startTime gives the length: 3600 and 3660 mean one minute.
     */
    @P2PMsgProtocolAnnotation(seq = 2, length = 4)
    private int endTime;

    @P2PMsgProtocolAnnotation(seq = 3, length = 4)
    private int dataType;

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "VideoDataModel{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", dataType=" + dataType +
                '}';
    }
}

/*
 * Filled from a binary reply field by field; the annotation marks errorCode as the first field,
 * four bytes long.
 */
package arz.comone.p2pcry.beans;

import arz.comone.p2pcry.P2PMsgProtocolAnnotation;

/**
 * Binary reply to a set command: one int, 0 = done (for sub-command 22 it is the switch state).
 */
public class SetDeviceRspModel {

    @P2PMsgProtocolAnnotation(seq = 1, length = 4)
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "SetDeviceRspModel{errorCode=" + errorCode + '}';
    }
}

/*
 * Holds three ints tagged with seq 1 to 3 and length 4, all starting at -1. Marked @Deprecated,
 * and it extends no message class.
 */
package arz.comone.p2pcry.beans;

import arz.comone.p2pcry.P2PMsgProtocolAnnotation;

@Deprecated
public class DeviceWifiInfoBean {

    @P2PMsgProtocolAnnotation(seq = 1, length = 4)
    private int isSuccess = -1;

    @P2PMsgProtocolAnnotation(seq = 2, length = 4)
    private int wifiSignalValue = -1;

    @P2PMsgProtocolAnnotation(seq = 3, length = 4)
    private int wifiNoiseValue = -1;


    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getWifiSignalValue() {
        return wifiSignalValue;
    }

    public void setWifiSignalValue(int wifiSignalValue) {
        this.wifiSignalValue = wifiSignalValue;
    }

    public int getWifiNoiseValue() {
        return wifiNoiseValue;
    }

    public void setWifiNoiseValue(int wifiNoiseValue) {
        this.wifiNoiseValue = wifiNoiseValue;
    }

    @Override
    public String toString() {
        return "DeviceWifiInfoBean{" +
                "isSuccess=" + isSuccess +
                ", wifiSignalValue=" + wifiSignalValue +
                ", wifiNoiseValue=" + wifiNoiseValue +
                '}';
    }
}

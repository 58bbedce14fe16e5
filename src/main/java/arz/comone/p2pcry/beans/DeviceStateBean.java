/*
 * Response that describes device state as integer codes plus a Wi-Fi SSID, and turns the SD-card
 * code into a localized string through an Android Context. Each int field starts at -1 until a
 * setter stores a value. toString adds the version and status_code inherited from P2PMsgRsp.
 */
package arz.comone.p2pcry.beans;

import android.content.Context;

import arz.comone.p2pcry.DeviceCmdConst;

import cn.weltavex.uush.R;

public class DeviceStateBean extends P2PMsgRsp {

    /**
     * A fresh bean therefore returns -1 from every int getter and null from getWifi_ssid.
     */
    private int led_status    = -1;
    private int orien         = -1;
    private int smart_save    = -1;
    private int sd_status     = -1;
    private int network_type  = -1;
    private String wifi_ssid;
    private int move_strace = -1;

    public void setMove_strace(int move_strace) {
        this.move_strace = move_strace;
    }

    public int getMove_strace() {
        return move_strace;
    }

    public int getLed_status() {
        return led_status;
    }
    public void setLed_status(int led_status) {
        this.led_status = led_status;
    }
    public int getOrien() {
        return orien;
    }
    public void setOrien(int orien) {
        this.orien = orien;
    }
    public int getSmart_save() {
        return smart_save;
    }
    public void setSmart_save(int smart_save) {
        this.smart_save = smart_save;
    }
    public int getSd_status() {
        return sd_status;
    }
    public void setSd_status(int sd_status) {
        this.sd_status = sd_status;
    }
    public int getNetwork_type() {
        return network_type;
    }
    public void setNetwork_type(int network_type) {
        this.network_type = network_type;
    }
    public String getWifi_ssid() {
        return wifi_ssid;
    }
    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    /**
     * Needs a non-null Context, because each branch reads a string resource from it, and the text
     * follows that Context's current locale.
     */
    public String getSDCardStatusString(Context context) {

        // -1 and any other code show the unknown string.
        switch (sd_status) {
            // The case labels must be compile-time constants from DeviceCmdConst for this switch
            // to compile; for example, sd_status equal to SD_GOOD returns the good-status string.
            case DeviceCmdConst.SD_WITHOUT:
                return context.getString(R.string.device_setting_sdcard_status_have_no);
            case DeviceCmdConst.SD_GOOD:
                return context.getString(R.string.device_setting_sdcard_status_good);
            case DeviceCmdConst.SD_FORMATTING:
                return context.getString(R.string.device_setting_sdcard_status_formatting);
            default:
                return context.getString(R.string.device_setting_sdcard_status_unknown);
        }
    }

    @Override
    public String toString() {
        // When wifi_ssid was never set, it prints as null inside the quotes.
        return "DeviceStateBean{" +
                "led_status=" + led_status +
                ", orien=" + orien +
                ", smart_save=" + smart_save +
                ", sd_status=" + sd_status +
                ", network_type=" + network_type +
                ", wifi_ssid='" + wifi_ssid + '\'' +
                ", version='" + version + '\'' +
                ", status_code=" + status_code +
                '}';
    }
}

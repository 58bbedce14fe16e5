/*
 * Holds the device's network details. The string fields stay null and intensity stays 0 until the
 * reply fills them; toString quotes the strings, so a null shows as 'null'.
 */
package arz.comone.p2pcry.beans;

/**
 * Reply to 10041 (the device's network): Wi-Fi name, signal, address and MAC.
 */
public class NetworkInfoBean extends P2PMsgRsp {
    private String wifi_ssid;
    private int intensity;
    private String ip_addr;
    private String mac_addr;

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public int getIntensity() {
        return intensity;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public String getMac_addr() {
        return mac_addr;
    }

    @Override
    public String toString() {
        return "NetworkInfoBean{" +
                "wifi_ssid='" + wifi_ssid + '\'' +
                ", intensity=" + intensity +
                ", ip_addr='" + ip_addr + '\'' +
                ", mac_addr='" + mac_addr + '\'' +
                ", status_code=" + status_code +
                '}';
    }
}

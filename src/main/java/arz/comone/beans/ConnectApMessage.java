/*
 * Gathers an SSID, a password, a random number, a zone string, a bind type and a user id. Callers
 * set each value one by one and read it back through getters. There is no constructor or
 * validation, so strings stay null and ints zero until set.
 */
package arz.comone.beans;

public class ConnectApMessage {
    private String SSID;
    private String passWord;
    private int randomChar;
    private String zoneStr;
    private int bindType;
    private String userId;

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setRandomChar(int randomChar) {
        this.randomChar = randomChar;
    }

    public void setZoneStr(String zoneStr) {
        this.zoneStr = zoneStr;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getSSID() {
        return SSID;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getRandomChar() {
        return randomChar;
    }

    public String getZoneStr() {
        return zoneStr;
    }

    public int getBindType() {
        return bindType;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // userId is left out of this text. The int fields randomChar and bindType are printed
        // inside quotes like the strings.
        return "ConnectApMessage{" +
                "SSID='" + SSID + '\'' +
                ", passWord='" + passWord + '\'' +
                ", randomChar='" + randomChar + '\'' +
                ", zoneStr='" + zoneStr + '\'' +
                ", bindType='" + bindType + '\'' +
                '}';
    }
}

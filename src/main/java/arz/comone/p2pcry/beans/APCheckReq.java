/*
 * Carries a user id, a time-zone value and a UTC timestamp as a request message, on top of the
 * version inherited from P2PMsgReq, which toString also prints.
 */
package arz.comone.p2pcry.beans;

public class APCheckReq extends P2PMsgReq {
    private String UserID;
    private int TimeZone;
    /**
     * Held as a 32-bit int, so no value above 2147483647 can be stored here.
     */
    private int UtcTimestamp;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public int getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(int timeZone) {
        this.TimeZone = timeZone;
    }

    public int getUtcTimestamp() {
        return UtcTimestamp;
    }

    public void setUtcTimestamp(int utcTimestamp) {
        this.UtcTimestamp = utcTimestamp;
    }

    @Override
    public String toString() {
        return "APCheckReq{" +
                "UserID='" + UserID + '\'' +
                ", TimeZone=" + TimeZone +
                ", UtcTimestamp=" + UtcTimestamp +
                ", version='" + version + '\'' +
                '}';
    }
}

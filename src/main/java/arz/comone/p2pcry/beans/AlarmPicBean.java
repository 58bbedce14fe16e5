/*
 * Response holding an alarm count beside the version and status_code inherited from P2PMsgRsp.
 */
package arz.comone.p2pcry.beans;

public class AlarmPicBean extends P2PMsgRsp {
    /**
     * Starts at 0, so a response whose count is never set reads as zero alarms.
     */
    private int alarm_num = 0;

    public int getAlarm_num() {
        return alarm_num;
    }

    public void setAlarm_num(int alarm_num) {
        this.alarm_num = alarm_num;
    }

    @Override
    public String toString() {
        return "AlarmPicBean{" +
                "alarm_num=" + alarm_num +
                ", version='" + version + '\'' +
                ", status_code=" + status_code +
                '}';
    }
}

/*
 * Both levels start at -1 and keep that value unless the reply sets them.
 */
package arz.comone.p2pcry.beans;

/**
 * Reply to 10047: the alarm frequency and sensitivity levels, under the keys that 10045 and
 * 10046 set.
 */
public class AlarmStateBean extends P2PMsgRsp {
    /**
     * -1 lets a caller tell a level that was never filled in from a real level of 0.
     */
    private int freq_level = -1;
    private int sensitivity_level = -1;

    public int getFrequency() {
        return freq_level;
    }

    public int getSensitivity() {
        return sensitivity_level;
    }

    @Override
    public String toString() {
        return "AlarmStateBean{" +
                "freq_level=" + freq_level +
                ", sensitivity_level=" + sensitivity_level +
                ", status_code=" + status_code +
                '}';
    }
}

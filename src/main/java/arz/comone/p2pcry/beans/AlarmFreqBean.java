/*
 * Request carrying one frequency level, which must be given at construction because the only
 * constructor takes it.
 */
package arz.comone.p2pcry.beans;

public class AlarmFreqBean extends P2PMsgReq {
    private int freq_level = -1;

    public AlarmFreqBean(int freq_level) {
        this.freq_level = freq_level;
    }

    public int getFreq_level() {
        return freq_level;
    }

    public void setFreq_level(int freq_level) {
        this.freq_level = freq_level;
    }

    @Override
    public String toString() {
        // The text also includes the version field inherited from P2PMsgReq.
        return "AlarmFreqBean{" +
                "freq_level=" + freq_level +
                ", version='" + version + '\'' +
                '}';
    }
}

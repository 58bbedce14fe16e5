/*
 * Request carrying one sensitivity level, which the sole constructor requires, so no instance
 * exists without an explicit level.
 */
package arz.comone.p2pcry.beans;

public class AlarmSensBean extends P2PMsgReq {
    private int sensitivity_level = -1;

    public AlarmSensBean(int sensitivity_level) {
        this.sensitivity_level = sensitivity_level;
    }

    public int getSensitivity_level() {
        return sensitivity_level;
    }

    /**
     * Overwrites the level given at construction; toString then prints the new value beside the
     * inherited version.
     */
    public void setSensitivity_level(int sensitivity_level) {
        this.sensitivity_level = sensitivity_level;
    }

    @Override
    public String toString() {
        return "AlarmSensBean{" +
                "sensitivity_level=" + sensitivity_level +
                ", version='" + version + '\'' +
                '}';
    }
}

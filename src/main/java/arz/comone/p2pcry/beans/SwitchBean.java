/*
 * Request carrying one is_enable int beside the inherited version.
 */
package arz.comone.p2pcry.beans;

public class SwitchBean extends P2PMsgReq {
    /**
     * Has no initializer, so it reads 0 until setIs_enable runs.
     */
    private int is_enable;

    public int getIs_enable() {
        return is_enable;
    }

    public void setIs_enable(int is_enable) {
        this.is_enable = is_enable;
    }

    @Override
    public String toString() {
        return "SwitchBean{" +
                "is_enable=" + is_enable +
                ", version='" + version + '\'' +
                '}';
    }
}

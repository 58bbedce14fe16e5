/*
 * Pairs the ids of the devices being handed over with their shift_id code.
 */
package arz.comone.restful.v1;

import java.util.ArrayList;
import java.util.List;

/** The devices handed over, and the code (shift_id) that the new owner scans. */
public class DeviceTransferInfo {
    private List<String> device_id = new ArrayList<>();
    private String shift_id;

    /**
     * Returns the live list, never null, so callers add ids to it directly.
     */
    public List<String> getDevice_id() {
        return device_id;
    }

    public String getShift_id() {
        return shift_id;
    }

    public void setShift_id(String shift_id) {
        this.shift_id = shift_id;
    }
}

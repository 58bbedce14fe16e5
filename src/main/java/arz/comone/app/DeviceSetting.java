/*
 * A single mutable map is the whole state, and AppCache saves and restores it as one serialized
 * object.
 */
package arz.comone.app;

import arz.comone.beans.ViewDeviceJson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-device local settings, keyed by device_id, kept by AppCache in SharedPrefUtil.
 */
public class DeviceSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * getDeviceConfig hands out this same map, so callers edit it in place; serializing the class
     * also needs every stored ViewDeviceJson to be Serializable.
     */
    private final Map<String, ViewDeviceJson> deviceConfig = new HashMap<>();

    public DeviceSetting() {
    }

    public Map<String, ViewDeviceJson> getDeviceConfig() {
        return deviceConfig;
    }
}

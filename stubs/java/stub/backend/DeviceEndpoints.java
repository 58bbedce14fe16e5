/*
 * Stand-in of the app's REST server (see Backend): firmware of a camera, computed from the
 * server's device records. The newest firmware of a product is the highest device_version_num
 * (with its device_version and "version_status" log) among the records of that
 * device_produce_num. A camera told to upgrade (it holds command 1, see stub.camera.FakeCamera)
 * downloads, flashes and then runs that firmware, one step for each status query.
 */
package stub.backend;

import arz.comone.beans.ViewDeviceJson;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import stub.camera.FakeCamera;

final class DeviceEndpoints {
    static final int UPGRADE_IDLE = 0;
    static final int UPGRADE_COMPLETE = 10000;
    static final int UPGRADE_FLASHING = 10001;
    static final int UPGRADE_DOWNLOADING = 10002;

    private DeviceEndpoints() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.v0("system/Device!GetLatestVersion.action", c -> {
            c.requireUser();
            JsonObject latest = latest(s, c.str("product_num"));
            if (latest == null) {
                return null;
            }
            JsonObject v = new JsonObject();
            v.addProperty("version_code", num(latest, "device_version_num"));
            v.addProperty("version_name", Call.str(latest, "device_version"));
            v.addProperty("version_status", Call.str(latest, "version_status"));
            return v;
        });
        b.v0("system/Device!UpgradeStatus.action", c -> {
            c.requireUser();
            synchronized (s) {
                Store.Device d = s.devices.get(c.str("device_id"));
                if (d == null) {
                    throw new ApiError(20006);
                }
                JsonObject latest = latest(s, Call.str(d.json, "device_produce_num"));
                if (latest == null || num(d.json, "device_version_num") >= num(latest, "device_version_num")) {
                    return UPGRADE_COMPLETE;
                }
                if (!toldToUpgrade(d.json)) {
                    return UPGRADE_IDLE;
                }
                int step = d.json.has("upgrade_step") ? d.json.get("upgrade_step").getAsInt() + 1 : 0;
                d.json.addProperty("upgrade_step", step);
                if (step < 2) {
                    return step == 0 ? UPGRADE_DOWNLOADING : UPGRADE_FLASHING;
                }
                d.json.remove("upgrade_step");
                d.json.addProperty("device_version_num", Call.str(latest, "device_version_num"));
                d.json.addProperty("device_version", Call.str(latest, "device_version"));
                return UPGRADE_COMPLETE;
            }
        });
    }

    /** The record with the newest firmware of a product, or null. */
    private static JsonObject latest(Store s, String product) {
        JsonObject best = null;
        synchronized (s) {
            for (Store.Device d : s.devices.values()) {
                if (product != null && num(d.json, "device_produce_num") == Integer.parseInt(product)
                        && (best == null || num(d.json, "device_version_num") > num(best, "device_version_num"))) {
                    best = d.json;
                }
            }
        }
        return best;
    }

    private static int num(JsonObject o, String key) {
        String v = Call.str(o, key);
        return v == null ? -1 : Integer.parseInt(v);
    }

    private static boolean toldToUpgrade(JsonObject device) {
        FakeCamera camera = FakeCamera.get(new Gson().fromJson(device, ViewDeviceJson.class).getDeviceP2PCryID());
        if (camera != null) {
            for (FakeCamera.Command command : camera.commands) {
                if (command.code == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}

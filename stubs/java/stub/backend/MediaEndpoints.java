/*
 * Stand-in (part of the backend stand-in, stub.backend) for the app server's album calls:
 * system/Customer!GetCStoN.action (the OSS settings of the cameras the app asks about) and
 * system/Device!GetDeviceFaceAlarm2.action (the face-alarm pictures of the user's cameras).
 * Both answer from the device records: a device's JSON may carry "oss_end_point", "oss_bucket_name"
 * and "cloud_switch" (set by CloudEndpoints.givePlan; off until then), and its alarms under "face_alarms"
 * (addFaceAlarm, the way a camera would report one). An alarm's picture lies in OSS (the bucket
 * kw-picture, the OSS stand-in in tests); the record keeps its URL.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaEndpoints {
    private MediaEndpoints() {
    }

    static void register(final Backend b) {
        b.v0("system/Customer!GetCStoN.action", c -> {
            String userId = c.requireUser().user_id;
            Map<String, JsonObject> out = new LinkedHashMap<>();
            JsonElement ids = c.obj != null && c.obj.isJsonObject() ? c.obj.getAsJsonObject().get("dvIdList") : null;
            if (ids == null || !ids.isJsonArray()) throw new ApiError(57);
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject device = visibleDevice(b, userId, id.getAsString());
                if (device == null) continue;
                JsonObject oss = new JsonObject();
                oss.add("EndPoint", device.get("oss_end_point"));
                oss.add("BucketName", device.get("oss_bucket_name"));
                oss.addProperty("Switch", device.has("cloud_switch") && device.get("cloud_switch").getAsBoolean());
                out.put(id.getAsString(), oss);
            }
            return out;
        });
        b.v0("system/Device!GetDeviceFaceAlarm2.action", c -> {
            String userId = c.requireUser().user_id;
            List<JsonObject> out = new ArrayList<>();
            for (Store.Relation r : b.store.relationsOf(userId, null)) {
                JsonObject device = visibleDevice(b, userId, r.device_id);
                if (device == null || !device.has("face_alarms")) continue;
                for (JsonElement e : device.getAsJsonArray("face_alarms")) {
                    JsonObject alarm = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("id", alarm.get("id").getAsString());
                    row.addProperty("user_id", userId);
                    row.addProperty("device_id", r.device_id);
                    row.addProperty("device_name", device.has("device_name") ? device.get("device_name").getAsString() : null);
                    row.addProperty("alarmDate", alarm.get("alarmDate").getAsString());
                    row.addProperty("detect_info", alarm.get("detect_info").getAsString());
                    row.addProperty("imgUrl", alarm.get("imgUrl").getAsString());
                    out.add(row);
                }
            }
            out.sort((x, y) -> Long.compare(y.get("alarmDate").getAsLong(), x.get("alarmDate").getAsLong()));
            return out;
        });
    }

    /** Records a face alarm of a camera known to the server, with the URL of its picture in OSS. */
    public static JsonObject addFaceAlarm(Backend b, String deviceId, long alarmSec, String detectInfo, String imgUrl) {
        synchronized (b.store) {
            Store.Device d = b.store.devices.get(deviceId);
            if (d == null) throw new IllegalArgumentException("unknown device " + deviceId);
            if (!d.json.has("face_alarms")) d.json.add("face_alarms", new JsonArray());
            JsonObject alarm = new JsonObject();
            alarm.addProperty("id", b.store.newId());
            alarm.addProperty("alarmDate", String.valueOf(alarmSec));
            alarm.addProperty("detect_info", detectInfo);
            alarm.addProperty("imgUrl", imgUrl);
            d.json.getAsJsonArray("face_alarms").add(alarm);
            return alarm;
        }
    }

    /** The device's record when the user is bound to it, else null. */
    private static JsonObject visibleDevice(Backend b, String userId, String deviceId) {
        synchronized (b.store) {
            for (Store.Relation r : b.store.relationsOf(userId, null)) {
                Store.Device d = b.store.devices.get(r.device_id);
                if (r.device_id.equals(deviceId) && d != null) return d.json;
            }
            return null;
        }
    }
}

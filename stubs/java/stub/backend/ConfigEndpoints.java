/*
 * Stand-in of the app's REST server (see Backend): adding a camera. A camera that got its Wi-Fi settings
 * reports to the server (report(), called by the camera stand-ins in stub.lan): its device record then
 * exists, keeps the md5 of what it heard ("config_md5") and, when the phone told it the user, the camera
 * binds itself to that user ("config_user").
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class ConfigEndpoints {

    private ConfigEndpoints() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // the phone polls with the md5 of the settings it played
        b.v0("system/DeviceRelation!ReqBind.action", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                for (Store.Device d : s.devices.values()) {
                    if (d.json.has("config_md5") && d.json.get("config_md5").getAsString().equals(c.str("md5"))) {
                        return bindOrRefuse(s, u, Call.str(d.json, "device_id"));
                    }
                }
            }
            throw new ApiError(20006);
        });
        // the phone heard the camera's id on the LAN
        b.v0("system/Device!AppBindDevice.action", c -> {
            Store.User u = c.requireUser();
            String id = c.str("device_id");
            synchronized (s) {
                Store.Device d = id == null ? null : s.devices.get(id);
                if (d == null) {
                    throw new ApiError(20004);
                }
                Store.Relation owner = s.ownerOf(id);
                // bound now, here or by the camera for this user: not "already bound"
                boolean boundNow = owner == null
                        || owner.user_id.equals(u.user_id) && u.user_id.equals(Call.str(d.json, "config_user"));
                if (owner == null) {
                    owner = s.bind(u.user_id, id, 0, 2);
                }
                JsonObject view = s.viewDevice(owner);
                view.addProperty("bind_state", !boundNow);
                view.addProperty("bind_name", s.users.get(owner.user_id).user_name);
                return view;
            }
        });
        // the user's own cameras, the newest bound first
        b.v0("system/DeviceRelation!GetNew.action", c -> {
            List<Store.Relation> mine = s.relationsOf(c.requireUser().user_id, 0);
            JsonArray list = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                list.add(s.viewDevice(mine.get(i)));
            }
            return list;
        });
        b.v0("system/Device!ModifyCamera.action", c -> {
            Store.User u = c.requireUser();
            String id = c.str("device_id");
            String name = c.str("device_name");
            synchronized (s) {
                for (Store.Relation r : s.relationsOf(u.user_id, null)) {
                    if (r.device_id.equals(id) && name != null && !name.isEmpty()) {
                        if (r.relation_type == 0) {
                            s.devices.get(id).json.addProperty("device_name", name);
                        } else {
                            r.memo_name = name;
                        }
                        return null;
                    }
                }
            }
            throw new ApiError(20001);
        });
    }

    /**
     * A camera reports after joining the Wi-Fi: md5 of the settings it heard (or null), and the user the
     * phone named to it (or null), whom it binds itself to while it has no owner.
     * Returns whether the camera is now that user's.
     */
    public static boolean report(Backend b, String deviceId, String md5, String userId) {
        Store s = b.store;
        synchronized (s) {
            Store.Device d = s.devices.get(deviceId);
            if (d == null) {
                JsonObject json = new JsonObject();
                json.addProperty("device_id", deviceId);
                json.addProperty("device_name", "IPC-" + deviceId);
                d = s.addDevice(json);
            }
            if (md5 != null) {
                d.json.addProperty("config_md5", md5);
            }
            if (userId == null || !s.users.containsKey(userId)) {
                return false;
            }
            d.json.addProperty("config_user", userId);
            Store.Relation owner = s.ownerOf(deviceId);
            if (owner == null) {
                owner = s.bind(userId, deviceId, 0, 2);
            }
            return owner.user_id.equals(userId);
        }
    }

    private static Object bindOrRefuse(Store s, Store.User u, String id) throws ApiError {
        Store.Relation owner = s.ownerOf(id);
        if (owner == null) {
            owner = s.bind(u.user_id, id, 0, 2);
        } else if (!owner.user_id.equals(u.user_id)) {
            throw new ApiError(20003);
        }
        return s.viewDevice(owner);
    }
}

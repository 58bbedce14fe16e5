/*
 * Stand-in of the app's REST server (see Backend): sharing and transferring cameras. Everything is kept in the
 * Store's relation records (owner relation_type 0, shares 1 with ruthority, memo_name and view_count); share codes
 * and transfer (shift) codes are kept here and are consumed by their use.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShareEndpoints {
    /** The app's error codes: no right to operate, relation unknown, QR code invalid, device already bound. */
    static final int NO_RIGHT = 19, NO_RELATION = 52, QR_INVALID = 58, ALREADY_BOUND = 20003;

    private ShareEndpoints() {
    }

    static void register(Backend b) {
        Store s = b.store;
        Map<String, Store.Relation> shareCodes = new HashMap<>(); // code -> the share it grants (device, ruthority)
        Map<String, List<String>> shifts = new HashMap<>();      // shift_id -> [owner user_id, device_id...]

        b.v0("device/DeviceRelation!GetSCode.action", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                Store.Relation grant = new Store.Relation();
                grant.device_id = ownedBy(s, u, c.str("device_id")).device_id;
                String ruthority = c.str("ruthority");
                grant.ruthority = ruthority == null || "0".equals(ruthority) ? 1 : Integer.parseInt(ruthority);
                String code = s.newId();
                shareCodes.put(code, grant);
                return code;
            }
        });
        b.v0("system/DeviceRelation!UseSCode.action", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                String code = c.obj.isJsonPrimitive() ? c.obj.getAsString() : null;
                Store.Relation grant = shareCodes.get(code);
                if (grant == null) {
                    throw new ApiError(QR_INVALID);
                }
                for (Store.Relation r : s.relations) {
                    if (r.device_id.equals(grant.device_id) && r.user_id.equals(u.user_id)) {
                        throw new ApiError(ALREADY_BOUND);
                    }
                }
                shareCodes.remove(code);
                return s.viewDevice(s.bind(u.user_id, grant.device_id, 1, grant.ruthority));
            }
        });
        b.v0("system/DeviceRelation!ModifyRuthority.action", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                Store.Relation r = sharedBy(s, u, c.str("relation_id"));
                r.ruthority = Integer.parseInt(c.str("ruthority"));
                return null;
            }
        });
        b.v0("system/DeviceRelation!Delete.action", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                Store.Relation r = relation(s, c.obj.isJsonPrimitive() ? c.obj.getAsString() : null);
                if (!r.user_id.equals(u.user_id)) {
                    ownedBy(s, u, r.device_id);
                }
                // the owner's unbind ends the device's shares with it
                s.relations.removeIf(x -> x == r || r.relation_type == 0 && x.device_id.equals(r.device_id));
                return null;
            }
        });

        b.v1("share/device/list", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                String deviceId = ownedBy(s, u, c.str("device_id")).device_id;
                JsonArray list = new JsonArray();
                for (Store.Relation r : s.relations) {
                    if (r.device_id.equals(deviceId) && r.relation_type == 1) {
                        JsonObject j = new JsonObject();
                        j.addProperty("relation_id", r.relation_id);
                        j.addProperty("user_id", r.user_id);
                        j.addProperty("device_id", r.device_id);
                        j.addProperty("memo_name", r.memo_name);
                        j.addProperty("ruthority", r.ruthority);
                        j.addProperty("count", r.view_count);
                        list.add(j);
                    }
                }
                return list;
            }
        });
        b.v1("share/user/memoname", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                sharedBy(s, u, c.str("relation_id")).memo_name = c.str("memo_name");
                return null;
            }
        });
        b.v1("device/user/shift", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                JsonArray ids = c.obj.getAsJsonObject().getAsJsonArray("device_id");
                List<String> shift = new ArrayList<>();
                shift.add(u.user_id);
                for (JsonElement id : ids) {
                    shift.add(ownedBy(s, u, id.getAsString()).device_id);
                }
                String shiftId = s.newId();
                shifts.put(shiftId, shift);
                JsonObject j = new JsonObject();
                j.addProperty("shift_id", shiftId);
                j.add("device_id", ids);
                return j;
            }
        });
        b.v1("device/user/setshift", c -> {
            Store.User u = c.requireUser();
            synchronized (s) {
                List<String> shift = shifts.remove(c.str("shift_id"));
                if (shift == null) {
                    throw new ApiError(QR_INVALID);
                }
                for (String deviceId : shift.subList(1, shift.size())) {
                    Store.Relation owner = s.ownerOf(deviceId);
                    if (owner != null && owner.user_id.equals(shift.get(0))) {
                        s.relations.removeIf(x -> x.device_id.equals(deviceId) && x.user_id.equals(u.user_id));
                        owner.user_id = u.user_id;
                    }
                }
                return null;
            }
        });
    }

    /** The owner relation of a device that the user owns, else NO_RIGHT. */
    private static Store.Relation ownedBy(Store s, Store.User u, String deviceId) throws ApiError {
        Store.Relation owner = deviceId == null ? null : s.ownerOf(deviceId);
        if (owner == null || !owner.user_id.equals(u.user_id)) {
            throw new ApiError(NO_RIGHT);
        }
        return owner;
    }

    /** A relation on a device that the user owns. */
    private static Store.Relation sharedBy(Store s, Store.User u, String relationId) throws ApiError {
        Store.Relation r = relation(s, relationId);
        ownedBy(s, u, r.device_id);
        return r;
    }

    private static Store.Relation relation(Store s, String relationId) throws ApiError {
        for (Store.Relation r : s.relations) {
            if (r.relation_id.equals(relationId)) {
                return r;
            }
        }
        throw new ApiError(NO_RELATION);
    }
}

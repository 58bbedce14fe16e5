/*
 * Stand-in of the app's REST server (see Backend): the start and account screens' endpoints.
 */
package stub.backend;

import com.google.gson.JsonObject;

final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(Backend b) {
        // a fisheye device's distortion parameters: the device record's "param_content", if the caller can see it
        b.v0("system/Customer!SearchDeviceFishArgument.action", c -> {
            Store.User user = c.requireUser();
            String deviceId = c.str("device_id");
            synchronized (b.store) {
                Store.Device d = b.store.devices.get(deviceId);
                if (d == null || !d.json.has("param_content")) {
                    throw new ApiError(20006);
                }
                for (Store.Relation r : b.store.relationsOf(user.user_id, null)) {
                    if (r.device_id.equals(deviceId)) {
                        JsonObject out = new JsonObject();
                        out.addProperty("device_id", deviceId);
                        out.add("device_fish_id", d.json.get("device_fish_id"));
                        out.add("param_content", d.json.get("param_content"));
                        return out;
                    }
                }
            }
            throw new ApiError(19);
        });
        // whether this network lets the P2P connection punch through, as the store says
        b.v0("system/Customer!GetP2pPath.action", c -> {
            c.requireUser();
            JsonObject out = new JsonObject();
            out.addProperty("isCanPunch", b.store.canPunch);
            return out;
        });
        b.v0("system/Customer!Feedback.action", c -> {
            c.requireUser();
            if (c.str("fbContent") == null || c.str("contactInfo") == null) {
                throw new ApiError(1);
            }
            JsonObject fb = c.obj.getAsJsonObject().deepCopy();
            fb.addProperty("user_id", c.user.user_id);
            b.store.feedback.add(fb);
            return null;
        });
    }
}

/*
 * Stand-in of the app's REST server (see Backend): the start and account screens' endpoints.
 */
package stub.backend;

import com.google.gson.JsonObject;

final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(Backend b) {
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

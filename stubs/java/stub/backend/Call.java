/*
 * Stand-in of the app's REST server (see Backend): one request as an endpoint sees it.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Call {
    private static final Gson GSON = new Gson();

    public final JsonObject body;
    public final JsonElement obj;
    public final Store.User user;
    /** Set by an endpoint to send a token with the answer (v0 login). */
    public String token;

    Call(JsonObject body, String objKey, Store store) {
        this.body = body;
        JsonElement o = body.get(objKey);
        this.obj = o == null ? JsonNull.INSTANCE : o;
        this.user = store.userForToken(str(body, "token"));
    }

    public Store.User requireUser() throws ApiError {
        if (user == null) {
            throw new ApiError(10);
        }
        return user;
    }

    public String str(String key) {
        return obj.isJsonObject() ? str(obj.getAsJsonObject(), key) : null;
    }

    public <T> T as(Class<T> c) {
        return GSON.fromJson(obj, c);
    }

    public String condition(String name) {
        JsonElement list = body.get("conditionList");
        if (list == null || !list.isJsonArray()) {
            return null;
        }
        for (JsonElement e : (JsonArray) list) {
            JsonObject c = e.getAsJsonObject();
            if (name.equals(str(c, "name"))) {
                return str(c, "value");
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

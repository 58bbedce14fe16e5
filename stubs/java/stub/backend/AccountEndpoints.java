/*
 * Stand-in of the app's REST server (see Backend): accounts and the device list.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.v0("system/Index!Register.action", c -> {
            String name = c.str("user_name");
            if (name == null || name.isEmpty() || c.str("password") == null) {
                throw new ApiError(1);
            }
            synchronized (s) {
                if (s.userByName(name) != null) {
                    throw new ApiError(2);
                }
                return customer(s.addUser(name, c.str("password"), c.str("login_type")));
            }
        });
        b.v0("system/Index!Login.action", c -> {
            Store.User u = s.userByName(c.str("user_name"));
            if (u == null) {
                throw new ApiError(3);
            }
            if (!u.password.equals(c.str("password"))) {
                throw new ApiError(9);
            }
            c.token = s.login(u);
            return user(u);
        });
        b.v0("system/Customer!Show.action", c -> {
            c.requireUser();
            Store.User u = s.users.get(c.obj.isJsonPrimitive() ? c.obj.getAsString() : null);
            if (u == null) {
                throw new ApiError(3);
            }
            return customer(u);
        });
        b.v0("system/DeviceRelation!Load.action", c -> {
            c.requireUser();
            String userId = c.condition("user_id");
            String type = c.condition("relation_type");
            List<Store.Relation> list = s.relationsOf(userId == null ? c.user.user_id : userId,
                    type == null ? null : Integer.valueOf(type));
            JsonArray rows = new JsonArray();
            for (Store.Relation r : list) {
                rows.add(s.viewDevice(r));
            }
            JsonObject page = new JsonObject();
            page.add("rows", rows);
            page.addProperty("total", rows.size());
            return page;
        });
    }

    private static JsonObject user(Store.User u) {
        JsonObject j = new JsonObject();
        j.addProperty("user_id", u.user_id);
        j.addProperty("user_name", u.user_name);
        j.addProperty("login_type", u.login_type);
        j.addProperty("head_img", u.head_img);
        return j;
    }

    private static JsonObject customer(Store.User u) {
        return user(u);
    }
}

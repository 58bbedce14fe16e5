/*
 * Stand-in of the app's REST server (see Backend): its state, kept in memory.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    public static final class User {
        public String user_id, user_name, password, login_type, head_img;
    }

    public static final class Device {
        public JsonObject json;
    }

    public static final class Relation {
        public String relation_id, user_id, device_id, memo_name;
        public int relation_type, ruthority, view_count;
    }

    public final Map<String, User> users = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, Device> devices = Collections.synchronizedMap(new HashMap<>());
    public final List<Relation> relations = Collections.synchronizedList(new ArrayList<>());
    /** Feedback received (ReqContactUsObj JSON with the sender's user_id), newest last. */
    public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    /** Whether this network lets the P2P connection punch through (GetP2pPath); a test may set it. */
    public volatile boolean canPunch = true;
    private final AtomicLong ids = new AtomicLong(1000);

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized User addUser(String name, String password, String loginType) {
        User u = new User();
        u.user_id = newId();
        u.user_name = name;
        u.password = password;
        u.login_type = loginType;
        users.put(u.user_id, u);
        return u;
    }

    public synchronized User userByName(String name) {
        for (User u : users.values()) {
            if (u.user_name != null && u.user_name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    public String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.user_id);
        return token;
    }

    User userForToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized Device addDevice(JsonObject json) {
        Device d = new Device();
        d.json = json;
        devices.put(json.get("device_id").getAsString(), d);
        return d;
    }

    public synchronized Relation bind(String userId, String deviceId, int relationType, int ruthority) {
        Relation r = new Relation();
        r.relation_id = newId();
        r.user_id = userId;
        r.device_id = deviceId;
        r.relation_type = relationType;
        r.ruthority = ruthority;
        relations.add(r);
        return r;
    }

    /** The relations that match a user and, when given, a relation type. */
    public synchronized List<Relation> relationsOf(String userId, Integer relationType) {
        List<Relation> out = new ArrayList<>();
        for (Relation r : relations) {
            if (r.user_id.equals(userId) && (relationType == null || r.relation_type == relationType)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The owner's relation of a device, or null. */
    public synchronized Relation ownerOf(String deviceId) {
        for (Relation r : relations) {
            if (r.device_id.equals(deviceId) && r.relation_type == 0) {
                return r;
            }
        }
        return null;
    }

    /** The device as ViewDeviceJson, seen through one user's relation. */
    public synchronized JsonObject viewDevice(Relation r) {
        Device d = devices.get(r.device_id);
        JsonObject j = d == null ? new JsonObject() : d.json.deepCopy();
        j.addProperty("device_id", r.device_id);
        j.addProperty("relation_id", r.relation_id);
        j.addProperty("user_id", r.user_id);
        j.addProperty("relation_type", r.relation_type);
        j.addProperty("ruthority", r.ruthority);
        User u = users.get(r.user_id);
        if (u != null) {
            j.addProperty("user_name", u.user_name);
        }
        Relation owner = ownerOf(r.device_id);
        if (owner != null) {
            j.addProperty("master_user_id", owner.user_id);
            User m = users.get(owner.user_id);
            if (m != null) {
                j.addProperty("master_user_name", m.user_name);
            }
        }
        return j;
    }
}

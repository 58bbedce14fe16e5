/*
 * Stand-in (part of the backend stand-in, stub.backend) for the app server's face library:
 * system/Customer!QueryDetect / CreateDetectGroup / AddDetectPerson / AddDetectFace /
 * ModifyDetectPerson / DeleteDetectPerson. Each user has at most one detect group, keyed by the
 * group_id the app gives (its user id); persons and their faces are kept in memory. Face pictures
 * are uploaded as multipart to /face/upload (IDeviceRestful.uploadImage), which answers with the
 * picture's URL as plain text, and are served back from /face/<id>.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class SmartEndpoints {
    private SmartEndpoints() {
    }

    static void register(final Backend b) {
        final Map<String, JsonObject> groups = new HashMap<>();  // user_id -> {detect_group, person_set}
        final Map<String, byte[]> pictures = new HashMap<>();

        b.v0("system/Customer!QueryDetect.action", c -> {
            synchronized (groups) {
                JsonObject group = groups.get(c.requireUser().user_id);
                return group == null ? null : group.deepCopy();
            }
        });
        b.v0("system/Customer!CreateDetectGroup.action", c -> {
            String userId = c.requireUser().user_id;
            synchronized (groups) {
                JsonObject group = groups.get(userId);
                if (group == null) {
                    JsonObject detect = new JsonObject();
                    detect.addProperty("group_id", c.str("group_id") != null ? c.str("group_id") : userId);
                    detect.addProperty("user_id", userId);
                    detect.addProperty("group_name", c.str("group_name"));
                    group = new JsonObject();
                    group.add("detect_group", detect);
                    group.add("person_set", new JsonArray());
                    groups.put(userId, group);
                }
                JsonObject rsp = new JsonObject();
                rsp.addProperty("detect_group_id", group.getAsJsonObject("detect_group").get("group_id").getAsString());
                return rsp;
            }
        });
        b.v0("system/Customer!AddDetectPerson.action", c -> {
            String userId = c.requireUser().user_id;
            String name = c.str("person_name");
            if (name == null || name.trim().isEmpty()) throw new ApiError(18);
            synchronized (groups) {
                JsonObject group = groups.get(userId);
                if (group == null || !group.getAsJsonObject("detect_group").get("group_id").getAsString()
                        .equals(c.str("detect_group_id"))) {
                    throw new ApiError(57);
                }
                JsonObject person = new JsonObject();
                person.addProperty("detect_person_id", b.store.newId());
                person.addProperty("person_id", c.str("person_id") != null ? c.str("person_id") : b.store.newId());
                person.addProperty("person_name", name);
                person.addProperty("person_nick_name", name);
                JsonObject set = new JsonObject();
                set.add("person", person);
                set.add("face_set", new JsonArray());
                group.getAsJsonArray("person_set").add(set);
                JsonObject rsp = person.deepCopy();
                rsp.remove("person_nick_name");
                rsp.addProperty("detect_group_id", c.str("detect_group_id"));
                return rsp;
            }
        });
        b.v0("system/Customer!AddDetectFace.action", c -> {
            String userId = c.requireUser().user_id;
            String url = c.str("face_url");
            if (url == null || url.isEmpty()) throw new ApiError(16);
            synchronized (groups) {
                JsonObject set = personSet(groups.get(userId), c.str("detect_person_id"));
                JsonObject face = new JsonObject();
                face.addProperty("detect_face_id", b.store.newId());
                face.addProperty("face_id", b.store.newId());
                face.addProperty("face_url", url);
                set.getAsJsonArray("face_set").add(face);
                JsonObject rsp = new JsonObject();
                rsp.addProperty("detect_person_id", c.str("detect_person_id"));
                rsp.addProperty("face_id", face.get("face_id").getAsString());
                rsp.addProperty("face_url", url);
                return rsp;
            }
        });
        b.v0("system/Customer!ModifyDetectPerson.action", c -> {
            String userId = c.requireUser().user_id;
            String nick = c.str("person_nick_name");
            if (nick == null || nick.trim().isEmpty()) throw new ApiError(18);
            synchronized (groups) {
                personSet(groups.get(userId), c.str("detect_person_id"))
                        .getAsJsonObject("person").addProperty("person_nick_name", nick);
                return null;
            }
        });
        b.v0("system/Customer!DeleteDetectPerson.action", c -> {
            String userId = c.requireUser().user_id;
            synchronized (groups) {
                JsonObject set = personSet(groups.get(userId), c.str("detect_person_id"));
                groups.get(userId).getAsJsonArray("person_set").remove(set);
                return null;
            }
        });

        b.raw("/face/", ex -> {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/face/upload")) {
                byte[] picture = filePart(Backend.readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
                if (picture == null) {
                    Backend.send(ex, 400, "no file part".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                String id = b.store.newId();
                synchronized (pictures) {
                    pictures.put(id, picture);
                }
                Backend.send(ex, 200, (b.url() + "face/" + id).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            byte[] picture;
            synchronized (pictures) {
                picture = pictures.get(path.substring("/face/".length()));
            }
            if (picture == null) {
                Backend.send(ex, 404, new byte[0], "text/plain");
            } else {
                Backend.send(ex, 200, picture, "image/jpeg");
            }
        });
    }

    /** The person's entry in the group, or ApiError(8) when there is none. */
    private static JsonObject personSet(JsonObject group, String detectPersonId) throws ApiError {
        if (group != null && detectPersonId != null) {
            for (JsonElement e : group.getAsJsonArray("person_set")) {
                JsonObject set = e.getAsJsonObject();
                if (detectPersonId.equals(set.getAsJsonObject("person").get("detect_person_id").getAsString())) {
                    return set;
                }
            }
        }
        throw new ApiError(8);
    }

    /** Body of the first part of a multipart/form-data request, or null. */
    private static byte[] filePart(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return null;
        byte[] delimiter = ("\r\n--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (start < 0) return null;
        start += 4;
        int end = indexOf(body, delimiter, start);
        if (end < 0) return null;
        byte[] part = new byte[end - start];
        System.arraycopy(body, start, part, 0, part.length);
        return part;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}

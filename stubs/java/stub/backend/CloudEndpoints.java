/*
 * Stand-in of the app's REST server (see Backend): cloud storage. A device's cloud plans (orders) with the OSS
 * servers that hold its recordings, the purchase endpoints and the STS token server the OSS client asks for
 * credentials. Purchase is billing, which isn't rebuilt: a bill is made, and it stays unpaid; a card number
 * is refused. Only a test's own call, givePlan, gives a device a plan.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.WeakHashMap;

public final class CloudEndpoints {
    private static final Map<Backend, CloudEndpoints> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store s;
    /** device_id -> its orders, newest first; each order carries its servers under "servers" */
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    /** order_no -> bill */
    private final Map<String, JsonObject> bills = new HashMap<>();

    private CloudEndpoints(Store s) {
        this.s = s;
    }

    static void register(Backend b) {
        CloudEndpoints cloud = new CloudEndpoints(b.store);
        ALL.put(b, cloud);
        b.v0("system/Device!SearchDeviceStoreCloudStatus.action", c -> {
            String deviceId = cloud.ownDevice(c, c.str("device_id"));
            JsonArray out = new JsonArray();
            synchronized (cloud) {
                for (JsonObject o : cloud.orders.getOrDefault(deviceId, new ArrayList<>())) {
                    JsonObject copy = o.deepCopy();
                    copy.remove("servers");
                    out.add(copy);
                }
            }
            return out;
        });
        b.v0("system/Device!GetCloudStoreAddrCc.action", c -> {
            c.requireUser();
            JsonObject asked = c.obj.getAsJsonObject();
            synchronized (cloud) {
                for (Map.Entry<String, List<JsonObject>> e : cloud.orders.entrySet()) {
                    for (JsonObject o : e.getValue()) {
                        if (same(o, asked, "start_time") && same(o, asked, "end_time")
                                && same(o.getAsJsonObject("meal_type"), asked.getAsJsonObject("meal_type"), "store_type")) {
                            cloud.ownDevice(c, e.getKey());
                            return o.get("servers");
                        }
                    }
                }
            }
            throw new ApiError(8);
        });
        b.v0("system/Device!Pay.action", c -> {
            String deviceId = cloud.ownDevice(c, c.str("device_id"));
            String storeType = c.str("store_type");
            String channel = c.str("channel");
            if (!("7".equals(storeType) || "30".equals(storeType)) || !("wx".equals(channel) || "alipay".equals(channel))) {
                throw new ApiError(57);
            }
            JsonObject bill = new JsonObject();
            bill.addProperty("order_no", b.store.newId());
            bill.addProperty("device_id", deviceId);
            bill.addProperty("store_type", storeType);
            bill.addProperty("channel", channel);
            synchronized (cloud) {
                cloud.bills.put(bill.get("order_no").getAsString(), bill);
            }
            return bill;
        });
        b.v0("system/Device!PayResult.action", c -> {
            c.requireUser();
            synchronized (cloud) {
                if (!cloud.bills.containsKey(c.str("order_no"))) {
                    throw new ApiError(8);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", false);    // no payment service: nothing is ever paid
            return result;
        });
        b.v0("system/Device!ModifyStoreCloudTime.action", c -> {
            cloud.ownDevice(c, c.str("device_id"));
            throw new ApiError(59);                 // no card is valid
        });
        b.raw("/UUSmartHome/sts", ex -> {
            JsonObject t = new JsonObject();
            t.addProperty("StatusCode", 200);
            t.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("SecurityToken", UUID.randomUUID().toString());
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            t.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
            Backend.send(ex, 200, t.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        });
    }

    /**
     * Test setup only: gives a device a cloud plan of storeType ("7" or "30") that began now and lasts
     * the given days, with access type "a" or "w", its recordings in the bucket on that OSS endpoint. The
     * device record gets that server with its cloud switch on, as GetCStoN (MediaEndpoints) reads them.
     */
    public static void givePlan(Backend b, String deviceId, String storeType, int days, String accessType,
                                String endPoint, String bucket) {
        CloudEndpoints cloud = ALL.get(b);
        long now = System.currentTimeMillis() / 1000;
        JsonObject meal = new JsonObject();
        meal.addProperty("meal_set_id", storeType);
        meal.addProperty("store_type", storeType);
        meal.addProperty("access_type", accessType);
        JsonObject order = new JsonObject();
        order.addProperty("channel", "card");
        order.addProperty("amount", 0);
        order.addProperty("start_time", now);
        order.addProperty("end_time", now + days * 86400L);
        order.add("meal_type", meal);
        JsonObject server = new JsonObject();
        server.addProperty("end_point", endPoint);
        server.addProperty("bucket_name", bucket);
        JsonArray servers = new JsonArray();
        servers.add(server);
        order.add("servers", servers);
        synchronized (cloud) {
            cloud.orders.computeIfAbsent(deviceId, d -> new ArrayList<>()).add(0, order);
        }
        synchronized (cloud.s) {
            JsonObject device = cloud.s.devices.get(deviceId).json;
            device.addProperty("cloud_switch", true);
            device.addProperty("oss_end_point", endPoint);
            device.addProperty("oss_bucket_name", bucket);
        }
    }

    /** The device id, when the caller is logged in and the device is bound to them. */
    private String ownDevice(Call c, String deviceId) throws ApiError {
        Store.User u = c.requireUser();
        for (Store.Relation r : s.relationsOf(u.user_id, null)) {
            if (r.device_id.equals(deviceId)) {
                return deviceId;
            }
        }
        throw new ApiError(20001);
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return a != null && b != null && a.has(key) && b.has(key) && a.get(key).getAsString().equals(b.get(key).getAsString());
    }
}

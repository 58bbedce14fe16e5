/*
 * Stand-in of the app's REST server (see Backend): the live view's watch log.
 */
package stub.backend;

final class LiveEndpoints {

    private LiveEndpoints() {
    }

    static void register(Backend b) {
        // data: the device id; counts one view on the caller's relation to it
        b.v1("device/view/add", c -> {
            Store.User user = c.requireUser();
            String deviceId = c.obj.isJsonPrimitive() ? c.obj.getAsString() : null;
            synchronized (b.store) {
                for (Store.Relation r : b.store.relationsOf(user.user_id, null)) {
                    if (r.device_id.equals(deviceId)) {
                        r.view_count++;
                        return null;
                    }
                }
            }
            throw new ApiError(20001);
        });
    }
}

/*
 * Stand-in (not the vendor library): the handle space shared by the stand-ins of the two native
 * libraries, jnis.p2pCry.P2PCryJni and jnis.cocm.COCMediaLib. A handle is a non-zero int naming a
 * Java object (reader, frame, client, session, decoder, MP4 file, lock); 0 means none.
 */
package stub.camera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class Handles {
    private static final AtomicInteger next = new AtomicInteger(1);
    private static final Map<Integer, Object> table = new ConcurrentHashMap<>();

    private Handles() {
    }

    public static int put(Object object) {
        int handle = next.getAndIncrement();
        if (handle == 0) {
            handle = next.getAndIncrement();
        }
        table.put(handle, object);
        return handle;
    }

    public static <T> T get(int handle, Class<T> type) {
        Object object = table.get(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    public static Object remove(int handle) {
        return handle == 0 ? null : table.remove(handle);
    }

    /** One message of a reader: its message id, user data (request id; 0 = system event) and payload. */
    public static final class Frame {
        public final int msg;
        public final int userData;
        public final byte[] data;

        public Frame(int msg, int userData, byte[] data) {
            this.msg = msg;
            this.userData = userData;
            this.data = data;
        }
    }

    /** A frame queue that the app polls. */
    public static final class Reader {
        final ConcurrentLinkedQueue<Frame> queue = new ConcurrentLinkedQueue<>();

        public void post(int msg, int userData, byte[] data) {
            queue.add(new Frame(msg, userData, data));
        }

        public Frame poll() {
            return queue.poll();
        }

        public int size() {
            return queue.size();
        }
    }
}

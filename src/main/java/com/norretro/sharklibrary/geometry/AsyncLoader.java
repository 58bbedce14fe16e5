/*
 * Runs a mesh's prepare step on a new background thread, then calls the optional callback on that
 * same thread, not on the caller's thread.
 */
package com.norretro.sharklibrary.geometry;

import android.content.Context;

public class AsyncLoader {

    /**
     * Same background preparation, with no callback.
     */
    public static void load(final Context context, final Mesh mesh) {
        loadAsync(context, mesh, null);
    }

    public static void loadAsync(final Context context, final Mesh mesh, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 准备顶点集合、纹理坐标集合以及索引顺序集合
                mesh.prepare(context);
                if (callback != null) {
                    callback.onLoaded(mesh);
                }
            }
        }).start();
    }

    public interface Callback {
        void onLoaded(Mesh mesh);
    }
}

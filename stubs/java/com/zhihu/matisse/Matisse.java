/*
 * Stand-in for the picker library (not served by any registry): the picture is picked through the
 * system's picker (ACTION_GET_CONTENT) and the result read back from the returned Intent.
 * Theme, numbering and thumbnail engine belong to the library's own gallery and are ignored.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity activity;
    private String type = "*/*";

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse choose(Set<MimeType> mimeTypes) {
        // Only the type the set's iterator gives first is used; the library accepts every type in
        // the set.
        type = mimeTypes.iterator().next().type;
        return this;
    }

    public Matisse theme(int themeRes) {
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse imageEngine(GlideEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            // For a content URI this is the URI's path, not a file path as the library gives.
            paths.add(uri.getPath());
        }
        return paths;
    }
}

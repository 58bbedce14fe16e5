/* Stand-in for the picker library's MIME type set (not served by any registry). */
package com.zhihu.matisse;

import java.util.Collections;
import java.util.Set;

public final class MimeType {

    final String type;

    private MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofImage() {
        return Collections.singleton(new MimeType("image/*"));
    }
}

/*
 * Looks up a string resource by its name in the app's own package; getIdentifier returns 0 when no
 * such resource exists.
 */
package arz.comone.utils;

import android.content.Context;

public class StringsResUtil {

    /** The string resource of that name, or "" when there is none. */
    public static String getStringsResValue(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}

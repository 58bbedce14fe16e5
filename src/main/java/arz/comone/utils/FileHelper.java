/*
 * Checks that a path exists (false for null) and formats byte counts as kilobytes with
 * DecimalFormat, whose separators follow the default locale.
 */
package arz.comone.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileHelper {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** The byte count in KB with the given pattern, then the suffix: (2048, "#0.0", " Kbps") is "2.0 Kbps". */
    public static String formatSizeKB(long size, String pattern, String suffix) {
        return new DecimalFormat(pattern).format(size / 1024.0) + suffix;
    }
}

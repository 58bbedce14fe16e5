/*
 * Formats millis and dates in GMT or the phone's zone, and does day arithmetic in whole 24-hour
 * steps. Each call builds its own SimpleDateFormat with Locale.US, so digits are ASCII and no
 * formatter is shared between threads.
 */
package arz.comone.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static final long DAY_MILLS = 24L * 60 * 60 * 1000;
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(date);
    }

    public static String mills2StringUTC(long mills, String pattern) {
        return format(new Date(mills), pattern, TimeZone.getTimeZone("GMT"));
    }

    public static String mills2StringDefaultTimeZone(long mills, String pattern) {
        return format(new Date(mills), pattern, TimeZone.getDefault());
    }

    public static String DateToStringUTC(Date date) {
        return DateToStringUTC(date, DEFAULT_PATTERN);
    }

    public static String DateToStringUTC(Date date, String pattern) {
        return format(date, pattern, TimeZone.getTimeZone("GMT"));
    }

    public static String DateToStringDefaultTimeZone(Date date, String pattern) {
        return format(date, pattern, TimeZone.getDefault());
    }

    /** The phone's wall-clock time written as UTC millis, so that formatting in UTC shows local time. */
    public static long getUTC0Mills() {
        long now = System.currentTimeMillis();
        // getOffset(now) includes daylight saving; in a UTC+8 zone this adds 28,800,000 ms.
        return now + TimeZone.getDefault().getOffset(now);
    }

    /** UTC midnight of the day that holds the given millis. */
    public static long getZeroTimeUTC(long mills) {
        // floorMod keeps the result at or below mills even for negative input; 90,000,000 gives
        // 86,400,000.
        return mills - Math.floorMod(mills, DAY_MILLS);
    }

    public static Date dayCalculate(Date date, int days) {
        // DAY_MILLS is a long, so days * DAY_MILLS is computed in long arithmetic.
        return new Date(date.getTime() + days * DAY_MILLS);
    }

    /** Whole days from start to end (negative when end is earlier). */
    public static int countDayNum(Date end, Date start) {
        // Division truncates toward zero: 1.5 days gives 1 and -1.5 days gives -1.
        return (int) ((end.getTime() - start.getTime()) / DAY_MILLS);
    }

    /** "HH:mm:ss", with ".SSS" when withMillis. */
    public static String mills2StringCountdown(long mills, boolean withMillis) {
        long ms = Math.max(0, mills);
        // Negative input shows as zero, and hours do not wrap at 24: 90,061,001 ms is "25:01:01",
        // plus ".001" with millis.
        String s = String.format(Locale.US, "%02d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60);
        return withMillis ? s + String.format(Locale.US, ".%03d", ms % 1000) : s;
    }
}

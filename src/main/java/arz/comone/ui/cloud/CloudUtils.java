/*
 * Converts fen amounts to yuan by dividing by 100 in floating point.
 */
package arz.comone.ui.cloud;

/** Money of the cloud orders: amounts come in fen. */
public class CloudUtils {

    /** 990 fen gives 9.9 yuan. */
    public static double fen2Yuan(int fen) {
        return fen / 100.0;
    }
}

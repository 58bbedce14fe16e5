/*
 * Parses fisheye lens parameters into public fields. parse tries the given string and falls back
 * to DEFAULT_PARAMS whenever read refuses it. read assigns the fields only after every check
 * passes, so a refused string leaves nothing half written before the defaults are read.
 */
package com.norretro.sharklibrary.strategy.mode;

import com.norretro.sharklibrary.entrance.SharkHeader;

/**
 * The lens parameters of a fisheye picture: nine comma-separated numbers, namely the image width
 * and height, the diameter of the fisheye circle, its centre x and y, and the polynomial
 * coefficients a0, a2, a3, a4 of the lens curve. A leading "SLDP" tag (SharkHeader.SLDP_PREFIX_LEN
 * characters) is skipped.
 */
public class PanoramaMetrics {
    public static final String DEFAULT_PARAMS = "1024,1024,1024,512,512,-4.046936984616534,"
            + "0.000019850264933,-0.000000051134350,0.000000000095768";

    public double imageWidth, imageHeight, diameter, centerX, centerY;
    public double coef0, coef2, coef3, coef4;
    /** The same as imageWidth and imageHeight. */
    public double width, height;

    /**
     * Parses the parameter string; the default parameters stand in for a missing or malformed one.
     * A trailing "f" on a number is accepted.
     */
    public static PanoramaMetrics parse(String params) {
        PanoramaMetrics metrics = new PanoramaMetrics();
        if (params == null || !metrics.read(params)) {
            metrics.read(DEFAULT_PARAMS);
        }
        return metrics;
    }

    private boolean read(String params) {
        String text = params.trim();
        // The tag is stripped only when text follows it; a string that is only the tag stays
        // whole, splits into one part and is refused.
        if (text.startsWith(SharkHeader.SLDP_PREFIX) && text.length() > SharkHeader.SLDP_PREFIX_LEN) {
            text = text.substring(SharkHeader.SLDP_PREFIX_LEN);
        }
        String[] parts = text.split(",");
        // Any parts after the ninth are ignored.
        if (parts.length < 9) return false;
        double[] v = new double[9];
        try {
            for (int i = 0; i < 9; i++) {
                v[i] = Double.parseDouble(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // A width, height or diameter that is not positive, or an a0 coefficient of zero, is
        // refused; for example, "0,1024,..." falls back to the defaults.
        if (v[0] <= 0 || v[1] <= 0 || v[2] <= 0 || v[5] == 0) return false;
        width = imageWidth = v[0];
        height = imageHeight = v[1];
        diameter = v[2];
        centerX = v[3];
        centerY = v[4];
        coef0 = v[5];
        coef2 = v[6];
        coef3 = v[7];
        coef4 = v[8];
        return true;
    }
}

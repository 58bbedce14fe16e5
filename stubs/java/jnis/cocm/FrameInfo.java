/*
 * Stand-in (plain Java, not the vendor's library): the size of the picture that
 * COCMediaLib.DecodeFrameNative produced.
 */
package jnis.cocm;

public class FrameInfo {
    public int frameWidth;
    public int frameHeight;

    public FrameInfo() {
    }
}

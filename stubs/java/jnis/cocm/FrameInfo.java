package jnis.cocm;

/**
 * Stand-in (plain Java, not the vendor's library): the size of the picture that
 * COCMediaLib.DecodeFrameNative produced.
 */
public class FrameInfo {
    public int frameWidth;
    public int frameHeight;

    public FrameInfo() {
    }
}

/*
 * Converts 16-bit little-endian PCM into G.711 A-law, one byte per sample, writing into a buffer
 * the caller provides.
 */
package arz.comone.ui.play;

/**
 * G.711 A-law codec of the talk channel. Despite its name the app uses it to encode: 16-bit
 * little-endian PCM in, one A-law byte per sample out.
 */
public class AudioDecoderG711A {

    /**
     * @return the number of bytes written to out (len / 2)
     */
    public int encode(byte[] pcm, int offset, int len, byte[] out) {
        // An odd trailing byte is ignored, and out needs room for len / 2 bytes.
        int samples = len / 2;
        for (int i = 0; i < samples; i++) {
            int lo = pcm[offset + 2 * i] & 0xFF;
            // hi keeps the sign of its byte, so the rebuilt short is negative when the high bit is
            // set.
            int hi = pcm[offset + 2 * i + 1];
            out[i] = linearToALaw((short) ((hi << 8) | lo));
        }
        return samples;
    }

    /**
     * Segment (exponent) and 4-bit mantissa of the 13-bit magnitude, sign bit set for positive
     * samples, even bits inverted (0x55).
     */
    static byte linearToALaw(short sample) {
        // Example with 1000: 1000 >> 3 = 125, which is positive, so the mask is 0xD5. 125 exceeds
        // 31 and 63 but not 127, giving segment 2. The mantissa is (125 >> 2) & 0x0F = 15, so aval
        // is 0x2F, and 0x2F ^ 0xD5 = 0xFA.
        int pcm = sample >> 3;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            // A negative value becomes its magnitude minus one, so -1 becomes 0 and encodes to
            // 0x55.
            pcm = -pcm - 1;
        }
        int segment = 0;
        while (segment < 8 && pcm > (0x20 << segment) - 1) {
            segment++;
        }
        if (segment >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = segment << 4;
        aval |= segment < 2 ? (pcm >> 1) & 0x0F : (pcm >> segment) & 0x0F;
        return (byte) (aval ^ mask);
    }
}

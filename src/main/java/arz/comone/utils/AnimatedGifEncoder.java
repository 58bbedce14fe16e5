/*
 * start writes the header and allows frames. The first addFrame fixes the screen size and writes
 * the screen descriptor, the colour table and the loop block, so setRepeat must be called before
 * it; setDelay applies to frames added afterwards. Each frame is mapped to palette indices and
 * written as a control extension, an image descriptor and LZW data in sub-blocks. finish writes
 * the trailer and stops further frames.
 */
package arz.comone.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF89a: start(out), optional setRepeat/setDelay, addFrame per picture,
 * finish(). All frames use one fixed 256-colour table (3 bits red, 3 green, 2 blue) and are sized
 * like the first frame. Pixel data is LZW-compressed with variable code widths of 9 to 12 bits,
 * as the format requires.
 */
public class AnimatedGifEncoder {
    private OutputStream out;
    private int width, height;
    private int repeat = -1;      // -1: play once (no loop block); 0: loop forever; n: n loops
    private int delayCs = 0;      // frame delay in 1/100 s
    /**
     * started gates addFrame and finish; firstFrame makes the next frame write the screen header.
     */
    private boolean started, firstFrame = true;

    public boolean start(OutputStream os) {
        if (os == null) return false;
        out = os;
        firstFrame = true;
        try {
            out.write("GIF89a".getBytes("US-ASCII"));
            started = true;
        } catch (IOException e) {
            // When the header cannot be written, the encoder stays unstarted, so addFrame and
            // finish return false.
            started = false;
        }
        return started;
    }

    public void setRepeat(int times) {
        // Negative values are ignored and keep the previous setting.
        if (times >= 0) repeat = times;
    }

    /** Delay between frames in milliseconds. */
    public void setDelay(int ms) {
        // Example: 75 ms is 7.5, which rounds to 8 centiseconds; anything under 5 ms becomes 0.
        delayCs = Math.round(ms / 10f);
    }

    public boolean addFrame(Bitmap frame) {
        if (!started || frame == null) return false;
        try {
            if (firstFrame) {
                width = frame.getWidth();
                height = frame.getHeight();
                writeScreen();
                firstFrame = false;
            } else if (frame.getWidth() != width || frame.getHeight() != height) {
                // Later frames of another size are scaled to the first frame's size rather than
                // rejected.
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            int[] argb = new int[width * height];
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] indexed = new byte[argb.length];
            for (int i = 0; i < argb.length; i++) {
                int p = argb[i];
                // Keeps the top 3 bits of red and green and the top 2 of blue, ignoring alpha.
                // Example: 0xFFC08040 gives 0xC0 | 0x10 | 0x01 = 209, which the palette shows as
                // 218, 145, 85.
                indexed[i] = (byte) (((p >> 16) & 0xE0) | (((p >> 8) & 0xE0) >> 3) | ((p & 0xC0) >> 6));
            }
            // graphic control extension: no disposal, no transparency, the delay
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(delayCs);
            // Transparent colour index 0, unused because the flag is clear, then the block
            // terminator.
            out.write(new byte[]{0, 0});
            // image descriptor: whole screen, no local colour table
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // Packed field 0: no local colour table, not interlaced.
            out.write(0);
            // LZW minimum code size 8 matches the 256-entry palette, so codes start at 9 bits.
            out.write(8);
            writeSubBlocks(lzw(indexed));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        // Clearing started first makes a second finish return false and write no second trailer;
        // the stream is flushed but left open.
        if (!started) return false;
        started = false;
        try {
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writeScreen() throws IOException {
        writeShort(width);
        writeShort(height);
        out.write(0xF7);   // global table of 2^(7+1) colours, 8 bits per primary
        out.write(0);      // background index
        out.write(0);      // pixel aspect
        for (int i = 0; i < 256; i++) {
            // Stretches each field to 0..255: a red field of 6 gives 6*255/7 = 218, and the 2-bit
            // blue field divides by 3, so 1 gives 85.
            out.write(((i >> 5) & 7) * 255 / 7);
            out.write(((i >> 2) & 7) * 255 / 7);
            out.write((i & 3) * 255 / 3);
        }
        // Written only when setRepeat was called before the first frame.
        if (repeat >= 0) {
            out.write(new byte[]{0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // A 3-byte sub-block with id 1, followed by the loop count as a short; 0 means loop
            // forever.
            out.write(new byte[]{3, 1});
            writeShort(repeat);
            out.write(0);
        }
    }

    private void writeShort(int v) throws IOException {
        // Little-endian, as GIF stores every 16-bit field; only the low 16 bits are kept.
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private void writeSubBlocks(byte[] data) throws IOException {
        // Splits the data into sub-blocks of at most 255 bytes: 600 bytes become 255, 255 and 90,
        // followed by the zero terminator.
        for (int off = 0; off < data.length; off += 255) {
            int len = Math.min(255, data.length - off);
            out.write(len);
            out.write(data, off, len);
        }
        out.write(0);
    }

    /** LZW with 8-bit roots: clear code 256, end code 257, table reset when it reaches 4096 codes. */
    private static byte[] lzw(byte[] pixels) {
        final int clear = 256, end = 257, maxCodes = 4096;
        BitWriter bits = new BitWriter();
        // table[prefix * 256 + byte] = code + 1 (0 means absent)
        int[] table = new int[maxCodes * 256];
        int width = 9, next = end + 1;
        bits.put(clear, width);
        // Empty input still yields a valid stream made of clear then end.
        if (pixels.length == 0) {
            bits.put(end, width);
            return bits.bytes();
        }
        int prefix = pixels[0] & 0xFF;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xFF;
            int found = table[prefix * 256 + k];
            // While the table knows prefix plus k, the current string simply grows by one byte.
            if (found != 0) {
                prefix = found - 1;
                continue;
            }
            // An unknown string emits the code of its longest known prefix, and prefix plus k then
            // becomes the next code.
            bits.put(prefix, width);
            if (next < maxCodes) {
                table[prefix * 256 + k] = next + 1;
                next++;
                // Example: after code 512 is added, next is 513, which is above 1 << 9, so later
                // codes take 10 bits; growth stops at 12 bits.
                if (next > (1 << width) && width < 12) width++;
            } else {
                // When the table is full, clear is emitted at the current width, and the encoder
                // restarts with an empty table and 9-bit codes without adding this string.
                bits.put(clear, width);
                java.util.Arrays.fill(table, 0);
                next = end + 1;
                width = 9;
            }
            // The next string starts from the byte that did not match.
            prefix = k;
        }
        bits.put(prefix, width);
        // the decoder adds one more entry after reading the last code, which may widen the end code
        if (next < maxCodes && next + 1 > (1 << width) && width < 12) width++;
        bits.put(end, width);
        return bits.bytes();
    }

    /** Packs codes least significant bit first. */
    private static final class BitWriter {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private int acc, count;

        void put(int code, int width) {
            // New bits go above the fewer than 8 pending ones: after one 9-bit code, 1 bit stays
            // in acc and the next code starts at bit 1.
            acc |= code << count;
            count += width;
            while (count >= 8) {
                buf.write(acc & 0xFF);
                // The unsigned shift keeps a high bit set by a shifted code from sign-extending
                // into acc.
                acc >>>= 8;
                count -= 8;
            }
        }

        byte[] bytes() {
            // Pads the last partial byte with zero bits.
            if (count > 0) {
                buf.write(acc & 0xFF);
                acc = 0;
                count = 0;
            }
            return buf.toByteArray();
        }
    }
}

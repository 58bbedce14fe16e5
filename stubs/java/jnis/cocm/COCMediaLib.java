/*
 * Stand-in (plain Java, not the vendor's native media library). It has no H.264 decoder: it
 * decodes the raw I420 video that the stand-in camera (stub.camera.FakeCamera) sends, a frame
 * whose payload is width*height*3/2 bytes. Frames are the P2P frame handles of
 * jnis.p2pCry.P2PCryJni (one handle space).
 */
package jnis.cocm;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import stub.camera.Handles;
import stub.camera.Handles.Frame;

public class COCMediaLib {

    /** A video decoder and the last picture it produced (the decoded handle). */
    static final class Decoder {
        byte[] picture;
        byte[] previous;
        int width;
        int height;
        int pictureHandle;
    }

    public static int CreateFrameDecoder(int codec) {
        return Handles.put(new Decoder());
    }

    public static int ReleaseFrameDecoder(int decoder) {
        Decoder d = (Decoder) Handles.remove(decoder);
        if (d != null) {
            Handles.remove(d.pictureHandle);
        }
        return 0;
    }

    /**
     * Copies the I420 picture of a video frame into out and fills info.
     *
     * @return a non-zero handle of the decoded picture, 0 when the frame gives no picture
     */
    public static int DecodeFrameNative(int decoder, int frame, byte[] out, FrameInfo info) {
        Decoder d = Handles.get(decoder, Decoder.class);
        Frame f = Handles.get(frame, Frame.class);
        if (d == null || f == null || f.data.length < 28) {
            return 0;
        }
        ByteBuffer in = ByteBuffer.wrap(f.data).order(ByteOrder.LITTLE_ENDIAN);
        in.position(2);
        if (in.getShort() != 1) {
            return 0;
        }
        in.position(16);
        int width = in.getInt();
        int height = in.getInt();
        int length = in.getInt();
        if (width <= 0 || height <= 0 || length != width * height * 3 / 2 || in.remaining() < length || out.length < length) {
            return 0;
        }
        in.get(out, 0, length);
        info.frameWidth = width;
        info.frameHeight = height;
        synchronized (d) {
            d.previous = d.picture;
            d.picture = new byte[width * height];
            System.arraycopy(out, 0, d.picture, 0, d.picture.length);
            d.width = width;
            d.height = height;
            if (d.pictureHandle == 0) {
                d.pictureHandle = Handles.put(d);
            }
        }
        return d.pictureHandle;
    }

    /**
     * Motion between the decoded picture and the one before it: the centre of the changed pixels
     * (luma differs by more than 24) as a fraction of the width and height, or (-1, -1).
     */
    public static int MotionDetectNative(int picture, int width, int height, PointF out) {
        Decoder d = Handles.get(picture, Decoder.class);
        out.set(-1, -1);
        if (d == null) {
            return 0;
        }
        synchronized (d) {
            if (d.previous == null || d.previous.length != d.picture.length) {
                return 0;
            }
            long sumX = 0;
            long sumY = 0;
            int count = 0;
            for (int y = 0; y < d.height; y += 2) {
                for (int x = 0; x < d.width; x += 2) {
                    int i = y * d.width + x;
                    if (Math.abs((d.picture[i] & 0xFF) - (d.previous[i] & 0xFF)) > 24) {
                        sumX += x;
                        sumY += y;
                        count++;
                    }
                }
            }
            if (count > 0) {
                out.set((float) sumX / count / d.width, (float) sumY / count / d.height);
            }
            return count;
        }
    }
}

/*
 * Draws QR codes and share pictures: createQRCode turns text into a black-and-white bitmap, and
 * both compose methods put a picture on a white card with the app's name drawn below it through
 * withCaption. The QR card comes back as a bitmap, while the picture card is written into the
 * cache folder by FileUtil.savePicture and comes back as its path.
 */
package arz.comone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import arz.comone.app.AppCache;
import arz.comone.app.AppComOne;

import cn.weltavex.uush.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class BitmapUtil {
    private static final int QR_SIZE = 600;

    /** A black-on-white QR code of the text. */
    public static Bitmap createQRCode(String text) throws WriterException {
        // UTF-8 lets non-ASCII text be encoded, and a margin of 1 leaves a quiet zone only one
        // module wide.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int w = m.getWidth(), h = m.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels go row by row at index y * w + x, matching the stride w given to
                // setPixels.
                pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** The QR code on a white card with the app's name under it; null when there is no code. */
    public static Bitmap composeQRCodeSharePic(Bitmap qrCode) {
        // The card's border is a tenth of the code's width, so a 600-pixel code gets 60 pixels on
        // every side.
        return qrCode == null ? null : withCaption(qrCode, qrCode.getWidth() / 10);
    }

    /** Saves the picture with the app's name under it next to the cache files; "" when it can't be read. */
    public static String composeFishSharePic(String srcPath) {
        Bitmap src = srcPath == null ? null : BitmapFactory.decodeFile(srcPath);
        if (src == null) return "";
        // The copy is named "Share_" plus the source's file name, so the source's extension also
        // picks PNG or JPEG in savePicture.
        String path = AppCache.getInstance().getCachePath() + File.separator + "Share_" + new File(srcPath).getName();
        File file = FileUtil.savePicture(withCaption(src, 0), path);
        return file == null ? "" : file.getAbsolutePath();
    }

    private static Bitmap withCaption(Bitmap src, int margin) {
        // The caption strip is an eighth of the width and at least 40 pixels. For a 600-pixel code
        // with a 60 margin the card is 720 by 795, and the text, half the strip high, sits on a
        // baseline 26.25 pixels above the bottom.
        int captionH = Math.max(40, src.getWidth() / 8);
        Bitmap out = Bitmap.createBitmap(src.getWidth() + 2 * margin, src.getHeight() + 2 * margin + captionH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, margin, margin, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(captionH * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(AppComOne.getInstance().getString(R.string.app_name), out.getWidth() / 2f, out.getHeight() - captionH * 0.35f, paint);
        return out;
    }
}

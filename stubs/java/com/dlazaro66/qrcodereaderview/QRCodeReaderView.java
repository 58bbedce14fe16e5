/*
 * Stand-in for the QR reader library's camera view (not served by any registry). The camera
 * preview is a device, so this is a plain dark view that never sees a frame: the reader's settings
 * have nothing to act on, and onQRCodeRead is only reached by picking a picture.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private OnQRCodeReadListener listener;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    /**
     * Decoding is never turned on or off here, because no frame is ever read; in the library this
     * flag controls whether camera frames are scanned for QR codes.
     */
    public void setQRDecodingEnabled(boolean enabled) {
    }

    public void setAutofocusInterval(long intervalMs) {
    }

    public void setBackCamera() {
    }

    public void forceAutoFocus() {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }
}

/*
 * Shows two status colours as stacked halves: the top half for the connection state and the bottom
 * half for the login state. updateStatus maps each status code to a colour, uses grey for unknown
 * codes and requests a redraw; onDraw paints the two halves.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import arz.comone.p2pcry.P2PCryConst;

import cn.weltavex.uush.R;

public class P2PStatusView extends View {
    /**
     * Resolved as the object is built; field initialisers run after the View constructor, so
     * getResources works here. Punch success and login success share one colour.
     */
    private int punchingColor = getResources().getColor(R.color.blue);
    private int punchedColor = getResources().getColor(R.color.config_light_blue);
    private int transingColor = getResources().getColor(R.color.green);
    private int transedColor = getResources().getColor(R.color.green_yellow);
    private int logedColor = getResources().getColor(R.color.config_light_blue);
    private int logFailColor = getResources().getColor(R.color.red);
    private int logErrorColor = getResources().getColor(R.color.orange);
    private int defaultColor = getResources().getColor(R.color.gray);
    private Paint paint = new Paint();
    /**
     * Both halves stay grey until updateStatus is first called.
     */
    private int connectColor = defaultColor;
    private int logColor = defaultColor;
    private int viewWidth;
    private int viewHeight;

    public P2PStatusView(Context context) {
        super(context);
    }

    public P2PStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public P2PStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public P2PStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void updateStatus(int connectStatus, int loginStatus) {
        switch (connectStatus) {
            case P2PCryConst.CAMERA_STATUS_PUNCHING:
                connectColor = punchingColor;
                break;
            case P2PCryConst.CAMERA_STATUS_PUNCH_SUCCESS:
                connectColor = punchedColor;
                break;
            case P2PCryConst.CAMERA_STATUS_TRANSMITTING:
                connectColor = transingColor;
                break;
            case P2PCryConst.CAMERA_STATUS_TRANSMIT_SUCCESS:
                connectColor = transedColor;
                break;
            default:
                connectColor = defaultColor;
                break;
        }
        switch (loginStatus) {
            case P2PCryConst.CAMERA_LOGIN_STATUS_SUCCESS:
                logColor = logedColor;
                break;
            case P2PCryConst.CAMERA_LOGIN_STATUS_FAILED:
                logColor = logFailColor;
                break;
            case P2PCryConst.CAMERA_LOGIN_STATUS_ERROR:
                logColor = logErrorColor;
                break;
            default:
                logColor = defaultColor;
                break;
        }
        // postInvalidate lets updateStatus be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is re-read at each draw, so the halves follow the current layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(connectColor);
        // Integer split: height 41 gives a top band from 0 to 20 and a bottom band from 20 to 41.
        canvas.drawRect(0, 0, viewWidth, viewHeight / 2, paint);
        paint.setColor(logColor);
        canvas.drawRect(0, viewHeight / 2, viewWidth, viewHeight, paint);
    }
}

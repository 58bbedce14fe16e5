/*
 * Shows short text notifications in two ways. The static show methods replace one shared system
 * Toast, cancelling the previous one so messages do not queue. The instance methods inflate a
 * custom layout into a reused Toast, with optional gravity and colors. The instance path depends
 * on CONTEXT and INFLATER, which getInstant sets on every call, so getInstant must run before any
 * instance method. The error-code variants turn a code, or the code inside an HttpMessage, into
 * text through ErrorCodeUtil and then pass it to show.
 */
package arz.comone.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import arz.comone.base.HttpMessage;
import arz.comone.restful.ErrorCodeUtil;

import cn.weltavex.uush.R;

public class TipToast {

    public static final int LAYOUT_TIP = R.layout.tip_toast_layout;
    /**
     * Sentinel for the gravity parameter: when it is passed, showTipCus leaves the toast's current
     * gravity untouched.
     */
    public static final int GRAVITY_DEFAULT = 0x80000000;

	public static final int TEXT_VIEW_TIP = R.id.tib_toast_text;
    public static final int TEXT_VIEW_BG = R.id.tib_toast_bg;
    public static TipToast instant;
    /**
     * Static and overwritten by each getInstant call, so later custom tips inflate with the latest
     * caller's context.
     */
    static Context CONTEXT;
    static LayoutInflater INFLATER;
    /**
     * Shared by both show overloads; only the most recently created toast is kept, so only that
     * one can be cancelled.
     */
    private static Toast toast;
    /**
     * Created once from CONTEXT on the first custom tip and reused afterwards, so a gravity set by
     * one call carries over to later calls that pass GRAVITY_DEFAULT.
     */
    private Toast tip;
    private View v;

    public interface ViewCallBack {
        /**
         * Receives the freshly inflated layout and returns the view to display, which may be the
         * same view after it has been filled in.
         */
        View getView(View v);
    }

    private TipToast() {

    }

    public static TipToast getInstant(Context context) {
        CONTEXT = context;
        INFLATER = (LayoutInflater) CONTEXT
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the first call allocates; later calls just refresh CONTEXT and INFLATER.
        if (instant == null) {
            instant = new TipToast();
        }
        return instant;
    }

    public static void showErrorMsg(final Context context, int errorCode) {
        show(context, ErrorCodeUtil.getMessageByErrorCode(context, errorCode));
    }

    public static void showDebugErrorMsg(final Context context, int errorCode) {
    }

    public static void showErrorMsg(final Context context,
                                    final HttpMessage message) {
        showErrorMsg(context, message.getErrorCode());
    }

    public static void showDebugErrorMsg(final Context context,
                                         final HttpMessage message) {
    }

    public static void show(Context context, String content) {
        if (toast == null) {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            // Cancelling before creating the new toast hides the current message at once instead
            // of letting the new one wait behind it.
            toast.cancel();
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void show(Context context, String content, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, content, duration);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, content, duration);
        }
        toast.show();
    }

    public static void showDebug(Context context, String content) {
    }

    private void showTipCus(int pDuration, int layoutId,
                              ViewCallBack pViewCallBack, int pGravity) {
        if (tip == null) {
            tip = new Toast(CONTEXT);
        }

        if (pGravity != GRAVITY_DEFAULT){
            tip.setGravity(pGravity, 0, 0);
        }
        tip.setDuration(pDuration);
        // Zero or negative layout ids fall back to the default tip layout.
        if (layoutId <= 0) {
            layoutId = LAYOUT_TIP;
        }
        // A new view is inflated on every call with no parent, so views are never shared between
        // tips.
        v = INFLATER.inflate(layoutId, null);

        v = pViewCallBack.getView(v);

        tip.setView(v);
        tip.show();
    }

    private void showTipCus(final String pTip, int pDuration, int pGravity,
                              final int bgColor, final int textColor) {
        // A null tip shows nothing.
        if (pTip != null) {
            showTipCus(pDuration, LAYOUT_TIP,
                    new ViewCallBack() {

                        @Override
                        public View getView(View v) {

                            // Expects the layout to contain both TEXT_VIEW_TIP and TEXT_VIEW_BG;
                            // if either is missing, the setter call on it throws.
                            TextView tv = (TextView) v
                                    .findViewById(TEXT_VIEW_TIP);
                            tv.setTextColor(textColor);
                            tv.setText(pTip);

                            LinearLayout bg = (LinearLayout) v
                                    .findViewById(TEXT_VIEW_BG);
                            bg.setBackgroundColor(bgColor);

                            return v;
                        }
                    }, pGravity);

        }
    }

	private void showTipCustom(final String pTip, int pDuration, int pGravity) {
        if (pTip != null) {
			// Only sets the text; the colors come from the layout itself.
			showTipCus(pDuration, LAYOUT_TIP, new ViewCallBack() {

				@Override
				public View getView(View v) {

					TextView tv = (TextView) v.findViewById(TEXT_VIEW_TIP);
					tv.setText(pTip);
					return v;
				}
			}, pGravity);

        }
    }

	/**
	 * These public wrappers choose LENGTH_SHORT or LENGTH_LONG and default or centered gravity;
	 * the variants taking bgColor and textColor also recolor the text and the background.
	 */
	public void showTipCus(final String pTip) {
		showTipCustom(pTip, Toast.LENGTH_SHORT, TipToast.GRAVITY_DEFAULT);
	}

	public void showTipCusCenter(final String pTip) {
		showTipCustom(pTip, Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	public void showLongTipCus(final String pTip) {
		showTipCustom(pTip, Toast.LENGTH_LONG, TipToast.GRAVITY_DEFAULT);
	}

	public void showLongTipCusCenter(final String pTip) {
		showTipCustom(pTip, Toast.LENGTH_LONG, Gravity.CENTER);
	}

    public void showTipCus(String pTip, int bgColor, int textColor) {
        showTipCus(pTip, Toast.LENGTH_SHORT, TipToast.GRAVITY_DEFAULT, bgColor,
                textColor);
    }

    public void showTipCusCenter(String pTip, int bgColor, int textColor) {
        showTipCus(pTip, Toast.LENGTH_SHORT, Gravity.CENTER, bgColor, textColor);
    }

    public void showLongTipCus(String pTip, int bgColor, int textColor) {
        showTipCus(pTip, Toast.LENGTH_LONG, TipToast.GRAVITY_DEFAULT, bgColor,
                textColor);
    }

    public void showLongTipCusCenter(String pTip, int bgColor, int textColor) {
        showTipCus(pTip, Toast.LENGTH_LONG, Gravity.CENTER, bgColor, textColor);
    }
}

/*
 * A process-wide singleton that pops up a preview of a screenshot file below an anchor view. The
 * popup offers an underlined share link and a close button. For picType 2, the share link composes
 * a share image and shares it. For any other picType, it opens the photo editor and finishes the
 * calling activity. The popWindow field is shared across calls, and dismissing the popup sets it
 * back to null.
 */
package arz.comone.ui.play;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arz.comone.ui.media.MediaPhotoPSActivity;
import arz.comone.utils.BitmapUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.ShareUtil;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 截图后的pop-window
 */
public class ScreenShotThenPopUtil {
    /**
     * Created lazily by either synchronized getInstance, so both overloads return the same object.
     */
    private static ScreenShotThenPopUtil instance = null;
    /**
     * Set by show and cleared by the dismiss listener.
     */
    private PopupWindow popWindow = null;

    private ScreenShotThenPopUtil(){
    }

    @Deprecated
    private ScreenShotThenPopUtil(Activity context) {
    }

    /**
     * 推荐使用getInstance()
     * @param context 无用
     */
    @Deprecated
    public static synchronized ScreenShotThenPopUtil getInstance(Activity context) {
        // The context argument is ignored, so the result is the same as from getInstance().
        if (null == instance)
            instance = new ScreenShotThenPopUtil(context);
        return instance;
    }

    public static synchronized ScreenShotThenPopUtil getInstance() {
        if (null == instance)
            instance = new ScreenShotThenPopUtil();
        return instance;
    }

    /**
     * 不能传递Activity，所以弃用
     */
    @Deprecated
    public void show(String filePath, View anchor, int xOff, int yOff) {
        Llog.debug("废弃的方法");
        // Takes the activity from the anchor's context; picType 0 here means the share button
        // opens the editor.
        show(findActivity(anchor.getContext()),filePath, 0, anchor, xOff, yOff);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null if the chain ends
     * first, for example with an application context.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 绘制弹窗
     * @param anchor    弹窗的锚点视图
     */
    public void show(final Activity activity, final String path,final int picType,final View anchor, int xoff, int yoff) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.live_play_screen_shot_pop_window, null);

        ImageView img = (ImageView) contentView.findViewById(R.id.capture_img);
        Llog.debug("图片文件路径：" + path);
        TextView shareTV = (TextView) contentView.findViewById(R.id.shot_pic_pop_win_then_share_btn_tv);
        // The u tags underline the label so it reads as a link.
        shareTV.setText(Html.fromHtml("<u>" + activity.getString(R.string.live_play_shot_tip_share_pic_right_now) + "</u>"));
        shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Llog.debug("点击了立即分享");
                // Dismissing triggers the listener registered below, which sets popWindow to null
                // before the share or edit step runs.
                popWindow.dismiss();
                // Only 2 takes the share path; 0, which the deprecated show passes, and every
                // other value open the editor.
                if (picType == 2) {
                    String sharePic = BitmapUtil.composeFishSharePic(path); //合成分享图片
                    ShareUtil.sharePic(activity, sharePic);
                } else {
                    //进入大图编辑界面
                    MediaPhotoPSActivity.jump(activity, path, picType);
                    activity.finish();
                }
            }
        });
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.shot_pic_pop_win_close_btn_iv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Llog.debug("点击了关闭按钮");
                popWindow.dismiss();
            }
        });

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float f = 0.9f;
        // Example: a 1080-pixel-wide screen gives a popup 972 pixels wide, with height wrapping
        // its content.
        int width = (int) (dm.widthPixels * f);//窗口宽度等于屏幕宽度的百分比
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        // A window that already exists is reused as is, and a new one is made only after a dismiss
        // has cleared the field.
        if (null == popWindow)
            popWindow = new PopupWindow(contentView, width, height, true);

        // Disk and memory caches are off, so a screenshot rewritten at the same path is read from
        // the file, not from a stale cached copy.
        Glide.with(activity).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.device_list_no_image_normal_bg).into(img);

        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);

        // A non-null background lets PopupWindow handle outside touches and the back key, so
        // tapping outside dismisses it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        float vertor = (dm.widthPixels * (1 - f));
        Llog.debug("zhulvlong 偏移" + vertor);
        popWindow.showAsDropDown(anchor, xoff, yoff);

        // Registered on every call, so the current listener resets the field to null when this
        // popup closes.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //pop window被点击消失的回调
            @Override
            public void onDismiss() {
                popWindow = null;
            }
        });
    }
}

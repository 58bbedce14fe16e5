/*
 * Connects the picture screen's share, delete and panorama-mode buttons to sharePic, deletePic and
 * PanoramicViewPic, keeping each view so unbind can detach it. The one-argument constructor
 * searches the window's decor view. unbind may run once; it clears this class's listeners and
 * references before the base class clears its own.
 */
package arz.comone.ui.media;

import android.support.annotation.UiThread;
import android.view.View;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class MediaPhotoShowActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
    private MediaPhotoShowActivity target;
    private View sharePicView;
    private View deletePicView;
    private View panoramicModeView;

    @UiThread
    public MediaPhotoShowActivity_ViewBinding(MediaPhotoShowActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MediaPhotoShowActivity_ViewBinding(MediaPhotoShowActivity target, View source) {
        super(target, source);
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.media_preview_pic_share_btn, "method 'sharePic'");
        this.sharePicView = view;
        // Debouncing listeners drop rapid repeat clicks, so one tap runs the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.sharePic();
            }
        });
        view = Utils.findRequiredView(source, R.id.media_preview_pic_delete_btn, "method 'deletePic'");
        this.deletePicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.deletePic();
            }
        });
        view = Utils.findRequiredView(source, R.id.media_preview_pic_fish_mode, "method 'PanoramicViewPic'");
        this.panoramicModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.PanoramicViewPic();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is cleared on the first.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        this.sharePicView.setOnClickListener(null);
        this.sharePicView = null;
        this.deletePicView.setOnClickListener(null);
        this.deletePicView = null;
        this.panoramicModeView.setOnClickListener(null);
        this.panoramicModeView = null;

        super.unbind();
    }
}

/*
 * Binds DevicesFragment's device list, pull-to-refresh layout, no-device tutorial area and
 * tutorial video controls, and sends taps on the play control to startPlayTutorialVideo. Only one
 * view takes a listener, so unbind clears the eight target fields, detaches that one listener and
 * then calls the base unbind.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import arz.comone.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class DevicesFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DevicesFragment target;

  private View videoPlayButtonView;

  @UiThread
  public DevicesFragment_ViewBinding(final DevicesFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.noDeviceTipLayout = Utils.findRequiredView(source, R.id.camera_tutorial_layout, "field 'noDeviceTipLayout'");
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.camera_tutorial_surface_view, "field 'surfaceView'", SurfaceView.class);
    target.deviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_list_recycler_view, "field 'deviceRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.camera_swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The play control is both a target field and a click source, so it is stored twice and unbind
    // clears both.
    view = Utils.findRequiredView(source, R.id.camera_tutorial_play_btn, "field 'videoPlayBtnLayout' and method 'startPlayTutorialVideo'");
    target.videoPlayBtnLayout = view;
    videoPlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPlayTutorialVideo(p0);
      }
    });
    // Binding as ProgressBar means any ProgressBar subclass in the layout is accepted.
    target.videoProgressSB = Utils.findRequiredViewAsType(source, R.id.device_progress_seek_bar, "field 'videoProgressSB'", ProgressBar.class);
    target.videoTotalLengthTV = Utils.findRequiredViewAsType(source, R.id.device_total_length_tv, "field 'videoTotalLengthTV'", TextView.class);
    target.videoProgressTV = Utils.findRequiredViewAsType(source, R.id.device_progress_tv, "field 'videoProgressTV'", TextView.class);
  }

  @Override
  public void unbind() {
    DevicesFragment target = this.target;
    // A repeat unbind throws here, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDeviceTipLayout = null;
    target.surfaceView = null;
    target.deviceRecyclerView = null;
    target.refreshLayout = null;
    target.videoPlayBtnLayout = null;
    target.videoProgressSB = null;
    target.videoTotalLengthTV = null;
    target.videoProgressTV = null;

    // Detaches the debounced listener, which captures the fragment, before the base class unbinds.
    videoPlayButtonView.setOnClickListener(null);
    videoPlayButtonView = null;

    super.unbind();
  }
}

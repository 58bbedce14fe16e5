/*
 * Connects a ReplaySDCardCryActivity's view fields to views found by id under a source view, and
 * attaches click handlers that call the activity's methods. The constructor looks up each required
 * view, casts it to its field's type and stores it on the target. Six clickable views are also
 * kept in this object's own fields, so unbind can later detach their listeners. unbind nulls the
 * activity's fields and this object's references, and it may run only once; a second call throws.
 */
package arz.comone.ui.rePlay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;
import arz.comone.widget.CheckBoxPro;
import arz.comone.widget.CircleProgress;
import arz.comone.widget.DefinitionView;
import arz.comone.widget.ScrollTimeLine;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

/**
 * Extends the base activity binding. super(target, source) runs first and super.unbind() runs
 * last, so the base binding's work brackets the work done here.
 */
public class ReplaySDCardCryActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the bindings as already
   * cleared.
   */
  private ReplaySDCardCryActivity target;

  /**
   * Keeps the cloud-replay button so unbind can remove its listener; the five View fields below do
   * the same for the other clickable views.
   */
  private View view2131231385;

  private View view2131231382;

  private View view2131231392;

  private View view2131230836;

  private View view2131230837;

  private View view2131231393;

  @UiThread
  public ReplaySDCardCryActivity_ViewBinding(ReplaySDCardCryActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity window. The activity's content must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplaySDCardCryActivity_ViewBinding(final ReplaySDCardCryActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // findRequiredViewAsType finds the view and casts it in one step. A missing id or a wrong type
    // throws, and the quoted text names the field in the error message.
    target.containerRLayout = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_sv_area, "field 'containerRLayout'", RelativeLayout.class);
    target.definitionView = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_smart_toolbar, "field 'definitionView'", DefinitionView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.replay_loading_circle_progress, "field 'loadingProgress'", CircleProgress.class);
    target.timeLine = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_time_line, "field 'timeLine'", ScrollTimeLine.class);
    // Clickable views are first fetched as plain View and then cast for the field, so the same
    // object also receives the listener and is stored for unbind.
    view = Utils.findRequiredView(source, R.id.replay_sdcard_go_to_cloud_replay_btn_tv, "field 'gotoCloudReplayBtn' and method 'getToCloudReplay'");
    target.gotoCloudReplayBtn = Utils.castView(view, R.id.replay_sdcard_go_to_cloud_replay_btn_tv, "field 'gotoCloudReplayBtn'", TextView.class);
    view2131231385 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
    // getToCloudReplay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getToCloudReplay(p0);
      }
    });
    target.timeChangeShowTV = Utils.findRequiredViewAsType(source, R.id.replay_time_change_show_tv, "field 'timeChangeShowTV'", TextView.class);
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_cry_aty_fullscreen_devicename, "field 'deviceNameTextView'", TextView.class);
    target.landScapeLinearLayout = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_go_to_landscape, "field 'landScapeLinearLayout'", LinearLayout.class);
    target.timeLineLinearLayout = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_time_line_ll, "field 'timeLineLinearLayout'", LinearLayout.class);
    target.controlRelativeLayout = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_control_comlum, "field 'controlRelativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.replay_sdcard_cry_aty_fullscreen_back, "field 'backImageView' and method 'fullscreenBackIconClick'");
    target.backImageView = Utils.castView(view, R.id.replay_sdcard_cry_aty_fullscreen_back, "field 'backImageView'", ImageView.class);
    view2131231382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullscreenBackIconClick(p0);
      }
    });
    target.voiceControlFullScreen = Utils.findRequiredViewAsType(source, R.id.replay_audio_control_cb_voice_fullscreen, "field 'voiceControlFullScreen'", CheckBoxPro.class);
    // Bound without a cast, so titleBarInclude stays a plain View.
    target.titleBarInclude = Utils.findRequiredView(source, R.id.replay_sdcard_titlebar, "field 'titleBarInclude'");
    target.portraitLinearLayout = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_go_to_portrait, "field 'portraitLinearLayout'", LinearLayout.class);
    target.backLinearLayout = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_cry_aty_back_linearLayout, "field 'backLinearLayout'", LinearLayout.class);
    target.TimeChangeShowLinearLayout = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_cry_aty_change_show_ll, "field 'TimeChangeShowLinearLayout'", LinearLayout.class);
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.replay_loading_l_layout, "field 'loadingTextView'", TextView.class);
    target.playSpeedText = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_cry_aty_play_speed, "field 'playSpeedText'", TextView.class);
    target.recordChk = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_record_chk, "field 'recordChk'", CheckBox.class);
    target.recordChkFullScreen = Utils.findRequiredViewAsType(source, R.id.replay_sdcard_record_chk_full, "field 'recordChkFullScreen'", CheckBox.class);
    // The screenshot button follows the same fetch, cast, store and listen steps as the
    // cloud-replay button.
    view = Utils.findRequiredView(source, R.id.replay_sdcard_screenshot_btn, "field 'shotPicBtn' and method 'screenshot'");
    target.shotPicBtn = Utils.castView(view, R.id.replay_sdcard_screenshot_btn, "field 'shotPicBtn'", Button.class);
    view2131231392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenshot(p0);
      }
    });
    target.layoutControl = Utils.findRequiredViewAsType(source, R.id.replay_audio_control_column, "field 'layoutControl'", LinearLayout.class);
    target.voiceControl = Utils.findRequiredViewAsType(source, R.id.replay_audio_control_cb_voice, "field 'voiceControl'", CheckBoxPro.class);
    target.pauseBoxPro = Utils.findRequiredViewAsType(source, R.id.replay_audio_control_cb_pause, "field 'pauseBoxPro'", CheckBoxPro.class);
    target.screnfullLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_replay_audio_control_cb_screnfull, "field 'screnfullLinearLayout'", LinearLayout.class);
    // The full-screen button's handler receives the clicked view, like the other handlers that
    // take p0.
    view = Utils.findRequiredView(source, R.id.bt_replay_audio_control_cb_screnfull, "field 'screnfullButton' and method 'fullscreenButtonIconClick'");
    target.screnfullButton = Utils.castView(view, R.id.bt_replay_audio_control_cb_screnfull, "field 'screnfullButton'", Button.class);
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullscreenButtonIconClick(p0);
      }
    });
    target.fishdeviceLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_replay_audio_control_fishdevice, "field 'fishdeviceLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_replay_audio_control_fishdevice, "field 'fishdeviceButton' and method 'fishdevice'");
    target.fishdeviceButton = Utils.castView(view, R.id.bt_replay_audio_control_fishdevice, "field 'fishdeviceButton'", Button.class);
    view2131230837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fishdevice(p0);
      }
    });
    // This button has no field on the activity. It is found only to attach a listener, and its
    // handler takes no View argument.
    view = Utils.findRequiredView(source, R.id.replay_sdcard_screenshot_btn_full, "method 'screenshotFullScreen'");
    view2131231393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenshotFullScreen();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the remaining lines can still reach
    // the activity.
    ReplaySDCardCryActivity target = this.target;
    // The first call sets target to null, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so the activity holds no view references from this binding after
    // unbind.
    target.containerRLayout = null;
    target.definitionView = null;
    target.loadingProgress = null;
    target.timeLine = null;
    target.gotoCloudReplayBtn = null;
    target.timeChangeShowTV = null;
    target.deviceNameTextView = null;
    target.landScapeLinearLayout = null;
    target.timeLineLinearLayout = null;
    target.controlRelativeLayout = null;
    target.backImageView = null;
    target.voiceControlFullScreen = null;
    target.titleBarInclude = null;
    target.portraitLinearLayout = null;
    target.backLinearLayout = null;
    target.TimeChangeShowLinearLayout = null;
    target.loadingTextView = null;
    target.playSpeedText = null;
    target.recordChk = null;
    target.recordChkFullScreen = null;
    target.shotPicBtn = null;
    target.layoutControl = null;
    target.voiceControl = null;
    target.pauseBoxPro = null;
    target.screnfullLinearLayout = null;
    target.screnfullButton = null;
    target.fishdeviceLinearLayout = null;
    target.fishdeviceButton = null;

    // Removing each listener drops the anonymous handler that captured target. Each stored view is
    // then cleared too.
    view2131231385.setOnClickListener(null);
    view2131231385 = null;
    view2131231382.setOnClickListener(null);
    view2131231382 = null;
    view2131231392.setOnClickListener(null);
    view2131231392 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230837.setOnClickListener(null);
    view2131230837 = null;
    view2131231393.setOnClickListener(null);
    view2131231393 = null;

    // The base unbind runs only after all of this class's fields are cleared.
    super.unbind();
  }
}

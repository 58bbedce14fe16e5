/*
 * Shows a live landscape preview of one camera and, when the user presses "next step", takes a
 * snapshot and opens the alarm-area picker with that picture and the start and end minutes it was
 * given. jump packs the device and both minutes into the intent, initRes reads them back, and
 * onCreate depends on viewDeviceJson already being set by then. onCreate registers the device with
 * ImageDrawerManager, inserts the first drawer's view under the other controls and starts the
 * stream on channel 0 with the loading overlay showing. streamReadyHandler hides the overlay on
 * STREAM_READY, and onDestroy stops the same channel before deleting all drawers.
 */
package arz.comone.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arz.comone.app.AppComOne;
import arz.comone.base.BaseActivtiy;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.P2PCryConst;
import arz.comone.p2pcry.meye.function.ImageDrawerManager;
import arz.comone.ui.AtyPicAlarmArea;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.play.record.VideoRecordWithMp4;
import arz.comone.utils.Llog;
import arz.comone.utils.PhoneUtil;
import arz.comone.widget.CircleProgress;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SettingAlarmAreaActivity extends BaseActivtiy {


    private ImageView loadingPreviewIV;
    private ImageView loadFailedRetryBtn;
    private TextView loadFailedTipTV;
    private CircleProgress loadingProgress;
    private TextView loadingTipTextView;
    private RelativeLayout containerRLayout;
    /**
     * Device read from the "live_device" extra; it supplies the title, the saved preview picture,
     * the stream calls and the snapshot, so every one of them fails if the extra is missing.
     */
    protected ViewDeviceJson viewDeviceJson;
    /**
     * Both minute values are only carried through: they default to 0 when absent and are passed
     * unchanged to AtyPicAlarmArea.jump.
     */
    private int startTimeMin;
    private int endTimeMin;

    /**
     * The extra keys written here must match the ones initRes reads, or the activity gets a null
     * device and zero times.
     */
    public static void jump(Context context, ViewDeviceJson viewDeviceJson, int startTime, int endTime) {
        Intent intent = new Intent();
        intent.setClass(context, SettingAlarmAreaActivity.class);
        intent.putExtra("live_device", viewDeviceJson);
        intent.putExtra("start_time_min", startTime);
        intent.putExtra("end_time_min", endTime);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.setting_alarm_pick_area_aty);
        Intent intent = getIntent();
        viewDeviceJson = (ViewDeviceJson) intent.getSerializableExtra("live_device");
        startTimeMin = intent.getIntExtra("start_time_min", 0);
        endTimeMin = intent.getIntExtra("end_time_min", 0);

        Llog.debug("起止时间：" + startTimeMin + "-" + endTimeMin + "； " + "传入的设备对象：" + viewDeviceJson);
        // A null device from a missing extra would throw here, before onCreate ever runs.
        activityRes.setName(viewDeviceJson.getDevice_name());
        // Adds the next-step button's id to the activity resource's button list; onClick below
        // handles that same id.
        activityRes.getButtonIDList().add(R.id.pic_alarm_area_next_step_btn);
    }


    /**
     * The no-argument Handler attaches to the looper of the thread that builds the activity, so
     * loadVideoSuccess touches the views on that thread; any message other than STREAM_READY is
     * ignored.
     */
    private Handler streamReadyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 视频流加载成功
            if (msg.what == P2PCryConst.STREAM_READY) {
                loadVideoSuccess();
            }
        }
    };

    private boolean isFishDevice = false;
    private boolean isPlayAudio = false;
    private boolean isStreamReady = false;
    /**
     * Stays -1 until onCreate picks channel 0, and onDestroy stops whatever channel this holds.
     */
    private int currentChannel = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColorRes(R.color.gray);

        loadingProgress = (CircleProgress) findViewById(R.id.live_play_loading_circle_progress);
        loadingTipTextView = (TextView) findViewById(R.id.live_play_loading_l_layout);
        loadingPreviewIV = (ImageView) findViewById(R.id.live_play_loading_preview_iv);
        // Fish devices show the default background; other devices load the last picture saved for
        // the device id, with the default as placeholder. Both loads skip the memory and disk
        // caches so a newly saved picture is not hidden by an older cached copy.
        if (isFishDevice) {
            Glide.with(AppComOne.getInstance())
                    .load(R.drawable.device_list_no_image_normal_bg)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(loadingPreviewIV);
        } else {
            Glide.with(AppComOne.getInstance())
                    .load(VideoRecordWithMp4.getDevicePicPath(viewDeviceJson.getDevice_id()))
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.device_list_no_image_normal_bg)
                    .into(loadingPreviewIV);
        }
        loadFailedRetryBtn = (ImageView) findViewById(R.id.live_play_load_failed_reconnect_btn);
        loadFailedRetryBtn.setOnClickListener(this);
        loadFailedTipTV = (TextView) findViewById(R.id.live_play_load_failed_tip_tv);

        // startAllLiveViaChannel starts the stream only when ImageDrawerManager returns a camera
        // ID, so the device is registered here before the drawer is created and the stream is
        // requested.
        ImageDrawerManager.Instant().addCameraID(viewDeviceJson.getDevice_id());
        ImageDrawerManager.Instant().createDrawer(this);
        // Only the first drawer is used, because this screen previews a single camera.
        ImageDrawerManager.IImageDrawer imageDrawer = ImageDrawerManager.Instant().IImageDrawers[0];

        CameraManager.setStreamObserver(ImageDrawerManager.Instant());

        containerRLayout = (RelativeLayout) findViewById(R.id.live_play_container_r_layout);

        // 画面视图插入到索引0，位于其他控件之下
        containerRLayout.addView(imageDrawer.GetView(), 0);
        currentChannel = 0;
        Llog.debug("初始化通道， currentChannel:" + currentChannel);
        startAllLiveViaChannel(currentChannel);
        // Audio playback is set from isPlayAudio, which is false, so the preview is silent.
        CameraManager.setAudioPlay(viewDeviceJson, isPlayAudio);
        //横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pic_alarm_area_next_step_btn:
                Llog.debug("下一步按钮");
                // The snapshot result arrives asynchronously. The handler treats msg.obj as the
                // saved file path, opens the picker with it and then finishes this screen, which
                // makes onDestroy stop the stream.
                CameraManager.snapshot(viewDeviceJson, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String path = (String) msg.obj;
                        Llog.debug("截图地址：" + path);
                        AtyPicAlarmArea.jump(
                                SettingAlarmAreaActivity.this,
                                viewDeviceJson,
                                path,
                                startTimeMin,
                                endTimeMin
                        );
                        SettingAlarmAreaActivity.this.finish();
                    }
                });

                break;

            default:
                break;

        }
    }

    /**
     * The loading overlay is shown first and stays up until STREAM_READY reaches
     * streamReadyHandler; the values 1 and 0 go straight to CameraManager.startLiveStream.
     */
    private void startAllLiveViaChannel(int channel) {

        loadingVideo();
        Llog.debug("切换清晰度, channel:" + channel);
        String strCameraID = ImageDrawerManager.Instant().getCameraID();
        if (strCameraID != null) {
            CameraManager.startLiveStream(viewDeviceJson, channel, 1, 0, streamReadyHandler, null);
        }
    }

    private void stopAllLiveViaChannel(int channel) {
        Llog.debug("停止通道直播， channel:" + channel);
        String strCameraID = ImageDrawerManager.Instant().getCameraID();
        if (strCameraID != null) {
            CameraManager.stopLiveStream(viewDeviceJson, channel, 0);
        }
    }

    /**
     * Makes sure the mobile-data prompt appears only the first time the window gains focus, not on
     * every later focus change.
     */
    private Boolean isFocused = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isFocused) {
            isFocused = true;
            // On mobile data the user can keep watching (Sure) or leave the screen (Cancel).
            if (PhoneUtil.isUsingPhoneNet(this)) {//使用流量
                CommonDialog.createDialog(this)
                        .setTitle(getString(R.string.live_play_tip_using_phone_net))
                        .setSureText(getString(R.string.confirm_sure_2_char))
                        .setCancelText(getString(R.string.btn_cancel))
                        .showDialog(new CommonDialog.DialogOnClickListener() {
                            @Override
                            public void onSure() {
                                Llog.debug("继续观看");
                            }

                            @Override
                            public void onCancel() {
                                Llog.debug("不使用流量观看");
                                SettingAlarmAreaActivity.this.finish();
                            }
                        });
            }
        }
    }

    /**
     * Resets isStreamReady and shows the preview picture, spinner and tip while hiding the retry
     * controls.
     */
    private void loadingVideo() {
        isStreamReady = false;
        loadFailedRetryBtn.setVisibility(View.GONE);
        loadFailedTipTV.setVisibility(View.GONE);
        loadingPreviewIV.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingTipTextView.setVisibility(View.VISIBLE);
        loadingProgress.startAnimate();
    }

    private void loadVideoSuccess() {
        isStreamReady = true;
        loadFailedRetryBtn.setVisibility(View.GONE);
        loadFailedTipTV.setVisibility(View.GONE);
        loadingPreviewIV.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        loadingTipTextView.setVisibility(View.GONE);
        loadingProgress.stopAnimate();
    }

    /**
     * Unlike loadVideoSuccess, this leaves the preview picture as it is and shows the retry button
     * and tip in place of the spinner.
     */
    private void loadVideoFailed() {
        isStreamReady = false;
        loadFailedRetryBtn.setVisibility(View.VISIBLE);
        loadFailedTipTV.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadingTipTextView.setVisibility(View.GONE);
        loadingProgress.stopAnimate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Llog.waring("直播界面 onDestroy");
        // The stream is stopped before the drawers are deleted, so frames stop arriving before
        // their drawers are gone.
        stopAllLiveViaChannel(currentChannel);
        ImageDrawerManager.Instant().deleteAllDrawer();
    }


}

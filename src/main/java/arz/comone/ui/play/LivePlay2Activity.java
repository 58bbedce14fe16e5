/*
 * Plays one camera's live stream and drives its controls. onCreate reads the device passed by
 * jump, builds the action page, the full-screen controls, the definition or install picker and the
 * video drawer, then starts the stream. CameraManager reports the first frame through mHandler,
 * which switches from loading to playing and starts a bit-rate timer; with no frame by
 * LOAD_TIMEOUT_MS the retry appears. isStreamReady gates talk, snapshot, sound and recording. Each
 * of those controls exists twice, portrait and full screen, and the two copies are kept in step.
 */
package arz.comone.ui.play;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norretro.sharklibrary.entrance.SharkHeader;
import com.norretro.sharklibrary.entrance.SharkLibrary;

import java.util.Timer;
import java.util.TimerTask;

import arz.comone.app.AppComOne;
import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.DistortionBean;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.dao.DDbUtils;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.P2PCryConst;
import arz.comone.p2pcry.meye.camerasdk.StreamStatistics;
import arz.comone.p2pcry.meye.function.ImageDrawerManager;
import arz.comone.p2pcry.meye.function.OnSingleTapListener;
import arz.comone.restful.UUService;
import arz.comone.restful.v1.RestReq;
import arz.comone.restful.v1.RestRsp;
import arz.comone.restful.v1.RestfulV1;
import arz.comone.ui.play.record.VideoRecordWithMp4;
import arz.comone.utils.AudioPlayUtil;
import arz.comone.utils.DensityUtil;
import arz.comone.utils.FileHelper;
import arz.comone.utils.Llog;
import arz.comone.utils.PhoneUtil;
import arz.comone.utils.TipToast;
import arz.comone.widget.CheckBoxPro;
import arz.comone.widget.CircleProgress;
import arz.comone.widget.CircleSteeringView;
import arz.comone.widget.DefinitionView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import me.relex.circleindicator.CircleIndicator;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 直播: one camera's live stream, with definition, sound, talk, record, snapshot, PTZ and full screen.
 * Follows SettingAlarmAreaActivity (drawer, loading states) and ReplaySDCardCryActivity (fish, full screen, flow).
 */
public class LivePlay2Activity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /** No first frame within this time shows the retry. */
    public static final long LOAD_TIMEOUT_MS = 15000;
    /**
     * Matches the code CameraManager posts when the stream is ready, so that message lands in the
     * same switch; WHAT_FLOW and WHAT_TIMEOUT must stay different from it.
     */
    private static final int WHAT_STREAM_READY = P2PCryConst.STREAM_READY;
    private static final int WHAT_FLOW = 1;
    private static final int WHAT_TIMEOUT = 2;

    @BindView(R.id.include_live_play_3g4g)
    View include_network_3G4G;
    @BindView(R.id.live_play_bottom_viewpager)
    ViewPager actionBarViewPager;
    @BindView(R.id.live_play_bottom_indicator)
    CircleIndicator actionBarIndicator;
    @BindView(R.id.live_play_definition_tv)
    TextView definitionTV;
    @BindView(R.id.live_play_container_r_layout)
    RelativeLayout containerRLayout;
    @BindView(R.id.live_play_loading_l_layout)
    TextView loadingTipTextView;
    @BindView(R.id.live_play_loading_circle_progress)
    CircleProgress loadingProgress;
    @BindView(R.id.live_play_loading_preview_iv)
    ImageView loadingPreviewIV;
    @BindView(R.id.live_play_load_failed_reconnect_btn)
    ImageView loadFailedRetryBtn;
    @BindView(R.id.live_play_load_failed_tip_tv)
    TextView loadFailedTipTV;
    @BindView(R.id.real_play_normal_full_screen_record_cb)
    CheckBoxPro recordFullCB;
    @BindView(R.id.real_play_voice_full_screen_check_box)
    CheckBoxPro voiceFullCB;
    @BindView(R.id.live_play_flow_tv)
    TextView flowTV;
    @BindView(R.id.real_play_normal_full_screen_shot_btn)
    CheckBox screenShotFullBtn;
    @BindView(R.id.real_play_normal_full_screen_talk_btn)
    Button talkFullBtn;
    @BindView(R.id.real_play_fullsc_stream_mode_tv)
    TextView definitionFullBtn;
    @BindView(R.id.live_play_full_screen_border_layout)
    View fullScreenBorder;
    @BindView(R.id.real_play_normal_full_screen_title_back_btn)
    ImageButton quitFullScreenBtn;
    @BindView(R.id.real_play_normal_full_screen_title)
    TextView fullTitleNameTV;
    @BindView(R.id.real_play_normal_full_screen_speed_tv)
    TextView fullFlowTV;
    @BindView(R.id.real_play_normal_full_screen_circle_steer)
    CircleSteeringView fsrrockerView;
    @BindView(R.id.live_play_smart_toolbar_l_layout)
    DefinitionView definitionView;

    /**
     * The portrait copies of the sound and record boxes, taken from the action page; they are null
     * until initActionPages runs.
     */
    private CheckBoxPro voiceCB;
    private CheckBoxPro recordCB;

    private ViewDeviceJson viewDeviceJson;
    /**
     * Fish-eye devices get an install-mode picker and SharkLibrary rendering instead of a
     * definition list.
     */
    private boolean isFishDevice;
    private SharkLibrary sharkLibrary;
    /**
     * Channel of the running stream. stopLive uses it, so it is changed only after the old stream
     * has been stopped.
     */
    private int currentChannel = 0;
    /**
     * False from startLive until the first frame arrives, and false again after a timeout.
     */
    private boolean isStreamReady = false;
    /**
     * Remembered so that a restarted stream gets the same sound state.
     */
    private boolean isPlayAudio = false;
    /**
     * Non-null only while the bit-rate timer runs, so startFlow never starts a second timer.
     */
    private Timer flowTimer;

    /**
     * The device travels as a Serializable extra named "device", which onCreate requires.
     */
    public static void jump(Activity activity, ViewDeviceJson viewDeviceJson) {
        Intent intent = new Intent(activity, LivePlay2Activity.class);
        intent.putExtra("device", viewDeviceJson);
        activity.startActivity(intent);
    }

    /**
     * Bound to the main looper, so messages from stream threads and from the timer update the
     * views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_STREAM_READY:
                    loadVideoSuccess();
                    break;
                case WHAT_TIMEOUT:
                    // Ignored if the stream became ready in the meantime.
                    if (!isStreamReady) {
                        loadVideoFailed();
                    }
                    break;
                case WHAT_FLOW:
                    StreamStatistics statistics = (StreamStatistics) msg.obj;
                    if (statistics != null) {
                        // Negative sizes are shown as 0. FileHelper.formatSizeKB formats the value
                        // with the pattern "#0.0" and a " Kbps" suffix, and both the portrait and
                        // the full-screen labels get it.
                        long flow = Math.max(0, statistics.getReceiveSize());
                        String flowString = FileHelper.formatSizeKB(flow, "#0.0", " Kbps");
                        flowTV.setText(flowString);
                        fullFlowTV.setText(flowString);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because it is used without a null check below.
        viewDeviceJson = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        setContentView(R.layout.live_play_aty);
        setStatusBarColorRes(R.color.black);
        isFishDevice = viewDeviceJson.isFishDevice();
        setTitleName(viewDeviceJson.getDevice_name());
        fullTitleNameTV.setText(viewDeviceJson.getDevice_name());
        // The mobile-data notice shows only while the phone uses cellular data, and the user can
        // close it.
        include_network_3G4G.setVisibility(PhoneUtil.isUsingPhoneNet(this) ? View.VISIBLE : View.GONE);

        // Shows the device's last saved picture as a backdrop while loading. Both caches are
        // skipped, so a newer file at the same path is not hidden by an old copy.
        Glide.with(AppComOne.getInstance())
                .load(VideoRecordWithMp4.getDevicePicPath(viewDeviceJson.getDevice_id()))
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.device_list_no_image_normal_bg)
                .into(loadingPreviewIV);

        // The order matters: the drawer and, for fish devices, sharkLibrary must exist before
        // startLive hands them to CameraManager.
        initActionPages();
        initControls();
        initDefinitions();
        initDrawer();
        startLive(currentChannel);
        reportView();
    }

    /** Portrait controls: one page of the action bar, mirrored by the full-screen ones. */
    private void initActionPages() {
        // The page is inflated once and serves as the pager's only item.
        final View page = LayoutInflater.from(this).inflate(R.layout.live_play_action_page, actionBarViewPager, false);
        voiceCB = (CheckBoxPro) page.findViewById(R.id.live_play_action_voice_cb);
        recordCB = (CheckBoxPro) page.findViewById(R.id.live_play_action_record_cb);
        voiceCB.setOnCheckedChangeListener(this);
        recordCB.setOnCheckedChangeListener(this);
        page.findViewById(R.id.live_play_action_shot_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSnapshot();
            }
        });
        page.findViewById(R.id.live_play_action_full_screen_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        // The same talkTouch handler also serves the full-screen talk button.
        page.findViewById(R.id.live_play_action_talk_btn).setOnTouchListener(talkTouch);
        actionBarViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // This one page is added each time the pager instantiates its only item, and it is
                // removed again in destroyItem.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        actionBarIndicator.setViewPager(actionBarViewPager);
    }

    private void initControls() {
        voiceFullCB.setOnCheckedChangeListener(this);
        recordFullCB.setOnCheckedChangeListener(this);
        screenShotFullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSnapshot();
            }
        });
        talkFullBtn.setOnTouchListener(talkTouch);
        // Each steering change sends its x and y to the device as a PTZ command right away.
        fsrrockerView.setDirectionCallback(new CircleSteeringView.DirectionCallback() {
            @Override
            public void onDirectionChanged(CircleSteeringView.DirectionEnum direction, double angle, int x, int y) {
                CameraManager.sendPTZ2DeviceUUProtocol(viewDeviceJson, x, y);
            }
        });
    }

    /** Talk while the button is held. */
    private final View.OnTouchListener talkTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Before the first frame, a press only shows a hint and starts no talk.
                    if (!isStreamReady) {
                        TipToast.show(LivePlay2Activity.this, getString(R.string.live_and_replay_sdcard_tip_video_un_open));
                        return false;
                    }
                    // setPressed keeps the button drawn as pressed for as long as the talk lasts.
                    v.setPressed(true);
                    CameraManager.StartSpeak(viewDeviceJson, 0, 2, 0);
                    return true;
                // A cancel is handled like a release, so a gesture taken over by a parent still
                // stops the talk.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    CameraManager.StopSpeak(viewDeviceJson, 0, 2);
                    return true;
                default:
                    return true;
            }
        }
    };

    private void initDefinitions() {
        // Fish devices have no definitions. The picker lists install positions instead, and the
        // top mount is shown first, matching the command sent in initDrawer.
        if (isFishDevice) {
            definitionView.setShowDefinition(false);
            definitionTV.setText(R.string.device_fish_install_on_top);
            definitionView.setOnInstallChangeListener(new DefinitionView.OnInstallChangeListener() {
                @Override
                public void onInstallChanged(SharkHeader.SharkStatusType installType) {
                    // Choosing a position hides the picker, updates both labels and sends the mode
                    // to the library when it exists.
                    definitionView.setVisibility(View.GONE);
                    definitionTV.setText(installType == SharkHeader.SharkStatusType.StatusInstallOnWall
                            ? R.string.device_fish_install_on_wall : R.string.device_fish_install_on_top);
                    definitionFullBtn.setText(definitionTV.getText());
                    if (sharkLibrary != null) {
                        sharkLibrary.dealCommand(installType, LivePlay2Activity.this);
                    }
                }
            });
        } else {
            definitionView.setDefinitions(viewDeviceJson.getDefinitions());
            // Requires at least one definition, because the first one is shown as the starting
            // label.
            definitionTV.setText(viewDeviceJson.getDefinitions().get(0).getName());
            definitionView.setOnDefinitionChangeListener(new DefinitionView.OnDefinitionChangeListener() {
                @Override
                public void onDefinitionEvent(Definition definition) {
                    definitionTV.setText(definition.getName());
                    definitionFullBtn.setText(definition.getName());
                    // The stream on currentChannel is stopped before it is replaced. The chosen
                    // channel then starts with a fresh loading state and timeout.
                    stopLive();
                    currentChannel = definition.getChannel();
                    startLive(currentChannel);
                }
            });
        }
        // The full-screen label copies whichever text was set above, and the picker starts hidden.
        definitionFullBtn.setText(definitionTV.getText());
        definitionView.setVisibility(View.GONE);
    }

    private void initDrawer() {
        // The drawer manager is shared, so this camera is registered and a drawer is created for
        // it; the first drawer is the one shown here.
        ImageDrawerManager.Instant().addCameraID(viewDeviceJson.getDevice_id());
        ImageDrawerManager.Instant().createDrawer(this, isFishDevice);
        ImageDrawerManager.IImageDrawer imageDrawer = ImageDrawerManager.Instant().IImageDrawers[0];
        // In landscape a single tap toggles the full-screen controls; in portrait the tap does
        // nothing.
        imageDrawer.setSingleTapListener(new OnSingleTapListener() {
            @Override
            public void onSingleTap(View view) {
                if (isLandscape()) {
                    fullScreenBorder.setVisibility(fullScreenBorder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        CameraManager.setStreamObserver(ImageDrawerManager.Instant());
        // Index 0 places the video beneath the loading and control overlays already in the
        // container.
        containerRLayout.addView(imageDrawer.GetView(), 0);
        if (isFishDevice) {
            // The distortion parameters saved for this device are used when present, otherwise the
            // app default.
            DistortionBean distortionBean = DDbUtils.findDistortion(viewDeviceJson);
            sharkLibrary = SharkLibrary.initForVideoViaGLView(this, distortionBean != null ? distortionBean.getParam_content() : MyConstant.DEFAULT_SHARK_DISTORTION, (GLSurfaceView) imageDrawer.GetView(), true);
            sharkLibrary.dealCommand(SharkHeader.SharkStatusType.StatusIInstallOnTop, this);
            // Frames go to the library's screen wrapper, which draws them on the GL view.
            ImageDrawerManager.Instant().setOnFrameListener(sharkLibrary.getScreenWrapper());
            sharkLibrary.onResume(this);
        }
    }

    private void startLive(int channel) {
        // The loading state comes first, so a STREAM_READY from the new stream finds the flag
        // already reset.
        loadingVideo();
        CameraManager.startLiveStream(viewDeviceJson, channel, 1, 0, mHandler, sharkLibrary);
        // Detection and sound are set again on every start, so a restarted stream keeps them.
        CameraManager.setNeedDetection(viewDeviceJson, isFishDevice);
        CameraManager.setAudioPlay(viewDeviceJson, isPlayAudio);
        // Removing first leaves only one pending timeout, the one for the newest start.
        mHandler.removeMessages(WHAT_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, LOAD_TIMEOUT_MS);
    }

    private void stopLive() {
        // A pending timeout is dropped so it cannot mark the next stream as failed.
        mHandler.removeMessages(WHAT_TIMEOUT);
        stopFlow();
        CameraManager.stopLiveStream(viewDeviceJson, currentChannel, 0);
    }

    /** Counts this view on the server: the share list shows how often each user watched. */
    private void reportView() {
        // The request carries only the device id and is sent once each time the screen is opened.
        RestReq<String> restReq = new RestReq<>();
        restReq.setData(viewDeviceJson.getDevice_id());
        // Runs on the io scheduler with no observeOn, so the callbacks run off the main thread.
        // They only log, and a failure changes nothing on screen.
        UUService.getInstance().createServiceV1(RestfulV1.class).uploadViewLog(restReq)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<RestRsp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Llog.e("上报观看失败: " + e.getMessage());
                    }

                    @Override
                    public void onNext(RestRsp restRsp) {
                        Llog.debug("上报观看: " + restRsp);
                    }
                });
    }

    /**
     * Toggles the definition or install picker.
     */
    @OnClick(R.id.live_play_definition_tv)
    void showDefinitionView() {
        definitionView.setVisibility(definitionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.live_play_load_failed_reconnect_btn)
    void loadFailedReconnect() {
        // Stops the current channel and starts it again, which resets the loading state and the
        // timeout.
        stopLive();
        startLive(currentChannel);
    }

    /** The definition text of the full-screen bar opens the definition list too. */
    @OnClick(R.id.real_play_fullsc_stream_mode_tv)
    void fullScreenMode() {
        showDefinitionView();
    }

    @OnClick(R.id.real_play_normal_full_screen_title_back_btn)
    void backTofullScreen() {
        // Returns to portrait; the layout switch follows in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @OnClick(R.id.iv_liveplay_lose_symbol)
    void network_3g4g_close() {
        include_network_3G4G.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Before the first frame the change is undone without firing this listener again, so the
        // box and the stream stay in agreement.
        if (!isStreamReady) {
            TipToast.show(this, getString(R.string.live_and_replay_sdcard_tip_video_un_open));
            ((CheckBoxPro) buttonView).setCheckNoEvent(!isChecked);
            return;
        }
        // Whichever copy changed, both copies are set silently, so neither calls back here.
        if (buttonView == voiceCB || buttonView == voiceFullCB) {
            isPlayAudio = isChecked;
            voiceCB.setCheckNoEvent(isChecked);
            voiceFullCB.setCheckNoEvent(isChecked);
            CameraManager.setAudioPlay(viewDeviceJson, isChecked);
        } else {
            recordCB.setCheckNoEvent(isChecked);
            recordFullCB.setCheckNoEvent(isChecked);
            // Recording follows the box: checking it starts a recording and unchecking it stops
            // the recording.
            if (isChecked) {
                CameraManager.startRecord(viewDeviceJson);
            } else {
                CameraManager.stopRecord(viewDeviceJson);
            }
        }
    }

    private void dealSnapshot() {
        if (!isStreamReady) {
            TipToast.show(this, getString(R.string.live_and_replay_sdcard_tip_video_un_open));
            return;
        }
        // The shutter sound plays before the snapshot is taken.
        AudioPlayUtil.getInstance().playAudio(this, R.raw.screen_shot_audio);
        CameraManager.snapshot(viewDeviceJson, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String path = (String) msg.obj;
                // A null path means no picture was taken, and an activity that is finishing gets
                // no popup.
                if (path != null && !isFinishing()) {
                    // The popup is anchored to the video container with a y offset of -93 dp.
                    ScreenShotThenPopUtil.getInstance().show(LivePlay2Activity.this, path, isFishDevice ? 2 : 1,
                            containerRLayout, 0, -DensityUtil.dip2px(LivePlay2Activity.this, 93.0F));
                }
            }
        });
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape only the video and the full-screen border show, while portrait brings back
        // the action area and the title bar.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullScreenBorder.setVisibility(landscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.live_play_portrait_l_layout).setVisibility(landscape ? View.GONE : View.VISIBLE);
        findViewById(R.id.comone_title_view_id).setVisibility(landscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the back key returns to portrait instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLandscape()) {
            backTofullScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadingVideo() {
        isStreamReady = false;
        loadFailedRetryBtn.setVisibility(View.GONE);
        loadFailedTipTV.setVisibility(View.GONE);
        loadingPreviewIV.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingTipTextView.setVisibility(View.VISIBLE);
        // Loading hides the retry and shows the preview picture, the spinner and its tip.
        loadingProgress.startAnimate();
    }

    private void loadVideoSuccess() {
        isStreamReady = true;
        // The pending timeout is cancelled because the stream is now up.
        mHandler.removeMessages(WHAT_TIMEOUT);
        loadFailedRetryBtn.setVisibility(View.GONE);
        loadFailedTipTV.setVisibility(View.GONE);
        loadingPreviewIV.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        loadingTipTextView.setVisibility(View.GONE);
        loadingProgress.stopAnimate();
        startFlow();
    }

    /**
     * The preview picture stays visible behind the retry button, and only the spinner and its tip
     * are hidden.
     */
    private void loadVideoFailed() {
        isStreamReady = false;
        loadFailedRetryBtn.setVisibility(View.VISIBLE);
        loadFailedTipTV.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadingTipTextView.setVisibility(View.GONE);
        loadingProgress.stopAnimate();
    }

    private void startFlow() {
        if (flowTimer == null) {
            flowTimer = new Timer();
            // Fires at once and then every 1000 ms on the Timer's own thread; it only reads the
            // statistics and posts them to mHandler.
            flowTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.obtainMessage(WHAT_FLOW, CameraManager.getStreamStatistics(viewDeviceJson)).sendToTarget();
                }
            }, 0, 1000);
        }
    }

    private void stopFlow() {
        if (flowTimer != null) {
            flowTimer.cancel();
            flowTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // recordFullCB mirrors recordCB, so checking one box covers both.
        if (recordFullCB.isChecked()) {
            CameraManager.stopRecord(viewDeviceJson);
        }
        // stopLive also cancels the flow timer and the pending timeout, so no new messages are
        // queued for destroyed views.
        stopLive();
        if (sharkLibrary != null) {
            sharkLibrary.onDestroy();
        }
        // The drawers are deleted only after the stream and the library have been stopped.
        ImageDrawerManager.Instant().deleteAllDrawer();
        super.onDestroy();
    }
}

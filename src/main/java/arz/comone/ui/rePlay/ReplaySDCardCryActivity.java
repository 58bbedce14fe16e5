/*
 * Plays back recordings stored on a camera's SD card, with live controls for pause, audio, local
 * recording, snapshots, full screen and fisheye display modes. onCreate reads the device and an
 * optional event time from the intent, shows the loading spinner, builds the video drawer, opens
 * the stream through CameraManager and asks the device for SD card info. Device replies arrive on
 * msgHandler and go to dealSDCardInfo, which chains the SD card size reply into a recording-list
 * request and the list into the ScrollTimeLine. Time line gestures send replay positions back to
 * the device, while streamReadyHandle ends loading and starts a one-second timer that advances the
 * time line through mHandler. onDestroy cancels the timers and stops replay and the stream.
 */
package arz.comone.ui.rePlay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.DistortionBean;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.dao.DDbUtils;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.P2PCryConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.SDCardInfoModel;
import arz.comone.p2pcry.beans.VideoDataModel;
import arz.comone.p2pcry.beans.VideoListModel;
import arz.comone.p2pcry.meye.camerasdk.StreamStatistics;
import arz.comone.p2pcry.meye.function.GLSurfaceDrawerCustom;
import arz.comone.p2pcry.meye.function.ImageDrawerManager;
import arz.comone.p2pcry.meye.function.OnSingleTapListener;
import arz.comone.p2pcry.meye.function.SharkGLSurfaceView;
import arz.comone.ui.cloud.CloudDeviceDetailAty;
import arz.comone.ui.play.Definition;
import arz.comone.ui.play.ScreenShotThenPopUtil;
import arz.comone.utils.AudioPlayUtil;
import arz.comone.utils.DateUtil;
import arz.comone.utils.DensityUtil;
import arz.comone.utils.FileHelper;
import arz.comone.utils.Llog;
import arz.comone.utils.NavigationBarUtil;
import arz.comone.utils.PopwinUtils;
import arz.comone.utils.StationBarUtil;
import arz.comone.utils.TipToast;
import arz.comone.widget.CheckBoxPro;
import arz.comone.widget.CircleProgress;
import arz.comone.widget.DefinitionView;
import arz.comone.widget.ScrollTimeLine;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.norretro.sharklibrary.entrance.SharkHeader;
import com.norretro.sharklibrary.entrance.SharkLibrary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SD卡录像回放
 */
public class ReplaySDCardCryActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, SharkHeader.ISharkLibStatus {


    /**
     * The three codes below are the what values mHandler switches on: the scroll timer posts
     * MSG_UPDATE every second, the flow timer posts WHAT_FLOW with a StreamStatistics as obj, and
     * resetTimeChangeShow posts WHAT_CHANGESHOW 500 ms after each date refresh.
     */
    private static final int MSG_UPDATE = 1;// 更新时间线的刻度
    private static final int WHAT_FLOW = 2; //流量统计显示
    private static final int WHAT_CHANGESHOW = 3; //时间轴移动后，一段时间后把时间的文本隐藏

    @BindView(R.id.replay_sdcard_sv_area) RelativeLayout containerRLayout; //画面区域
    //标题
    @BindView(R.id.replay_sdcard_titlebar) View titleBarInclude; //标题
    @BindView(R.id.replay_sdcard_go_to_cloud_replay_btn_tv) TextView gotoCloudReplayBtn; //回放的图标
    @BindView(R.id.replay_sdcard_time_line) ScrollTimeLine timeLine; // 时间轴view
    //音频和录像开关，截图按钮
    @BindView(R.id.replay_audio_control_cb_pause)  CheckBoxPro pauseBoxPro; // 播放/暂停开关
    @BindView(R.id.replay_audio_control_cb_voice)  CheckBoxPro voiceControl; // 音频控制开关，true（有声音） false（无声音）
    @BindView(R.id.replay_sdcard_record_chk)  CheckBox recordChk; // 录像开关，true（正在录像）  false(未录像或停止录像)
    @BindView(R.id.replay_sdcard_screenshot_btn) Button shotPicBtn; // 截图按钮
    @BindView(R.id.bt_replay_audio_control_fishdevice) Button fishdeviceButton;//鱼眼按钮
    @BindView(R.id.bt_replay_audio_control_cb_screnfull ) Button screnfullButton;//全屏按钮

    @BindView(R.id.replay_audio_control_column)  LinearLayout layoutControl; //控制栏
    @BindView(R.id.replay_sdcard_control_comlum)  RelativeLayout controlRelativeLayout; //控制栏所在区域
    @BindView(R.id.replay_sdcard_go_to_portrait) LinearLayout portraitLinearLayout; //竖屏布局的画面控制布局
    //loading控件
    @BindView(R.id.replay_loading_l_layout)  TextView loadingTextView; //加载中提示文本
    @BindView(R.id.replay_loading_circle_progress)  CircleProgress loadingProgress; //加载中动画


    //--------------------------全屏的控件--------------------------------------------------------
    @BindView(R.id.replay_sdcard_go_to_landscape) LinearLayout landScapeLinearLayout; //全屏模式
    @BindView(R.id.replay_sdcard_cry_aty_play_speed) TextView playSpeedText; //流量显示
    @BindView(R.id.replay_sdcard_cry_aty_change_show_ll) LinearLayout TimeChangeShowLinearLayout; //时间变化显示layout
    @BindView(R.id.replay_time_change_show_tv) TextView timeChangeShowTV; //时间变化显示的textview
    @BindView(R.id.replay_sdcard_cry_aty_back_linearLayout) LinearLayout backLinearLayout; //全屏返回区域
    @BindView(R.id.replay_sdcard_cry_aty_fullscreen_back) ImageView backImageView; //全屏返回按钮
    @BindView(R.id.replay_sdcard_cry_aty_fullscreen_devicename) TextView deviceNameTextView; //全屏时候的设备名字
    @BindView(R.id.replay_sdcard_smart_toolbar) DefinitionView definitionView; //清晰度选择控件
    @BindView(R.id.ll_replay_audio_control_fishdevice) LinearLayout fishdeviceLinearLayout; //鱼眼按钮布局
    @BindView(R.id.ll_replay_audio_control_cb_screnfull ) LinearLayout screnfullLinearLayout; //全屏按钮布局
    /**
     * This box and the next are the full-screen twins of voiceControl and recordChk;
     * onCheckedChanged keeps each pair showing the same state.
     */
    @BindView(R.id.replay_audio_control_cb_voice_fullscreen)  CheckBoxPro voiceControlFullScreen; // 音频控制开关，true（有声音） false（无声音）
    @BindView(R.id.replay_sdcard_record_chk_full)  CheckBox recordChkFullScreen; // 录像开关，true（正在录像）  false(未录像或停止录像)
    @BindView(R.id.replay_sdcard_time_line_ll)  LinearLayout timeLineLinearLayout;  //时间轴控件的布局
    //----------------------------------------------------------

    private SharkLibrary sharkLibrary; //鱼眼库
    /**
     * initP2PCryAbout assigns only one of sharkLibrary and this drawer: sharkLibrary for fisheye
     * devices, this drawer (the drawer's view cast) for the rest.
     */
    private GLSurfaceDrawerCustom textureDrawer; //SurfaceTexture解码器
    private SharkGLSurfaceView sharkGLSurfaceView;

    /**
     * Set both by the full-screen button and by onConfigurationChanged; hideOrShowFullScreenBorder
     * does nothing while it is false.
     */
    private boolean isFullScreen = false; //是否全屏
    /**
     * Flipped on each single tap of the picture in full screen; true means the landscape controls,
     * back area, speed text and time line are visible.
     */
    private boolean isShowFullBorder = true; //记录全屏时候边界是否显示（隐藏）
    private ViewDeviceJson viewDeviceJson; //设备数据


    private Timer scrollTimer = null;//时间线刻度滚动定时器
    /**
     * Starts at the current clock, is replaced by the SD card start time, then by the recording
     * end time, then by every time line callback; each MSG_UPDATE tick hands it to
     * timeLine.updateScroll.
     */
    private Date currentDateTime = new Date(System.currentTimeMillis()); //当前的时间点


    private VideoListModel videoList; //回放设备上录像文件列表
    private boolean isAudioPlay = false;// 音频默认关闭
    /**
     * Read when the SD card size reply comes back: true only shows the SD card popup, false goes
     * on to load the recording list.
     */
    private boolean isShowSDCardInfo = false;//是否显示SDCard信息
    /**
     * Raised by the first timeLineStartScroll of a gesture and cleared by timeLineStopScroll, so
     * each start and stop step runs once per gesture.
     */
    private boolean isScrolling = false; //是否在滚动
    /**
     * Becomes true only on STREAM_READY; audio and recording toggles are refused while it is
     * false.
     */
    private boolean isStreamReady = false; //流是否准备好了
    private boolean isFishDevice = false; //是否使用鱼眼


    /**
     * Handed to timeLine.setDataSource with the recording list; -1 is the jump overload's value
     * for no target.
     */
    private int eventTimeSecs = -1; //事件时间，-1表示不需要定位跳转到事件发生的位置


    /**
     * Refreshed in onConfigurationChanged; the full-screen button, the back icon and the back key
     * use it to decide which way to rotate.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT; // 默认竖屏(全局)
    /**
     * Inverted on every pause-box change and sent to the device as the pause state.
     */
    private boolean isPause = false;//是否暂停
    private SDCardInfoModel sdCardInfo;
    private Timer flowTimer;
    private Timer timeChangeShowTimer;


    /**
     * Opens the replay screen with no event to seek to, by passing -1 as the event time.
     */
    public static void jump(Context context, ViewDeviceJson device) {
        jump(context, device, -1);
    }

    /**
     * The int is stored under "eventTime" and read back by onCreate into eventTimeSecs, where -1
     * means no seek target.
     */
    public static void jump(Context context, ViewDeviceJson device, int eventTimeMills) {
        Intent intent = new Intent();
        intent.setClass(context, ReplaySDCardCryActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("eventTime", eventTimeMills);
        context.startActivity(intent);
    }


    //开始
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay_sdcard_cry_aty);
        setTitleNameRes(R.string.replay_sdcard_new_title_content);
        titleRightBtn.setVisibility(View.INVISIBLE); //不显示右边的按钮

        setStatusBarColorRes(R.color.black);

        // The device must be read before initViews, because initViews calls isMasterUser on it and
        // the drawer setup uses its id.
        viewDeviceJson = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        eventTimeSecs = getIntent().getIntExtra("eventTime", -1);
        // Read before initViews and initP2PCryAbout, since both branch on it to choose the fisheye
        // or plain drawer and buttons.
        isFishDevice = viewDeviceJson.isFishDevice(); //是否使用鱼眼
        Llog.debug("replaydebug    viewDeviceJson->" + viewDeviceJson.toString() + "\n" + "eventTimeSecs->" + eventTimeSecs);
        initViews();

        // Loading is shown and isStreamReady cleared before the stream is opened, so toggles stay
        // refused until STREAM_READY arrives.
        loadingVideo();
        initP2PCryAbout();
        // false picks the reply path that loads the recording list instead of only showing the SD
        // card popup.
        getSDCardInfo(false);
    }


    //开始全屏 和 停止全屏
    @OnClick(R.id.bt_replay_audio_control_cb_screnfull)//点击竖屏进入全屏事件
    public void fullscreenButtonIconClick(View view) {
        // Only the requested orientation and the flag change here; showing and hiding the portrait
        // and landscape views happens in onConfigurationChanged.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//点击后进入全屏
            isFullScreen = true;
            Llog.debug("开始全屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
            Llog.debug("退出全屏");
        }
    }

    //全屏时截屏
    @OnClick(R.id.replay_sdcard_cry_aty_fullscreen_screenshot_btn)
    public void screenshotFullScreen() {
        // Both screenshot buttons share dealSnapshot, so portrait and full screen take the same
        // snapshot path.
        dealSnapshot();
    }

    //截屏
    @OnClick(R.id.replay_sdcard_screenshot_btn)
    public void screenshot(View view) {
        dealSnapshot();
    }


    @OnClick(R.id.bt_replay_audio_control_fishdevice)
    public void fishdevice(View view) {
        // The button's layout is shown only for fisheye devices (initViews), which are the only
        // ones that get a sharkLibrary.
        SharkHeader.SharkStatusType sharkStatusType = nextDisplayMode();
        sharkLibrary.dealCommand(sharkStatusType, this);
    }

    /**
     * 全屏返回图标的点击事件
     *
     * @param view
     */
    @OnClick(R.id.replay_sdcard_cry_aty_fullscreen_back)
    public void fullscreenBackIconClick(View view) {
        // Acts only in landscape; in portrait the tap is ignored.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//退出全屏
            Llog.debug("退出全屏");
        }
    }

    //进入云回放点击
    @OnClick(R.id.replay_sdcard_go_to_cloud_replay_btn_tv)
    public void getToCloudReplay(View view) {
        Llog.debug("进入云回放");
        CloudDeviceDetailAty.jump(this, viewDeviceJson);
        // This screen closes after the cloud replay screen is opened, so going back does not
        // return here.
        finish();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves five check boxes: pause, both audio boxes and both record boxes.
        switch (buttonView.getId()) {
            case R.id.replay_audio_control_cb_pause://是否播放或者暂停
                pauseBoxPro.setCheckNoEvent(isChecked);
                isPause = !isPause;
                // The device replies to the pause command on mHandler.
                CameraManager.setDevicePlayOrPauseStatus(viewDeviceJson, isPause, mHandler);
                // The time line timer stops while paused so the scale does not move on a frozen
                // picture, and restarts on resume.
                if (isPause) {
                    stopScroll();
                } else {
                    startScroll();
                }
                break;
            case R.id.replay_audio_control_cb_voice://是否有声音
            case R.id.replay_audio_control_cb_voice_fullscreen:
                if (isStreamReady) {
                    isAudioPlay = isChecked;
                    // setCheckNoEvent updates both audio boxes without calling this listener
                    // again, so the portrait and full-screen boxes agree.
                    voiceControl.setCheckNoEvent(isAudioPlay);
                    voiceControlFullScreen.setCheckNoEvent(isAudioPlay);
                    CameraManager.setAudioPlay(viewDeviceJson, isAudioPlay);
                } else {
                    TipToast.show(this, getString(R.string.live_and_replay_sdcard_tip_video_un_open));
                    voiceControl.setChecked(!isChecked);
                    voiceControlFullScreen.setChecked(!isChecked);
                }
                break;
            case R.id.replay_sdcard_record_chk: //是否录像
            case R.id.replay_sdcard_record_chk_full: //是否录像

                // The box that did not fire is mirrored with its listener detached, so setting it
                // does not run this case a second time and send a duplicate start or stop.
                CheckBox otherRecordChk = buttonView.getId() == R.id.replay_sdcard_record_chk ? recordChkFullScreen : recordChk;
                otherRecordChk.setOnCheckedChangeListener(null);
                otherRecordChk.setChecked(isChecked);
                otherRecordChk.setOnCheckedChangeListener(this);
                // Recording commands are sent only once the stream has reported ready.
                if (isStreamReady) {
                    if (isChecked) {
                        CameraManager.startRecord(viewDeviceJson);
                    } else {
                        Llog.debug("停止录像按钮");
                        CameraManager.stopRecord(viewDeviceJson);
                    }
                } else {
                    TipToast.show(this, getString(R.string.live_and_replay_sdcard_tip_video_un_open));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the resources rather than newConfig; both give the new
        // orientation after super returns.
        mOrientation = getResources().getConfiguration().orientation;
        // Portrait restores the title bar and portrait controls and hides the full-screen back
        // area and device name.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            isFullScreen = false;
            controlRelativeLayout.setVisibility(View.VISIBLE);
            landScapeLinearLayout.setVisibility(View.GONE);
            portraitLinearLayout.setVisibility(View.VISIBLE);
            titleBarInclude.setVisibility(View.VISIBLE);
            deviceNameTextView.setVisibility(View.INVISIBLE);
            backLinearLayout.setVisibility(View.GONE);
            StationBarUtil.showStationBar(this);
            NavigationBarUtil.showNavigationBar(this);
            // Bottom padding equal to the navigation bar height keeps the content above the bar
            // that was just shown.
            if (NavigationBarUtil.isNavigationBarShow(this)) {
                int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(this);
                getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, navigationBarHeight);
            }
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            isFullScreen = true;
            controlRelativeLayout.setVisibility(View.GONE);
            landScapeLinearLayout.setVisibility(View.VISIBLE);
            portraitLinearLayout.setVisibility(View.GONE);
            backLinearLayout.setVisibility(View.VISIBLE);
            titleBarInclude.setVisibility(View.GONE);
            deviceNameTextView.setVisibility(View.VISIBLE);
            StationBarUtil.hideStationBar(this);
            NavigationBarUtil.hideNavigationBar(this);
            // In landscape the padding is removed once the navigation bar is hidden, so the
            // picture can fill the screen.
            if (!NavigationBarUtil.isNavigationBarShow(this)) {
                getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Sets the portrait default layout, chooses the fisheye or full-screen button, registers the
     * check box listeners and wires the time line callbacks that drive replay seeks.
     */
    private void initViews() {
        if (viewDeviceJson != null) {
            deviceNameTextView.setText(viewDeviceJson.getDevice_name());
        }
        backLinearLayout.setVisibility(View.GONE);
        deviceNameTextView.setVisibility(View.INVISIBLE);
        titleBarInclude.setVisibility(View.VISIBLE);

        // Fisheye devices get the display-mode button in the slot where others get the full-screen
        // button.
        if (!isFishDevice) { //非鱼眼设备显示全屏按钮，隐藏鱼眼按钮
            screnfullLinearLayout.setVisibility(View.VISIBLE);
            fishdeviceLinearLayout.setVisibility(View.GONE);
        }else{
            screnfullLinearLayout.setVisibility(View.GONE);
            fishdeviceLinearLayout.setVisibility(View.VISIBLE);
        }



        recordChk.setOnCheckedChangeListener(this); //录像/停止录像
        recordChkFullScreen.setOnCheckedChangeListener(this); // 录像开关，true（正在录像）  false(未录像或停止录像)
        voiceControl.setOnCheckedChangeListener(this);//音频
        voiceControlFullScreen.setOnCheckedChangeListener(this);// 音频控制开关，true（有声音） false（无声音）
        pauseBoxPro.setOnCheckedChangeListener(this);// 停止/播放


        //设置时间轴滑动事件
        timeLine.setTimeSeekListener(new ScrollTimeLine.OnTimeScrollListener() {
            @Override
            public void timeLineStartScroll(Date currentDate) {

                // Only the first start event of a gesture starts the timer and sends a position;
                // later ones are ignored until timeLineStopScroll clears the flag.
                if (!isScrolling) { //开始滑动
                    isScrolling = true;
                    startScroll();
                    TipToast.show(ReplaySDCardCryActivity.this, getString(R.string.replay_sdcard_tip_start_stream));
                    // Milliseconds become whole seconds: 1,700,000,000,500 ms gives 1,700,000,000
                    // s.
                    int seconds = (int) (currentDate.getTime() / 1000);
                    Llog.debug("setSDCardReplayVideoLocation  timeLineStartScroll   时间线  timeLineStartScroll work:" + seconds);
                    setVideoLocation(seconds);
                }
            }

            @Override
            public void timeLineSeekTo(Date currentDate, boolean isDrag) {
                Llog.debug("拖动过程   时间线  timeLineSeekTo: " + currentDate.getTime() / 1000 + "  秒数,   日期时间:" + DateUtil.DateToStringUTC(new Date(currentDate.getTime())));
                //滑动[正在]进行时回调,返回当前时间轴对应的时间
                currentDateTime = currentDate;
                refreshDateText();
                // While dragging only the date text follows the finger; a position goes to the
                // device only when the seek is not a drag.
                if (!isDrag) {
                    int seconds = (int) (currentDate.getTime() / 1000);
                    Llog.error("setSDCardReplayVideoLocation      选定  时间线  timeLineSeekTo:" + seconds + " 秒数");
                    setVideoLocation(seconds);
                }

            }

            @Override
            public void timeLineDateChange(long currentTimeMills) {
                //滑动到另一天回调
                Llog.info("接收 +++++++++++++++++ 滑动到另一天, currentTimeMills = " +
                        currentTimeMills + " ," +
                        "日期时间：" + DateUtil.DateToStringUTC(new Date(currentTimeMills)));
                currentDateTime = new Date(currentTimeMills);
                refreshDateText();
            }

            @Override
            public void timeLineStopScroll(Date currentDate) {
                //滑动[手松开][惯性滚动][时间停止]后在某个时间点回调,返回当前时间轴对应的时间
                currentDateTime = currentDate;
                Llog.debug("时间线  timeLineStopScroll");

                refreshDateText();
                // When a tracked gesture ends, the timer stops, the device replay stops and the
                // user sees the tip that there is no video at this point.
                if (isScrolling) { //正在滑动，则停止滑动
                    isScrolling = false;
                    stopScroll();
                    setReplayStop();
                    TipToast.show(ReplaySDCardCryActivity.this, getString(R.string.replay_sdcard_tip_no_video_current_time_point));
                }
            }

            @Override
            public void timeLineScaleOnMax(boolean isBarelyFar) {
                //时间轴缩放到最大
                if (isBarelyFar) {
                    TipToast.show(ReplaySDCardCryActivity.this, getString(R.string.replay_sdcard_tip_timeline_scaled_max));
                }
            }

            @Override
            public void timeLineScaleOnMin(boolean isBarelyClose) {
                //时间轴缩放到最小
                if (isBarelyClose) {
                    TipToast.show(ReplaySDCardCryActivity.this, getString(R.string.replay_sdcard_tip_timeline_scaled_min));
                }
            }
        });


        // Shown first, then hidden below for users who are not the master user.
        gotoCloudReplayBtn.setVisibility(View.VISIBLE);
        // The cloud replay icon shows for the master user and is GONE for everyone else.
        if (!viewDeviceJson.isMasterUser()) { //非管理员隐藏云回放图标
            gotoCloudReplayBtn.setVisibility(View.GONE);
        }


        //清晰度切换监听
        definitionView.setOnDefinitionChangeListener(new DefinitionView.OnDefinitionChangeListener() {
            @Override
            public void onDefinitionEvent(Definition definition) {

            }
        });
        // Shows the starting currentDateTime in the overlay and subtitle before any reply arrives.
        refreshDateText();
    }


    /**
     * 全景库显示模式状态回调
     *
     * @param sharkStatusType 显示模式
     */

    @Override
    public void onSharkStatus(SharkHeader.SharkStatusType sharkStatusType) {
        // Called back by sharkLibrary with the mode it is now in, and sets the fisheye button
        // image to match.
        switch (sharkStatusType) {
            case StatusModeNormal:
                Llog.info("当前全景库状态   普通");
                fishdeviceButton.setBackground(getDrawable(R.drawable.media_preview_video_fish_mode_normal));
                break;
            case StatusModeFlat:
                Llog.info("当前全景库状态   平铺拉伸");
                fishdeviceButton.setBackground(getDrawable(R.drawable.media_preview_video_fish_mode_flat));
                break;
            case StatusModeCylinder:
                Llog.info("当前全景库状态   圆柱");
                fishdeviceButton.setBackground(getDrawable(R.drawable.media_preview_video_fish_mode_cylinder));
                break;
            case StatusModeTetrad:
                Llog.info("当前全景库状态   四分屏");
                fishdeviceButton.setBackground(getDrawable(R.drawable.media_preview_video_fish_mode_tetrad));
                break;
            default:
        }
    }

    /**
     * Starts at 0 (Normal), so the first tap of the fisheye button picks Cylinder.
     */
    private int displayModeIndex = 0;

    /**
     * Cycles Normal, Cylinder, Tetrad, Flat and back to Normal: with the index at 3, it becomes 4,
     * which equals the list size 4, so it wraps to 0 and Normal is returned.
     */
    private SharkHeader.SharkStatusType nextDisplayMode() {
        List<SharkHeader.SharkStatusType> displayModes = new ArrayList<>();
        displayModes.add(SharkHeader.SharkStatusType.StatusModeNormal);
        displayModes.add(SharkHeader.SharkStatusType.StatusModeCylinder);
        displayModes.add(SharkHeader.SharkStatusType.StatusModeTetrad);
        displayModes.add(SharkHeader.SharkStatusType.StatusModeFlat);
        displayModeIndex++;
        if (displayModeIndex >= displayModes.size()) {
            displayModeIndex = 0;
        }
        return displayModes.get(displayModeIndex);
    }


    /**
     * Registers the camera id, creates the drawer and takes the first one, makes a single tap
     * toggle the full-screen borders, and makes the drawer manager the stream's data observer
     * before the stream is opened.
     */
    private void initP2PCryAbout() {
        ImageDrawerManager.Instant().addCameraID(viewDeviceJson.getDevice_id());
        ImageDrawerManager.Instant().createDrawer(this, isFishDevice);
        ImageDrawerManager.IImageDrawer imageDrawer = ImageDrawerManager.Instant().IImageDrawers[0];
        imageDrawer.setSingleTapListener(new OnSingleTapListener() {
            @Override
            public void onSingleTap(View view) {
                hideOrShowFullScreenBorder();
            }
        });
        CameraManager.setStreamObserver(ImageDrawerManager.Instant()); //设置视频数据监听

        View view = imageDrawer.GetView();
        // Inserted at index 0 so the picture is drawn before the loading views and overlays
        // already in the container.
        containerRLayout.addView(view, 0);


        if (isFishDevice) {
            DistortionBean distortionBean = DDbUtils.findDistortion(viewDeviceJson); //数据库中获取去畸变数据
            // The distortion parameters come from the database entry for the device, or the
            // default when it has none, and the drawer's view is cast to GLSurfaceView for the
            // library.
            sharkLibrary = SharkLibrary.initForVideoViaGLView(this, distortionBean != null ? distortionBean.getParam_content() : MyConstant.DEFAULT_SHARK_DISTORTION, (GLSurfaceView) imageDrawer.GetView(), true);
            sharkLibrary.dealCommand(SharkHeader.SharkStatusType.StatusIInstallOnTop, this);
            // Frames from the drawer manager are passed to the library's screen wrapper so it can
            // redraw them in the current mode.
            ImageDrawerManager.Instant().setOnFrameListener(sharkLibrary.getScreenWrapper());
            sharkLibrary.onResume(this);
        } else {
            textureDrawer = (GLSurfaceDrawerCustom) view;
        }

        // STREAM_READY on streamReadyHandle ends loading and starts the time line.
        CameraManager.startLiveStream(viewDeviceJson, 1, 3, 0, streamReadyHandle, null); //打开流服务
        // isAudioPlay is still false here, so audio starts off.
        CameraManager.setAudioPlay(viewDeviceJson, isAudioPlay); //音频（默认关闭）

    }

    /**
     * 全屏时候隐藏显示导航栏
     */
    private void hideOrShowFullScreenBorder() {
        // Only in full screen; each tap flips the flag and shows or hides the four overlay views
        // together, and the navigation bar is hidden again either way.
        if (isFullScreen) {
            isShowFullBorder = !isShowFullBorder;
            Llog.waring("全屏时 隐藏导航栏");
            landScapeLinearLayout.setVisibility(isShowFullBorder ? View.VISIBLE : View.GONE);
            backLinearLayout.setVisibility(isShowFullBorder ? View.VISIBLE : View.GONE);
            playSpeedText.setVisibility(isShowFullBorder ? View.VISIBLE : View.GONE);
            timeLineLinearLayout.setVisibility(isShowFullBorder ? View.VISIBLE : View.GONE);
            NavigationBarUtil.hideNavigationBar(this);
        }
    }


    /**
     * 断开实时播放和回放
     */
    private void stopAllPlayback() {
        CameraManager.stopLiveStream(viewDeviceJson, 1, 0);
    }


    /**
     * 服务返回信息
     *
     * @param deviceRspModel
     */
    private void dealSDCardInfo(DeviceRspModel deviceRspModel) {
        // Every reply from msgHandler ends up here and is handled by its command code; codes not
        // listed are ignored.
        switch (deviceRspModel.getCmdCode()) {
            case DeviceCmdConst.GET_IPC_SD_CARD_SIZE:
                //获取服务设备SDCard信息
                if (deviceRspModel.isSuccess() && (sdCardInfo = (SDCardInfoModel) deviceRspModel.getObj()) != null) {
                    if (sdCardInfo.isWithoutSDcard()) {
                        Llog.error("没有sdcard,   sdCardInfo : " + sdCardInfo.toString());
                        loadVideoFailed();
                        PopwinUtils.showTipNoSDCardPopwin(this, layoutControl, true);
                    } else {
                        //获取回放的时间点
                        Llog.debug("有sdcard,   sdCardInfo : " + sdCardInfo.toString());
                        // When only the info popup was asked for, the list is not reloaded.
                        if (isShowSDCardInfo) {
                            PopwinUtils.showSDCardInfoPopwin(this, layoutControl, sdCardInfo);
                        } else {
                            // 1000L makes the product a long, so a value of 1,700,000,000 seconds
                            // becomes 1,700,000,000,000 ms without passing the int limit of
                            // 2,147,483,647.
                            long startTime = sdCardInfo.getStartTime() * 1000L;
                            currentDateTime = new Date(startTime);
                            getVideoList();
                        }
                    }
                } else {
                    Llog.error("获取sdcard 信息  失败 (设备不在线或没有sdcard)");
                    TipToast.show(this, getResources().getString(R.string.replay_sdcard_tip_return_null_msg));
                    loadVideoFailed();
                }
                break;
            case DeviceCmdConst.GET_RECORD_VIDEO_LIST:
                //获取回放设备录像文件列表
                if (deviceRspModel.isSuccess()) {
                    videoList = (VideoListModel) deviceRspModel.getObj();
                    // Stays 0 if no SD card info is stored, so the date falls back to the epoch.
                    long dataEndTime = 0; //时间戳（以毫秒为单位）
                    if (sdCardInfo != null) { //将日期拉到录像结束时间
                        dataEndTime = sdCardInfo.getEndTime() * 1000L;
                    }
                    currentDateTime = new Date(dataEndTime);
                    List<VideoDataModel> dataModels = videoList.getVideoList();
                    Llog.debug("视频列表数目 = " + dataModels.size() + " ; 内容：" + dataModels.toString());
                    // The time line gets the end time, the recordings and the event target, and
                    // reports later positions through the listener set in initViews.
                    timeLine.setDataSource(dataEndTime, dataModels, eventTimeSecs);
                } else {
                    Llog.error("获取sdcard录像列表  失败  (设备不在线或没有录像。    没有sdcard的可能很小，因为会首先检测有没有sdcard)");
                    loadVideoFailed();
                }
                break;
            case DeviceCmdConst.SET_REPLAY_VIDEO_POSITION:
                Llog.info("设置回放时间戳，isSuccess: " + deviceRspModel.isSuccess());
                // If the device rejects a position, the timer stops so the scale does not run past
                // a point that is not playing.
                if (!deviceRspModel.isSuccess()) {
                    stopScroll();
                    TipToast.showDebug(this, "设置时间戳失败,停止滚动");
                }
                break;
        }
    }


    @Override
    protected void titleClickRight(View v) {
        getSDCardInfo(true);
    }

    /**
     * 从设备获取sdCard信息
     */
    private void getSDCardInfo(boolean isShowSDCardInfo) {
        // Stored before the request, since the reply path in dealSDCardInfo reads it when the
        // answer arrives.
        this.isShowSDCardInfo = isShowSDCardInfo;
        CameraManager.getSDCardSize(viewDeviceJson, msgHandler);
    }


    /**
     * 获取设备SD卡上的录像文件列表
     */
    private void getVideoList() {
        CameraManager.getSDCardVideoList(viewDeviceJson, msgHandler);
    }


    /**
     * 停止设备端回放
     */
    public void setReplayStop() {
        CameraManager.setSDCardReplayStop(viewDeviceJson, msgHandler);
    }

    // 上一次设置时间戳
    private int lastSetTime = 0;

    /**
     * 设置设备加载的时间点
     *
     * @param seconds
     */
    private void setVideoLocation(int seconds) {
        // Positions equal to the last one sent are skipped; lastSetTime starts at 0, so the first
        // real position is always sent.
        if (lastSetTime != seconds) { //如果不是同一个时间，则重新获取
            lastSetTime = seconds;
            // Positions are sent only once the time line reports it has data.
            if (ScrollTimeLine.hasData) {
                Llog.debug(" 时间线有数据，目前选择的秒数是：" + seconds);
                CameraManager.setSDCardReplayVideoLocation(viewDeviceJson, seconds, msgHandler);
            } else {
                Llog.waring("时间线没有数据：" + ScrollTimeLine.hasData);
            }
        }
    }


    /**
     * 流准备好后结束加载并开始滚动时间线
     */
    private Handler streamReadyHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code on this handler is ignored.
            if (msg.what == P2PCryConst.STREAM_READY) {
                loadVideoSuccess();
                startScroll();
            }
        }
    };

    /**
     * 消息返回
     */
    public Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies to the SD card size, recording list, position and stop requests all come
            // here, with a DeviceRspModel as obj.
            DeviceRspModel deviceRspModel = (DeviceRspModel) msg.obj;
            dealSDCardInfo(deviceRspModel);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    // Each one-second tick moves the scale by 1, counted from currentDateTime.
                    timeLine.updateScroll(1, currentDateTime);
                    break;
                case WHAT_FLOW:
                    StreamStatistics streamStatistics = (StreamStatistics) msg.obj;
                    if (streamStatistics != null) {
                        long flow = streamStatistics.getReceiveSize();
                        // Negative counts are shown as 0 before formatting as Kbps.
                        flow = flow < 0 ? 0 : flow;
                        String flowString = FileHelper.formatSizeKB(flow, "#0.0", " Kbps");
                        playSpeedText.setText(flowString);
                    }
                    break;
                case WHAT_CHANGESHOW:
                    // Hides the time overlay that refreshDateText showed.
                    TimeChangeShowLinearLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };


    //销毁
    @Override
    protected void onDestroy() {
        // Timers are cancelled first so no tick posts to the views, then the device replay and the
        // stream are stopped, and the drawers are removed last.
        super.onDestroy();
        stopScroll();//停止滚动时间线
        dismissTimeChangeShow();
        stopFlow();//停止统计流量
        setReplayStop();//停止服务端播放录像
        stopAllPlayback();//断开服务的流
        ImageDrawerManager.Instant().deleteAllDrawer();
    }


    //----------------------------video loading----------------------------

    private void loadingVideo() {
        isStreamReady = false;
        loadingProgress.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.VISIBLE);
        loadingProgress.startAnimate();
    }

    private void loadVideoSuccess() {
        isStreamReady = true;
        loadingTextView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        // Success also starts the one-second flow counter shown in full screen.
        loadingProgress.stopAnimate();

        startFlow();
    }

    private void loadVideoFailed() {
        // On failure the spinner goes away but isStreamReady stays false, so audio and recording
        // stay refused.
        isStreamReady = false;
        loadingTextView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        loadingProgress.stopAnimate();
    }

    //---------------------按键------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the back key only returns to portrait and is consumed; otherwise it goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mOrientation == Configuration.ORIENTATION_LANDSCAPE) { //全屏时按返回键
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//退出全屏
            Llog.debug("退出全屏");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    //---------------------------screenshot-----------------


    private void dealSnapshot() {
        Llog.debug("截图按钮");
        // The shutter sound plays at once; the handler later gets the saved path and shows the
        // preview 93 dp above the picture area, but only if a path came back.
        AudioPlayUtil.getInstance().playAudio(this, R.raw.screen_shot_audio);
        CameraManager.snapshot(viewDeviceJson, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Llog.debug("截图返回");
                String path = (String) msg.obj;
                if (path != null) {
                    ScreenShotThenPopUtil.getInstance().show(ReplaySDCardCryActivity.this, path, 1, containerRLayout, 0, -DensityUtil.dip2px(ReplaySDCardCryActivity.this, 93.0F));
                }
            }
        });
    }


    //---------------------------流量--------------------------------------------

    private void startFlow() {
        // The null check means a second call does not add another timer; the task starts at once
        // and repeats every 1000 ms.
        if (flowTimer == null) {
            flowTimer = new Timer();
            flowTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer thread, so the statistics are posted to mHandler,
                    // which updates the text on the thread that created it.
                    StreamStatistics streamStatistics = CameraManager.getStreamStatistics(viewDeviceJson);
                    Message message = new Message();
                    message.what = WHAT_FLOW;
                    message.obj = streamStatistics;
                    mHandler.sendMessage(message);
                }
            }, 0, 1000);
        }
    }

    private void stopFlow() {
        if (flowTimer != null) {
            flowTimer.cancel();
            // Cleared so that a later startFlow can create a new timer, since a cancelled Timer
            // cannot take new tasks.
            flowTimer = null;
        }
    }


    //----------------------------------------------时间线滚动操作-----------------------------------------------------

    /**
     * 开始滚动时间线
     */
    private void startScroll() {
        // The null check stops the stream-ready, resume and gesture-start paths from stacking
        // timers, which would advance the scale more than once a second.
        if (scrollTimer == null) {
            scrollTimer = new Timer();
            scrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_UPDATE;
                    // Only the what code is sent; the Message built above is not itself posted.
                    mHandler.sendEmptyMessage(msg.what);
                }
            }, 0, 1000);
        }
    }


    /**
     * 停止滚动时间线
     */
    private void stopScroll() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            // Cleared so that startScroll can build a new timer on the next resume or gesture.
            scrollTimer = null;
        }
    }


    //刷新日期显示
    private void refreshDateText() {
        // Shows the overlay and schedules it to hide, then writes the date into both the overlay
        // text and the subtitle.
        resetTimeChangeShow();
        DateUtil.DateToStringUTC(currentDateTime, "yyyy-MM-dd");
        String disPlayTime = DateUtil.DateToStringUTC(currentDateTime, "MM/dd HH:mm:ss");
        timeChangeShowTV.setText(disPlayTime);
        setSubTitleName(disPlayTime);
    }

    /**
     * Each call adds another one-shot task to the shared timer, and each task hides the overlay
     * 500 ms after the call that added it.
     */
    private void resetTimeChangeShow() {
        TimeChangeShowLinearLayout.setVisibility(View.VISIBLE);
        if (timeChangeShowTimer == null) {
            timeChangeShowTimer = new Timer();
        }
        timeChangeShowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = WHAT_CHANGESHOW;
                mHandler.sendEmptyMessage(msg.what);
            }
        }, 500);
    }

    private void dismissTimeChangeShow() {
        if (timeChangeShowTimer != null) {
            timeChangeShowTimer.cancel();
            // Cleared so that a later resetTimeChangeShow creates a new timer instead of reusing
            // the cancelled one.
            timeChangeShowTimer = null;
        }
    }

    //-------------------------------------------------------------------------------------------------------------


}

/*
 * Lets the user drag a rectangle over a camera picture and sends it to the device as the motion
 * detection area, with a circular progress view shown until the device confirms. onClick reads the
 * rectangle from DragScaleView, starts progressThread and sends the first command through
 * CameraManager. Each reply arrives in deviceHandler, which either sends the next command or calls
 * successThenDismissProgress. The thread, both handlers and onDestroy share progress,
 * progressStep, isLimit and isShowProgress: the thread creeps toward a cap of 88, success lifts
 * the cap and speeds it up, and reaching 100 posts message 3322 so successHandler shows the finish
 * layout.
 */
package arz.comone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.utils.Llog;
import arz.comone.widget.CycleProgressView;
import arz.comone.widget.DragScaleView;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AtyPicAlarmArea extends Activity implements View.OnClickListener {
    /**
     * Extra keys shared by jump and onCreate; the device travels under the literal key
     * SELECT_ITEM, which both methods must keep in step.
     */
    private static final String START_TIME_MIN_KEY = "startTimeMin";
    private static final String STOP_TIME_MIN_KEY = "stopTimeMin";
    private static final String PIC_PATH = "pic_path";

    RelativeLayout picAreaRLayout;
    DragScaleView picAreaView;
    LinearLayout tipSettingLayout, tipFinishLayout;
    CycleProgressView tipSettingCycleProgress;
    Button picConfirmBtn, finishConfirmBtn;
    ImageView imageView;

    String picPath;
    ViewDeviceJson viewDeviceJson;
    private int startTimeMin;
    private int stopTimeMin;
    /**
     * Set true by a confirm with a non-zero time and never reset; deviceHandler reads it to decide
     * whether each success continues the chain or ends it.
     */
    private boolean isSetAll = false;// 是否设置其他设置

    /**
     * Packs the device, picture path and detection window in minutes into the extras that onCreate
     * reads back, the device as a Serializable.
     */
    public static void jump(Context context, ViewDeviceJson viewDeviceJson, String picPath, int startTimeMin, int stopTimeMin) {
        Intent intent = new Intent();
        intent.setClass(context, AtyPicAlarmArea.class);
        intent.putExtra("SELECT_ITEM", viewDeviceJson);
        intent.putExtra(PIC_PATH, picPath);
        intent.putExtra(START_TIME_MIN_KEY, startTimeMin);
        intent.putExtra(STOP_TIME_MIN_KEY, stopTimeMin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.device_setting_pic_alarm_area_aty);
        Intent intent = getIntent();
        viewDeviceJson = (ViewDeviceJson) intent.getSerializableExtra("SELECT_ITEM");
        picPath = intent.getStringExtra(PIC_PATH);
        // A missing extra gives 0, and 0 for both times means onClick sends only the area.
        startTimeMin = intent.getIntExtra(START_TIME_MIN_KEY, 0);
        stopTimeMin = intent.getIntExtra(STOP_TIME_MIN_KEY, 0);

        imageView = (ImageView) findViewById(R.id.pic_alarm_area_iv);
        // Both caches are skipped so a picture saved again under the same path is reloaded instead
        // of an earlier copy being shown.
        Glide.with(AtyPicAlarmArea.this).load(picPath).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        picAreaRLayout = (RelativeLayout) findViewById(R.id.pic_alarm_area_r_layout);
        picAreaView = (DragScaleView) findViewById(R.id.pic_alarm_area_view);
        tipSettingLayout = (LinearLayout) findViewById(R.id.setting_alarm_area_l_layout);
        tipSettingCycleProgress = (CycleProgressView) findViewById(R.id.setting_alarm_area_cycle_progress);
        tipFinishLayout = (LinearLayout) findViewById(R.id.set_alarm_area_success_l_layout);
        picConfirmBtn = (Button) findViewById(R.id.pic_alarm_area_confirm_btn);
        finishConfirmBtn = (Button) findViewById(R.id.finish_set_alarm_area_btn);
        picConfirmBtn.setOnClickListener(this);
        finishConfirmBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_alarm_area_confirm_btn:
                Llog.debug("确定所选区域， " + picAreaView.toString());
                int x1 = picAreaView.getX1();
                int y1 = picAreaView.getY1();
                int x2 = picAreaView.getX2();
                int y2 = picAreaView.getY2();
                Llog.debug("转换后坐标区域 ,x1:" + x1 + " ,y1:" + y1 + " ,x2:" + x2 + " ,y2:" + y2);
                // The progress layout replaces the picture before the first command goes out, so
                // the rectangle can't be changed while the commands run.
                showProgress();

                // 设置了侦测时间时，先设置时间，再设置防区
                if (startTimeMin != 0 || stopTimeMin != 0) {
                    isSetAll = true;
                }
                // Example: times 0 and 0 send only the area, while 480 and 1080 send the time,
                // then the area, then turn detection on.
                if (isSetAll) {
                    CameraManager.setDeviceMotionDetectTime(viewDeviceJson, startTimeMin, stopTimeMin, deviceHandler);
                } else {
                    CameraManager.setDeviceMotionDetectArea(viewDeviceJson, picAreaView.getX1(), picAreaView.getY1(), picAreaView.getX2(), picAreaView.getY2(),deviceHandler);
                }
                break;
            case R.id.finish_set_alarm_area_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop; if it ends before 100, no 3322 message is posted.
        isShowProgress = false;
        super.onDestroy();
    }

    private void showProgress() {
        picAreaRLayout.setVisibility(View.GONE);
        tipSettingLayout.setVisibility(View.VISIBLE);
        progressThread.start();
    }

    /**
     * 成功后，考虑当前进度值，加快进度增长直至100
     */
    private void successThenDismissProgress() {
        // Example: at 60 the step becomes 2, so 100 is reached after 20 ticks, about one second;
        // held at 88, the step becomes 3 and 91, 94, 97, 100 finish in four ticks.
        if (progress < limitProgress) {
            progressStep = 2;
        } else {
            progressStep = 3;
        }
        // Without clearing this, the thread would keep clamping to 88 and never reach 100.
        isLimit = false;
    }

    private volatile boolean isShowProgress = true;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the activity; every message must carry a DeviceRspModel in obj.
     */
    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DeviceRspModel rsp = (DeviceRspModel) msg.obj;
            if (rsp.isSuccess()) {
                Llog.debug("操作设备成功， cmdCode：" + rsp.getCmdCode());
                switch (rsp.getCmdCode()) {
                    case DeviceCmdConst.SET_MOTION_DETECT_TIME: // 设置移动侦测时间
                        Llog.debug("设置移动侦测时间成功");
                        // Only the chained case continues here, sending the area once the time is
                        // accepted.
                        if (isSetAll) {
                            // 设置防区
                            CameraManager.setDeviceMotionDetectArea(viewDeviceJson, picAreaView.getX1(), picAreaView.getY1(), picAreaView.getX2(), picAreaView.getY2(),deviceHandler);
                        }
                        break;
                    case DeviceCmdConst.SET_MOTION_DETECT_AREA: // 设置移动侦测区域
                        Llog.debug("移动侦测区域设置成功");
                        // In the chained case the area is followed by turning detection on; when
                        // only the area was sent, its success ends the process.
                        if (isSetAll) {
                            // 开启移动侦测
                            CameraManager.setDeviceMotionDetectStatus(viewDeviceJson, true,deviceHandler);
                        } else {
                            successThenDismissProgress();
                        }
                        break;
                    case 24: // 开关移动侦测
                        Llog.debug("开启移动侦测成功");
                        // Last step of the chained case, so success is declared here.
                        if (isSetAll) {
                            successThenDismissProgress();
                        }
                        break;
                    default:
                        Llog.waring("未知 信息返回");
                        break;
                }
            } else {
                Llog.waring("操作设备失败，cmdCode：" + rsp.getCmdCode());
                // A failure on cmd 9, 10 or 24 stops the progress loop before it reaches 100, so
                // the finish layout is not shown.
                switch (rsp.getCmdCode()) {
                    case DeviceCmdConst.SET_MOTION_DETECT_TIME:
                    case 24:
                        isShowProgress = false;
                        break;
                    case DeviceCmdConst.SET_MOTION_DETECT_AREA:
                        Llog.waring("设置移动侦测区域失败");
                        // Read by progressThread; the field is volatile, so the loop sees this
                        // change.
                        isShowProgress = false;
                        break;
                }
            }
        }
    };
    /**
     * Only message 3322, posted by progressThread at 100, swaps the progress layout for the finish
     * layout.
     */
    private Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Llog.debug("如果消息是3322 ， 那就说明操作成功了。");
            if (msg.what == 3322) {
                tipSettingLayout.setVisibility(View.GONE);
                tipFinishLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Progress gained per 50 ms tick; at 1, the cap of 88 is reached after about 4.4 seconds.
     */
    private int progressStep = 1;
    private int progress;
    private boolean isLimit = true;
    /**
     * Progress waits here while isLimit is true, until a reply confirms success.
     */
    private int limitProgress = 88; // 操作完成前的进度暂停点

    /**
     * Runs until isShowProgress turns false, at 100, after a failed command or when the activity
     * is destroyed. It updates the progress view from this background thread.
     */
    Thread progressThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (isShowProgress) {
                progress += progressStep;
                if (isLimit) { // 操作完成前，限制最大进度
                    if (progress > limitProgress) {
                        progress = limitProgress;
                    }
                }
                // Clamps an overshoot, for example 99 plus 2 gives 101, then 100, and ends the
                // loop.
                if (progress >= 100) {
                    progress = 100;
                    isShowProgress = false;
                }
                tipSettingCycleProgress.setProgress(progress);
                try {
                    // One tick every 50 ms; an interrupt is only logged and the loop continues.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sent only when the loop reached 100, which needs a confirmed success, so the
            // success layout is shown only then.
            if (progress >= 100) {
                successHandler.sendEmptyMessage(3322);
            }
        }
    });
}

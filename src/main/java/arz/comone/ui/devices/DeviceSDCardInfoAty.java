/*
 * Shows a device's SD card storage and status, and lets the user format the card. Each resume
 * sends a card-info request to the device behind a busy indicator, and the reply reaches
 * dealSDCardInfo through sdcardHandler. A card-info reply fills the storage text, the progress bar
 * and a status text. A format reply triggers a fresh info request, so the screen refreshes once
 * formatting is answered.
 */
package arz.comone.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.SDCardInfoBean;
import arz.comone.restful.ErrorCodeUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

/**
 * 设备SDCard信息
 */
public class DeviceSDCardInfoAty extends BaseCompatActivity {

    @BindView(R.id.device_sdcard_info_storage_tv)
    TextView storageTV;
    @BindView(R.id.device_sdcard_info_storage_progress)
    ProgressBar storageProgress;
    @BindView(R.id.device_sdcard_info_status_tv)
    TextView sdcardStatusTV;

    private ViewDeviceJson device;
    private SDCardInfoBean sdCardInfo;
    /**
     * 静态跳转
     *
     * @param context        上下文
     * @param viewDeviceJson 跳转参数
     */
    public static void jump(Context context, ViewDeviceJson viewDeviceJson){
        Intent intent = new Intent();
        intent.setClass(context, DeviceSDCardInfoAty.class);
        intent.putExtra("device", viewDeviceJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_sdcard_info_aty);

        setTitleName(getResources().getString(R.string.device_setting_activity_storage_state));
        setTitleBackgroundColorRes(R.color.white);
        setStatusBarColorRes(R.color.white);

        device = (ViewDeviceJson) getIntent().getSerializableExtra("device");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting here instead of in onCreate refreshes the info each time the screen returns
        // to the front.
        getSDInfo();
    }

    /**
     * 获取SDCard信息
     */
    private void getSDInfo(){
        // Each request shows the busy indicator, and dealSDCardInfo closes it when the reply
        // arrives.
        busyingCanBack(R.string.common_pop_please_wait);
        CameraManager.sendCMD2DeviceVersion2Json(device, DeviceCmdConst.GET_SD_INFO, "", sdcardHandler);
    }

    public Handler sdcardHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dealSDCardInfo(msg);
        }
    };

    /**
     * 处理设备发回的SDCard信息
     * @param msg 设备SDCard信息
     */
    private void dealSDCardInfo(Message msg){
        // The indicator closes before any check, so it also ends for a null reply.
        busyFinish();
        DeviceRspModel p2pMsgRsp = (DeviceRspModel) msg.obj;
        if(p2pMsgRsp == null){
            Llog.waring("msg的obj为null，应该是失败了。");
            return;
        }

        int cmdCode = p2pMsgRsp.getCmdCode();
        // isSuccess is only logged, so the reply object alone decides what is shown.
        boolean isSuccess = p2pMsgRsp.isSuccess();
        Llog.info("P2PCry透明通道返回信息, cmdCode: " + cmdCode + "; isSuccess:" + isSuccess);
        switch (cmdCode) {
            case DeviceCmdConst.GET_SD_INFO:
                sdCardInfo = (SDCardInfoBean) p2pMsgRsp.getObj();
                // A missing info object or a card reported as absent shows the operate-failed
                // message and leaves the storage text and bar untouched.
                if(sdCardInfo == null || sdCardInfo.getSd_status() == DeviceCmdConst.SD_WITHOUT){
                    TipToast.showErrorMsg(this, ErrorCodeUtil.OPERATE_FAILED);
                }else {
                    Llog.info("V2   有sdCardInfo : " + sdCardInfo.toString());
                    // Both sizes are divided by 1024.0 before formatting, so 2048 left of 8192
                    // total fills the string with 2.0 and 8.0.
                    storageTV.setText(String.format(getString(R.string.device_sdcard_size_info), (sdCardInfo.getSize_left() / 1024.0), (sdCardInfo.getTotal_size() / 1024.0)));
                    // The bar uses the raw values and fills with the space left, not the space
                    // used, so 2048 of 8192 fills a quarter.
                    storageProgress.setMax(sdCardInfo.getTotal_size());
                    storageProgress.setProgress(sdCardInfo.getSize_left());
                }
                String statusString;
                // 没有返回信息时按状态异常处理
                switch (sdCardInfo == null ? -1 : sdCardInfo.getSd_status()){
                    case DeviceCmdConst.SD_WITHOUT:
                        statusString = "未插卡";
                        break;
                    case DeviceCmdConst.SD_GOOD:
                        statusString = "状态良好";
                        break;
                    case DeviceCmdConst.SD_FORMATTING:
                        statusString = "正在格式化";
                        break;
                    default:
                        statusString = "状态异常";
                        break;
                }
                // The status text is set for every card-info reply, including the failure branch
                // above.
                sdcardStatusTV.setText(statusString);
                break;
            case DeviceCmdConst.FORMATE_SDCARD:
                // After a format reply the info is requested again so the bar and status update.
                // Info replies never request again, so the refresh does not loop.
                getSDInfo();
                break;
        }
    }

    @OnClick(R.id.device_sdcard_info_format_btn)
    void formatSDCard(View view){
        busyingCanBack(R.string.common_pop_please_wait);
        // The format reply goes to the same handler as info replies, and the command code tells
        // them apart there.
        CameraManager.sendCMD2DeviceVersion2Json(device, DeviceCmdConst.FORMATE_SDCARD, "", sdcardHandler);
    }
}
